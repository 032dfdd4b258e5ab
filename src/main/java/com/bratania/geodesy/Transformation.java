/*
 * Contract for setting primary and secondary ellipsoids, loading parameters and reporting the
 * type.
 */
package com.bratania.geodesy;

public interface Transformation extends Transformation2 {

    boolean setPrimary(Ellipsoid ellipsoid);

    boolean setSecondary(Ellipsoid ellipsoid);

    boolean loadParameters();

    TransformType getType();

    Ellipsoid getPrimary();

}
