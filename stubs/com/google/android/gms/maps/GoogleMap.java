// Stand-in for Google Maps (cannot run off a device): keeps what is added to the map and its camera, computes the
// visible region (Web Mercator, 256 px tiles) from the camera and the view's size, and calls the listeners back.
// It draws nothing; tile providers are asked for tiles only by whoever calls them.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final float MIN_ZOOM = 2, MAX_ZOOM = 21;
    private static final double MAX_LATITUDE = 85.05112878;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);
        void onMarkerDrag(Marker marker);
        void onMarkerDragEnd(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final View view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private final List<GroundOverlay> groundOverlays = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private OnCameraIdleListener cameraIdleListener;
    private OnMarkerDragListener markerDragListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Moves at once, then tells the camera-idle listener on the main thread. */
    public void moveCamera(CameraUpdate update) {
        CameraPosition to = update.position;
        if (update.target != null) {
            to = new CameraPosition(update.target, update.zoom, 0, 0);
        } else if (update.bounds != null) {
            to = fit(update.bounds, update.padding);
        }
        // Zoom is always held to 2 through 21, where the library's limits depend on the map type
        // and the place shown.
        camera = new CameraPosition(to.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, to.zoom)), to.tilt, to.bearing);
        main.post(() -> {
            if (cameraIdleListener != null) {
                cameraIdleListener.onCameraIdle();
            }
        });
    }

    private CameraPosition fit(LatLngBounds bounds, int padding) {
        double west = x(bounds.southwest.longitude), east = x(bounds.northeast.longitude);
        if (east < west) {
            east += 1; // the bounds cross the antimeridian
        }
        double north = y(bounds.northeast.latitude), south = y(bounds.southwest.latitude);
        double width = Math.max(1, view.getWidth() - 2 * padding), height = Math.max(1, view.getHeight() - 2 * padding);
        double scale = Math.min(width / Math.max(east - west, 1e-9), height / Math.max(south - north, 1e-9));
        float zoom = (float) (Math.log(scale / 256) / Math.log(2));
        return new CameraPosition(new LatLng(latitude((north + south) / 2), longitude((west + east) / 2)), zoom, 0, 0);
    }

    public Projection getProjection() {
        // Tilt and bearing are ignored, so the region is always an upright rectangle, where the
        // library's region follows a tilted or rotated camera.
        double scale = 256 * Math.pow(2, camera.zoom);
        double cx = x(camera.target.longitude) * scale, cy = y(camera.target.latitude) * scale;
        double halfW = view.getWidth() / 2.0, halfH = view.getHeight() / 2.0;
        double left = (cx - halfW) / scale, right = (cx + halfW) / scale;
        double top = Math.max(0, cy - halfH) / scale, bottom = Math.min(scale, cy + halfH) / scale;
        LatLng farLeft = new LatLng(latitude(top), longitude(left));
        LatLng farRight = new LatLng(latitude(top), longitude(right));
        LatLng nearLeft = new LatLng(latitude(bottom), longitude(left));
        LatLng nearRight = new LatLng(latitude(bottom), longitude(right));
        return new Projection(new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight)));
    }

    // World coordinates 0..1, x from longitude -180 and y from the north edge.
    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double longitude(double x) {
        return x * 360 - 180;
    }

    private static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(tileOverlays, options);
        tileOverlays.add(overlay);
        return overlay;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(groundOverlays, options);
        groundOverlays.add(overlay);
        return overlay;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The map draws nothing, so it counts as loaded at once: the callback runs once, on the main thread. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) {
            main.post(callback::onMapLoaded);
        }
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    /** Hands a picture of the map view to the callback on the main thread. */
    public void snapshot(final SnapshotReadyCallback callback) {
        // The bitmap shows only what the view itself draws, since no tiles, markers or overlays
        // are ever drawn here.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        main.post(() -> callback.onSnapshotReady(bitmap));
    }

    // Stand-in only: what the code has added, and the user's drag of a draggable marker.

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<TileOverlay> getTileOverlays() {
        return tileOverlays;
    }

    public List<GroundOverlay> getGroundOverlays() {
        return groundOverlays;
    }

    public void dragMarker(Marker marker, LatLng to) {
        if (marker.isDraggable() && markerDragListener != null) {
            markerDragListener.onMarkerDragStart(marker);
            marker.setPosition(to);
            markerDragListener.onMarkerDrag(marker);
            markerDragListener.onMarkerDragEnd(marker);
        }
    }
}
