package unnamed;

final class RadarListenerCallback implements MapHost.Callback {
	
	final RadarMapFragment radarFragment;
	
	RadarListenerCallback(RadarMapFragment fragment) {
		this.radarFragment = fragment;
	}

	/**
	 * Forwards map readiness. registerCallbacks installs this only when listener is set.
	 */
	@Override
	public void onReady() {
		radarFragment.listener.onReady();
	}
}
