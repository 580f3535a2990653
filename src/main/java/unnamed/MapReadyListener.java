package unnamed;

final class MapReadyListener
implements ue {

	final MapOverlayManager manager;

	MapReadyListener(final MapOverlayManager manager) {
		this.manager = manager;
	}

	@Override
	public final void a(tv map) {
		// Stores the map passed in so later createOverlayLayer calls can build layers.
		manager.mapView = map;
	}
	
}
