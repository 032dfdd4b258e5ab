// Stand-in for Google Play services Maps (com.google.android.gms.maps): no served version fits the
// support library. A plain stand-in with only the members the app calls; nothing is rendered or fetched.
package com.google.android.gms.maps.model;

/** A viewing direction from a panorama: tilt and bearing in degrees. */
public class StreetViewPanoramaOrientation {
    public final float tilt;
    public final float bearing;

    public StreetViewPanoramaOrientation(float tilt, float bearing) {
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
