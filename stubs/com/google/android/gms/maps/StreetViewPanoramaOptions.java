// Stand-in for Google Play services Maps (com.google.android.gms.maps): no served version fits the
// support library. A plain stand-in with only the members the app calls; nothing is rendered or fetched.
package com.google.android.gms.maps;

/** Options a panorama fragment is created with; the stand-in draws nothing, so they are only kept. */
public final class StreetViewPanoramaOptions {
    boolean panning = true, streetNames = true, userNavigation = true, zoomGestures = true;

    public StreetViewPanoramaOptions panningGesturesEnabled(boolean enabled) { panning = enabled; return this; }
    public StreetViewPanoramaOptions streetNamesEnabled(boolean enabled) { streetNames = enabled; return this; }
    public StreetViewPanoramaOptions userNavigationEnabled(boolean enabled) { userNavigation = enabled; return this; }
    public StreetViewPanoramaOptions zoomGesturesEnabled(boolean enabled) { zoomGestures = enabled; return this; }
}
