// Stand-in for Google Play services Maps (com.google.android.gms.maps): no served version fits the
// support library. A plain stand-in with only the members the app calls; nothing is rendered or fetched.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

/**
 * A panorama: its location and camera, and the screen point of a viewing direction (a pinhole
 * camera with a 90 degree horizontal field at zoom 0). No imagery is shown.
 */
public final class StreetViewPanorama {
    public interface OnStreetViewPanoramaCameraChangeListener {
        void onStreetViewPanoramaCameraChange(StreetViewPanoramaCamera camera);
    }

    public interface OnStreetViewPanoramaChangeListener {
        void onStreetViewPanoramaChange(StreetViewPanoramaLocation location);
    }

    private final View view;
    private StreetViewPanoramaLocation location;
    private StreetViewPanoramaCamera camera = new StreetViewPanoramaCamera(0, 0, 0);
    private OnStreetViewPanoramaCameraChangeListener cameraListener;
    private OnStreetViewPanoramaChangeListener changeListener;

    StreetViewPanorama(View view) {
        this.view = view;
    }

    public StreetViewPanoramaLocation getLocation() { return location; }

    public void setPosition(LatLng position) {
        location = new StreetViewPanoramaLocation(position);
        if (changeListener != null) changeListener.onStreetViewPanoramaChange(location);
    }

    public void setPosition(LatLng position, int radius) { setPosition(position); }

    public StreetViewPanoramaCamera getPanoramaCamera() { return camera; }

    public void animateTo(StreetViewPanoramaCamera camera, long duration) {
        this.camera = camera;
        if (cameraListener != null) cameraListener.onStreetViewPanoramaCameraChange(camera);
    }

    public void setOnStreetViewPanoramaCameraChangeListener(OnStreetViewPanoramaCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnStreetViewPanoramaChangeListener(OnStreetViewPanoramaChangeListener listener) {
        changeListener = listener;
    }

    /** The screen point looking in the given direction, or null when it lies behind the camera. */
    public Point orientationToPoint(StreetViewPanoramaOrientation orientation) {
        double db = Math.toRadians(((orientation.bearing - camera.bearing + 540) % 360) - 180);
        double dt = Math.toRadians(orientation.tilt - camera.tilt);
        if (Math.abs(db) >= Math.PI / 2 || Math.abs(dt) >= Math.PI / 2) return null;
        double f = view.getWidth() / 2.0 * Math.pow(2.0, camera.zoom); // focal length in pixels
        return new Point((int) Math.round(view.getWidth() / 2.0 + f * Math.tan(db)),
                (int) Math.round(view.getHeight() / 2.0 - f * Math.tan(dt)));
    }
}
