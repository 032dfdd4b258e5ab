/*
 * Holds the map-related state around a MapController: the tile settings, the last computed
 * meters-per-pixel value and a tile cache reference. setMap should come first; it pushes a
 * TileSpec with zoom range 1 to 19 and no on-screen controls, then takes maxZoom from the map's
 * current zoom level. calculateZoomLevel turns a ground resolution into a zoom level and can store
 * the matching scale on the shared MapViewport. moveToCoord centres the map on a projected
 * coordinate.
 */
package com.bratania.map;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.bratania.bingandroid.MapController;
import com.bratania.bingandroid.api.options.MapClickEvent;
import com.bratania.bingandroid.api.options.TileSettings;
import com.bratania.bingandroid.api.options.TileSpec;
import com.bratania.project.CoordSystemManager;

public final class TileMapController {
    private MapController map;
    private MapViewport mapState;
    private TileSettings tileSettings = new TileSettings();
    private float maxZoom = 19;

    private double metersPerPixel = 0.3;
    /**
     * volatile so that a reset made on one thread is seen by readers on another; clearTileCache
     * only drops the reference.
     */
    private volatile Object tileCache;

    public TileMapController(MapViewport state)
    {
        mapState = state;
    }

    public void setMap(MapController mapController) {

        map = mapController;

        if(map != null){
            TileSpec tileSpec = new TileSpec();
            tileSpec.setZoomRange(1, 19);
            tileSpec.setShowDashboard(false);
            tileSpec.setShowLocalMeButton(false);
            tileSpec.setShowZoomButton(false);

            map.setTileSpec(tileSpec);
            maxZoom = map.getZoomLevel();
        }
    }

    public MapController getMap(){
        return map;
    }

    public TileSettings getTileSettings()
    {
        // Returns the live object; changes reach the map only after applyTileSettings.
        return tileSettings;
    }

    public void applyTileSettings()
    {
        // Needs a prior setMap with a non-null controller.
        map.setTileSettings(tileSettings);
    }

    public double getMetersPerPixel()
    {
        return metersPerPixel;
    }

    public Object getTileCache()
    {
        return tileCache;
    }

    public void clearTileCache()
    {
        tileCache = null;
    }

    public double calculateMetersPerPixel(MapEvent ev, double longitude, double latitude, double heading)
    {

        // Only latitude is used: at latitude 60 the cosine is 0.5, giving 0.00935. The result is
        // also kept for getMetersPerPixel.
        metersPerPixel = (0.0187*Math.cos(latitude*Math.PI/180.0));

        return metersPerPixel;

    }

    /**
     * @param pixRes
     *               一个像素有多少米,分辨率
     * @param latitude
     *               当前所在的纬度
     * @return 返回的是一个比列级
     */
    public float calculateZoomLevel(double pixRes, double zoom, double latitude, boolean saveScale) {
        // Scaling by cos(latitude) makes every level's resolution shrink toward the poles.
        double howMet = (40075016.68557849) * Math.cos(latitude * Math.PI / 180);
        double res = 0;
        int minz = map.getMapType();
        int z = map.getZoomLevel();
        float result = 0;
        // Walks down from the map's zoom level to minz; the resolution doubles at each step, so
        // the first level whose res times 1.25 exceeds pixRes is the highest fitting one. At the
        // equator with z = 19, pixRes 0.5 fails at 19 (res about 0.30, limit about 0.37) and stops
        // at 18 (res about 0.60).
        for (int i = z; i >= minz; i--) {
            res = howMet / (256d * (Math.pow(2, i)));
            if (pixRes < res * 1.25) {
                result = i;
                break;
            }
        }
        // Zero also marks no match, so a failed search, a match at level 0 or a minz above z all
        // fall back to z and its resolution.
        if (result == 0) {
            res = howMet / (256d * (Math.pow(2, z)));
            result = z;
        }
        // Stores the scale on the MapViewport singleton, not on mapState.
        if (saveScale)
            MapViewport.getInstance().setScale(res);
        return result;
    }

    public void moveToCoord(xyhCoord coord, float zoom) {
        if (map != null) {
            BLHCoord coord1 = CoordSystemManager.getInstance().xyhToBlh(coord.getDx(), coord.getDy(), coord.getDh(), null);
            MapClickEvent event = new MapClickEvent(coord1.getDLatitude(), coord1.getDLongitude());
            // The zoom is truncated to an int, so 15.9 becomes 15.
            map.setView(event.getLatitude(), event.getLongitude(), (int) zoom);
        }
    }
}
