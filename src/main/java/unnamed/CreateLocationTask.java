/*
 * A Runnable that asks the push manager's client to read its locations, passing an
 * AddLocationCallback that carries the new location and the caller's callback.
 */
package unnamed;

import com.google.gson.JsonObject;

/**
 * Adds a place on the push server, after reading the places already there.
 */
final class CreateLocationTask implements Runnable {

    private final PushManager pushManager;
    private final JsonObject location;
    private final PushManager.PushCallback callback;

    CreateLocationTask(PushManager pushManager, JsonObject location, PushManager.PushCallback callback) {
        this.pushManager = pushManager;
        this.location = location;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Only the read is started here; everything after it happens in AddLocationCallback.
        pushManager.client.readLocations(new AddLocationCallback(pushManager, location, callback));
    }
}
