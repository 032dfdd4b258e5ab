package com.pellatec.coordconvert.lib;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CCoordinateConvert;
import com.pellatec.coordconvert.XYZCoord;
import com.pellatec.coordconvert.xyhCoord;

import java.lang.ref.WeakReference;

/**
 * The native CCoordinateConvert of the coordconvert library replacement. A position on the source
 * ellipsoid (WGS-84, as the receiver gives it) goes to the target system by: the seven-parameter
 * datum shift (BLHToBLH), the projection (BLH2xyh), the geoid, then on the plane the four
 * parameters, height fitting, vertical adjustment and the station correction (xyh2xyh). Every
 * step has its exact inverse. Steps that one conversion calls on another go through the Java
 * object connected as director, so a subclass's overrides take part.
 */
public class Converter implements Structs.Members {
    public final Structs.Ellipsoid sourceEllipsoid = new Structs.Ellipsoid();
    public final Structs.CoordSystem system = new Structs.CoordSystem();
    private WeakReference<CCoordinateConvert> director;
    private Projections.Map map;
    private Geo.Shape sourceShape, targetShape;
    private GeoidGrid geoid;
    private String geoidFile;

    @Override
    public Object[] members() {
        return new Object[]{sourceEllipsoid, system, system.iTRFPar, system.ellipsoidPar, system.projectPar, system.sevenPar,
                system.fourPar, system.verPar, system.heightFittingPar, system.correctPar, system.geoidPar};
    }

    public void connect(CCoordinateConvert self) {
        director = self.getClass() == CCoordinateConvert.class ? null : new WeakReference<>(self);
    }

    /** The Java subclass overriding the virtual methods, or null. */
    private CCoordinateConvert upcall() {
        return director == null ? null : director.get();
    }

    public void initializeParameter() {
        sourceEllipsoid.copyFrom(new Structs.Ellipsoid());
        system.initialize();
        changed();
    }

    public void setCoordinateSystem(Structs.CoordSystem cs) {
        system.copyFrom(cs);
        changed();
    }

    /** Drops what was derived from the parameters; it is rebuilt on the next conversion. */
    public void changed() {
        map = null;
    }

    private void prepare() {
        if (map != null) return;
        sourceShape = Geo.Shape.of(sourceEllipsoid);
        targetShape = Geo.Shape.of(system.ellipsoidPar);
        map = Projections.create(system.projectPar, targetShape);
    }

    public boolean setGeoidFile(String file) {
        system.geoidPar.szGeoidFile = file == null ? "" : file;
        return loadGeoid() != null;
    }

    private GeoidGrid loadGeoid() {
        String f = system.geoidPar.szGeoidFile;
        if (f == null || f.isEmpty()) return null;
        if (!f.equals(geoidFile)) {
            geoidFile = f;
            geoid = GeoidGrid.open(f);
        }
        return geoid;
    }

    /** Geoid separation N at a point, with the parameter offsets, or 0 without a usable grid. */
    private double separation(double lat, double lon) {
        Structs.Geoid g = system.geoidPar;
        if (!g.bUse) return 0;
        GeoidGrid grid = loadGeoid();
        if (grid == null) return 0;
        double n = grid.undulation(lat + g.dLatitudeOffset, lon + g.dLongitudeOffset, g.nGeoidMode);
        return Double.isNaN(n) ? 0 : n + g.dHeightOffset;
    }

    // ---- whole chain

    public void BLHToxyh(BLHCoord s, xyhCoord d) {
        BLHCoord local = new BLHCoord();
        CCoordinateConvert j = upcall();
        if (j != null) j.BLHToBLH(s, local); else BLHToBLH(s, local);
        xyhCoord plane = new xyhCoord();
        if (j != null) j.BLH2xyh(local, plane); else BLH2xyh(local, plane);
        if (system.geoidPar.bUse) plane.setDh(s.getDAltitude() - separation(s.getDLatitude(), s.getDLongitude()));
        if (j != null) j.xyh2xyh(plane, d); else xyh2xyh(plane, d);
    }

    public void xyhToBLH(xyhCoord s, BLHCoord d) {
        CCoordinateConvert j = upcall();
        xyhCoord plane = new xyhCoord();
        if (j != null) j.xyh2xyhBack(s, plane); else xyh2xyhBack(s, plane);
        BLHCoord local = new BLHCoord();
        if (j != null) j.xyh2BLH(plane, local); else xyh2BLH(plane, local);
        if (!system.geoidPar.bUse) {
            if (j != null) j.BLHToBLH_2(local, d); else BLHToBLH_2(local, d);
            return;
        }
        // The geoid is read at the source position, so the local height is found by iteration.
        double h = plane.getDh();
        for (int i = 0; i < 4; i++) {
            if (j != null) j.BLHToBLH_2(local, d); else BLHToBLH_2(local, d);
            double want = h + separation(d.getDLatitude(), d.getDLongitude());
            local.setDAltitude(local.getDAltitude() + want - d.getDAltitude());
        }
        if (j != null) j.BLHToBLH_2(local, d); else BLHToBLH_2(local, d);
    }

    // ---- datum

    public void BLHToBLH(BLHCoord s, BLHCoord d) {
        prepare();
        if (!system.sevenPar.bUse) {
            copy(s, d);
            return;
        }
        double[] v = Geo.toXyz(sourceShape, s.getDLatitude(), s.getDLongitude(), s.getDAltitude());
        double[] w = Geo.seven(system.sevenPar, v, false);
        w = Geo.toBlh(targetShape, w[0], w[1], w[2]);
        set(d, w);
    }

    public void BLHToBLH_2(BLHCoord s, BLHCoord d) {
        prepare();
        if (!system.sevenPar.bUse) {
            copy(s, d);
            return;
        }
        double[] v = Geo.toXyz(targetShape, s.getDLatitude(), s.getDLongitude(), s.getDAltitude());
        double[] w = Geo.seven(system.sevenPar, v, true);
        set(d, Geo.toBlh(sourceShape, w[0], w[1], w[2]));
    }

    public void XYZToXYZ(XYZCoord s, XYZCoord d) {
        set(d, system.sevenPar.bUse ? Geo.seven(system.sevenPar, get(s), false) : get(s));
    }

    public void XYZToXYZ_2(XYZCoord s, XYZCoord d) {
        set(d, system.sevenPar.bUse ? Geo.seven(system.sevenPar, get(s), true) : get(s));
    }

    /** Geodetic to earth-centred on the source ellipsoid. */
    public void BLH2XYZ(BLHCoord s, XYZCoord d) {
        prepare();
        set(d, Geo.toXyz(sourceShape, s.getDLatitude(), s.getDLongitude(), s.getDAltitude()));
    }

    public void XYZ2BLH(XYZCoord s, BLHCoord d) {
        prepare();
        set(d, Geo.toBlh(sourceShape, s.getDX(), s.getDY(), s.getDZ()));
    }

    // ---- projection on the target ellipsoid; the height passes unchanged

    public void BLH2xyh(BLHCoord s, xyhCoord d) {
        prepare();
        double[] p = map.forward(s.getDLatitude(), s.getDLongitude());
        d.setDx(p[0]);
        d.setDy(p[1]);
        d.setDh(s.getDAltitude());
    }

    public void xyh2BLH(xyhCoord s, BLHCoord d) {
        prepare();
        double[] p = map.inverse(s.getDx(), s.getDy());
        d.setDLatitude(p[0]);
        d.setDLongitude(p[1]);
        d.setDAltitude(s.getDh());
    }

    // ---- plane: four parameters, height fitting, vertical adjustment, station correction

    public void xyh2xyh(xyhCoord s, xyhCoord d) {
        CCoordinateConvert j = upcall();
        xyhCoord a = new xyhCoord(), b = new xyhCoord(), c = new xyhCoord();
        if (j != null) {
            j.xyh2xyh_ByFourPar(s, a);
            j.xyh2xyh_ByHeightFittingPar(a, b);
            j.xyh2xyh_ByVerticalBalancingPar(b, c);
            j.xyh2xyh_ByCorrectPar(c, d);
        } else {
            xyh2xyh_ByFourPar(s, a);
            xyh2xyh_ByHeightFittingPar(a, b);
            xyh2xyh_ByVerticalBalancingPar(b, c);
            xyh2xyh_ByCorrectPar(c, d);
        }
    }

    public void xyh2xyhBack(xyhCoord s, xyhCoord d) {
        CCoordinateConvert j = upcall();
        xyhCoord a = new xyhCoord(), b = new xyhCoord(), c = new xyhCoord();
        if (j != null) {
            j.xyh2xyh_ByCorrectParBack(s, a);
            j.xyh2xyh_ByVerticalBalancingParBack(a, b);
            j.xyh2xyh_ByHeightFittingParBack(b, c);
            j.xyh2xyh_ByFourParBack(c, d);
        } else {
            xyh2xyh_ByCorrectParBack(s, a);
            xyh2xyh_ByVerticalBalancingParBack(a, b);
            xyh2xyh_ByHeightFittingParBack(b, c);
            xyh2xyh_ByFourParBack(c, d);
        }
    }

    public void xyh2xyh_ByFourPar(xyhCoord s, xyhCoord d) {
        double[] r = Plane.four(system.fourPar, s.getDx(), s.getDy(), false);
        d.setDx(r[0]);
        d.setDy(r[1]);
        d.setDh(s.getDh());
    }

    public void xyh2xyh_ByFourParBack(xyhCoord s, xyhCoord d) {
        double[] r = Plane.four(system.fourPar, s.getDx(), s.getDy(), true);
        d.setDx(r[0]);
        d.setDy(r[1]);
        d.setDh(s.getDh());
    }

    public void xyh2xyh_ByHeightFittingPar(xyhCoord s, xyhCoord d) {
        copy(s, d);
        d.setDh(s.getDh() + Plane.heightFit(system.heightFittingPar, s.getDx(), s.getDy()));
    }

    public void xyh2xyh_ByHeightFittingParBack(xyhCoord s, xyhCoord d) {
        copy(s, d);
        d.setDh(s.getDh() - Plane.heightFit(system.heightFittingPar, s.getDx(), s.getDy()));
    }

    public void xyh2xyh_ByVerticalBalancingPar(xyhCoord s, xyhCoord d) {
        copy(s, d);
        d.setDh(s.getDh() + Plane.vertical(system.verPar, s.getDx(), s.getDy()));
    }

    public void xyh2xyh_ByVerticalBalancingParBack(xyhCoord s, xyhCoord d) {
        copy(s, d);
        d.setDh(s.getDh() - Plane.vertical(system.verPar, s.getDx(), s.getDy()));
    }

    public void xyh2xyh_ByCorrectPar(xyhCoord s, xyhCoord d) {
        Structs.Correct c = system.correctPar;
        d.setDx(s.getDx() + (c.bUse ? c.ddx : 0));
        d.setDy(s.getDy() + (c.bUse ? c.ddy : 0));
        d.setDh(s.getDh() + (c.bUse ? c.ddh : 0));
    }

    public void xyh2xyh_ByCorrectParBack(xyhCoord s, xyhCoord d) {
        Structs.Correct c = system.correctPar;
        d.setDx(s.getDx() - (c.bUse ? c.ddx : 0));
        d.setDy(s.getDy() - (c.bUse ? c.ddy : 0));
        d.setDh(s.getDh() - (c.bUse ? c.ddh : 0));
    }

    // ---- helpers

    static void copy(BLHCoord s, BLHCoord d) {
        d.setDLatitude(s.getDLatitude());
        d.setDLongitude(s.getDLongitude());
        d.setDAltitude(s.getDAltitude());
    }

    static void copy(xyhCoord s, xyhCoord d) {
        d.setDx(s.getDx());
        d.setDy(s.getDy());
        d.setDh(s.getDh());
    }

    static void set(BLHCoord d, double[] v) {
        d.setDLatitude(v[0]);
        d.setDLongitude(v[1]);
        d.setDAltitude(v[2]);
    }

    static void set(XYZCoord d, double[] v) {
        d.setDX(v[0]);
        d.setDY(v[1]);
        d.setDZ(v[2]);
    }

    static double[] get(XYZCoord s) {
        return new double[]{s.getDX(), s.getDY(), s.getDZ()};
    }
}
