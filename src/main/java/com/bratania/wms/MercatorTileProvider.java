/*
 * Base for URL tile providers that need the spherical Mercator extent of each x, y, zoom tile.
 * Subclasses call tileBounds inside getTileUrl.
 */
package com.bratania.wms;

import com.google.android.gms.maps.model.UrlTileProvider;

public abstract class MercatorTileProvider extends UrlTileProvider {
    private String label = "";
    public MercatorTileProvider(int width, int height) {
        super(width, height);
    }
    private final static double[] mercatorBounds = {-20037508.34789244d, 20037508.34789244d};

    // returns {minX, maxX, minY, maxY} of the tile in spherical Mercator meters
    protected double[] tileBounds(int x, int y, int zoom)
    {
        // The tile edge is the full world width divided by 2^zoom. For example, at zoom 1 with x=1
        // and y=0, the result is {0, 20037508.34, 0, 20037508.34}, because y counts downward from
        // the top edge.
        double tileSize = (2d * Math.abs(mercatorBounds[0])) / Math.pow(2d, zoom);
        double[] tileBound = new double[]{mercatorBounds[0] + (x * tileSize),
                mercatorBounds[0] + ((x + 1) * tileSize),
                mercatorBounds[1] - ((y + 1) * tileSize),
                mercatorBounds[1] - (y * tileSize)};
        return tileBound;
    }
}
