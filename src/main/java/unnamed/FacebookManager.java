/*
 * Process-wide singleton holding Facebook login state and a queue of story JSON waiting to be
 * posted. FacebookSessionCallback and FacebookUserCallback write loggedIn and userId as the
 * session changes, and isLoggedIn needs both. getInstance registers the instance with
 * WDTApplicationStateService. Each time the app goes to the background, onBackground hands the
 * queued stories, as one JSON string, to WDTFacebookPostStoryService. It does so only when the
 * active session, if there is one, holds every publish permission.
 */
package unnamed;

import com.google.gson.JsonArray;

import android.content.Context;
import android.content.Intent;

import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.renvolin.android.islikely.dataManager.facebook.WDTFacebookPostStoryService;
import com.valteno.android.common.application.WDTApplicationStateService;
import com.valteno.android.common.application.WDTBaseApplication;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class FacebookManager implements AppStateListener {

	private static FacebookManager instance;

	/**
	 * Package-visible so FacebookSessionCallback can update it directly when the session state
	 * changes.
	 */
	boolean loggedIn;
	public boolean enabled = false;
	public String userId;
	private HashMap<String, Object> extras;

	/**
	 * Stories queued by callers; after each handoff the service gets a string copy and this field
	 * is replaced with an empty array.
	 */
	public JsonArray pendingStories;
	
	/** Defines list for checking permissions */
	private static final List<String> PUBLISH_PERMISSIONS;
	static {
		PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");
	}
	
	public Session.StatusCallback statusCallback;

	public UiLifecycleHelper lifecycleHelper;

	public FacebookManager() {
		this.statusCallback = new FacebookSessionCallback(this);
	}

	/**
	 * Lazily creates the single instance on first call and registers it for app foreground and
	 * background events, so onBackground fires only after getInstance has run once.
	 */
	public static FacebookManager getInstance() {
		if (instance == null) {
			instance = new FacebookManager();

			FacebookManager.instance.loggedIn = false;
			FacebookManager.instance.extras = new HashMap<String, Object>();

			FacebookManager.instance.pendingStories = new JsonArray();

			WDTApplicationStateService.addListener(FacebookManager.instance);
		}

		return FacebookManager.instance;
	}

	public final boolean isLoggedIn() {
		// A session that is open but whose user id has not yet come back from the me request still
		// counts as logged out.
		return this.loggedIn && this.userId != null;
	}

	public static String getAccessToken() {
		Session session = Session.getActiveSession();

		return session != null ? session.getAccessToken() : null;
	}

	/**
	 * Called by WDTApplicationStateService when app foregrounded.
	 */
	@Override
	public final void onForeground() {
		// Nothing to do for now
	}
	
	
	/**
	 * Called by way of WDTApplicationStateService when app backgrounded.
	 */
	@Override
	public final void onBackground() {
		// application backgrounded
		// send pending facebook stories if any

		boolean publishPermissionsMissing = false;
	
		Session fbSession = Session.getActiveSession();
		
		// With no active session the permission check is skipped, so the queue is still sent.
		if (fbSession != null) {
			// Check for publish permissions    
			final List<String> permissions = fbSession.getPermissions();
			for (final String publishPermission : FacebookManager.PUBLISH_PERMISSIONS) {
				if (!permissions.contains(publishPermission)) {
					publishPermissionsMissing = true;
					break;
				}
			}
		}

		if (!publishPermissionsMissing) {
			// An empty queue starts no service.
			if (0 != this.pendingStories.size()) {
				DebugLog.debug(); // Log function name
				Context context = WDTBaseApplication.getInstance();
				Intent intent = new Intent(context, WDTFacebookPostStoryService.class);
				intent.putExtra("storiesMap", 
						this.pendingStories.toString());
				context.startService(intent);
				// Handed to the service: the next backgrounding must not post them again.
				this.pendingStories = new JsonArray();
			}
		}
	}
	
	/**
	 * Interface to be implemented by those wishing to be notified of completion of 
	 * story posts.
	 */
	public static interface PostCompletionListener {
		void onPostComplete();
	}
}
