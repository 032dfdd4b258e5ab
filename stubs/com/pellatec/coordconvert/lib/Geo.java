package com.pellatec.coordconvert.lib;

/**
 * Ellipsoid geometry and datum transforms of the coordconvert library replacement: geodetic and
 * earth-centred coordinates, and the seven-parameter (Bursa-Wolf) transform. Angles in degrees at
 * the interface, radians inside.
 */
public final class Geo {
    public static final double RHO = Math.PI / 180.0;

    /** Semi-major axis a, flattening f and first eccentricity squared of one ellipsoid. */
    public static final class Shape {
        public final double a, f, e2, b;

        public Shape(double a, double inverseFlattening) {
            this.a = a;
            this.f = inverseFlattening == 0 ? 0 : 1.0 / inverseFlattening;
            this.e2 = f * (2 - f);
            this.b = a * (1 - f);
        }

        public static Shape of(Structs.Ellipsoid e) {
            return new Shape(e.da, e.df);
        }

        /** The ellipsoid raised by h: a and b both grow by h (a projection surface at height h). */
        public Shape raised(double h) {
            if (h == 0) return this;
            double a2 = a + h, b2 = b + h;
            return new Shape(a2, a2 / (a2 - b2));
        }
    }

    private Geo() {
    }

    /** Latitude, longitude (degrees), height to X, Y, Z. */
    public static double[] toXyz(Shape s, double lat, double lon, double h) {
        double p = lat * RHO, l = lon * RHO;
        double sp = Math.sin(p), cp = Math.cos(p);
        double n = s.a / Math.sqrt(1 - s.e2 * sp * sp);
        return new double[]{(n + h) * cp * Math.cos(l), (n + h) * cp * Math.sin(l), (n * (1 - s.e2) + h) * sp};
    }

    /** X, Y, Z to latitude, longitude (degrees), height (Bowring start, iterated). */
    public static double[] toBlh(Shape s, double x, double y, double z) {
        double p = Math.hypot(x, y);
        double lon = Math.atan2(y, x);
        if (p < 1e-9) {
            return new double[]{z >= 0 ? 90 : -90, 0, Math.abs(z) - s.b};
        }
        double ep2 = s.e2 / (1 - s.e2);
        double u = Math.atan2(z * s.a, p * s.b);
        double lat = Math.atan2(z + ep2 * s.b * Math.pow(Math.sin(u), 3), p - s.e2 * s.a * Math.pow(Math.cos(u), 3));
        double h = 0;
        for (int i = 0; i < 5; i++) {
            double sl = Math.sin(lat);
            double n = s.a / Math.sqrt(1 - s.e2 * sl * sl);
            h = p / Math.cos(lat) - n;
            lat = Math.atan2(z, p * (1 - s.e2 * n / (n + h)));
        }
        double sl = Math.sin(lat), n = s.a / Math.sqrt(1 - s.e2 * sl * sl);
        h = Math.abs(lat) < 1.4 ? p / Math.cos(lat) - n : z / sl - n * (1 - s.e2);
        return new double[]{lat / RHO, lon / RHO, h};
    }

    /**
     * The seven-parameter transform X' = T + (1 + k) R X. Mode 0 (Bursa-Wolf) uses the linear
     * position-vector rotation, mode 1 the strict rotation matrix Rz Ry Rx, and mode 2 (Helmert)
     * the coordinate-frame convention, whose rotations turn the other way. The inverse solves the
     * same matrix, so a point goes there and back exactly.
     */
    public static double[] seven(Structs.Seven p, double[] v, boolean inverse) {
        double s = p.nMode == 2 ? -RHO : RHO;
        double rx = p.dRX * s, ry = p.dRY * s, rz = p.dRZ * s;
        double k = 1 + p.dK;
        double[][] r = p.nMode == 1 ? rotation(rx, ry, rz)
                : new double[][]{{1, -rz, ry}, {rz, 1, -rx}, {-ry, rx, 1}};
        if (!inverse) {
            return new double[]{
                    p.ddX + k * (r[0][0] * v[0] + r[0][1] * v[1] + r[0][2] * v[2]),
                    p.ddY + k * (r[1][0] * v[0] + r[1][1] * v[1] + r[1][2] * v[2]),
                    p.ddZ + k * (r[2][0] * v[0] + r[2][1] * v[1] + r[2][2] * v[2])};
        }
        return Lsq.solve3(r, new double[]{(v[0] - p.ddX) / k, (v[1] - p.ddY) / k, (v[2] - p.ddZ) / k});
    }

    /** The strict rotation Rz(rz) Ry(ry) Rx(rx); to first order [[1,-rz,ry],[rz,1,-rx],[-ry,rx,1]]. */
    static double[][] rotation(double rx, double ry, double rz) {
        double cx = Math.cos(rx), sx = Math.sin(rx), cy = Math.cos(ry), sy = Math.sin(ry), cz = Math.cos(rz), sz = Math.sin(rz);
        return new double[][]{
                {cy * cz, cz * sy * sx - sz * cx, cz * sy * cx + sz * sx},
                {cy * sz, sz * sy * sx + cz * cx, sz * sy * cx - cz * sx},
                {-sy, cy * sx, cy * cx}};
    }

    /** Normalises a longitude difference to -180..180. */
    public static double wrap(double d) {
        while (d > 180) d -= 360;
        while (d < -180) d += 360;
        return d;
    }
}
