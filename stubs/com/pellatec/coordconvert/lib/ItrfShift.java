package com.pellatec.coordconvert.lib;

import com.pellatec.coordconvert.ITRFCalInData;
import com.pellatec.coordconvert.ITRFCoordPara;

/**
 * The native CITRFCalculate of the coordconvert library replacement: moves a position from one
 * ITRF realisation at the observation date to another frame, by the 14-parameter transforms
 * published by the IERS (ITRF2014 and ITRF2008 solutions) and EUREF (ETRF2000, ETRF89), then
 * carries it to the epoch of the target coordinates with the site velocity, when one is given.
 * Types 0..12 follow the list of ITRFParameterActivity.
 */
public class ItrfShift {
    /** T1 T2 T3 (mm), D (ppb), R1 R2 R3 (mas), their yearly rates, and the reference epoch. */
    private static final double[][] PARAMS = {
            {1.6, 1.9, 2.4, -0.02, 0, 0, 0, 0.0, 0.0, -0.1, 0.03, 0, 0, 0, 2010.0},          // ITRF2014->ITRF2008
            {2.6, 1.0, -2.3, 0.92, 0, 0, 0, 0.3, 0.0, -0.1, 0.03, 0, 0, 0, 2010.0},          // ITRF2014->ITRF2005
            {0.7, 1.2, -26.1, 2.12, 0, 0, 0, 0.1, 0.1, -1.9, 0.11, 0, 0, 0, 2010.0},         // ITRF2014->ITRF2000
            {7.4, -0.5, -62.8, 3.80, 0, 0, 0.26, 0.1, -0.5, -3.3, 0.12, 0, 0, 0.02, 2010.0}, // ITRF2014->ITRF97
            {-2.0, -0.9, -4.7, 0.94, 0, 0, 0, 0.3, 0.0, 0.0, 0.0, 0, 0, 0, 2000.0},          // ITRF2008->ITRF2005
            {-1.9, -1.7, -10.5, 1.34, 0, 0, 0, 0.1, 0.1, -1.8, 0.08, 0, 0, 0, 2000.0},       // ITRF2008->ITRF2000
            {4.8, 2.6, -33.2, 2.92, 0, 0, 0.06, 0.1, -0.5, -3.2, 0.09, 0, 0, 0.02, 2000.0},  // ITRF2008->ITRF97
            {22.8, 2.6, -125.2, 10.41, -0.10, 0, 0.06, 0.1, -0.5, -3.2, 0.09, 0, 0, 0.02, 2000.0}, // ITRF2008->ITRF89
            {0.1, -0.8, -5.8, 0.40, 0, 0, 0, -0.2, 0.1, -1.8, 0.08, 0, 0, 0, 2000.0},        // ITRF2005->ITRF2000
            {6.7, 6.1, -18.5, 1.55, 0, 0, 0, 0.0, -0.6, -1.4, 0.01, 0, 0, 0.02, 1997.0},     // ITRF2000->ITRF97
            {54.7, 52.2, -74.1, 2.12, 1.701, 10.290, -16.632, 0.1, 0.1, -1.9, 0.11, 0.081, 0.490, -0.792, 2010.0}, // ITRF2014->ETRF2000
            {52.1, 49.3, -58.5, 1.34, 0.891, 5.390, -8.712, 0.1, 0.1, -1.8, 0.08, 0.081, 0.490, -0.792, 2000.0},   // ITRF2008->ETRF2000
    };
    /** ITRF89 to ETRF89: rotation rates (mas/year) of the Eurasian plate from 1989.0. */
    private static final double[] ITRF89_ETRF89 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0.11, 0.57, -0.71, 1989.0};
    private static final Geo.Shape GRS80 = new Geo.Shape(6378137.0, 298.257222101);
    private static final double MAS = Math.PI / 180 / 3600000;

    public ITRFCoordPara CalITRFConvert(ITRFCalInData in) {
        double t = decimalYear(in.getNYear(), in.getNMonth(), in.getNDay());
        double[] x = Geo.toXyz(GRS80, in.getDB(), in.getDL(), in.getDH());
        int type = in.getNITRFType();
        if (type == 12) {
            x = helmert(PARAMS[7], x, t);
            x = helmert(ITRF89_ETRF89, x, t);
        } else if (type >= 0 && type < PARAMS.length) {
            x = helmert(PARAMS[type], x, t);
        }
        if (in.getBInputVelocity()) {
            double dt = in.getDConertEph() - t;
            x = new double[]{x[0] + in.getDXVelocity() * dt, x[1] + in.getDYVelocity() * dt, x[2] + in.getDZVelocity() * dt};
        }
        double[] b = Geo.toBlh(GRS80, x[0], x[1], x[2]);
        ITRFCoordPara out = new ITRFCoordPara();
        out.setB(b[0]);
        out.setL(b[1]);
        out.setH(b[2]);
        return out;
    }

    /** X2 = X1 + T + D X1 + R X1, with every parameter carried from its epoch to t. */
    static double[] helmert(double[] p, double[] x, double t) {
        double dt = t - p[14];
        double t1 = (p[0] + p[7] * dt) * 1e-3, t2 = (p[1] + p[8] * dt) * 1e-3, t3 = (p[2] + p[9] * dt) * 1e-3;
        double d = (p[3] + p[10] * dt) * 1e-9;
        double r1 = (p[4] + p[11] * dt) * MAS, r2 = (p[5] + p[12] * dt) * MAS, r3 = (p[6] + p[13] * dt) * MAS;
        return new double[]{
                x[0] + t1 + d * x[0] - r3 * x[1] + r2 * x[2],
                x[1] + t2 + r3 * x[0] + d * x[1] - r1 * x[2],
                x[2] + t3 - r2 * x[0] + r1 * x[1] + d * x[2]};
    }

    static double decimalYear(int y, int m, int d) {
        if (y <= 0) return 2000.0;
        int[] days = {31, (y % 4 == 0 && y % 100 != 0) || y % 400 == 0 ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int doy = d;
        for (int i = 0; i < Math.max(0, Math.min(m - 1, 11)); i++) doy += days[i];
        int len = days[1] == 29 ? 366 : 365;
        return y + (doy - 0.5) / len;
    }
}
