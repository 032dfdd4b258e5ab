/*
 * Holds shared, mutable static values: three public grid file names, plus package-private
 * ellipsoid and transformation numbers. None is final, so reassigning one changes it for every
 * later reader in the process.
 */
package com.bratania.geodesy.projection;

/**
 * Grid file names and transformation coefficients.
 */
public final class GridConstants {
    public static String krasovschiGridFile = "ETRS89_KRASOVSCHI42_2DJ.GRD";
    public static String stereo30GridFile = "ETRS89_Stereo30_2DJ.GRD";
    public static String egg97GridFile = "EGG97_QGRJ.GRD";

    //Ellipsoid constants
    static double semiMajorAxis = 6378137.000;
    static double inverseFlattening = 298.257222101;

    static double originLonA = 119.7358;
    static double originLatA = 31.8051;
    static double rotationA = 0.11559991;
    static double rotationB = -0.227397060;
    /**
     * Each neg* field holds the negative of its counterpart above as a separate value. Editing one
     * does not update the other.
     */
    static double negOriginLonA = -119.7358;
    static double negOriginLatA = -31.8051;
    static double negRotationA = -0.11559991;
    static double negRotationB = 0.227397060;
    static double shiftX = -32701.361;
    static double shiftY = 13962.1632;
    static double scaleA = 13.97707176;
    static double scaleB = -1006.268863960;

    static double shiftZ = 32768.6284;
    static double shiftW = -13802.2702;
    static double scaleC = -13.97689927;
    static double scaleD = 1006.268863930;
}
