// Stand-in for Google Play services Maps (com.google.android.gms.maps): no served version fits the
// support library. A plain stand-in with only the members the app calls; nothing is rendered or fetched.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

/** The map of a SupportMapFragment: camera, map type and projection; no tiles are drawn. */
public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<TileOverlayOptions> tileOverlays = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private OnCameraMoveListener cameraMoveListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public float getMaxZoomLevel() { return 21f; }

    public void setMapType(int type) { mapType = type; }

    public UiSettings getUiSettings() { return uiSettings; }

    public CameraPosition getCameraPosition() { return camera; }

    public void moveCamera(CameraUpdate update) {
        CameraPosition p = update.position;
        camera = new CameraPosition(p.target, Math.max(0, Math.min(getMaxZoomLevel(), p.zoom)), p.tilt, p.bearing);
        if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
    }

    public void animateCamera(CameraUpdate update) { moveCamera(update); }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) { cameraMoveListener = listener; }

    public void addTileOverlay(TileOverlayOptions options) { tileOverlays.add(options); }

    public Projection getProjection() {
        return new Projection(camera, Math.max(1, view.getWidth()), Math.max(1, view.getHeight()));
    }

    /** Delivers an empty picture of the view's size: the stand-in has no tiles to show. */
    public void snapshot(SnapshotReadyCallback callback, Bitmap bitmap) {
        if (bitmap == null)
            bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        callback.onSnapshotReady(bitmap);
    }
}
