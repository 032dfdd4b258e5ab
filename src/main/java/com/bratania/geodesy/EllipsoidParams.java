/*
 * Stores ellipsoid figures as public fields, which setDimensions fills from a semi-major axis and
 * an inverse flattening.
 */
package com.bratania.geodesy;

public final class EllipsoidParams {
    public double semiMajor;
    public double semiMinor;
    public double firstEccentricity;
    public double secondEccentricity;
    public double flattening;
    public double eccentricitySquared;
    public double meanRadius;
    public double n;


    // --------------------------------------------------------------------------------------------
    public void setDimensions(double a, double inverseFlattening)
    {
        // Worked through with a = 1000 and inverseFlattening = 4: f = 0.25, b = 750, e = 1.75, n2
        // = 0.4375, and n = 0.4375 / 0.5625 ≈ 0.778. An inverseFlattening of 0 makes f infinite
        // instead of throwing.
        double f = 1 / inverseFlattening;
        double b = (1 - f) * a;
        double e = 2 - f;
        double n2 = f * e;
        semiMajor = a;
        semiMinor = b;
        firstEccentricity = f;
        secondEccentricity = inverseFlattening;
        flattening = f / e;
        eccentricitySquared = (a * a) / b;
        meanRadius = n2;
        n = n2 / (1 - n2);
    }

}
