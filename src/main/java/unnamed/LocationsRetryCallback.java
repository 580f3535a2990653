/*
 * Push callback that reloads the saved places once a push request completes, whatever the outcome.
 */
package unnamed;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Once the push server has answered a change to the places, reloads them.
 */
public final class LocationsRetryCallback implements PushManager.PushCallback {

    private final SavedPlacesManager manager;

    public LocationsRetryCallback(SavedPlacesManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(JsonObject result, IOException exception) {
        // The result and the exception are both ignored, so refreshLocations runs on success and
        // on failure alike.
        manager.refreshLocations();
    }
}
