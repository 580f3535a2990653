package unnamed;

/**
 * Calls the owner's focusCallback with no null check. It is only registered while that callback
 * was set.
 */
final class MapIdleListener implements tv.c {
    final LocationMapFragment owner;

    MapIdleListener(LocationMapFragment owner) {
        this.owner = owner;
    }

    public void a() {
      owner.focusCallback.onFocusRequested();
    }
}
