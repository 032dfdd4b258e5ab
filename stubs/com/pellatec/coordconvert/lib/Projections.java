package com.pellatec.coordconvert.lib;

import static com.pellatec.coordconvert.lib.Geo.RHO;

/**
 * The map projections of the coordconvert library replacement, by the type ids of
 * CoordinateSystem_ProjectType: Gauss-Krüger, UTM, transverse Mercator (also south-oriented),
 * Lambert conformal conic with one or two parallels, polar and oblique stereographic,
 * Cassini-Soldner, Swiss and Hotine oblique Mercator, Krovak. Formulas as in IOGP guidance note
 * 7-2; the transverse Mercator uses the Krüger series to the sixth order of n. Plane coordinates
 * are x = northing and y = easting; dTx is the false northing and dTy the false easting.
 */
public final class Projections {
    public static final int GAUSS = 0, UTM = 1, TM = 2, TM_SOUTH = 3, LCC_1SP = 4, LCC_2SP = 5, STERE = 6, STEREA = 7,
            CASSINI = 8, SOMERC = 9, OMERC = 10, KROVAK = 11, ORTHO = 12;

    /** One projection set up for one ellipsoid. */
    public interface Map {
        /** Latitude, longitude in degrees to {x, y}. */
        double[] forward(double lat, double lon);

        /** {x, y} back to {latitude, longitude} in degrees. */
        double[] inverse(double x, double y);
    }

    private Projections() {
    }

    public static Map create(Structs.Projection p, Geo.Shape shape) {
        double k = p.dTK > 0.1 && p.dTK < 10 ? p.dTK : 1.0;
        switch (p.nType) {
            case UTM:
                return new TransverseMercator(shape, p.dCentralMeridian, 0, 0.9996, p.dTx, p.dTy, false);
            case TM:
                return new TransverseMercator(shape, p.dCentralMeridian, p.dReferenceLatitude, k, p.dTx, p.dTy, false);
            case TM_SOUTH:
                return new TransverseMercator(shape, p.dCentralMeridian, p.dReferenceLatitude, k, p.dTx, p.dTy, true);
            case LCC_1SP:
                return new Lambert(shape, p.dCentralMeridian, p.dReferenceLatitude, p.dReferenceLatitude, p.dReferenceLatitude, k, p.dTx, p.dTy);
            case LCC_2SP:
                return new Lambert(shape, p.dCentralMeridian, p.dReferenceLatitude, p.dParallel1, p.dParallel2, 1.0, p.dTx, p.dTy);
            case STERE:
                if (Math.abs(Math.abs(p.dReferenceLatitude) - 90) < 1e-9)
                    return new PolarStereographic(shape, p.dCentralMeridian, p.dReferenceLatitude > 0, k, p.dTx, p.dTy);
                return new ObliqueStereographic(shape, p.dCentralMeridian, p.dReferenceLatitude, k, p.dTx, p.dTy);
            case STEREA:
                return new ObliqueStereographic(shape, p.dCentralMeridian, p.dReferenceLatitude, k, p.dTx, p.dTy);
            case CASSINI:
                return new Cassini(shape, p.dCentralMeridian, p.dReferenceLatitude, p.dTx, p.dTy);
            case SOMERC:
                return new ObliqueMercator(shape, p.dCentralMeridian, p.dReferenceLatitude, 90, 90, k, p.dTx, p.dTy, true);
            case OMERC:
                return new ObliqueMercator(shape, p.dCentralMeridian, p.dReferenceLatitude, p.dAzimuth, p.dGridAngle, k, p.dTx, p.dTy, true);
            case ORTHO:
                return new ObliqueMercator(shape, p.dCentralMeridian, p.dReferenceLatitude, p.dAzimuth, p.dGridAngle, k, p.dTx, p.dTy, false);
            case KROVAK:
                return new Krovak(shape, p.dCentralMeridian, p.dReferenceLatitude == 0 ? 49.5 : p.dReferenceLatitude,
                        p.dAzimuth == 0 ? 30.28813975277778 : p.dAzimuth, p.dTK > 0.1 && p.dTK < 10 ? p.dTK : 0.9999, p.dTx, p.dTy);
            case GAUSS:
            default:
                // Gauss-Krüger on the ellipsoid raised to the projection height.
                return new TransverseMercator(shape.raised(p.dProjectionHeight), p.dCentralMeridian, p.dReferenceLatitude, k, p.dTx, p.dTy, false);
        }
    }

    static double e(Geo.Shape s) {
        return Math.sqrt(s.e2);
    }

    /** Isometric-latitude helper t of IOGP 7-2: tan(π/4 − φ/2) / ((1 − e sinφ)/(1 + e sinφ))^(e/2). */
    static double tFunc(double phi, double e) {
        double es = e * Math.sin(phi);
        return Math.tan(Math.PI / 4 - phi / 2) / Math.pow((1 - es) / (1 + es), e / 2);
    }

    /** Latitude from t by iteration (inverse of tFunc). */
    static double phiFromT(double t, double e) {
        double phi = Math.PI / 2 - 2 * Math.atan(t);
        for (int i = 0; i < 30; i++) {
            double es = e * Math.sin(phi);
            double next = Math.PI / 2 - 2 * Math.atan(t * Math.pow((1 - es) / (1 + es), e / 2));
            if (Math.abs(next - phi) < 1e-14) return next;
            phi = next;
        }
        return phi;
    }

    /** Geodetic latitude from conformal latitude χ (series of IOGP 7-2). */
    static double phiFromChi(double chi, double e2) {
        double e4 = e2 * e2, e6 = e4 * e2, e8 = e6 * e2;
        return chi + (e2 / 2 + 5 * e4 / 24 + e6 / 12 + 13 * e8 / 360) * Math.sin(2 * chi)
                + (7 * e4 / 48 + 29 * e6 / 240 + 811 * e8 / 11520) * Math.sin(4 * chi)
                + (7 * e6 / 120 + 81 * e8 / 1120) * Math.sin(6 * chi)
                + (4279 * e8 / 161280) * Math.sin(8 * chi);
    }

    /** Polishes an approximate inverse by Newton steps on the forward projection. */
    static double[] refine(Map m, double x, double y, double[] ll) {
        double lat = ll[0], lon = ll[1];
        for (int i = 0; i < 6; i++) {
            double[] f = m.forward(lat, lon);
            double dx = x - f[0], dy = y - f[1];
            if (Math.abs(dx) < 1e-6 && Math.abs(dy) < 1e-6) break;
            double h = 1e-6;
            double[] fa = m.forward(lat + h, lon), fo = m.forward(lat, lon + h);
            double a11 = (fa[0] - f[0]) / h, a12 = (fo[0] - f[0]) / h, a21 = (fa[1] - f[1]) / h, a22 = (fo[1] - f[1]) / h;
            double det = a11 * a22 - a12 * a21;
            if (det == 0) break;
            lat += (a22 * dx - a12 * dy) / det;
            lon += (-a21 * dx + a11 * dy) / det;
        }
        return new double[]{lat, lon};
    }

    /** Transverse Mercator by the Krüger series (Gauss-Krüger, UTM, TM, TM south-oriented). */
    static final class TransverseMercator implements Map {
        private final double k0, lon0, fn, fe, aHat, e, n0;
        private final boolean south;
        private final double[] alpha, beta;

        TransverseMercator(Geo.Shape s, double lon0, double lat0, double k0, double fn, double fe, boolean south) {
            this.k0 = k0;
            this.lon0 = lon0;
            this.fn = fn;
            this.fe = fe;
            this.south = south;
            double n = s.f / (2 - s.f), n2 = n * n, n3 = n2 * n, n4 = n3 * n, n5 = n4 * n, n6 = n5 * n;
            e = Math.sqrt(s.e2);
            aHat = s.a / (1 + n) * (1 + n2 / 4 + n4 / 64 + n6 / 256);
            alpha = new double[]{
                    n / 2 - 2 * n2 / 3 + 5 * n3 / 16 + 41 * n4 / 180 - 127 * n5 / 288 + 7891 * n6 / 37800,
                    13 * n2 / 48 - 3 * n3 / 5 + 557 * n4 / 1440 + 281 * n5 / 630 - 1983433 * n6 / 1935360,
                    61 * n3 / 240 - 103 * n4 / 140 + 15061 * n5 / 26880 + 167603 * n6 / 181440,
                    49561 * n4 / 161280 - 179 * n5 / 168 + 6601661 * n6 / 7257600,
                    34729 * n5 / 80640 - 3418889 * n6 / 1995840,
                    212378941 * n6 / 319334400};
            beta = new double[]{
                    n / 2 - 2 * n2 / 3 + 37 * n3 / 96 - n4 / 360 - 81 * n5 / 512 + 96199 * n6 / 604800,
                    n2 / 48 + n3 / 15 - 437 * n4 / 1440 + 46 * n5 / 105 - 1118711 * n6 / 3870720,
                    17 * n3 / 480 - 37 * n4 / 840 - 209 * n5 / 4480 + 5569 * n6 / 90720,
                    4397 * n4 / 161280 - 11 * n5 / 504 - 830251 * n6 / 7257600,
                    4583 * n5 / 161280 - 108847 * n6 / 3991680,
                    20648693 * n6 / 638668800};
            n0 = lat0 == 0 ? 0 : raw(lat0 * RHO, 0)[0];
        }

        /** Northing and easting from the equator and central meridian, unscaled by k0 removed. */
        private double[] raw(double phi, double dl) {
            double sp = Math.sin(phi);
            double t = Math.sinh(atanh(sp) - e * atanh(e * sp));
            double xi1 = Math.atan2(t, Math.cos(dl));
            double eta1 = atanh(Math.sin(dl) / Math.sqrt(1 + t * t));
            double xi = xi1, eta = eta1;
            for (int j = 1; j <= 6; j++) {
                xi += alpha[j - 1] * Math.sin(2 * j * xi1) * Math.cosh(2 * j * eta1);
                eta += alpha[j - 1] * Math.cos(2 * j * xi1) * Math.sinh(2 * j * eta1);
            }
            return new double[]{k0 * aHat * xi, k0 * aHat * eta};
        }

        @Override
        public double[] forward(double lat, double lon) {
            double[] r = raw(lat * RHO, Geo.wrap(lon - lon0) * RHO);
            double x = r[0] - n0, y = r[1];
            return south ? new double[]{fn - x, fe - y} : new double[]{fn + x, fe + y};
        }

        @Override
        public double[] inverse(double x, double y) {
            double dx = south ? fn - x : x - fn, dy = south ? fe - y : y - fe;
            double xi = (dx + n0) / (k0 * aHat), eta = dy / (k0 * aHat);
            double xi1 = xi, eta1 = eta;
            for (int j = 1; j <= 6; j++) {
                xi1 -= beta[j - 1] * Math.sin(2 * j * xi) * Math.cosh(2 * j * eta);
                eta1 -= beta[j - 1] * Math.cos(2 * j * xi) * Math.sinh(2 * j * eta);
            }
            double sh = Math.sinh(eta1), c = Math.cos(xi1);
            double tau1 = Math.sin(xi1) / Math.sqrt(sh * sh + c * c);
            double lon = Math.atan2(sh, c);
            double tau = tau1;
            double e2 = e * e;
            for (int i = 0; i < 10; i++) {
                double sigma = Math.sinh(e * atanh(e * tau / Math.sqrt(1 + tau * tau)));
                double tauI = tau * Math.sqrt(1 + sigma * sigma) - sigma * Math.sqrt(1 + tau * tau);
                double d = (tau1 - tauI) / Math.sqrt(1 + tauI * tauI) * (1 + (1 - e2) * tau * tau)
                        / ((1 - e2) * Math.sqrt(1 + tau * tau));
                tau += d;
                if (Math.abs(d) < 1e-14) break;
            }
            return new double[]{Math.atan(tau) / RHO, lon0 + lon / RHO};
        }
    }

    static double atanh(double x) {
        return 0.5 * Math.log((1 + x) / (1 - x));
    }

    /** Lambert conformal conic, one standard parallel (k0 at lat0) or two. */
    static final class Lambert implements Map {
        private final double a, e, lon0, n, f, rF, fn, fe;

        Lambert(Geo.Shape s, double lon0, double lat0, double lat1, double lat2, double k0, double fn, double fe) {
            this.a = s.a;
            this.e = e(s);
            this.lon0 = lon0;
            this.fn = fn;
            this.fe = fe;
            double p1 = lat1 * RHO, p2 = lat2 * RHO, pf = lat0 * RHO;
            double m1 = m(p1), t1 = tFunc(p1, e);
            if (Math.abs(lat1 - lat2) < 1e-10) {
                n = Math.sin(p1);
                f = m1 / (n * Math.pow(t1, n)) * k0;
            } else {
                double m2 = m(p2), t2 = tFunc(p2, e);
                n = (Math.log(m1) - Math.log(m2)) / (Math.log(t1) - Math.log(t2));
                f = m1 / (n * Math.pow(t1, n));
            }
            rF = a * f * Math.pow(tFunc(pf, e), n);
        }

        private double m(double phi) {
            double es = e * Math.sin(phi);
            return Math.cos(phi) / Math.sqrt(1 - es * es);
        }

        @Override
        public double[] forward(double lat, double lon) {
            double r = a * f * Math.pow(tFunc(lat * RHO, e), n);
            double th = n * Geo.wrap(lon - lon0) * RHO;
            return new double[]{fn + rF - r * Math.cos(th), fe + r * Math.sin(th)};
        }

        @Override
        public double[] inverse(double x, double y) {
            double de = y - fe, dn = rF - (x - fn);
            double r = Math.signum(n) * Math.sqrt(de * de + dn * dn);
            double t = Math.pow(r / (a * f), 1 / n);
            double th = n > 0 ? Math.atan2(de, dn) : Math.atan2(-de, -dn);
            return new double[]{phiFromT(t, e) / RHO, lon0 + th / n / RHO};
        }
    }

    /** Oblique (double) stereographic, IOGP method 9809. */
    static final class ObliqueStereographic implements Map {
        private final double e, lon0, k0, fn, fe, r, n, c, chi0;

        ObliqueStereographic(Geo.Shape s, double lon0, double lat0, double k0, double fn, double fe) {
            this.e = e(s);
            this.lon0 = lon0 * RHO;
            this.k0 = k0;
            this.fn = fn;
            this.fe = fe;
            double p0 = lat0 * RHO, sp = Math.sin(p0), e2 = s.e2;
            double rho0 = s.a * (1 - e2) / Math.pow(1 - e2 * sp * sp, 1.5);
            double nu0 = s.a / Math.sqrt(1 - e2 * sp * sp);
            r = Math.sqrt(rho0 * nu0);
            n = Math.sqrt(1 + e2 * Math.pow(Math.cos(p0), 4) / (1 - e2));
            double s1 = (1 + sp) / (1 - sp), s2 = (1 - e * sp) / (1 + e * sp);
            double w1 = Math.pow(s1 * Math.pow(s2, e), n);
            double sinChi00 = (w1 - 1) / (w1 + 1);
            c = (n + sp) * (1 - sinChi00) / ((n - sp) * (1 + sinChi00));
            double w2 = c * w1;
            chi0 = Math.asin((w2 - 1) / (w2 + 1));
        }

        @Override
        public double[] forward(double lat, double lon) {
            double p = lat * RHO, sp = Math.sin(p);
            double lam = n * (Geo.wrap(lon - lon0 / RHO) * RHO);
            double w = c * Math.pow((1 + sp) / (1 - sp) * Math.pow((1 - e * sp) / (1 + e * sp), e), n);
            double chi = Math.asin((w - 1) / (w + 1));
            double b = 1 + Math.sin(chi) * Math.sin(chi0) + Math.cos(chi) * Math.cos(chi0) * Math.cos(lam);
            return new double[]{fn + 2 * r * k0 * (Math.sin(chi) * Math.cos(chi0) - Math.cos(chi) * Math.sin(chi0) * Math.cos(lam)) / b,
                    fe + 2 * r * k0 * Math.cos(chi) * Math.sin(lam) / b};
        }

        @Override
        public double[] inverse(double x, double y) {
            double dE = y - fe, dN = x - fn;
            double g = 2 * r * k0 * Math.tan(Math.PI / 4 - chi0 / 2);
            double h = 4 * r * k0 * Math.tan(chi0) + g;
            double i = Math.atan2(dE, h + dN);
            double j = Math.atan2(dE, g - dN) - i;
            double chi = chi0 + 2 * Math.atan((dN - dE * Math.tan(j / 2)) / (2 * r * k0));
            double lam = j + 2 * i;
            double lon = lam / n + lon0;
            double psi = 0.5 * Math.log((1 + Math.sin(chi)) / (c * (1 - Math.sin(chi)))) / n;
            double phi = 2 * Math.atan(Math.exp(psi)) - Math.PI / 2;
            for (int k = 0; k < 30; k++) {
                double es = e * Math.sin(phi);
                double psiI = Math.log(Math.tan(phi / 2 + Math.PI / 4) * Math.pow((1 - es) / (1 + es), e / 2));
                double next = phi - (psiI - psi) * Math.cos(phi) * (1 - es * es) / (1 - e * e);
                if (Math.abs(next - phi) < 1e-14) {
                    phi = next;
                    break;
                }
                phi = next;
            }
            return refine(this, x, y, new double[]{phi / RHO, lon / RHO});
        }
    }

    /** Polar stereographic, IOGP method 9810 (variant A). */
    static final class PolarStereographic implements Map {
        private final double a, e, e2, lon0, k0, fn, fe;
        private final boolean north;

        PolarStereographic(Geo.Shape s, double lon0, boolean north, double k0, double fn, double fe) {
            this.a = s.a;
            this.e = e(s);
            this.e2 = s.e2;
            this.lon0 = lon0;
            this.north = north;
            this.k0 = k0;
            this.fn = fn;
            this.fe = fe;
        }

        private double scale() {
            return 2 * a * k0 / Math.sqrt(Math.pow(1 + e, 1 + e) * Math.pow(1 - e, 1 - e));
        }

        @Override
        public double[] forward(double lat, double lon) {
            double p = (north ? lat : -lat) * RHO;
            double rho = scale() * tFunc(p, e);
            double th = Geo.wrap(lon - lon0) * RHO;
            return north ? new double[]{fn - rho * Math.cos(th), fe + rho * Math.sin(th)}
                    : new double[]{fn + rho * Math.cos(th), fe + rho * Math.sin(th)};
        }

        @Override
        public double[] inverse(double x, double y) {
            double dE = y - fe, dN = x - fn;
            double t = Math.hypot(dE, dN) / scale();
            double chi = Math.PI / 2 - 2 * Math.atan(t);
            double phi = phiFromChi(chi, e2);
            double th = north ? Math.atan2(dE, -dN) : Math.atan2(dE, dN);
            return new double[]{(north ? phi : -phi) / RHO, lon0 + th / RHO};
        }
    }

    /** Cassini-Soldner, IOGP method 9806, with the inverse polished on the forward series. */
    static final class Cassini implements Map {
        private final double a, e2, lon0, fn, fe, m0;

        Cassini(Geo.Shape s, double lon0, double lat0, double fn, double fe) {
            this.a = s.a;
            this.e2 = s.e2;
            this.lon0 = lon0;
            this.fn = fn;
            this.fe = fe;
            this.m0 = arc(lat0 * RHO);
        }

        private double arc(double p) {
            double e4 = e2 * e2, e6 = e4 * e2;
            return a * ((1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * p - (3 * e2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * p)
                    + (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * p) - (35 * e6 / 3072) * Math.sin(6 * p));
        }

        @Override
        public double[] forward(double lat, double lon) {
            double p = lat * RHO, sp = Math.sin(p), cp = Math.cos(p);
            double aa = Geo.wrap(lon - lon0) * RHO * cp, t = Math.tan(p) * Math.tan(p), c = e2 * cp * cp / (1 - e2);
            double nu = a / Math.sqrt(1 - e2 * sp * sp);
            double x = aa - t * Math.pow(aa, 3) / 6 - (8 - t + 8 * c) * t * Math.pow(aa, 5) / 120;
            double z = aa * aa / 2 + (5 - t + 6 * c) * Math.pow(aa, 4) / 24;
            return new double[]{fn + arc(p) - m0 + nu * Math.tan(p) * z, fe + nu * x};
        }

        @Override
        public double[] inverse(double x, double y) {
            double e4 = e2 * e2, e6 = e4 * e2;
            double m1 = m0 + (x - fn);
            double mu = m1 / (a * (1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256));
            double e1 = (1 - Math.sqrt(1 - e2)) / (1 + Math.sqrt(1 - e2));
            double p1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
                    + (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
                    + (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu) + (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);
            double sp = Math.sin(p1), t1 = Math.tan(p1) * Math.tan(p1);
            double nu1 = a / Math.sqrt(1 - e2 * sp * sp), rho1 = a * (1 - e2) / Math.pow(1 - e2 * sp * sp, 1.5);
            double d = (y - fe) / nu1;
            double lat = p1 - (nu1 * Math.tan(p1) / rho1) * (d * d / 2 - (1 + 3 * t1) * Math.pow(d, 4) / 24);
            double lon = (d - t1 * Math.pow(d, 3) / 3 + (1 + 3 * t1) * t1 * Math.pow(d, 5) / 15) / Math.cos(p1);
            return refine(this, x, y, new double[]{lat / RHO, lon0 + lon / RHO});
        }
    }

    /**
     * Hotine oblique Mercator, IOGP methods 9812 (variant A, false origin at the natural origin)
     * and 9815 (variant B, false origin at the projection centre); the Swiss oblique Mercator is
     * variant B with azimuth and rectified grid angle of 90°.
     */
    static final class ObliqueMercator implements Map {
        private final double e, e2, bb, aa, h, gamma0, lon0, uc, gammaC, fn, fe, sign;
        private final boolean centre;

        ObliqueMercator(Geo.Shape s, double lonC, double latC, double azimuth, double gridAngle, double kc,
                        double fn, double fe, boolean centre) {
            this.e = e(s);
            this.e2 = s.e2;
            this.fn = fn;
            this.fe = fe;
            this.centre = centre;
            double pc = latC * RHO, alphaC = azimuth * RHO, sp = Math.sin(pc);
            gammaC = gridAngle * RHO;
            sign = pc < 0 ? -1 : 1;
            bb = Math.sqrt(1 + e2 * Math.pow(Math.cos(pc), 4) / (1 - e2));
            aa = s.a * bb * kc * Math.sqrt(1 - e2) / (1 - e2 * sp * sp);
            double t0 = tFunc(pc, e);
            double d = bb * Math.sqrt(1 - e2) / (Math.cos(pc) * Math.sqrt(1 - e2 * sp * sp));
            double d2 = Math.max(d * d, 1);
            double f = d + Math.sqrt(d2 - 1) * sign;
            h = f * Math.pow(t0, bb);
            double g = (f - 1 / f) / 2;
            gamma0 = Math.asin(Math.min(1, Math.sin(alphaC) / d));
            lon0 = lonC * RHO - Math.asin(Math.max(-1, Math.min(1, g * Math.tan(gamma0)))) / bb;
            if (Math.abs(azimuth - 90) < 1e-9) uc = aa * (lonC * RHO - lon0);
            else uc = aa / bb * Math.atan2(Math.sqrt(d2 - 1), Math.cos(alphaC)) * sign;
        }

        @Override
        public double[] forward(double lat, double lon) {
            double t = tFunc(lat * RHO, e);
            double q = h / Math.pow(t, bb), s = (q - 1 / q) / 2, tt = (q + 1 / q) / 2;
            double dl = Geo.wrap(lon - lon0 / RHO) * RHO;
            double v = Math.sin(bb * dl);
            double u1 = (-v * Math.cos(gamma0) + s * Math.sin(gamma0)) / tt;
            double vv = aa * Math.log((1 - u1) / (1 + u1)) / (2 * bb);
            double u = aa * Math.atan2(s * Math.cos(gamma0) + v * Math.sin(gamma0), Math.cos(bb * dl)) / bb;
            if (centre) u -= Math.abs(uc) * sign;
            return new double[]{u * Math.cos(gammaC) - vv * Math.sin(gammaC) + fn, vv * Math.cos(gammaC) + u * Math.sin(gammaC) + fe};
        }

        @Override
        public double[] inverse(double x, double y) {
            double dE = y - fe, dN = x - fn;
            double v = dE * Math.cos(gammaC) - dN * Math.sin(gammaC);
            double u = dN * Math.cos(gammaC) + dE * Math.sin(gammaC);
            if (centre) u += Math.abs(uc) * sign;
            double q = Math.exp(-bb * v / aa), s = (q - 1 / q) / 2, tt = (q + 1 / q) / 2;
            double vv = Math.sin(bb * u / aa);
            double u1 = (vv * Math.cos(gamma0) + s * Math.sin(gamma0)) / tt;
            double t = Math.pow(h / Math.sqrt((1 + u1) / (1 - u1)), 1 / bb);
            double phi = phiFromT(t, e);
            double lon = lon0 - Math.atan2(s * Math.cos(gamma0) - vv * Math.sin(gamma0), Math.cos(bb * u / aa)) / bb;
            return new double[]{phi / RHO, lon / RHO};
        }
    }

    /** Krovak oblique conic conformal, IOGP method 9819: x is the southing, y the westing. */
    static final class Krovak implements Map {
        private static final double PHI_P = 78.5 * RHO;
        private final double e, lon0, alphaC, bb, t0, n, r0, fn, fe;

        Krovak(Geo.Shape s, double lon0, double latC, double azimuth, double kp, double fn, double fe) {
            this.e = e(s);
            this.lon0 = lon0 * RHO;
            this.alphaC = azimuth * RHO;
            this.fn = fn;
            this.fe = fe;
            double pc = latC * RHO, sp = Math.sin(pc), e2 = s.e2;
            double a = s.a * Math.sqrt(1 - e2) / (1 - e2 * sp * sp);
            bb = Math.sqrt(1 + e2 * Math.pow(Math.cos(pc), 4) / (1 - e2));
            double g0 = Math.asin(sp / bb);
            t0 = Math.tan(Math.PI / 4 + g0 / 2) * Math.pow((1 + e * sp) / (1 - e * sp), e * bb / 2)
                    / Math.pow(Math.tan(Math.PI / 4 + pc / 2), bb);
            n = Math.sin(PHI_P);
            r0 = kp * a / Math.tan(PHI_P);
        }

        @Override
        public double[] forward(double lat, double lon) {
            double p = lat * RHO, es = e * Math.sin(p);
            double u = 2 * (Math.atan(t0 * Math.pow(Math.tan(p / 2 + Math.PI / 4), bb) / Math.pow((1 + es) / (1 - es), e * bb / 2)) - Math.PI / 4);
            double v = bb * (lon0 - lon * RHO);
            double t = Math.asin(Math.cos(alphaC) * Math.sin(u) + Math.sin(alphaC) * Math.cos(u) * Math.cos(v));
            double d = Math.asin(Math.cos(u) * Math.sin(v) / Math.cos(t));
            double th = n * d;
            double r = r0 * Math.pow(Math.tan(Math.PI / 4 + PHI_P / 2), n) / Math.pow(Math.tan(t / 2 + Math.PI / 4), n);
            return new double[]{r * Math.cos(th) + fn, r * Math.sin(th) + fe};
        }

        @Override
        public double[] inverse(double x, double y) {
            double xp = x - fn, yp = y - fe;
            double r = Math.hypot(xp, yp), th = Math.atan2(yp, xp), d = th / n;
            double t = 2 * (Math.atan(Math.pow(r0 / r, 1 / n) * Math.tan(Math.PI / 4 + PHI_P / 2)) - Math.PI / 4);
            double u = Math.asin(Math.cos(alphaC) * Math.sin(t) - Math.sin(alphaC) * Math.cos(t) * Math.cos(d));
            double v = Math.asin(Math.cos(t) * Math.sin(d) / Math.cos(u));
            double phi = u;
            for (int i = 0; i < 30; i++) {
                double es = e * Math.sin(phi);
                double next = 2 * (Math.atan(Math.pow(t0, -1 / bb) * Math.pow(Math.tan(u / 2 + Math.PI / 4), 1 / bb)
                        * Math.pow((1 + es) / (1 - es), e / 2)) - Math.PI / 4);
                if (Math.abs(next - phi) < 1e-14) {
                    phi = next;
                    break;
                }
                phi = next;
            }
            return new double[]{phi / RHO, (lon0 - v / bb) / RHO};
        }
    }
}
