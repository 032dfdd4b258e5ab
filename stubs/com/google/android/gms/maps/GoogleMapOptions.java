// Stand-in for Google Play services Maps (com.google.android.gms.maps): no served version fits the
// support library. A plain stand-in with only the members the app calls; nothing is rendered or fetched.
package com.google.android.gms.maps;

/** Options a map fragment is created with; the stand-in draws nothing, so they are only kept. */
public final class GoogleMapOptions {
    boolean compass = true, ambient, toolbar = true, rotateGestures = true, zoomControls = true, zoomGestures = true;

    public GoogleMapOptions compassEnabled(boolean enabled) { compass = enabled; return this; }
    public GoogleMapOptions ambientEnabled(boolean enabled) { ambient = enabled; return this; }
    public GoogleMapOptions mapToolbarEnabled(boolean enabled) { toolbar = enabled; return this; }
    public GoogleMapOptions rotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; return this; }
    public GoogleMapOptions zoomControlsEnabled(boolean enabled) { zoomControls = enabled; return this; }
    public GoogleMapOptions zoomGesturesEnabled(boolean enabled) { zoomGestures = enabled; return this; }
}
