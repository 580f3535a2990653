package com.renvolin.android.islikely.dataManager.facebook;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;

import java.util.List;

import unnamed.FacebookManager;
import unnamed.JsonTreeUtils;
import unnamed.Logger;
import unnamed.PostStoryNextListener;
import unnamed.PostStoryRunnable;

/**
 * IntentService that posts stories on a separate thread while the worker thread waits on lock
 * until wakeWaiter is called, so each intent's batch finishes before the next intent is handled.
 */
public class WDTFacebookPostStoryService extends IntentService {

	private Object lock;
	/** Set when the posting thread is done, so a wake that comes before the wait is not lost. */
	private boolean posted;

	public static void wakeWaiter(WDTFacebookPostStoryService service) {
		synchronized(service.lock) {						
			service.posted = true;
			service.lock.notify();
		}
	}

	/**
	 * Posts stories[ix]. An ix at or past the end does nothing, which ends the chain.
	 */
	public static void publishStory(WDTFacebookPostStoryService service, final JsonArray stories, final int ix) {
		if(ix < stories.size()) {
			Logger.trace();
			JsonObject entry = stories.get(ix).getAsJsonObject();

			JsonObject object = (JsonObject) entry.get("object");
			String objectPath = JsonTreeUtils.getString(entry, "objectPath");			
			String actionPath = JsonTreeUtils.getString(entry, "actionPath");			
			FacebookManager.PostCompletionListener completionListener = new PostStoryNextListener(service, stories, ix);

			Logger.trace();

			// Publishing a story takes two requests. The response of the first request is
			// used as one of the params to the second request, so use the batching
			// capabilities of Request to tie these together.
			Session session = Session.getActiveSession();
			// With no active session nothing is posted and the completion listener is not called.
			if(session != null) {
				Logger.trace();

				// The objectCreate JSON object cannot have an "image" field, so we remove it.
				if(object.has("image")) {
					object.remove("image");
				}

				// First request/response: create the action object
				Bundle objectCreateParams = new Bundle();
				objectCreateParams.putString("object", object.toString());
				Request objectCreateRequest = new Request(session, objectPath, objectCreateParams, HttpMethod.POST);
				objectCreateRequest.setBatchEntryName("objectCreate");

				// Second request/response: tie the objectCreate response to the action creation
				Bundle createActionParams = new Bundle();
				// Refers to the batch entry name "objectCreate" set above; both must be renamed
				// together or the action loses its object id.
				String activityParam = "{result=objectCreate:$.id}";
				createActionParams.putString("activity", activityParam);
				createActionParams.putString("fb:explicitly_shared", "true");
				Request createActionRequest = new Request(session, actionPath, createActionParams, HttpMethod.POST);

				// Add each request to a batch and execute
				RequestBatch requestBatch = new RequestBatch();
				requestBatch.add(objectCreateRequest);
				requestBatch.add(createActionRequest);
				// executeAndWait blocks, so this must stay off the main thread. Responses come
				// back in the order added: object first, action second.
				List<Response> responses = requestBatch.executeAndWait();

				Logger.trace();
				Response objectCreateResponse = responses.get(0);
				Response createActionResponse = responses.get(1);

				if(objectCreateResponse.getError() != null) {
					Logger.trace();
					// Just skip this story: the single onPostComplete below moves on to the next.
				} else {
					objectCreateResponse.toString();
					Logger.trace();
				}

				if(createActionResponse.getError() != null) {
					Logger.trace();
				} else {
					createActionResponse.toString();
					Logger.trace();
				}

				completionListener.onPostComplete(); 
			}		
		}
	}

	public WDTFacebookPostStoryService() {
		super("WDTFacebookPostStoryService");

		Logger.trace();
		this.lock = new Object();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Logger.trace();

		// Stories arrive as a JSON array string under "storiesMap". A missing or unparsable value
		// returns without posting anything.
		final String storiesMapParam = intent.getStringExtra("storiesMap");
		if(storiesMapParam != null) {
			JsonArray stories = JsonTreeUtils.parseArray(storiesMapParam);
			if(stories != null) {
				Logger.trace();

				PostStoryRunnable storyPoster = new PostStoryRunnable(this, stories);
				new Thread(storyPoster).start();

				synchronized(lock) {
					try {
						// An interrupt ends the wait, and the intent finishes without waiting for
						// the posting thread.
						while(!posted) {
							lock.wait();
						}
					} catch (InterruptedException e) {
					}
					posted = false;
				}
			}
		}
	}
}
