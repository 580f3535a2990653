// Stand-in for Google Maps (cannot run off a device): a marker kept on a map until removed.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

    private final Collection<Marker> map;
    private LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private boolean draggable;

    /** Made by GoogleMap.addMarker; remove() takes it out of map. */
    public Marker(Collection<Marker> map, MarkerOptions options) {
        this.map = map;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
    }

    public void remove() {
        map.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    // Stand-in only.
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
