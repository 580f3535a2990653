/*
 * Calls the owner's focusCallback once the map has finished loading. The owner registers it only
 * when that callback is set.
 */
package unnamed;

import com.google.android.gms.maps.GoogleMap;

final class MapIdleListener implements GoogleMap.OnMapLoadedCallback {
    final LocationMapFragment owner;

    MapIdleListener(LocationMapFragment owner) {
        this.owner = owner;
    }

    public void onMapLoaded() {
      owner.focusCallback.onFocusRequested();
    }
}
