/*
 * Runs the app's main screen. It hosts the location, activities, notification, settings, home and
 * Facebook login fragments, registers itself as their listener, and changes tabs, panels and
 * overlays in response to their callbacks. onCreate checks that a location provider and the
 * network are available and shows dialogs when they are not; only when both are present does it
 * set up in-app billing, the sliding panels, tab clicks and any location passed in the launch
 * intent. onStart and onStop pair the service bindings and the location broadcast receiver, and
 * onResume and onPause pair the periodic refresh, license checking and the push alert receiver. A
 * purchase starts in onSelect with request code 10002, comes back through onActivityResult, which
 * parses and verifies it, and ends in onPurchaseFinished and onPurchaseSuccess. The static
 * accessors at the end let the separate receiver, listener and task classes read and change the
 * activity's private state.
 */
package com.renvolin.android.islikely.main;

import unnamed.FeedRepository;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.UiLifecycleHelper;
import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.application.WDTIsLikelyApplication;
import com.renvolin.android.islikely.main.fragments.activities.WDTIsLikelyActivitiesFragment;
import com.renvolin.android.islikely.main.fragments.home.WDTIsLikelyHomeFragment;
import com.renvolin.android.islikely.main.fragments.home.bottomBar.WDTIsLikelyBottomBarFragment;
import com.renvolin.android.islikely.main.fragments.home.facebook.WDTFacebookLoginFragment;
import com.renvolin.android.islikely.main.fragments.location.WDTIsLikelyLocationFragment;
import com.renvolin.android.islikely.main.fragments.location.WDTIsLikelyLocationListFragment;
import com.renvolin.android.islikely.main.fragments.notifications.WDTIsLikelyNotificationSettingsFragment;
import com.renvolin.android.islikely.main.fragments.settings.WDTIsLikelySettingsFragment;
import com.renvolin.android.islikely.main.fragments.store.WDTIsLikelyStoreProductFragment;
import com.renvolin.android.islikely.push.WDTGooglePushService;
import com.valteno.android.common.application.WDTApplicationStateService;
import com.valteno.android.common.location.WDTMapLocation;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityConditions;
import unnamed.AddLocationFragment;
import unnamed.AnimationHideListener;
import unnamed.PrefsStore;
import unnamed.BuildInfo;
import unnamed.ExitDialogListener;
import unnamed.ExtraKeys;
import unnamed.FacebookManager;
import unnamed.FadeInListener;
import unnamed.FadeOutTask;
import unnamed.FinishActivityListener;
import unnamed.IabException;
import unnamed.IabListener;
import unnamed.IabResult;
import unnamed.Inventory;
import unnamed.LicenseChecker;
import unnamed.LocationBroadcastReceiver;
import unnamed.SavedPlacesManager;
import unnamed.FeedRetryTask;
import unnamed.LocationSettingsListener;
import unnamed.LocationUpdateRunnable;
import unnamed.LocationUpdateTask;
import unnamed.Logger;
import unnamed.MainMenuClickListener;
import unnamed.NetworkUtils;
import unnamed.OnboardingFragment;
import unnamed.PayloadReceiver;
import unnamed.PhotoChangeListener;
import unnamed.ProductPurchaseFragment;
import unnamed.Purchase;
import unnamed.PurchaseVerifier;
import unnamed.PushDialogListener;
import unnamed.RefreshTask;
import unnamed.ReminderScheduler;
import unnamed.StateServiceConnection;
import unnamed.IabHelper;
import unnamed.StoreServiceConnection;
import unnamed.TabClickListener;
import unnamed.LocationEncoder;
import unnamed.TouchLockListener;

/**
 * Serves as the callback target for the feed repository, the tutorial, the add-location panel,
 * settings changes, the billing helper, the activities list, home navigation, the location list
 * and the store product list, so most public methods below are called by those objects rather than
 * by the framework.
 */
public class IsLikelyMainActivity extends Activity implements FeedRepository.FeedListener, OnboardingFragment.OnboardingCallback,
        AddLocationFragment.AddLocationListener, PhotoChangeListener, IabListener,
        WDTIsLikelyActivitiesFragment.ActivitiesCallback, WDTIsLikelyHomeFragment.NavigationListener,
        WDTIsLikelyLocationListFragment.LocationSelectionListener, WDTIsLikelyStoreProductFragment.ProductCallback {
    /**
     * A PayloadReceiver for the push message action. onResume registers it and onPause unregisters
     * it, so push alerts reach the activity only while it is in the foreground.
     */
    private BroadcastReceiver alertReceiver;
    private LinearLayout container;
    /**
     * The last raw fix, set through setLocation by the location receiver classes. It stays null
     * until the first fix arrives, and getCurrentLocation falls back to a default location in that
     * case.
     */
    public Location location;
    /**
     * Holds one of the tab view ids R.id.tab1 to R.id.tab4. It starts at tab1, and
     * showStoreFragment switches on it to pick the view to fade out.
     */
    public int selectedTab;
    /**
     * Created in onCreate only when location and network are both available, so it is null
     * otherwise; onActivityResult checks for null before using it, but onSelect and
     * queryStoreDetails do not.
     */
    public IabHelper storeManager;
    private StateServiceConnection stateServiceConnection;
    /**
     * Set by the first unhandled back press so that the second one closes the activity. After
     * onCreate, this class only ever sets it to true.
     */
    public boolean backPressArmed;
    /**
     * True from onCreate until clearFirstLaunch sets it to false.
     */
    private boolean firstLaunch;
    public View contentView;
    public WDTIsLikelyLocationFragment locationFragment;
    public WDTIsLikelyActivitiesFragment activitiesFragment;
    /**
     * The location currently selected on screen. onFeedReady compares its category with the
     * category of each incoming feed, and onSettingsSaved uses it to recompute conditions.
     */
    public WDTMapLocation mapLocation;
    public View topPanel;
    public View bottomPanel;
    /**
     * True when either the GPS or the network provider was enabled at onCreate. It is not
     * re-checked later.
     */
    private boolean locationEnabled;
    /**
     * Pixel sizes read with getDimensionPixelSize in onCreate. They are left at zero when the
     * startup checks fail.
     */
    private int textSize;
    private int topOffset;
    private int bottomOffset;
    private boolean networkAvailable;
    public ProductPurchaseFragment storeFragment;
    public WDTIsLikelyNotificationSettingsFragment notificationFragment;
    public WDTIsLikelySettingsFragment settingsFragment;
    /**
     * Read only through getBannerHeight, by code in other classes.
     */
    private int bannerHeight;
    public WDTIsLikelyHomeFragment homeFragment;
    /**
     * Set from the stored upgrade flag in onCreate or by a successful purchase of the configured
     * product.
     */
    private boolean weatherUpgraded;
    /**
     * True from onCreate until clearTutorialPending sets it to false.
     */
    private boolean tutorialPending;
    /**
     * The product id from resources, normalized by the billing helper. onPurchaseSuccess acts only
     * when a purchase reports this same id.
     */
    public String sku;
    public WDTFacebookLoginFragment facebookFragment;
    private BroadcastReceiver locationReceiver;

    /**
     * The builder of the push alert dialog that is currently open. While it is non-null,
     * showPushAlert only retitles it instead of showing another dialog; clearAlertDialog sets it
     * back to null.
     */
    private AlertDialog.Builder alertDialog;
    private View firstTabView;
    private View secondTabView;
    private View thirdTabView;
    private View fourthTabView;
    private View menuButton;
    /**
     * Delay in milliseconds before the second posting of refreshRunnable in onResume. 180000 ms is
     * 180 s, which is 3 minutes.
     */
    private long refreshIntervalMs;
    /**
     * Null until the middle of onCreate. onPause and onResume use it to post and remove the three
     * runnables below.
     */
    private Handler handler;
    /**
     * These three runnables are removed together in onPause, so none of them stays queued while
     * the activity is paused.
     */
    private Runnable refreshRunnable;
    private Runnable retryRunnable;
    private Runnable photoRefreshRunnable;
    View.OnClickListener menuClickListener;
    View.OnClickListener tabClickListener;

    /**
     * Binds the state and location services and starts listening for local location broadcasts.
     * onStop undoes each of these steps.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        // onStop unbinds only when the connection reports bound.
        bindService(new Intent(this, WDTApplicationStateService.class), this.stateServiceConnection,
                Context.BIND_AUTO_CREATE);
        WDTIsLikelyApplication.bindLocationService(getApplicationContext());
        // The receiver listens on LocalBroadcastManager, so it only hears broadcasts sent inside
        // this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.locationReceiver, new IntentFilter("com.renvolin.android.islikely.locationtrackingservice"));
    }

    /**
     * Builds every listener and runnable before any view lookup, finds the layout fragments and
     * hides the ones that belong to other tabs, then runs the startup checks. Steps that need both
     * location and network are skipped entirely when either check fails.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The helper is stored in the shared FacebookManager so that onDestroy and
        // onActivityResult can forward to it. It must exist before those callbacks run.
        FacebookManager.getInstance().lifecycleHelper = new UiLifecycleHelper(this, FacebookManager.getInstance().statusCallback);
        FacebookManager.getInstance().lifecycleHelper.onCreate(savedInstanceState);
        BuildInfo.isDebug();
        // Created here so that onStart, which runs after onCreate, has a connection to bind with.
        stateServiceConnection = new StateServiceConnection();
        this.alertReceiver = new PayloadReceiver(this);
        this.selectedTab = R.id.tab1;
        this.firstLaunch = true;
        this.storeFragment = null;
        this.weatherUpgraded = false;
        // 180000 ms is 3 minutes between the immediate refresh and the delayed one queued in
        // onResume.
        this.refreshIntervalMs = 180000L;
        this.handler = null;
        this.refreshRunnable = new LocationUpdateTask(this);
        this.retryRunnable = new FeedRetryTask(this);
        this.photoRefreshRunnable = new RefreshTask(this);
        this.backPressArmed = false;
        this.locationEnabled = false;
        this.tutorialPending = true;
        this.locationReceiver = new LocationBroadcastReceiver(this);
        this.networkAvailable = false;
        this.menuClickListener = new MainMenuClickListener(this);
        this.tabClickListener = new TabClickListener(this);
        // The layout must be set before any findViewById or findFragmentById call below, because
        // those return null otherwise.
        this.setContentView(R.layout.activity_main);
        this.contentView = this.findViewById(R.id.main_content);
        this.firstTabView = this.findViewById(R.id.tab1);
        this.secondTabView = this.findViewById(R.id.tab2);
        this.thirdTabView = this.findViewById(R.id.tab3);
        this.fourthTabView = this.findViewById(R.id.tab4);
        this.menuButton = this.findViewById(R.id.main_menu_button);
        FragmentManager fragmentManager = this.getFragmentManager();
        // The casts rely on the layout declaring these fragment classes under these ids; a
        // mismatch throws ClassCastException at startup.
        this.locationFragment = (WDTIsLikelyLocationFragment)fragmentManager.findFragmentById(R.id.main_location_fragment);
        this.activitiesFragment = (WDTIsLikelyActivitiesFragment)fragmentManager.findFragmentById(R.id.main_activities_fragment);
        this.notificationFragment = (WDTIsLikelyNotificationSettingsFragment)fragmentManager.findFragmentById(R.id.main_notifications_fragment);
        this.settingsFragment = (WDTIsLikelySettingsFragment)fragmentManager.findFragmentById(R.id.main_settings_fragment);
        this.settingsFragment.changeListener = this;
        this.homeFragment = (WDTIsLikelyHomeFragment)fragmentManager.findFragmentById(R.id.map_view);
        this.facebookFragment = (WDTFacebookLoginFragment)fragmentManager.findFragmentById(R.id.main_facebook_fragment);
        this.activitiesFragment.listener = this;
        this.menuButton.setOnClickListener(this.menuClickListener);
        WDTIsLikelyLocationListFragment listFragment = (WDTIsLikelyLocationListFragment)fragmentManager.findFragmentById(R.id.map_location_list);
        listFragment.listener = this;
        // Only the location and home fragments stay visible at startup. The activities,
        // notification, settings and Facebook fragments are hidden until a tab or action shows
        // them.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(this.activitiesFragment).hide(this.notificationFragment).hide(this.settingsFragment).hide(this.facebookFragment);
        fragmentTransaction.commit();
        SavedPlacesManager.getInstance();
        // The handler is only created after the listeners above, so nothing in onCreate posts to
        // it before this line.
        this.handler = new Handler();
        this.container = ((LinearLayout)this.findViewById(R.id.main_overlay_container));

        // One touch listener instance is shared by the window's content view and the overlay
        // container, so both react to touches in the same way.
        TouchLockListener touchLock = new TouchLockListener(this);
        this.getWindow().getDecorView().findViewById(android.R.id.content).setOnTouchListener(touchLock);
        this.container.setOnTouchListener(touchLock);

        LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        // Either provider is enough. The settings dialog appears only when GPS and network
        // location are both off.
        this.locationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!this.locationEnabled) {
            AlertDialog.Builder locationDialog = new AlertDialog.Builder(this);
            locationDialog.setTitle("Location Manager");
            locationDialog.setMessage("GPS and network access is required for the application to work, would you like to change settings now ?");
            // Yes opens the location settings through LocationSettingsListener; No finishes the
            // activity through FinishActivityListener.
            locationDialog.setPositiveButton("Yes", new LocationSettingsListener(this));
            locationDialog.setNegativeButton("No", new FinishActivityListener(this));
            locationDialog.create().show();
        }
        // The no-network dialog cannot be cancelled, so the only way out is its Ok button, handled
        // by ExitDialogListener.
        this.networkAvailable = NetworkUtils.isConnected(this);
        if (!this.networkAvailable) {
            new AlertDialog.Builder(this).setMessage("No Network Connection, please try again after some time.").setCancelable(false).setPositiveButton("Ok", new ExitDialogListener(this)).show();
        }
        // The overlay container is made visible whatever the checks say; FadeOutTask is posted
        // only when both checks pass.
        container.setVisibility(View.VISIBLE);
        if (this.networkAvailable && this.locationEnabled) {
            this.handler.post(new FadeOutTask(this));
        }
        // Everything from here to the end of onCreate runs only when location and network are both
        // available. Otherwise storeManager, sku, topPanel and bottomPanel stay null and the tabs
        // get no click listener.
        if ((this.locationEnabled) && (this.networkAvailable)) {
            if (PrefsStore.getBoolean("weatherRadioUpgraded")
                    ) {
                this.weatherUpgraded = true;
            }
            // This activity is passed as the helper's IabListener, so billing results come back to
            // onSetupFinished and onPurchaseFinished below.
            this.storeManager = new IabHelper(this, this.getResources().getString(2131427556), this);
            this.sku = this.storeManager.normalizeSku(this.getResources().getString(2131427676));

            // Bind to the Play Store billing service
            IabHelper storeManager = this.storeManager;
            // Setup may run only once per IabHelper; a second attempt throws.
            if (storeManager.setupDone) {
                // Thrown only if the helper already reports that setup is done.
                throw new IllegalStateException("Store Manager is already set up.");
            }
            Logger.debug();
            storeManager.serviceConnection = new StoreServiceConnection(storeManager);
            // Newer Android versions refuse to bind to an implicit service intent, so the intent
            // names the Play Store package explicitly.
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            // queryIntentServices returns an empty list when no installed app handles the bind
            // action. The flag 1 passed to bindService is Context.BIND_AUTO_CREATE.
            if (!storeManager.context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
                storeManager.context.bindService(serviceIntent, storeManager.serviceConnection, 1);
            } else if (storeManager.listener != null) {
                storeManager.listener.onSetupFinished(new IabResult(3, "Billing service unavailable on device."));
            }

            this.topPanel = findViewById(R.id.main_top_panel);
            this.bottomPanel = findViewById(R.id.main_bottom_panel);
            this.textSize = getResources().getDimensionPixelSize(R.dimen.tab_text_size);
            this.bannerHeight = getResources().getDimensionPixelSize(R.dimen.banner_height);
            this.topOffset = getResources().getDimensionPixelSize(R.dimen.top_panel_offset);
            this.bottomOffset = getResources().getDimensionPixelSize(R.dimen.bottom_panel_offset);
            // The panels start shifted by their offsets. onNavigate later moves them by
            // the same amounts with yBy.
            this.topPanel.setY(this.topPanel.getTop() + this.topOffset);
            // The bottom panel starts shifted up by its offset, mirroring the top panel's downward
            // shift on the line above.
            this.bottomPanel.setY(-this.bottomOffset);

            // Registers for feed results, which arrive in onFeedReady and onFeedFailed.
            FeedRepository.getInstance().listener = this;
            // This looks up the same fragment as the homeFragment field and sets its
            // navigationListener. onNavigate checks that field before it toggles the daily button.
            WDTIsLikelyHomeFragment homeFragment = (WDTIsLikelyHomeFragment)getFragmentManager().findFragmentById(R.id.map_view);
            homeFragment.navigationListener = this;

            // All four tabs share one click listener, which tells them apart by view id.
            this.firstTabView.setOnClickListener(this.tabClickListener);
            this.secondTabView.setOnClickListener(this.tabClickListener);
            this.thirdTabView.setOnClickListener(this.tabClickListener);
            this.fourthTabView.setOnClickListener(this.tabClickListener);

            Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                // Only the location extra is used. The isCurrentLocation and viewDetail extras are
                // read and their values discarded.
                WDTMapLocation location = (WDTMapLocation) extras.getParcelable(ExtraKeys.key("location"));
                extras.getBoolean(ExtraKeys.key("isCurrentLocation"));
                extras.getString(ExtraKeys.key("viewDetail"), "");
                // sendLocation ignores a null location, so a launch intent without a location
                // extra is harmless here.
                this.sendLocation(location);
                if (location != null) {
                    Logger.debug();
                    Logger.debug();
                    Logger.debug();
                }
                // The alert count is reset whenever the activity is launched with any extras.
                WDTGooglePushService.resetAlertCount();
            }
        }

    }

    /**
     * Stops the license checker that onResume starts, and lets the login helper release its state.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        FacebookManager.getInstance().lifecycleHelper.onDestroy();
        LicenseChecker.stop();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        Logger.debug();
    }

    /**
     * Back first closes an open forecast, but only when the app is licensed. Otherwise the first
     * press arms an exit and shows a toast, and the next press closes the activity through the
     * default handler.
     */
    @Override
    public void onBackPressed()
    {
        WDTIsLikelyHomeFragment homeFragment = this.homeFragment;
        boolean handled;
        if (WDTIsLikelyApplication.isLicensed() && homeFragment.forecastFragment != null) {
            Logger.debug();
            // After the forecast is removed, the summary is shown again. It is created in
            // landscape form when none exists yet, or made visible when it already has a view.
            homeFragment.removeForecast();
            if (homeFragment.summaryFragment == null) {
                homeFragment.showSummaryLandscape();
            } else if (homeFragment.summaryFragment.getView() != null) {
                homeFragment.summaryFragment.getView().setVisibility(View.VISIBLE);
            }
            handled = true;
        } else {
            handled = false;
        }
        if (!handled) {
            if (!this.backPressArmed) {
                this.backPressArmed = true;
                Toast.makeText(this, "Press again to close app", Toast.LENGTH_SHORT).show();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Removes every queued runnable so that no refresh, retry or photo update runs while the
     * activity is not in the foreground, and stops push alerts from reaching this activity.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        this.handler.removeCallbacks(this.refreshRunnable);
        this.handler.removeCallbacks(this.retryRunnable);
        this.handler.removeCallbacks(this.photoRefreshRunnable);
        // Cleared here and set again in onResume, so code elsewhere can use it to tell whether
        // this screen is in front.
        WDTIsLikelyApplication.enabled = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.alertReceiver);
    }

    /**
     * Starts license checking and the refresh runnable, then reopens the push channel that onPause
     * closed.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        LicenseChecker.start(this);
        // The refresh runnable is queued twice: once now, and again 180000 ms later.
        this.handler.post(this.refreshRunnable);
        this.handler.postDelayed(this.refreshRunnable, this.refreshIntervalMs);
        // Registered here, as onPause unregisters it, so alerts still arrive after pause and resume.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.alertReceiver, new IntentFilter("com.renvolin.android.islikely.pushMessage"));
        WDTIsLikelyApplication.enabled = true;
    }

    /**
     * Does nothing unless both startup checks passed. On the first launch it shows the tutorial;
     * after that it fades the overlay container out.
     */
    private void showStartupContent()
    {
        if (this.networkAvailable && this.locationEnabled)
        {
            this.container.removeAllViews();
            // onFinished stores this flag before it calls back here, so the second call skips the
            // tutorial and takes the fade branch.
            if (!PrefsStore.getBoolean("tutorialShownAtFirstLaunch")) {
                showTutorial();
            } else {
                // Animates the overlay's alpha to zero; FadeInListener handles what happens when
                // the fade ends.
                this.container.animate().alpha(0.0f).setListener(new FadeInListener(this));
            }
        }
    }

    /**
     * Undoes the steps of onStart in matching pairs.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        // Released here, as it is registered in onStart, so fixes still arrive after a pause.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.locationReceiver);
        WDTIsLikelyApplication.unbindLocationService(getApplicationContext());
        StateServiceConnection stateServiceConnection = this.stateServiceConnection;
        if (stateServiceConnection.bound)
        {
            unbindService(stateServiceConnection);
            // Reset so that a later onStop without a new bind does not unbind twice.
            stateServiceConnection.bound = false;
        }
    }

    /**
     * Toggles the location list. The map container slides and scales, the daily button flips its
     * visibility, and the top and bottom panels move by their offsets in opposite directions.
     */
    @Override
    public final void onNavigate()
    {
        WDTIsLikelyLocationFragment locationFragment = this.locationFragment;
        // The flag is flipped first, so the branch below reads the new state: true means the list
        // is now opening.
        locationFragment.listShown = !locationFragment.listShown;
        int width = locationFragment.getView().getWidth();
        Logger.debug();
        int slideDistance = locationFragment.getResources().getDimensionPixelSize(R.dimen.location_menu_slide);
        Logger.debug();
        // Keep at least 100px of the content visible
        if (width <= slideDistance + 100) {
            // Example: with a width of 400 and a slide of 350, 400 <= 450, so the slide becomes
            // 300 and 100 px of the content stays on screen.
            slideDistance = width - 100;
        }
        Logger.debug();
        if (locationFragment.listShown) {
            // Opening the list clears the alert badge count on the home alert button.
            locationFragment.homeFragment.toggleADAlertButton.setAlertCount(0);
            // Opening slides right and shrinks the map to 75%; closing slides back by the same
            // distance and restores full scale. Both animations last 500 ms.
            locationFragment.mapContainer.animate().translationXBy(slideDistance).scaleX(0.75F).scaleY(0.75F).setDuration(500L)
                    .setListener(locationFragment.animatorListener).start();
        } else {
            locationFragment.mapContainer.animate().translationXBy(-slideDistance).scaleX(1.0F).scaleY(1.0F).setDuration(500L)
                    .setListener(locationFragment.animatorListener).start();
        }
        WDTIsLikelyHomeFragment homeFragment = locationFragment.homeFragment;
        // The daily button is toggled only when a navigation listener is set, which onCreate does
        // only when the startup checks pass.
        if (homeFragment.navigationListener != null) {
            if (homeFragment.dailyButton.getVisibility() == View.VISIBLE) {
                homeFragment.dailyButton.setVisibility(View.GONE);
            } else {
                homeFragment.dailyButton.setVisibility(View.VISIBLE);
            }
        }
        // Orientation is changed only when licensed: sensor when isListHidden() is true, portrait
        // otherwise. The panels move in opposite directions in the two cases.
        if (this.locationFragment.isListHidden()) {
            if (WDTIsLikelyApplication.isLicensed()) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            // When the list is hidden, the top panel moves down and the bottom panel moves up by
            // their offsets; the other branch reverses both moves.
            this.topPanel.animate().yBy(this.topOffset).setDuration(500L).start();
            this.bottomPanel.animate().yBy(-this.bottomOffset).setDuration(500L).start();
        } else {
            if (WDTIsLikelyApplication.isLicensed()) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            this.topPanel.animate().yBy(-this.topOffset).setDuration(500L).start();
            this.bottomPanel.animate().yBy(this.bottomOffset).setDuration(500L).start();
        }
    }

    private void hideAddLocation()
    {
        // Finds the panel by the tag set in onAddLocationRequested. If none exists, the location fragment
        // is still told it is visible again.
        Fragment addLocationFragment = getFragmentManager().findFragmentByTag("WDTIsLikelyAddLocationFragment");
        if (addLocationFragment != null) {
            // The panel is told it is hidden before its removal is committed, because the commit
            // runs later.
            addLocationFragment.onHiddenChanged(true);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.animator.fragment_enter, R.animator.fragment_exit);
            fragmentTransaction.remove(addLocationFragment);
            fragmentTransaction.commit();
        }
        // The location fragment is always marked visible again, even when no add-location panel
        // was found.
        this.locationFragment.onHiddenChanged(false);
    }

    /**
     * Returns a fresh WDTMapLocation on each call: the default location when no fix exists,
     * otherwise one built from the fix's coordinates and labelled with the list fragment's
     * current-location label.
     */
    public final WDTMapLocation getCurrentLocation()
    {
        WDTMapLocation location;
        if (this.location == null) {
            location = WDTMapLocation.createDefault();
        } else {
            location = WDTMapLocation.fromCoordinates(WDTIsLikelyLocationListFragment.currentLocationLabel, this.location.getLatitude(), this.location.getLongitude());
            // The feed cache is keyed by the tile, so the current location needs its own.
            location.category = LocationEncoder.encodeCoordinates(this.location.getLatitude(), this.location.getLongitude());
        }
        return location;
    }

    /**
     * The home screen sits in the location tab: its slideshow runs only while the tab shows.
     */
    @Override
    public final void onHidden()
    {
        // Stops the photo slideshow while the home screen is hidden; onShown starts it again.
        this.homeFragment.photoFragment.stopSlideshow();
    }

    @Override
    public final void onShown()
    {
        this.homeFragment.photoFragment.startSlideshow();
    }

    @Override
    public final void onLocationSelected(final WDTMapLocation mapLocation)
    {
        // The menu is toggled while isListHidden() is false; otherwise home data is loaded if it
        // is not loaded yet. The location fragment refreshes in both cases.
        this.setMapLocation(mapLocation);
        // isListHidden() is false while the list is open, so choosing a location closes the menu
        // through onNavigate.
        if (!this.locationFragment.isListHidden()) {
            this.onNavigate();
        } else {
            WDTIsLikelyHomeFragment homeFragment = this.homeFragment;
            // loadData(true) runs only when the home fragment has not loaded data yet, so choosing
            // a location with the list hidden does not reload data that is already there.
            if (!homeFragment.dataLoaded) {
                homeFragment.loadData(true);
            }
        }
        this.locationFragment.refreshLocation();
    }

    /**
     * Adds the add-location panel over the location screen under the tag that hideAddLocation
     * searches for.
     */
    @Override
    public final void onAddLocationRequested()
    {
        Logger.debug();

        AddLocationFragment addLocationFragment = AddLocationFragment.newInstance();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.animator.fragment_enter, R.animator.fragment_exit);
        fragmentTransaction.add(R.id.main_add_location_container, addLocationFragment, "WDTIsLikelyAddLocationFragment");
        fragmentTransaction.commit();
        // commit only schedules the transaction, so setting the listener right after it still
        // happens before the fragment is attached and can raise any callback.
        addLocationFragment.listener = this;
        addLocationFragment.onHiddenChanged(false);
        this.locationFragment.onHiddenChanged(true);
    }

    /**
     * Cancelling and adding both close the panel in the same way.
     */
    @Override
    public final void onCancel()
    {
        this.hideAddLocation();
    }

    @Override
    public final void onAdded()
    {
        this.hideAddLocation();
    }

    /**
     * Recomputes activity conditions for the selected location, then refreshes the bottom bar and
     * summaries unless a location is selected whose feed has not arrived yet.
     */
    @Override
    public final void onSettingsSaved()
    {
        Logger.debug();
        if (this.mapLocation != null) {
            ActivityConditions.getInstance().computeConditions(this.mapLocation);
        }
        WDTIsLikelyHomeFragment homeFragment = this.locationFragment.homeFragment;
        // The selected location is read through the home fragment's activity; this cast relies on
        // that fragment being hosted by this activity class.
        WDTMapLocation mapLocation = ((IsLikelyMainActivity)homeFragment.getActivity()).mapLocation;
        // With no selected location the views refresh anyway; with one selected they refresh only
        // once its feed is cached.
        if ((mapLocation == null) || (FeedRepository.getInstance().getFeed(mapLocation) != null)) {
            Logger.debug();
            homeFragment.bottomBar.updateButtons();
            homeFragment.details.updateSummaries();
        }
    }

    @Override
    public final void onListSaved()
    {
        // Rebuilds the bottom bar buttons in the order saved under activityIdsOrdered, reusing the
        // existing button views from buttonsByIcon.
        WDTIsLikelyBottomBarFragment bottomBarFragment = this.homeFragment.bottomBar;
        bottomBarFragment.buttonContainer.removeAllViews();

        for (String activityId : PrefsStore.getStringArray("activityIdsOrdered")) {
            // Disabled activities have no entry in buttonsByIcon, and addView refuses a null child.
            if (bottomBarFragment.buttonsByIcon.containsKey(activityId)) {
                bottomBarFragment.buttonContainer.addView(bottomBarFragment.buttonsByIcon.get(activityId));
            }
        }
    }

    /**
     * Runs for each feed the repository finishes, not only the selected one. Conditions and
     * reminders are updated every time, and alerts are reloaded only when the feed belongs to the
     * selected location.
     */
    @Override
    public final void onFeedReady(WDTMapLocation location)
    {
        Logger.debug();
        ActivityConditions.getInstance().computeConditions(location);
        ReminderScheduler.getInstance().scheduleReminders();
        // The comparison uses category, which for the current location is the encoded tile set in
        // getCurrentLocation. With no selected location, alerts are not reloaded.
        if ((this.mapLocation != null) && (location.category.equals(this.mapLocation.category))) {
            this.locationFragment.homeFragment.loadAlerts();
        }
    }

    @Override
    public final void onFeedFailed()
    {
        Toast.makeText(this, "Network Error, trouble getting data from server", Toast.LENGTH_LONG).show();
        // The retry is posted 500 ms later on the activity's handler, so onPause cancels a retry
        // that is still pending.
        this.handler.postDelayed(this.retryRunnable, 500L);
    }

    /**
     * Hands an incoming location to the location list for checking. A null location, a latitude of
     * -999.0 or a missing location fragment is ignored.
     */
    private void sendLocation(WDTMapLocation mapLocation) {
        if ((mapLocation != null) && (mapLocation.getLatitude() != -999.0) && (this.locationFragment != null)) {
            WDTIsLikelyLocationFragment locationFragment = this.locationFragment;
            if (locationFragment.listFragment != null) {
                locationFragment.listFragment.checkLocationItem(mapLocation);
            } else {
                // If the list fragment does not exist yet, the call is retried once after 1000 ms
                // through LocationUpdateRunnable. It uses a new Handler, so onPause does not
                // remove it.
                new Handler().postDelayed(new LocationUpdateRunnable(locationFragment, mapLocation), 1000L);
            }
        }
    }

    /**
     * Puts the tutorial into the overlay container and makes the container visible; this activity
     * is the tutorial's callback, so onFinished runs when it ends.
     */
    public final void showTutorial() {
        // The home controller stays paused until onFinished resumes it.
        this.homeFragment.photoFragment.stopSlideshow();
        OnboardingFragment tutorialFragment = new OnboardingFragment();
        tutorialFragment.listener = this;
        this.container.setVisibility(View.VISIBLE);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.animator.fragment_enter, R.animator.fragment_exit);
        // The tag must match the lookup in onFinished.
        fragmentTransaction.add(this.container.getId(), tutorialFragment, "WDTIsLikelyTutorialFragment");
        fragmentTransaction.commit();
    }

    /**
     * Opens the store at most once while storeFragment is non-null. It adds the store to the
     * overlay and fades out the view of the current tab.
     */
    public final void showStoreFragment() {
        if (this.storeFragment == null) {
            this.storeFragment = new ProductPurchaseFragment();
            this.container.setVisibility(View.VISIBLE);

            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.animator.fragment_enter, R.animator.fragment_exit);
            fragmentTransaction.add(this.container.getId(), this.storeFragment, "WDTIsLikelyStoreFragment");
            fragmentTransaction.commit();

            View currentFragmentView = null;
            // An id outside the four tabs leaves the view null, so nothing fades out; the same
            // happens when the tab's fragment has no view yet.
            switch (this.selectedTab) {
                case R.id.tab1:
                    currentFragmentView = this.locationFragment.getView();
                    break;
                case R.id.tab2:
                    currentFragmentView = this.activitiesFragment.getView();
                    break;
                case R.id.tab3:
                    currentFragmentView = this.notificationFragment.getView();
                    break;
                case R.id.tab4:
                    currentFragmentView = this.settingsFragment.getView();
                    break;
            }
            if (currentFragmentView != null) {
                // AnimationHideListener handles what happens after the 500 ms fade to transparent.
                currentFragmentView.animate().alpha(0.0F).setDuration(500L).setListener(new AnimationHideListener(this)).start();
            }
        }
    }

    /**
     * Hides the login fragment with the same enter and exit animations used for the other
     * overlays; it stays attached and can be shown again.
     */
    public final void hideFacebookFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.animator.fragment_enter, R.animator.fragment_exit);
        fragmentTransaction.hide(this.facebookFragment);
        fragmentTransaction.commit();
    }

    /**
     * Removes the tutorial by the tag from showTutorial. On the first run it also stores the shown
     * flag and reveals the startup content, and in every case it restarts the slideshow.
     */
    @Override
    public final void onFinished() {
        OnboardingFragment tutorialFragment = (OnboardingFragment)getFragmentManager().findFragmentByTag("WDTIsLikelyTutorialFragment");
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.animator.fragment_enter, R.animator.fragment_exit);
        fragmentTransaction.remove(tutorialFragment);
        fragmentTransaction.commit();
        if (!PrefsStore.getBoolean("tutorialShownAtFirstLaunch")) {
            // The flag is written before showStartupContent runs, so that call takes the fade
            // branch instead of showing the tutorial again.
            PrefsStore.putBoolean(true, "tutorialShownAtFirstLaunch");
            PrefsStore.apply();
            this.showStartupContent();
        }
        this.homeFragment.photoFragment.startSlideshow();
    }

    @Override
    public final void onPhotosChanged() {
        this.handler.postDelayed(this.photoRefreshRunnable, 2000L);
    }

    /**
     * Queries the store for the single configured product. An IabException is printed and leads to
     * a null return, so callers must handle null.
     */
    public final Inventory queryStoreDetails() {
        Inventory inventory = null;
        try {
            ArrayList<String> skuList = new ArrayList<>();
            skuList.add(this.sku);
            inventory = this.storeManager.queryInventory(skuList);
        } catch (IabException exception)
        {
            exception.printStackTrace();
        }
        return inventory;
    }

    /**
     * Acts only when the purchased product matches the configured sku. It then stores the upgrade
     * flag, enables saved places, and refreshes the store screen if that screen is open.
     */
    public final void onPurchaseSuccess(String sku) {
        if (sku.equals(this.sku)) {
            PrefsStore.putBoolean(true, "weatherRadioUpgraded");
            PrefsStore.apply();
            SavedPlacesManager.getInstance().setEnabled(true);
            this.weatherUpgraded = true;
            if (this.storeFragment != null) {
                this.storeFragment.refreshPurchaseState();
            }
        }
    }

    @Override
    public final void onSetupFinished(IabResult result)
    {
        new StringBuilder("onStoreQuerySetupFinished: ").append(result.message);
        Logger.debug();
    }

    /**
     * Code 0 means success and applies the upgrade. Other codes show a failure toast, except
     * -1005, which onActivityResult uses for a user cancel, so a cancelled purchase shows no
     * message.
     */
    @Override
    public final void onPurchaseFinished(IabResult result, Purchase info) {
        new StringBuilder("StorePurchaseResult: (").append(result.responseCode).append(") ").append(result.message);
        Logger.debug();
        if (result.responseCode == 0) {
            Logger.debug();
            onPurchaseSuccess(info.sku);
        } else if (result.responseCode != -1005) {
            Toast.makeText(this, "Purchase failed: " + result.message + ". Please contact support if needed", Toast.LENGTH_LONG).show();
        } else if (result.responseCode == 7) {
            Toast.makeText(this, "Product already owned by user, click 'Restore' Button to restore the purchases", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Starts a purchase for the chosen product through the billing helper's bound service. It
     * marks an async operation in progress, which onActivityResult later ends.
     */
    @Override
    public final void onSelect(String sku)
    {
        Logger.debug();
        IabHelper storeManager = this.storeManager;
        storeManager.checkSetupState("launchPurchaseFlow");
        // Only one billing operation may run at a time. A second call before onActivityResult
        // clears the flag throws.
        if (storeManager.asyncInProgress) {
            throw new IllegalStateException("Can't start async operation (launchPurchaseFlow) because another async operation("
                    + storeManager.asyncOperation + ") is in progress.");
        }
        storeManager.asyncOperation = "launchPurchaseFlow";
        storeManager.asyncInProgress = true;
        Logger.debug();
        IabResult response = null;
        String mSku = storeManager.normalizeSku(sku);
        // The item type is fixed to inapp and the extra data is empty for every purchase started
        // here.
        String mItemType = "inapp";
        String mExtraData = "";
        if ((mItemType.equals("subs")) && (!storeManager.subscriptionsSupported)) {
            response = new IabResult(-1009, "Subscriptions are not available.");
            storeManager.listener.onPurchaseFinished(response, null);
        } else {
            try{
                new StringBuilder("Constructing buy intent for ").append(mSku).append(", item type: ").append(mItemType);
                Logger.debug();
                // The value 3 is the billing API version passed to getBuyIntent. A non-zero
                // response code in the returned bundle means no purchase screen is launched.
                Bundle buyIntentBundle = storeManager.billingService.getBuyIntent(3, storeManager.context.getPackageName(), mSku, mItemType, mExtraData);
                int mResponse = IabHelper.getResponseCode(buyIntentBundle);
                if (mResponse != 0) {
                    new StringBuilder("Unable to buy item, Error response: ").append(IabHelper.getResponseDescription(mResponse));
                    Logger.error();
                    response = new IabResult(mResponse, "Unable to buy item");
                    if (storeManager.listener != null) {
                        storeManager.listener.onPurchaseFinished(response, null);
                    }
                } else {
                    PendingIntent pendingIntent = (PendingIntent)buyIntentBundle.getParcelable("BUY_INTENT");
                    new StringBuilder("Launching buy intent for ").append(mSku).append(". Request code: ").append(10002);
                    Logger.debug();
                    // The request code is stored on the helper so that onActivityResult can check
                    // that the result belongs to this request. The item type is stored as well and
                    // later used when parsing the purchase.
                    storeManager.responseCode = 10002;
                    storeManager.statusMessage = mItemType;
                    // Launches the store's purchase screen; its outcome comes back to
                    // onActivityResult with request code 10002.
                    this.startIntentSenderForResult(pendingIntent.getIntentSender(), 10002, new Intent(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue());
                }
            } catch (IntentSender.SendIntentException intentSenderException) {
                Logger.error();
                intentSenderException.printStackTrace();
                // Each failure path reports its own negative code to the listener: -1004 when the
                // intent cannot be sent, -1001 when the remote call fails.
                response = new IabResult(-1004, "Failed to send intent.");
                storeManager.listener.onPurchaseFinished(response, null);
            } catch (RemoteException intentException) {
                Logger.error();
                intentException.printStackTrace();
                response = new IabResult(-1001, "Remote exception while starting purchase flow");
                storeManager.listener.onPurchaseFinished(response, null);
            }
        }
    }

    /**
     * Forwards every result to the login helper first. It then handles the purchase result when a
     * billing helper exists and the request code is 10002; results with other request codes are
     * passed only to the login helper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        new StringBuilder("onActivityResult(").append(requestCode).append(",").append(resultCode).append(",").append(data);
        Logger.debug();
        FacebookManager.getInstance().lifecycleHelper.onActivityResult(requestCode, resultCode, data);
        boolean handled = false;
        if ((this.storeManager != null) && (requestCode == 10002)) {
            IabHelper storeManager = this.storeManager;
            // Handles the result only when it matches the request code stored by onSelect.
            // Handling ends the async operation, so a new purchase can start.
            if (requestCode == storeManager.responseCode) {
                handled = true;
                storeManager.checkSetupState("handleActivityResult");
                new StringBuilder("Ending async operation: ").append(storeManager.asyncOperation);
                Logger.debug();
                storeManager.asyncOperation = "";
                storeManager.asyncInProgress = false;
                new StringBuilder("Store handleActivityResult: ").append(requestCode).append("  resultCode: ").append(resultCode);
                Logger.debug();
                // Null data is reported to the listener as code -1002.
                if (data == null) {
                    Logger.error();
                    IabResult response = new IabResult(-1002, "Null data in IAB result");
                    storeManager.listener.onPurchaseFinished(response, null);
                } else {
                    int response = 0;
                    // The response code may arrive as an Integer or a Long. When it is missing it
                    // stays 0, which is treated like success below; any other type throws.
                    Object responseObject = data.getExtras().get("RESPONSE_CODE");
                    if (responseObject == null) {
                        Logger.error();
                    } else if ((responseObject instanceof Integer)) {
                        response =  (Integer)responseObject;
                    } else if ((responseObject instanceof Long)) {
                        response = (int)((Long)responseObject).longValue();
                    } else {
                        Logger.error();
                        responseObject.getClass().getName();
                        Logger.error();
                        throw new RuntimeException("Unexpected type for intent response code: " + responseObject.getClass().getName());
                    }
                    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                    // resultCode -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED. Success
                    // requires both the activity result and the billing response to be OK.
                    if (resultCode == -1 && response == 0) {
                        Logger.debug();
                        Logger.debug();
                        Logger.debug();
                        new StringBuilder("Extras: ").append(data.getExtras());
                        Logger.debug();
                        new StringBuilder("Expected item type: ").append(storeManager.statusMessage);
                        Logger.debug();
                        if ((purchaseData != null) && (dataSignature != null)) {
                            Purchase purchaseResponse;
                            try {
                                // Parses the purchase with the item type stored by onSelect. A
                                // JSON error is reported as -1002, and the method returns without
                                // verification.
                                purchaseResponse = new Purchase(storeManager.statusMessage, purchaseData, dataSignature);
                            } catch (JSONException e) {
                                storeManager.listener.onPurchaseFinished(new IabResult(-1002, "Failed to parse purchase data."), null);
                                return;
                            }
                            String sku = purchaseResponse.sku;
                            // The signature is checked against the helper's public key. A failure
                            // is reported as -1003 and still passes the parsed purchase to the
                            // listener.
                            if (!PurchaseVerifier.verify(storeManager.publicKey, purchaseData, dataSignature)) {
                                Logger.error();
                                IabResult verificationResponse = new IabResult(-1003, "Signature verification failed for sku " + sku);
                                storeManager.listener.onPurchaseFinished(verificationResponse, purchaseResponse);
                            } else {
                                Logger.debug();
                                if (storeManager.listener != null) {
                                    storeManager.listener.onPurchaseFinished(new IabResult(0, "Success"), purchaseResponse);
                                }
                            }
                        } else {
                            Logger.error();
                            new StringBuilder("Extras: ").append(data.getExtras().toString());
                            Logger.debug();
                            // An OK result without purchase data or a signature is reported as
                            // -1008.
                            IabResult responseVerification = new IabResult(-1008, "IAB returned null purchaseData or dataSignature");
                            storeManager.listener.onPurchaseFinished(responseVerification, null);
                        }
                    } else if (resultCode == -1) {
                            new StringBuilder("Result code was OK but in-app billing response was not OK: ").append(IabHelper.getResponseDescription(response));
                            Logger.debug();
                            if (storeManager.listener != null) {
                                IabResult responseVerification = new IabResult(response, "Problem purchashing item.");
                                storeManager.listener.onPurchaseFinished(responseVerification, null);
                            }
                    } else if (resultCode == 0) {
                        new StringBuilder("Purchase canceled - Response: ").append(IabHelper.getResponseDescription(response));
                        Logger.debug();
                        // A cancelled screen is reported as -1005, which onPurchaseFinished leaves
                        // without a toast.
                        IabResult responseVerification = new IabResult(-1005, "User canceled.");
                        storeManager.listener.onPurchaseFinished(responseVerification, null);
                    } else {
                        new StringBuilder("Purchase failed. Result code: ").append(Integer.toString(resultCode)).append(". Response: ").append(IabHelper.getResponseDescription(response));
                        Logger.error();
                        // Any other activity result code is reported as -1006.
                        IabResult responseVerification = new IabResult(-1006, "Unknown purchase response.");
                        storeManager.listener.onPurchaseFinished(responseVerification, null);
                    }
                }
            }
            // handled is false when the request code is 10002 but differs from the code stored on
            // the helper; such a result goes to the default handler.
            if (!handled) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Logger.debug();
            }
        }
    }

    /**
     * Replaces the selected location. A null value is stored as is and simply skips the log call.
     */
    private void setMapLocation(WDTMapLocation mapLocation)
    {
        this.mapLocation = mapLocation;
        if (mapLocation != null) {
            Logger.debug();
        }
    }

    // Accessors used by the receiver, listener and task classes.

    public static Location setLocation(IsLikelyMainActivity activity, Location location)
    {
        // Returns the stored value, the same way an assignment expression does, so callers can use
        // the result directly.
        activity.location = location;
        return location;
    }

    /**
     * Lets the task classes post or remove the same runnable instance that onPause removes.
     */
    public static Runnable getRefreshRunnable(IsLikelyMainActivity activity) {
        return activity.refreshRunnable;
    }

    /**
     * The size is in pixels, matching the pixel size read with getDimensionPixelSize. Ids other
     * than the four tabs are ignored.
     */
    public static void applyTabTextSize(IsLikelyMainActivity activity, int tabId) {
        switch (tabId) {
            case R.id.tab1:
                ((TextView) activity.firstTabView).setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.textSize);
                break;
            case R.id.tab2:
                ((TextView) activity.secondTabView).setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.textSize);
                break;
            case R.id.tab3:
                ((TextView) activity.thirdTabView).setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.textSize);
                break;
            case R.id.tab4:
                ((TextView) activity.fourthTabView).setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.textSize);
                break;
            default:
                break;
        }
    }

    public static void assignMapLocation(IsLikelyMainActivity activity, WDTMapLocation mapLocation) {
        activity.setMapLocation(mapLocation);
    }

    // Shows a dialog for a received push payload, with sound and vibration.
    public static void showPushAlert(IsLikelyMainActivity activity, String payload) {
        // Looks up the place the alert's tile refers to and builds a dialog with View and Cancel
        // buttons, then plays the named sound if a raw resource of that name exists, and vibrates
        // for 300 ms.
        try {
            // Expects a payload shaped like {"aps": {"alert": {"tile", "body"}, "sound"}}. A JSON
            // parse error or a missing aps or alert object is logged and no dialog is shown.
            JSONObject aps = new JSONObject(payload).getJSONObject("aps");
            JSONObject alert = aps.getJSONObject("alert");
            alert.optString("alertid");
            // optString returns an empty string for a missing key, so tile, body and sound are
            // never null here.
            String tile = alert.optString("tile");
            String body = alert.optString("body");
            String sound = aps.optString("sound");
            Logger.debug();
            Logger.debug();
            String title = "Alert";
            // A saved place with this tile keeps the plain title Alert. Otherwise, if the current
            // location encodes to the same tile, the title names it; if not, a placeholder named
            // Some Location is built at the tile's decoded coordinates and keeps the tile as its
            // category.
            WDTMapLocation location = SavedPlacesManager.findByTile(tile);
            if (location == null) {
                location = activity.getCurrentLocation();
                if (LocationEncoder.encodeCoordinates(location.getLatitude(), location.getLongitude()).equals(tile)) {
                    title = "Alert for " + location.name;
                } else {
                    location = WDTMapLocation.fromCoordinates("Some Location", LocationEncoder.latitude(tile), LocationEncoder.longitude(tile));
                    location.category = tile;
                }
            }
            Logger.debug();
            // Only the first alert opens a dialog. Further alerts arriving while the builder is
            // set only change its title to Multiple Alerts.
            if (activity.alertDialog == null) {
                activity.alertDialog = new AlertDialog.Builder(activity);
                activity.alertDialog.setMessage("" + body);
                activity.alertDialog.setTitle(title);
                // View passes the resolved location to PushDialogListener, while Cancel passes
                // none.
                activity.alertDialog.setPositiveButton("View", new PushDialogListener(activity, location));
                activity.alertDialog.setNegativeButton("Cancel", new PushDialogListener(activity));
                activity.alertDialog.show();
                if (sound != null) {
                    // The file extension is removed so the name matches a raw resource. For
                    // example, chime.caf becomes chime.
                    int extensionIndex = sound.lastIndexOf(".");
                    if (extensionIndex != -1) {
                        sound = sound.substring(0, extensionIndex);
                    }
                    // The sound names 111 and 222 are replaced by the resource names a11 and a22
                    // before the lookup; other names are used unchanged.
                    if (sound.equals("111")) {
                        sound = "a11";
                    }
                    String soundName = sound.equals("222") ? "a22" : sound;
                    // getIdentifier returns 0 when no raw resource has that name, so an unknown
                    // sound is skipped silently.
                    int soundId = activity.getResources().getIdentifier(soundName, "raw", activity.getPackageName());
                    if (soundId != 0) {
                        MediaPlayer.create(activity, soundId).start();
                    }
                }
                ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300L);
            } else {
                // setTitle here changes the builder, not a dialog that is already showing.
                activity.alertDialog.setTitle("Multiple Alerts");
            }
        } catch (JSONException e) {
            Logger.debug();
            e.printStackTrace();
        }
    }

    /**
     * Returns the assigned id, the same way an assignment expression does.
     */
    public static int setSelectedTab(IsLikelyMainActivity activity, int selectedTab) {
        activity.selectedTab = selectedTab;
        return selectedTab;
    }

    public static long getRefreshIntervalMs(IsLikelyMainActivity activity) {
        return activity.refreshIntervalMs;
    }

    /**
     * Gives other classes access to the private sendLocation, with the same null and -999.0
     * checks.
     */
    public static void showLocation(IsLikelyMainActivity activity, WDTMapLocation mapLocation) {
        activity.sendLocation(mapLocation);
    }

    public static Handler getHandler(IsLikelyMainActivity activity) {
        return activity.handler;
    }

    public static WDTIsLikelyHomeFragment getHomeFragment(IsLikelyMainActivity activity) {
        return activity.homeFragment;
    }

    public static boolean isFirstLaunch(IsLikelyMainActivity activity) {
        return activity.firstLaunch;
    }

    /**
     * Returns the new value, false, the same way an assignment expression does.
     */
    public static boolean clearFirstLaunch(IsLikelyMainActivity activity) {
        activity.firstLaunch = false;
        return false;
    }

    public static WDTMapLocation getMapLocation(IsLikelyMainActivity activity) {
        return activity.mapLocation;
    }

    public static WDTIsLikelyLocationFragment getLocationFragment(IsLikelyMainActivity activity) {
        return activity.locationFragment;
    }

    public static boolean isTutorialPending(IsLikelyMainActivity activity) {
        return activity.tutorialPending;
    }

    /**
     * Gives other classes access to the private showStartupContent, which does nothing unless both
     * startup checks passed.
     */
    public static void revealContent(IsLikelyMainActivity activity) {
        activity.showStartupContent();
    }

    public static LinearLayout getContainer(IsLikelyMainActivity activity) {
        return activity.container;
    }

    /**
     * Returns the new value, false, the same way an assignment expression does.
     */
    public static boolean clearTutorialPending(IsLikelyMainActivity activity) {
        activity.tutorialPending = false;
        return false;
    }

    public static int getSelectedTab(IsLikelyMainActivity activity) {
        return activity.selectedTab;
    }

    public static View getFirstTabView(IsLikelyMainActivity activity) {
        return activity.firstTabView;
    }

    public static WDTIsLikelyActivitiesFragment getActivitiesFragment(IsLikelyMainActivity activity) {
        return activity.activitiesFragment;
    }

    public static WDTIsLikelyNotificationSettingsFragment getNotificationFragment(IsLikelyMainActivity activity) {
        return activity.notificationFragment;
    }

    public static WDTIsLikelySettingsFragment getSettingsFragment(IsLikelyMainActivity activity) {
        return activity.settingsFragment;
    }

    public static int getBannerHeight(IsLikelyMainActivity activity) {
        return activity.bannerHeight;
    }

    /**
     * Setting the builder back to null lets the next push alert open a new dialog instead of only
     * retitling the old one.
     */
    public static AlertDialog.Builder clearAlertDialog(IsLikelyMainActivity activity) {
        activity.alertDialog = null;
        return null;
    }

    /**
     * Both panels are null when the startup checks failed, so callers must handle null.
     */
    public static View getTopPanel(IsLikelyMainActivity activity) {
        return activity.topPanel;
    }

    public static View getBottomPanel(IsLikelyMainActivity activity) {
        return activity.bottomPanel;
    }

}
