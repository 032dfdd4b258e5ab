// Stand-in for Google Play services Maps (com.google.android.gms.maps): no served version fits the
// support library. A plain stand-in with only the members the app calls; nothing is rendered or fetched.
package com.google.android.gms.maps.model;

/** The panorama camera: zoom, tilt (degrees up) and bearing (degrees from north). */
public final class StreetViewPanoramaCamera {
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public StreetViewPanoramaCamera(float zoom, float tilt, float bearing) {
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = ((bearing % 360) + 360) % 360;
    }

    public static final class Builder {
        private float zoom, tilt, bearing;

        public Builder zoom(float zoom) { this.zoom = zoom; return this; }
        public Builder tilt(float tilt) { this.tilt = tilt; return this; }
        public Builder bearing(float bearing) { this.bearing = bearing; return this; }
        public StreetViewPanoramaCamera build() { return new StreetViewPanoramaCamera(zoom, tilt, bearing); }
    }
}
