/*
 * Fits a sphere to antenna positions: AddPoint stores each position as WGS84 earth-centred X, Y,
 * Z, and IsConform rejects a point nearer than minDistance to any stored one. HouseCornerCalculate
 * needs a positive SetAntennaHeight and at least four points. It works in an east-north-up frame
 * at the points' mean, starts the centre one antenna height below it, and applies up to 30
 * least-squares corrections. It then writes the centre's latitude, longitude and height to out,
 * and the RMS, HDOP and VDOP to state.
 */
package com.pellatec.coordconvert.lib;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.TiltPoint_Sensor;
import com.pellatec.coordconvert.TiltPoint_State;

import java.util.ArrayList;
import java.util.List;

/**
 * The native CTiltPosition_Geometry of the coordconvert library replacement. With the pole tip
 * held on a house corner and the pole swung about it, the antenna positions lie on a sphere whose
 * radius is the antenna height; the corner is the centre of that sphere, found by least squares in
 * a local east-north-up frame and taken below the antenna.
 */
public class HouseCorner {
    private static final Geo.Shape WGS84 = new Geo.Shape(6378137.0, 298.257223563);
    private final List<double[]> points = new ArrayList<>();
    private double height;

    public void Clear() {
        points.clear();
    }

    public void SetAntennaHeight(double h) {
        height = h;
    }

    private static double[] xyz(TiltPoint_Sensor p) {
        BLHCoord b = p.getBLH();
        return Geo.toXyz(WGS84, b.getDLatitude(), b.getDLongitude(), b.getDAltitude());
    }

    /** A point counts when it is at least minDistance from every point kept so far. */
    public boolean IsConform(TiltPoint_Sensor p, double minDistance) {
        double[] x = xyz(p);
        for (double[] q : points) {
            if (Math.sqrt(sq(x[0] - q[0]) + sq(x[1] - q[1]) + sq(x[2] - q[2])) < minDistance) return false;
        }
        return true;
    }

    public void AddPoint(TiltPoint_Sensor p) {
        points.add(xyz(p));
    }

    public boolean HouseCornerCalculate(BLHCoord out, TiltPoint_State state) {
        int n = points.size();
        if (n < 4 || height <= 0) return false;
        double[] m = new double[3];
        for (double[] p : points) for (int k = 0; k < 3; k++) m[k] += p[k] / n;
        double[] mb = Geo.toBlh(WGS84, m[0], m[1], m[2]);
        double[][] enu = enuAxes(mb[0], mb[1]);
        double[][] local = new double[n][];
        for (int i = 0; i < n; i++) local[i] = toLocal(enu, points.get(i), m);
        double[] c = {0, 0, -height};
        double[][] nInv = null;
        double ss = 0;
        for (int it = 0; it < 30; it++) {
            Lsq.Normal ne = new Lsq.Normal(3);
            double[][] nm = new double[3][3];
            ss = 0;
            for (double[] p : local) {
                double dx = p[0] - c[0], dy = p[1] - c[1], dz = p[2] - c[2];
                double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
                if (d == 0) return false;
                double[] row = {dx / d, dy / d, dz / d};
                double r = d - height;
                ss += r * r;
                ne.add(row, r, 1);
                for (int a = 0; a < 3; a++) for (int b = 0; b < 3; b++) nm[a][b] += row[a] * row[b];
            }
            double[] delta = ne.solve();
            if (delta == null) return false;
            for (int k = 0; k < 3; k++) c[k] += delta[k];
            nInv = new double[3][];
            for (int k = 0; k < 3; k++) {
                double[] e = new double[3];
                e[k] = 1;
                double[][] copy = {nm[0].clone(), nm[1].clone(), nm[2].clone()};
                nInv[k] = Lsq.solve(copy, e);
                if (nInv[k] == null) return false;
            }
            if (Math.abs(delta[0]) + Math.abs(delta[1]) + Math.abs(delta[2]) < 1e-9) break;
        }
        double[] w = new double[3];
        for (int k = 0; k < 3; k++) w[k] = m[k] + enu[0][k] * c[0] + enu[1][k] * c[1] + enu[2][k] * c[2];
        double[] b = Geo.toBlh(WGS84, w[0], w[1], w[2]);
        out.setDLatitude(b[0]);
        out.setDLongitude(b[1]);
        out.setDAltitude(b[2]);
        double s2 = ss / Math.max(1, n - 3);
        state.setDRMS(Math.sqrt(ss / n));
        state.setDHDOP(Math.sqrt(s2 * (nInv[0][0] + nInv[1][1])));
        state.setDVDOP(Math.sqrt(s2 * nInv[2][2]));
        return true;
    }

    /** East, north and up unit vectors at a latitude and longitude. */
    static double[][] enuAxes(double lat, double lon) {
        double p = lat * Geo.RHO, l = lon * Geo.RHO;
        return new double[][]{{-Math.sin(l), Math.cos(l), 0},
                {-Math.sin(p) * Math.cos(l), -Math.sin(p) * Math.sin(l), Math.cos(p)},
                {Math.cos(p) * Math.cos(l), Math.cos(p) * Math.sin(l), Math.sin(p)}};
    }

    static double[] toLocal(double[][] axes, double[] x, double[] o) {
        double dx = x[0] - o[0], dy = x[1] - o[1], dz = x[2] - o[2];
        return new double[]{axes[0][0] * dx + axes[0][1] * dy + axes[0][2] * dz,
                axes[1][0] * dx + axes[1][1] * dy + axes[1][2] * dz,
                axes[2][0] * dx + axes[2][1] * dy + axes[2][2] * dz};
    }

    private static double sq(double v) {
        return v * v;
    }
}
