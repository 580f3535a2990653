package unnamed;

/**
 * Passes cameraPosition.b() to the owner's latLngCallback. Does nothing while none is set.
 */
final class MapMoveListener implements tv.d {
    final LocationMapFragment owner;

    MapMoveListener(LocationMapFragment owner) {
        this.owner = owner;
    }

    public void a(wb cameraPosition) {
        if (owner.latLngCallback != null) {
            owner.latLngCallback.onLatLngSelected(cameraPosition.b());
        }
    }
}
