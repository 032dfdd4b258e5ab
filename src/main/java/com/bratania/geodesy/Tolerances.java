package com.bratania.geodesy;

/**
 * Stored parameters of a GeodeticEllipsoid: the semi-major axis and the inverse flattening.
 */
public class Tolerances implements Cloneable {
    public double semiMajorAxis;
    public double inverseFlattening;

    public Tolerances copy() {
        try {
            return (Tolerances) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
