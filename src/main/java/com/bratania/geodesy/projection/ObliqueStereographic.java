/*
 * Converts between geodetic latitude/longitude and grid east/north for the double stereographic
 * projection. The constructor derives the conformal-sphere constants once from the ellipsoid and
 * the origin. forward turns a point into conformal latitude and scaled longitude, then projects
 * it. inverse undoes the projection and recovers geodetic latitude from isometric latitude by a
 * fixed iteration.
 */
package com.bratania.geodesy.projection;

/**
 * The oblique (double) stereographic projection of IOGP guidance note 7-2, method 9809: the
 * ellipsoid is mapped conformally onto a sphere and projected from the antipode of the origin.
 * Angles are radians; coordinates are {east, north}.
 */
public final class ObliqueStereographic {
    /**
     * Constants shared by forward and inverse: e is the eccentricity, r the conformal sphere
     * radius, n the longitude scaling, c the latitude constant and chi0 the conformal latitude of
     * the origin.
     */
    private final double lon0, k0, fe, fn, e, r, n, c, chi0;

    public ObliqueStereographic(double a, double inverseFlattening, double lat0, double lon0, double k0, double fe, double fn) {
        this.lon0 = lon0;
        this.k0 = k0;
        this.fe = fe;
        this.fn = fn;
        // inverseFlattening must be nonzero; for example, 298.257222101 gives e2 ≈ 0.0066944.
        double f = 1 / inverseFlattening, e2 = f * (2 - f), s0 = Math.sin(lat0);
        e = Math.sqrt(e2);
        r = a * Math.sqrt(1 - e2) / (1 - e2 * s0 * s0);
        n = Math.sqrt(1 + e2 * Math.pow(Math.cos(lat0), 4) / (1 - e2));
        double w1 = Math.pow((1 + s0) / (1 - s0) * Math.pow((1 - e * s0) / (1 + e * s0), e), n);
        double sinChi00 = (w1 - 1) / (w1 + 1);
        c = (n + s0) * (1 - sinChi00) / ((n - s0) * (1 + sinChi00));
        double w2 = c * w1;
        chi0 = Math.asin((w2 - 1) / (w2 + 1));
    }

    public double[] forward(double phi, double lam) {
        double sp = Math.sin(phi);
        double l = n * (lam - lon0);
        double w = c * Math.pow((1 + sp) / (1 - sp) * Math.pow((1 - e * sp) / (1 + e * sp), e), n);
        double chi = Math.asin((w - 1) / (w + 1));
        double b = 1 + Math.sin(chi) * Math.sin(chi0) + Math.cos(chi) * Math.cos(chi0) * Math.cos(l);
        return new double[]{fe + 2 * r * k0 * Math.cos(chi) * Math.sin(l) / b,
                fn + 2 * r * k0 * (Math.sin(chi) * Math.cos(chi0) - Math.cos(chi) * Math.sin(chi0) * Math.cos(l)) / b};
    }

    /** {latitude, longitude} of a grid point. */
    public double[] inverse(double east, double north) {
        double dE = east - fe, dN = north - fn;
        double g = 2 * r * k0 * Math.tan(Math.PI / 4 - chi0 / 2), h = 4 * r * k0 * Math.tan(chi0) + g;
        double i = Math.atan2(dE, h + dN), j = Math.atan2(dE, g - dN) - i;
        double chi = chi0 + 2 * Math.atan((dN - dE * Math.tan(j / 2)) / (2 * r * k0));
        // Dividing by n undoes the longitude scaling that forward applies.
        double lam = (j + 2 * i) / n + lon0;
        double psi = 0.5 * Math.log((1 + Math.sin(chi)) / (c * (1 - Math.sin(chi)))) / n;
        double phi = 2 * Math.atan(Math.exp(psi)) - Math.PI / 2;
        // Twenty correction steps run with no convergence test, each moving phi so that its
        // isometric latitude approaches psi.
        for (int k = 0; k < 20; k++) {
            double es = e * Math.sin(phi);
            double psiI = Math.log(Math.tan(phi / 2 + Math.PI / 4) * Math.pow((1 - es) / (1 + es), e / 2));
            phi -= (psiI - psi) * Math.cos(phi) * (1 - es * es) / (1 - e * e);
        }
        return new double[]{phi, lam};
    }
}
