package com.bratania.geodesy;

/**
 * A map projection record of the geodesy database.
 */
public interface Projection2 extends Transformation2 {
    /** Restores the default parameters for the projection's name. */
    boolean reset();

    ProjectionType getKind();

    boolean setDatum(Ellipsoid ellipsoid);
}
