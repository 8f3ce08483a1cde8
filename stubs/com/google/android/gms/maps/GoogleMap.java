/*
 * Stand-in for the Maps SDK's GoogleMap (a plain stand-in: Google Play services cannot run here):
 * keeps the camera (center and zoom, within the zoom bounds), the UI settings and the listeners.
 * The stand-in map view pans the camera when dragged and reports each move to the camera change
 * listener, so a place can still be picked.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class GoogleMap {
    private static final double TILE_DP = 256.0;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2.0f);
    private float minZoom = 2.0f;
    private float maxZoom = 21.0f;
    private boolean myLocationEnabled;
    private OnCameraChangeListener cameraChangeListener;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.target != null ? update.target : cameraPosition.target, update.zoom);
    }

    public void setMinZoomPreference(float zoom) {
        minZoom = zoom;
        setCamera(cameraPosition.target, cameraPosition.zoom);
    }

    public void setMaxZoomPreference(float zoom) {
        maxZoom = zoom;
        setCamera(cameraPosition.target, cameraPosition.zoom);
    }

    /**
     * This only records the flag, and nothing reads it: no location dot or button appears and no
     * permission is checked, unlike the Maps SDK, which throws SecurityException without location
     * permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /**
     * This listener is only stored and nothing here calls it, while the Maps SDK calls it when the
     * my-location button is tapped.
     */
    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    private void setCamera(LatLng target, float zoom) {
        float clamped = Math.max(minZoom, Math.min(maxZoom, zoom));
        cameraPosition = new CameraPosition(target, clamped);
        view.invalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(cameraPosition);
        }
    }

    /** Moves the center by a distance in view pixels (a drag of the map). */
    void panBy(float dx, float dy) {
        double[] center = worldPixels(cameraPosition.target);
        setCamera(fromWorldPixels(center[0] + dx, center[1] + dy), cameraPosition.zoom);
    }

    int viewWidth() {
        return view.getWidth();
    }

    int viewHeight() {
        return view.getHeight();
    }

    private double worldSize() {
        return TILE_DP * view.getResources().getDisplayMetrics().density * Math.pow(2.0, cameraPosition.zoom);
    }

    double[] worldPixels(LatLng latLng) {
        double size = worldSize();
        double x = (latLng.longitude + 180.0) / 360.0 * size;
        double sinLat = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latLng.latitude))));
        double y = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }

    LatLng fromWorldPixels(double x, double y) {
        double size = worldSize();
        double lng = x / size * 360.0 - 180.0;
        double n = Math.PI - 2.0 * Math.PI * y / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }
}
