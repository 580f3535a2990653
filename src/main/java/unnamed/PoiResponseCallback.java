/*
 * Receives a points-of-interest download: errors report an empty marker list at once, and
 * successful bytes are parsed by PoiParser on a new thread.
 */
package unnamed;

import java.util.ArrayList;

public final class PoiResponseCallback implements HttpRequest.ResponseCallback {

    final MarkerManager manager;
    final MarkerManager.MarkersListener listener;

    public PoiResponseCallback(MarkerManager markerManager, MarkerManager.MarkersListener markersListener) {
        super();
        this.manager = markerManager;
        this.listener = markersListener;
    }

    @Override public void onError() {
        if (this.listener != null) {
            // With a MarkersListenerImpl, the empty list clears the old markers and resets
            // updating.
            this.listener.onMarkersReady(new ArrayList<>());
        }
    }

    @Override public void onSuccess(byte[] bytes) {
        new Thread(new PoiParser(manager, bytes, listener)).start();
    }
}
