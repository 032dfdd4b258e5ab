// Stand-in for Google Play services Maps (com.google.android.gms.maps): no served version fits the
// support library. A plain stand-in with only the members the app calls; no tile is fetched.
package com.google.android.gms.maps.model;

import java.net.URL;

/** Names the URL of each map tile (x, y, zoom) of a tile overlay. */
public abstract class UrlTileProvider {
    private final int width;
    private final int height;

    public UrlTileProvider(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract URL getTileUrl(int x, int y, int zoom);
}
