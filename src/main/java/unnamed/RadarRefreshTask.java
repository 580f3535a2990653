package unnamed;

import android.os.Handler;

final class RadarRefreshTask implements Runnable {

    final RadarMapFragment radarFragment;

    RadarRefreshTask(RadarMapFragment fragment) {
        this.radarFragment = fragment;
    }

    /**
     * Rebuilds the radar layer and reschedules itself. A refresh is posted only when a new layer
     * was created, so a failed createOverlayLayer ends the cycle.
     */
    @Override
    public void run() {
        // Cancel pending radar refreshes
        if (radarFragment.refreshHandler != null) {
            radarFragment.refreshHandler.removeCallbacks(radarFragment.refreshTask);
            radarFragment.refreshHandler = null;
        }

        // Release the existing radar layer
        if (radarFragment.radarLayer != null) {
            radarFragment.radarLayer.release();
            radarFragment.radarLayer = null;
        }

        // create the new radar overlay
        if (radarFragment.map != null) {
            // The manager is shared with the full radar map: point it at this map first. Once the
            // thumbnail's screen is gone there is nothing to point it at, and the cycle ends.
            if (radarFragment.getActivity() == null) return;
            MapOverlayManager.getInstance().init(radarFragment, null);
            radarFragment.radarLayer = MapOverlayManager.getInstance().createOverlayLayer(radarFragment.radarRegion, radarFragment.radarProduct);
            if (radarFragment.radarLayer != null) {
                radarFragment.radarLayer.setAnimated(false);
                radarFragment.radarLayer.frameCount = 6;

                // Set user saved or default opacity
                float opacity = 1.0f;
                if (PrefsStore.contains("mapRadarOpacity")) {
                    opacity = PrefsStore.getFloat("mapRadarOpacity");
                }

                radarFragment.radarLayer.setOpacity(opacity);

                // Schedule the next refresh
                if (radarFragment.refreshHandler == null) {
                    radarFragment.refreshHandler = new Handler();
                }

                radarFragment.refreshHandler.postDelayed(radarFragment.refreshTask, radarFragment.refreshIntervalMs);
            }
        }
    }
}
