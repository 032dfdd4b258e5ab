// Stand-in for Google Play services Maps (com.google.android.gms.maps): no served version fits the
// support library. A plain stand-in with only the members the app calls; no tile is fetched.
package com.google.android.gms.maps.model;

/** Options of a tile overlay added to a map. */
public final class TileOverlayOptions {
    UrlTileProvider tileProvider;

    public TileOverlayOptions tileProvider(UrlTileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

}
