package com.bratania.lib.geodesy.rdnap.grid;

import android.content.Context;

import com.bratania.geodesy.projection.ObliqueStereographic;
import com.bratania.geodesy.projection.SurferGrid;
import com.bratania.project.ProjectManager;

/**
 * ETRS89 to the Dutch RD / NAP and back, after the RDNAPTRANS procedure: a Molodensky-Badekas
 * transform from ETRS89 (GRS80) to the RD Bessel datum, the oblique stereographic RD projection
 * (origin Amersfoort, scale 0.9999079, false origin 155000 / 463000), the correction grids
 * x2c.grd / y2c.grd and, for heights, the quasigeoid grid nlgeo04.grd. Grids are read from the
 * folder RDNAP under the data root, or from the assets. Arrays are (latitude, longitude, h) and
 * (east, north, NAP height); without a grid, or outside it, transform returns false.
 */
public final class RdGridTransform {
    public enum Mode {
        modeETRS89ToRDAndNAP,
        modeRDAndNAPToETRS89
    }

    // RD Bessel to ETRS89, rotation about Amersfoort (geocentric, Bessel)
    private static final double TX = 565.7346, TY = 50.4058, TZ = 465.2895;
    private static final double RX = Math.toRadians(0.395023 / 3600), RY = Math.toRadians(-0.330776 / 3600), RZ = Math.toRadians(1.876073 / 3600);
    private static final double DS = 4.07242e-6;
    private static final double[] PIVOT = {3903453.1482, 368135.3134, 5012970.3051};
    private static final double BESSEL_A = 6377397.155, BESSEL_F = 1 / 299.1528128, GRS_A = 6378137.0, GRS_F = 1 / 298.257222101;
    private static final ObliqueStereographic RD = new ObliqueStereographic(BESSEL_A, 1 / BESSEL_F,
            Math.toRadians(52.156160556), Math.toRadians(5.387638889), 0.9999079, 155000, 463000);
    private final Context context;
    private SurferGrid xCorr, yCorr, geoid;
    private boolean loaded;

    public RdGridTransform(Context context) {
        this.context = context;
    }

    private synchronized void load() {
        if (loaded) return;
        loaded = true;
        String dir = ProjectManager.getDefaultRootPath() + "/RDNAP";
        xCorr = SurferGrid.load(context, dir, "x2c.grd");
        yCorr = SurferGrid.load(context, dir, "y2c.grd");
        geoid = SurferGrid.load(context, dir, "nlgeo04.grd");
    }

    public boolean transform(Mode mode, double[] in, double[] out) {
        load();
        if (xCorr == null || yCorr == null || geoid == null) return false;
        if (mode == Mode.modeETRS89ToRDAndNAP) {
            double n = geoid.value(0, in[1], in[0]);
            double[] x = toXyz(GRS_A, GRS_F, Math.toRadians(in[0]), Math.toRadians(in[1]), 0);
            double[] bessel = datum(x, true);
            double[] bl = toLatLon(BESSEL_A, BESSEL_F, bessel);
            double[] en = RD.forward(bl[0], bl[1]);
            double dx = xCorr.value(0, en[0], en[1]), dy = yCorr.value(0, en[0], en[1]);
            if (Double.isNaN(dx) || Double.isNaN(dy) || Double.isNaN(n)) return false;
            out[0] = en[0] - dx;
            out[1] = en[1] - dy;
            out[2] = in[2] - n;
            return true;
        }
        double e = in[0], nn = in[1];
        double dx = xCorr.value(0, e, nn), dy = yCorr.value(0, e, nn);
        if (Double.isNaN(dx) || Double.isNaN(dy)) return false;
        double[] bl = RD.inverse(e + dx, nn + dy);
        double[] x = toXyz(BESSEL_A, BESSEL_F, bl[0], bl[1], 0);
        double[] ll = toLatLon(GRS_A, GRS_F, datum(x, false));
        double lat = Math.toDegrees(ll[0]), lon = Math.toDegrees(ll[1]);
        double n = geoid.value(0, lon, lat);
        if (Double.isNaN(n)) return false;
        out[0] = lat;
        out[1] = lon;
        out[2] = in[2] + n;
        return true;
    }

    /** Molodensky-Badekas: Bessel → ETRS89, or back when toBessel. */
    static double[] datum(double[] v, boolean toBessel) {
        double k = 1 + DS;
        double[][] r = {{1, -RZ, RY}, {RZ, 1, -RX}, {-RY, RX, 1}};
        if (!toBessel) {
            double x = v[0] - PIVOT[0], y = v[1] - PIVOT[1], z = v[2] - PIVOT[2];
            return new double[]{PIVOT[0] + TX + k * (r[0][0] * x + r[0][1] * y + r[0][2] * z),
                    PIVOT[1] + TY + k * (r[1][0] * x + r[1][1] * y + r[1][2] * z),
                    PIVOT[2] + TZ + k * (r[2][0] * x + r[2][1] * y + r[2][2] * z)};
        }
        double x = (v[0] - PIVOT[0] - TX) / k, y = (v[1] - PIVOT[1] - TY) / k, z = (v[2] - PIVOT[2] - TZ) / k;
        // the inverse of the small rotation, to second order
        return new double[]{PIVOT[0] + x + RZ * y - RY * z, PIVOT[1] - RZ * x + y + RX * z, PIVOT[2] + RY * x - RX * y + z};
    }

    static double[] toXyz(double a, double f, double phi, double lam, double h) {
        double e2 = f * (2 - f), s = Math.sin(phi), nu = a / Math.sqrt(1 - e2 * s * s);
        return new double[]{(nu + h) * Math.cos(phi) * Math.cos(lam), (nu + h) * Math.cos(phi) * Math.sin(lam), (nu * (1 - e2) + h) * s};
    }

    static double[] toLatLon(double a, double f, double[] x) {
        double e2 = f * (2 - f), p = Math.hypot(x[0], x[1]);
        double phi = Math.atan2(x[2], p * (1 - e2));
        for (int i = 0; i < 10; i++) {
            double s = Math.sin(phi), nu = a / Math.sqrt(1 - e2 * s * s);
            phi = Math.atan2(x[2] + e2 * nu * s, p);
        }
        return new double[]{phi, Math.atan2(x[1], x[0])};
    }
}
