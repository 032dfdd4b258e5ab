package com.bratania.geodesy;

/** Axis-oriented bounding box defined by minimum and maximum values for two coordinates, typically X-Y or lat-lon
 */
public class BoundingBox {

    /**
     * A new box has all four limits NaN, so it is invalid and contains returns false until every
     * limit is set.
     */
    public BoundingBox() {
        reset();
    }

    public BoundingBox(BoundingBox it) {
        minX = it.minX;
        minY = it.minY;
        maxX = it.maxX;
        maxY = it.maxY;
    }

    public enum PositionRelation {
        limitsNotValid,
        allInside,
        latOutside,
        lonOutside,
        allOutside
    }

    public void reset() {
        minX = Double.NaN;
        minY = Double.NaN;
        maxX = Double.NaN;
        maxY = Double.NaN;
    }

    public void copyFrom(BoundingBox it) {
        minX = it.minX;
        minY = it.minY;
        maxX = it.maxX;
        maxY = it.maxY;
    }

    public boolean isValid() {
        return !Double.isNaN(minX) && !Double.isNaN(minY) && !Double.isNaN(maxX) && !Double.isNaN(maxY);
    }

    /**
     * Limits are inclusive. No check orders min against max, so a box with min greater than max
     * contains no point.
     */
    public boolean contains(double x, double y) {
        if (!isValid())
            return false;

        return x >= minX && x <= maxX && y >= minY && y <= maxY;
    }

    /**
     * Edges count as inside. Outside in X only gives latOutside, outside in Y only gives
     * lonOutside, and outside in both gives allOutside.
     */
    public PositionRelation locate(double x, double y) {
        if (!isValid())
            return PositionRelation.limitsNotValid;

        boolean inX = x >= minX && x <= maxX;
        boolean inY = y >= minY && y <= maxY;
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

    public double minX, minY, maxX, maxY;
}
