/*
 * Keeps an axis-aligned box as four public limits and tests points against it inclusively, x
 * against the Lat limits and y against the Lon limits. Limits start as NaN, and both tests report
 * an invalid box before comparing.
 */
package com.bratania.geodesy;

/** Axis-oriented bounding box defined by minimum and maximum values for two coordinates, typically X-Y or lat-lon
 */
public class BoundingBox {

    public BoundingBox() {
        reset();
    }

    public BoundingBox(BoundingBox it) {
        minLat = it.minLat;
        minLon = it.minLon;
        maxLat = it.maxLat;
        maxLon = it.maxLon;
    }

    public enum PositionRelation {
        limitsNotValid,
        allInside,
        latOutside,
        lonOutside,
        allOutside
    }

    public void reset() {
        minLat = Double.NaN;
        minLon = Double.NaN;
        maxLat = Double.NaN;
        maxLon = Double.NaN;
    }

    public void copyFrom(BoundingBox it) {
        minLat = it.minLat;
        minLon = it.minLon;
        maxLat = it.maxLat;
        maxLon = it.maxLon;
    }

    /**
     * Only NaN is checked, so a box whose minimum exceeds its maximum still counts as valid and
     * then contains no point.
     */
    public boolean isValid() {
        return !Double.isNaN(minLat) && !Double.isNaN(minLon) && !Double.isNaN(maxLat) && !Double.isNaN(maxLon);
    }

    public boolean contains(double x, double y) {
        if (!isValid())
            return false;

        return x >= minLat && x <= maxLat && y >= minLon && y <= maxLon;
    }

    /**
     * For limits lat 0..10 and lon 0..5, locate(12, 3) gives latOutside, locate(4, 9) gives
     * lonOutside and locate(12, 9) gives allOutside.
     */
    public PositionRelation locate(double x, double y) {
        if (!isValid())
            return PositionRelation.limitsNotValid;

        boolean inX = x >= minLat && x <= maxLat;
        boolean inY = y >= minLon && y <= maxLon;
        if (!inX) {
            if (!inY)
                return PositionRelation.allOutside;
            else
                return PositionRelation.latOutside;
        }
        else if (!inY)
            return PositionRelation.lonOutside;

        return PositionRelation.allInside;
    }

    public double minLat, minLon, maxLat, maxLon;
}
