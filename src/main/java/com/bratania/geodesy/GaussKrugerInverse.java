package com.bratania.geodesy;

/**
 * Gauss-Krüger (transverse Mercator) plane coordinates of a geodetic position, by the classical
 * series in the longitude difference (to the eighth power) about the central meridian. The
 * ellipsoid comes as filled by EllipsoidParams.setDimensions: eccentricitySquared holds the polar
 * radius of curvature c = a²/b, n the second eccentricity squared e'², and flattening the third
 * flattening (a − b)/(a + b). Angles are radians.
 */
public final class GaussKrugerInverse {
    private GaussKrugerInverse() {
    }

    /** Inputs (ellipsoid, origin, scale, false offsets, latitude, longitude) and the result. */
    public static final class ProjectionState {
        public EllipsoidParams ellipsoid;
        public double latitudeOrigin;
        public double centralMeridian;
        public boolean southern;
        public double falseEasting;
        public double falseNorthing;
        public double scale;
        public double latitude;
        public double longitude;
        public double northing;
        public double easting;
    }

    /** Meridian arc length from the equator to latitude phi (Helmert's series in n). */
    static double meridianArc(EllipsoidParams e, double phi) {
        double n = e.flattening, n2 = n * n, n3 = n2 * n, n4 = n3 * n;
        return e.semiMajor / (1 + n) * ((1 + n2 / 4 + n4 / 64) * phi
                - (3 * n / 2 - 3 * n3 / 16) * Math.sin(2 * phi)
                + (15 * n2 / 16 - 15 * n4 / 64) * Math.sin(4 * phi)
                - (35 * n3 / 48) * Math.sin(6 * phi)
                + (315 * n4 / 512) * Math.sin(8 * phi));
    }

    /** Fills northing and easting from latitude and longitude. */
    public static void inverseProject(ProjectionState s) {
        EllipsoidParams e = s.ellipsoid;
        double phi = s.latitude, l = s.longitude - s.centralMeridian;
        double cos = Math.cos(phi), t = Math.tan(phi), t2 = t * t, t4 = t2 * t2, t6 = t4 * t2;
        double eta2 = e.n * cos * cos, eta4 = eta2 * eta2;
        double nu = e.eccentricitySquared / Math.sqrt(1 + eta2);
        double l2 = l * l;
        double c2 = cos * cos, c3 = c2 * cos, c4 = c2 * c2, c5 = c4 * cos, c6 = c4 * c2, c7 = c6 * cos, c8 = c4 * c4;
        double x = meridianArc(e, phi)
                + nu * t * c2 * l2 / 2
                + nu * t * c4 * (5 - t2 + 9 * eta2 + 4 * eta4) * l2 * l2 / 24
                + nu * t * c6 * (61 - 58 * t2 + t4 + 270 * eta2 - 330 * t2 * eta2) * l2 * l2 * l2 / 720
                + nu * t * c8 * (1385 - 3111 * t2 + 543 * t4 - t6) * l2 * l2 * l2 * l2 / 40320;
        double y = nu * cos * l
                + nu * c3 * (1 - t2 + eta2) * l2 * l / 6
                + nu * c5 * (5 - 18 * t2 + t4 + 14 * eta2 - 58 * t2 * eta2) * l2 * l2 * l / 120
                + nu * c7 * (61 - 479 * t2 + 179 * t4 - t6) * l2 * l2 * l2 * l / 5040;
        double k = s.scale == 0 ? 1 : s.scale;
        s.northing = s.falseNorthing + (s.southern ? 10000000.0 : 0) + k * (x - meridianArc(e, s.latitudeOrigin));
        s.easting = s.falseEasting + k * y;
    }
}
