/*
 * Builds a 256-pixel tile provider whose getTileUrl turns each tile's Mercator bounds into a WMS
 * GetMap request URL for one fixed layer.
 */
package com.bratania.wms;

import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class  WmsTiles 
{

    // WMS tile provider for the Units of Management layer
    public static MercatorTileProvider createTileProvider() {
        MercatorTileProvider MercatorTileProvider = new MercatorTileProvider(256, 256) {
            @Override
            public URL getTileUrl(int x, int y, int Zoom) {
                double[] boundingBox = tileBounds(x, y, Zoom);
                // The bbox is written as minX, minY, maxX, maxY by taking indices 0, 2, 1 and 3 of
                // tileBounds. The width and height in the query match the 256 passed to the
                // constructor.
                String s = String.format(Locale.US, "http://wms.pcn.minambiente.it/ogc?map=/ms_ogc/WMS_v1.3/Vettoriali/UOM.map&service=WMS&version=1.1.1&request=GetMap&layers=Direttiva 2007/60/CE - Units of Management (UoM)&bbox=%f,%f,%f,%f&width=256&height=256&srs=EPSG:900913&format=image/png&transparent=true", boundingBox[0], boundingBox[2], boundingBox[1], boundingBox[3]);
                Log.i("wmslib.tileprovider",s);

                URL url = null;
                try
                {
                    url = new URL(s);
                }
                catch (MalformedURLException e)
                {
                    e.printStackTrace();
                }
                // Returns null when the formatted string is not a valid URL; the exception is only
                // printed.
                return url;
            }
        };
        return MercatorTileProvider;
    }
}
