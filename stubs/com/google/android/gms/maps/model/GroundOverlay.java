// Stand-in for Google Maps (cannot run off a device): an image laid over a box of the map, kept until removed.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class GroundOverlay {

    private final Collection<GroundOverlay> map;
    private final LatLngBounds bounds;
    private final float zIndex;
    private BitmapDescriptor image;
    private boolean visible;
    private float transparency;

    /** Made by GoogleMap.addGroundOverlay; remove() takes it out of map. */
    public GroundOverlay(Collection<GroundOverlay> map, GroundOverlayOptions options) {
        this.map = map;
        image = options.getImage();
        bounds = options.getBounds();
        zIndex = options.getZIndex();
        visible = options.isVisible();
    }

    public void remove() {
        map.remove(this);
    }

    public void setImage(BitmapDescriptor image) {
        this.image = image;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /** 0 is opaque, 1 invisible. */
    public void setTransparency(float transparency) {
        // Any value is kept, unlike Google Maps, which throws IllegalArgumentException outside 0
        // to 1.
        this.transparency = transparency;
    }

    public float getTransparency() {
        return transparency;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public float getZIndex() {
        return zIndex;
    }

    // Stand-in only.
    public BitmapDescriptor getImage() {
        return image;
    }
}
