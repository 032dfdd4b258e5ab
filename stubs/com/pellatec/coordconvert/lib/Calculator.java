package com.pellatec.coordconvert.lib;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CCoordinateConvert;
import com.pellatec.coordconvert.ControlCoordinateLibraryData;
import com.pellatec.coordconvert.xyhCoord;

import java.util.ArrayList;
import java.util.List;

import static com.pellatec.coordconvert.lib.Geo.RHO;

/**
 * The native CCoordinateCalculate of the coordconvert library replacement: solves transformation
 * parameters from control-point pairs (a known plane point and the measured WGS-84 point). Seven
 * parameters by least squares on the earth-centred coordinates; four parameters by a plane
 * similarity fit; height fitting (constant, plane or quadratic surface) on the height residuals;
 * the station correction from one point; and the residuals of every point. The conversions go
 * through the connected converter's Java object, so its overrides are called.
 */
public class Calculator implements Structs.Members {
    /** Height-fitting modes of CoordinateSystem_ConvertCalculateParameter.nHeightFittingMode. */
    public static final int FIT_NONE = 0, FIT_CONSTANT = 1, FIT_PLANE = 2, FIT_SURFACE = 3, FIT_AUTO = 4;

    private final List<ControlCoordinateLibraryData> points = new ArrayList<>();
    private final Structs.CoordSystem system = new Structs.CoordSystem();
    private final Structs.CoordSystem result = new Structs.CoordSystem();
    private final Structs.CalculateOptions options = new Structs.CalculateOptions();
    private Converter engine = new Converter();
    private CCoordinateConvert convert;

    @Override
    public Object[] members() {
        return new Object[]{options};
    }

    public void setCoordinateConvert(long nativeConvert, CCoordinateConvert javaConvert) {
        engine = nativeConvert == 0 ? new Converter() : (Converter) Heap.get(nativeConvert);
        convert = javaConvert;
    }

    public void setCoordinateSystem(Structs.CoordSystem cs) {
        system.copyFrom(cs);
        result.copyFrom(cs);
    }

    /** Takes a CoordinateSystem_NiHeType (weighted average, plane, surface, auto). */
    public void heightFittingParameter_SetMode(int niHeType) {
        options.nHeightFittingMode = niHeType + 1;
    }

    public long getCalculateCoordinateSystem() {
        return Heap.root(new Structs.CoordSystem().copyFrom(result));
    }

    public void setConvertCalculatePar(Structs.CalculateOptions o) {
        options.copyFrom(o);
    }

    // ---- control points

    public void controlCoordinateLibrary_RemoveAll() {
        points.clear();
    }

    public int controlCoordinateLibrary_GetSize() {
        return points.size();
    }

    public boolean controlCoordinateLibrary_GetAt(int i, ControlCoordinateLibraryData d) {
        if (i < 0 || i >= points.size() || d == null) return false;
        copy(points.get(i), d);
        return true;
    }

    public boolean controlCoordinateLibrary_SetAt(int i, ControlCoordinateLibraryData d) {
        if (i < 0 || i >= points.size() || d == null) return false;
        copy(d, points.get(i));
        return true;
    }

    public boolean controlCoordinateLibrary_Add(ControlCoordinateLibraryData d) {
        if (d == null) return false;
        ControlCoordinateLibraryData c = new ControlCoordinateLibraryData();
        copy(d, c);
        points.add(c);
        return true;
    }

    public boolean controlCoordinateLibrary_RemoveAt(int i) {
        if (i < 0 || i >= points.size()) return false;
        points.remove(i);
        return true;
    }

    static void copy(ControlCoordinateLibraryData s, ControlCoordinateLibraryData d) {
        d.setStrKnownName(s.getStrKnownName());
        d.setDKnownx(s.getDKnownx());
        d.setDKnowny(s.getDKnowny());
        d.setDKnownh(s.getDKnownh());
        d.setStrSourceName(s.getStrSourceName());
        d.setDSourceB(s.getDSourceB());
        d.setDSourceL(s.getDSourceL());
        d.setDSourceH(s.getDSourceH());
        d.setDResidualPlane(s.getDResidualPlane());
        d.setDResidualHeight(s.getDResidualHeight());
        d.setBUsePlane(s.getBUsePlane());
        d.setBUseHeight(s.getBUseHeight());
        d.setDHeightByFitting(s.getDHeightByFitting());
    }

    // ---- conversions through the connected converter

    private void use(Structs.CoordSystem cs) {
        engine.setCoordinateSystem(cs);
    }

    private static BLHCoord measured(ControlCoordinateLibraryData p) {
        BLHCoord b = new BLHCoord();
        b.setDLatitude(p.getDSourceB());
        b.setDLongitude(p.getDSourceL());
        b.setDAltitude(p.getDSourceH());
        return b;
    }

    private xyhCoord toPlane(ControlCoordinateLibraryData p) {
        xyhCoord x = new xyhCoord();
        if (convert != null) convert.BLHToxyh(measured(p), x); else engine.BLHToxyh(measured(p), x);
        return x;
    }

    // ---- seven parameters

    public boolean calculate_SevernPar() {
        List<ControlCoordinateLibraryData> use = new ArrayList<>();
        for (ControlCoordinateLibraryData p : points) if (p.getBUsePlane()) use.add(p);
        if (use.size() < 3) return false;
        Structs.CoordSystem cs = new Structs.CoordSystem().copyFrom(system);
        cs.sevenPar.bUse = false;
        cs.fourPar.bUse = false;
        cs.heightFittingPar.bUse = false;
        cs.verPar.bUse = false;
        cs.correctPar.bUse = false;
        cs.geoidPar.bUse = false;
        use(cs);
        Geo.Shape source = Geo.Shape.of(engine.sourceEllipsoid), target = Geo.Shape.of(cs.ellipsoidPar);
        int n = use.size();
        double[][] from = new double[n][], to = new double[n][];
        for (int i = 0; i < n; i++) {
            ControlCoordinateLibraryData p = use.get(i);
            from[i] = Geo.toXyz(source, p.getDSourceB(), p.getDSourceL(), p.getDSourceH());
            xyhCoord k = new xyhCoord();
            k.setDx(p.getDKnownx());
            k.setDy(p.getDKnowny());
            k.setDh(p.getDKnownh());
            BLHCoord b = new BLHCoord();
            if (convert != null) convert.xyh2BLH(k, b); else engine.xyh2BLH(k, b);
            to[i] = Geo.toXyz(target, b.getDLatitude(), b.getDLongitude(), b.getDAltitude());
        }
        Structs.Seven s = solveSeven(from, to, options.nMode_SevenPar);
        if (s == null) return false;
        result.copyFrom(system);
        result.sevenPar.copyFrom(s);
        result.fourPar.bUse = false;
        result.heightFittingPar.bUse = false;
        return true;
    }

    /** Gauss-Newton on the exact transform of Geo.seven; the unknowns start at zero. */
    static Structs.Seven solveSeven(double[][] from, double[][] to, int mode) {
        Structs.Seven s = new Structs.Seven();
        s.bUse = true;
        s.nMode = mode;
        double sign = mode == 2 ? -1 : 1;
        double[] m = new double[3];
        for (double[] f : from) for (int j = 0; j < 3; j++) m[j] += f[j] / from.length;
        for (int it = 0; it < 8; it++) {
            Lsq.Normal ne = new Lsq.Normal(7);
            for (int i = 0; i < from.length; i++) {
                double[] f = Geo.seven(s, from[i], false);
                double x = from[i][0] - m[0], y = from[i][1] - m[1], z = from[i][2] - m[2];
                // rows for dX dY dZ, rx ry rz (radians, position-vector sense), scale
                ne.add(new double[]{1, 0, 0, 0, sign * z, -sign * y, x}, to[i][0] - f[0], 1);
                ne.add(new double[]{0, 1, 0, -sign * z, 0, sign * x, y}, to[i][1] - f[1], 1);
                ne.add(new double[]{0, 0, 1, sign * y, -sign * x, 0, z}, to[i][2] - f[2], 1);
            }
            double[] d = ne.solve();
            if (d == null) return null;
            // the rotation and scale columns use centred coordinates, so move the shift back
            double[] corr = {d[6] * m[0] + sign * (d[4] * m[2] - d[5] * m[1]),
                    d[6] * m[1] + sign * (d[5] * m[0] - d[3] * m[2]),
                    d[6] * m[2] + sign * (d[3] * m[1] - d[4] * m[0])};
            s.ddX += d[0] - corr[0];
            s.ddY += d[1] - corr[1];
            s.ddZ += d[2] - corr[2];
            s.dRX += d[3] / RHO;
            s.dRY += d[4] / RHO;
            s.dRZ += d[5] / RHO;
            s.dK += d[6];
            if (Math.abs(d[0]) + Math.abs(d[1]) + Math.abs(d[2]) < 1e-7) break;
        }
        return s;
    }

    // ---- four parameters and height fitting

    public boolean calculate_HAndVPar(boolean setParameters) {
        return options.nMode_FourPar == 1 ? solveFour(setParameters, true) : solveFour(setParameters, false);
    }

    public boolean fourParameter_Calculate_OriginMode() {
        return solveFour(true, true);
    }

    public boolean fourParameter_Calculate_DefaultMode() {
        return solveFour(true, false);
    }

    /**
     * Fits the four parameters (and the height fitting) on the plane coordinates of the measured
     * points in the current system, with its seven parameters when setParameters is true.
     */
    private boolean solveFour(boolean setParameters, boolean originAtCentroid) {
        Structs.CoordSystem cs = new Structs.CoordSystem().copyFrom(system);
        if (!setParameters) cs.sevenPar.bUse = false;
        cs.fourPar.bUse = false;
        cs.heightFittingPar.bUse = false;
        cs.verPar.bUse = false;
        cs.correctPar.bUse = false;
        use(cs);
        List<double[]> plane = new ArrayList<>(), height = new ArrayList<>();
        for (ControlCoordinateLibraryData p : points) {
            if (!p.getBUsePlane() && !p.getBUseHeight()) continue;
            xyhCoord s = toPlane(p);
            if (p.getBUsePlane()) plane.add(new double[]{s.getDx(), s.getDy(), p.getDKnownx(), p.getDKnowny()});
            if (p.getBUseHeight()) height.add(new double[]{p.getDKnownx(), p.getDKnowny(), p.getDKnownh() - s.getDh()});
        }
        if (plane.isEmpty()) return false;
        Structs.Four f = fitFour(plane, originAtCentroid);
        if (f == null) return false;
        result.copyFrom(cs);
        result.fourPar.copyFrom(f);
        Structs.HeightFitting h = fitHeight(height, options.nHeightFittingMode);
        if (h != null) result.heightFittingPar.copyFrom(h);
        return true;
    }

    static Structs.Four fitFour(List<double[]> pts, boolean originAtCentroid) {
        Structs.Four f = new Structs.Four();
        f.bUse = true;
        double ox = 0, oy = 0;
        if (originAtCentroid) {
            for (double[] p : pts) {
                ox += p[0] / pts.size();
                oy += p[1] / pts.size();
            }
        }
        f.dOrgx = ox;
        f.dOrgy = oy;
        if (pts.size() == 1) {
            f.dCx = pts.get(0)[2] - pts.get(0)[0];
            f.dCy = pts.get(0)[3] - pts.get(0)[1];
            return f;
        }
        // X − ox = Cx + a u − b v, Y − oy = Cy + b u + a v, with u = x − ox, v = y − oy
        Lsq.Normal ne = new Lsq.Normal(4);
        double mx = 0, my = 0;
        for (double[] p : pts) {
            mx += p[0] / pts.size();
            my += p[1] / pts.size();
        }
        for (double[] p : pts) {
            double u = p[0] - mx, v = p[1] - my;
            ne.add(new double[]{1, 0, u, -v}, p[2] - mx, 1);
            ne.add(new double[]{0, 1, v, u}, p[3] - my, 1);
        }
        double[] r = ne.solve();
        if (r == null) return null;
        double a = r[2], b = r[3];
        // shift about the centroid m; re-express it about the origin o
        f.dCx = r[0] + mx - ox - (a * (mx - ox) - b * (my - oy));
        f.dCy = r[1] + my - oy - (b * (mx - ox) + a * (my - oy));
        f.dCk = Math.hypot(a, b);
        f.dCa = Math.atan2(b, a) / RHO;
        return f;
    }

    /** Points are {x, y, height difference}; null when nothing is fitted. */
    static Structs.HeightFitting fitHeight(List<double[]> pts, int mode) {
        int n = pts.size();
        if (mode == FIT_NONE || n == 0) return null;
        if (mode == FIT_AUTO) mode = n >= 6 ? FIT_SURFACE : n >= 3 ? FIT_PLANE : FIT_CONSTANT;
        if (mode == FIT_SURFACE && n < 6) mode = n >= 3 ? FIT_PLANE : FIT_CONSTANT;
        if (mode == FIT_PLANE && n < 3) mode = FIT_CONSTANT;
        Structs.HeightFitting h = new Structs.HeightFitting();
        h.bUse = true;
        for (double[] p : pts) {
            h.x0 += p[0] / n;
            h.y0 += p[1] / n;
        }
        int size = mode == FIT_SURFACE ? 6 : mode == FIT_PLANE ? 3 : 1;
        Lsq.Normal ne = new Lsq.Normal(size);
        for (double[] p : pts) {
            double dx = p[0] - h.x0, dy = p[1] - h.y0;
            double[] row = {1, dx, dy, dx * dx, dx * dy, dy * dy};
            double[] r = new double[size];
            System.arraycopy(row, 0, r, 0, size);
            ne.add(r, p[2], 1);
        }
        double[] a = ne.solve();
        if (a == null) return null;
        h.a0 = a[0];
        if (size > 1) {
            h.a1 = a[1];
            h.a2 = a[2];
        }
        if (size > 3) {
            h.a3 = a[3];
            h.a4 = a[4];
            h.a5 = a[5];
        }
        return h;
    }

    // ---- station correction and precision

    public boolean calculate_CorrectPar() {
        for (int i = points.size() - 1; i >= 0; i--) {
            ControlCoordinateLibraryData p = points.get(i);
            if (p.getBUsePlane() || p.getBUseHeight()) return calculate_AnotherCorrectPar(p);
        }
        return false;
    }

    /** The shift that puts the measured point of d on its known point in the current system. */
    public boolean calculate_AnotherCorrectPar(ControlCoordinateLibraryData d) {
        if (d == null) return false;
        Structs.CoordSystem cs = new Structs.CoordSystem().copyFrom(system);
        cs.correctPar.bUse = false;
        use(cs);
        xyhCoord s = toPlane(d);
        result.copyFrom(system);
        result.correctPar.bUse = true;
        result.correctPar.ddx = d.getDKnownx() - s.getDx();
        result.correctPar.ddy = d.getDKnowny() - s.getDy();
        result.correctPar.ddh = d.getDKnownh() - s.getDh();
        return true;
    }

    /**
     * Writes the plane and height residuals (known minus computed) and the computed height of
     * each point under the calculated system; true when all are within the limits.
     */
    public boolean calculate_Precision() {
        if (points.isEmpty()) return false;
        use(result);
        boolean ok = true;
        for (ControlCoordinateLibraryData p : points) {
            xyhCoord s = toPlane(p);
            double dp = Math.hypot(p.getDKnownx() - s.getDx(), p.getDKnowny() - s.getDy());
            double dh = p.getDKnownh() - s.getDh();
            p.setDResidualPlane(dp);
            p.setDResidualHeight(dh);
            p.setDHeightByFitting(s.getDh());
            if ((p.getBUsePlane() && dp > options.dLimitH) || (p.getBUseHeight() && Math.abs(dh) > options.dLimitV)) ok = false;
        }
        return ok;
    }
}
