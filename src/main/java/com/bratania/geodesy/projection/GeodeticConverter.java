/*
 * Inverts the projection through a conformal sphere. The ellipsoid origin is first mapped to a
 * conformal latitude chi0, the grid offsets are turned into a longitude and a conformal latitude
 * on that sphere, and the latitude is then carried back to the ellipsoid by Newton iteration.
 * convertToGeodetic derives every projection constant again on each call from the two ellipsoid
 * values given to the constructor. The results are stored in fields, so the getters return those
 * of the latest call, and 0 before any call.
 */
package com.bratania.geodesy.projection;

/**
 * Converts stereographic grid coordinates (x north, y east, false origin 500000 m,
 * projection origin 46N 25E, scale factor 0.99975) to latitude and longitude in radians.
 */
public final class GeodeticConverter {

    private double latitude;
    private double longitude;
    private double semiMajorAxis;
    private double inverseFlattening;

    /* package */
    GeodeticConverter(double semiMajorAxis, double inverseFlattening) {
        this.semiMajorAxis = semiMajorAxis;
        this.inverseFlattening = inverseFlattening;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void convertToGeodetic(double x1, double y1) {
        latitude = 0;
        longitude = 0;

        // Eccentricity comes from flattening. For a = 6378137 and 1/f = 298.257222101: f ≈
        // 0.0033528, the polar radius ≈ 6356752.31 m, and e² ≈ 0.0066944. inverseFlattening must
        // be nonzero.
        double flatten = 1 / inverseFlattening;
        double a = semiMajorAxis;
        double polarRadius = (1 - flatten) * a;
        double e = Math.sqrt((a * a - polarRadius * polarRadius) / (a * a));
        double e2 = e * e;
        double w = Math.sqrt(1 - Math.sin(0.8028514559173915) * e2 * Math.sin(0.8028514559173915));
        double oneMinusE2 = 1 - e2;
        // Gaussian mean radius of curvature at the origin latitude
        double radius = Math.sqrt(semiMajorAxis * oneMinusE2 / (w * w * w) * semiMajorAxis / w);
        // Exponent of the conformal sphere mapping
        double n = Math.sqrt(Math.cos(0.8028514559173915) * e2 * Math.cos(0.8028514559173915)
                * Math.cos(0.8028514559173915) * Math.cos(0.8028514559173915) / oneMinusE2 + 1);
        double k = Math.exp(Math.log((Math.sin(0.8028514559173915) + 1) / (1 - Math.sin(0.8028514559173915))
                * Math.exp(Math.log((1 - Math.sin(0.8028514559173915) * e)
                / (Math.sin(0.8028514559173915) * e + 1)) * e)) * n);
        double sum = n + Math.sin(0.8028514559173915);
        double t = (k - 1) / (k + 1);
        double c = sum * (1 - t) / ((n - Math.sin(0.8028514559173915)) * (t + 1));
        double kc = k * c;
        double sinChi0 = (kc - 1) / (kc + 1);
        // Conformal latitude of the origin
        double chi0 = Math.atan(sinChi0 / Math.sqrt(1 - sinChi0 * sinChi0));
        double twoRk = radius * 2 * 0.99975;
        double r0 = Math.tan(Math.PI / 4 - chi0 / 2) * twoRk;
        double r1 = radius * 4 * 0.99975 * Math.tan(chi0) + r0;

        double x, y;

        // Removing the false origin. x1 = y1 = 500000 gives x = y = 0, so beta and delta are 0 and
        // chi equals chi0. The longitude then comes out as the origin longitude constant, and the
        // iteration settles on the origin latitude constant.
        x = x1 - 500000.0;
        y = y1 - 500000.0;

        //Calculate Longitude
        double beta = Math.atan(y / (r1 + x));
        double delta = Math.atan(y / (r0 - x)) - beta;
        // The 0.4363323129985824 added and subtracted inside the brackets cancels, leaving (delta
        // + 2·beta) / n plus that constant.
        this.longitude = (delta + beta * 2 + 0.4363323129985824 - 0.4363323129985824) / n + 0.4363323129985824;

        //Calculate Latitude
        double chi = chi0 + Math.atan((x - y * Math.tan(delta / 2)) / twoRk) * 2;
        // q is the isometric latitude the ellipsoid latitude must reach. The next line inverts it
        // spherically to get a first estimate.
        double q = Math.log((Math.sin(chi) + 1) / (c * (1 - Math.sin(chi)))) * 0.5 / n;
        this.latitude = Math.atan(Math.exp(q)) * 2 - Math.PI / 2;

        // Refine the latitude until it changes by less than 1e-6 arc seconds, at most 50 iterations
        double diff = 100;
        for (int itt = 0; itt < 50 && diff > 1E-6; itt++) {
            double oldLatitude = latitude;

            double m = Math.log(Math
                    .tan(oldLatitude / 2 + Math.PI / 4) *
                    Math.exp(e / 2 * Math.log((1 - e * Math.sin(latitude)) / (1 + e * Math.sin(latitude)))));
            // This is a Newton step. m is the isometric latitude of the current estimate, and
            // cos(lat)(1 − e² sin² lat)/(1 − e²) is the reciprocal of its derivative, so each pass
            // moves m toward q.
            latitude = oldLatitude - (m - q) * Math.cos(latitude) *
                    (1 - e * e * Math.sin(latitude) * Math.sin(latitude)) / (1 - e * e);
            diff = Math.abs(oldLatitude * 180 * 60 * 60 / Math.PI - latitude * 180 * 60 * 60 / Math.PI);
        }

    }
}
