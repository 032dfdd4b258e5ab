package com.bratania.geodesy;

/**
 * Stored parameters of a GeodeticEllipsoid: the semi-major axis in maxDistance and the inverse
 * flattening in defaultHeight.
 */
public class Tolerances implements Cloneable {
    public double maxDistance;
    public double defaultHeight;

    public Tolerances copy() {
        try {
            return (Tolerances) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
