/*
 * Sets each projection type in turn on a freshly created local-system project and checks grid
 * coordinates against worked examples to 2 cm and the inverse to 1e-9 degrees. A second test
 * converts a geodetic point to earth-centred coordinates with the default system. It then runs one
 * Helmert transformation in two conventions that must give the same result. project() resets the
 * singleton and creates project T, and reset() reinitializes the singleton after each test.
 */
package com.bratania.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratania.cube.MainNavigationActivity;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.coordconvert.XYZCoord;
import com.pellatec.coordconvert.xyhCoord;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The other projections of the project parameter screen, earth-centred coordinates and the
 * Helmert conventions, against the worked examples of IOGP guidance note 7-2 (feet and links
 * converted to metres).
 */
@RunWith(RobolectricTestRunner.class)
public class CoordSystemProjectionTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Later tests start from the default system, as a new install does. */
    @After
    public void reset() {
        CoordSystemManager.getInstance().Initialize();
    }

    /**
     * Converts degrees, minutes and seconds to decimal degrees, taking the sign from d: dms(27,
     * 50, 0) = 27.8333… and dms(-61, 20, 0) = -61.3333…. With d = 0, signum gives 0 and the whole
     * result is 0; the cases write negative angles as -dms(...).
     */
    private static double dms(double d, double m, double s) {
        return Math.signum(d) * (Math.abs(d) + m / 60 + s / 3600);
    }

    /**
     * Builds the main activity, resets the shared system and creates project T in the given
     * folder, then returns the singleton.
     */
    private static CoordSystemManager project(TemporaryFolder tmp) {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        CoordSystemManager.getInstance().Initialize();
        ProjectManager.getInstance().setProjectPath(tmp.getRoot().getPath());
        assertTrue(ProjectManager.getInstance().createProject("T", SystemType.SYSTEM_TYPE_LOCAL.getValue(), "", "", "", ""));
        return CoordSystemManager.getInstance();
    }

    @Test
    public void projectionsGiveThePublishedGridCoordinatesAndReturn() {
        CoordSystemManager cs = project(tmp);
        // type, a, 1/f, central meridian, origin latitude, scale, FN, FE, parallel 1 and 2, azimuth, grid angle, lat, lon, N, E
        Object[][] cases = {
            {CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP, 6378206.4, 294.9786982, -99.0, dms(27, 50, 0), 1.0, 0.0, 609601.219,
                dms(28, 23, 0), dms(30, 17, 0), 0.0, 0.0, 28.5, -96.0, 77650.942, 903277.798},
            {CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_1SP, 6378206.4, 294.9786982, -77.0, 18.0, 1.0, 150000.0, 250000.0,
                0.0, 0.0, 0.0, 0.0, dms(17, 55, 55.80), -dms(76, 56, 37.26), 142493.51, 255966.58},
            {CoordinateSystem_ProjectType.PRJ_STEREA, 6377397.155, 299.1528128, dms(5, 23, 15.5), dms(52, 9, 22.178), 0.9999079, 463000.0, 155000.0,
                0.0, 0.0, 0.0, 0.0, 53.0, 6.0, 557057.739, 196105.283},
            {CoordinateSystem_ProjectType.PRJ_CASSINI, 6378293.645, 294.2606764, -dms(61, 20, 0), dms(10, 26, 30), 1.0, 65379.013, 86501.464,
                0.0, 0.0, 0.0, 0.0, 10.0, -62.0, 16603.497, 13406.709},
            {CoordinateSystem_ProjectType.PRJ_OMERC, 6377298.556, 300.8017, 115.0, 4.0, 0.99984, 442857.65, 590476.87,
                0.0, 0.0, dms(53, 18, 56.9537), dms(53, 7, 48.3685), dms(5, 23, 14.1129), dms(115, 48, 19.8196), 596562.78, 679245.73},
            {CoordinateSystem_ProjectType.PRJ_KROVAK, 6377397.155, 299.1528128, dms(24, 50, 0), 49.5, 0.9999, 0.0, 0.0,
                0.0, 0.0, dms(30, 17, 17.30311), 0.0, dms(50, 12, 32.442), dms(16, 50, 59.179), 1050538.63, 568990.99},
        };
        for (Object[] c : cases) {
            double[] v = new double[15];
            // Every entry after the type must be written as a double such as 1.0 or 0.0, since an
            // Integer fails this cast.
            for (int i = 0; i < 15; i++) v[i] = (Double) c[i + 1];
            CoordinateSystem_EllipsoidParameter e = cs.getEllipsoidPar();
            e.setDa(v[0]);
            e.setDf(v[1]);
            cs.setEllipsoidPar(e);
            CoordinateSystem_ProjectParameter p = cs.getProjectPar();
            p.setNType(((CoordinateSystem_ProjectType) c[0]).swigValue());
            p.setDCentralMeridian(v[2]);
            p.setDReferenceLatitude(v[3]);
            p.setDTK(v[4]);
            // FN goes to Tx and FE to Ty, so Dx is compared with the northing and Dy with the
            // easting.
            p.setDTx(v[5]);
            p.setDTy(v[6]);
            // Parallels, azimuth and grid angle are set for every row, as 0.0 where the example
            // gives none.
            p.setDParallel1(v[7]);
            p.setDParallel2(v[8]);
            p.setDAzimuth(v[9]);
            p.setDGridAngle(v[10]);
            cs.setProjectPar(p);
            // Each row overwrites the previous row's ellipsoid and projection on the same project
            // and saves them.
            assertTrue(cs.save());
            xyhCoord grid = cs.blhToXyh(v[11], v[12], 10, null);
            // The message carries the projection type, naming the failing row; both axes allow
            // 0.02 m.
            assertEquals(c[0] + " N", v[13], grid.getDx(), 0.02);
            assertEquals(c[0] + " E", v[14], grid.getDy(), 0.02);
            BLHCoord back = cs.xyhToBlh(grid.getDx(), grid.getDy(), grid.getDh(), null);
            assertEquals(v[11], back.getDLatitude(), 1e-9);
            assertEquals(v[12], back.getDLongitude(), 1e-9);
        }
    }

    @Test
    public void earthCentredCoordinatesAndBothHelmertConventions() {
        CoordSystemManager cs = project(tmp);
        BLHCoord blh = new BLHCoord();
        blh.setDLatitude(dms(53, 48, 33.82));
        blh.setDLongitude(dms(2, 7, 46.38));
        blh.setDAltitude(73);
        XYZCoord xyz = new XYZCoord();
        // BLH2XYZ uses the ellipsoid left by Initialize, and X, Y and Z are checked to the
        // millimetre.
        cs.getConverter().BLH2XYZ(blh, xyz);
        assertEquals(3771793.968, xyz.getDX(), 0.001);
        assertEquals(140253.342, xyz.getDY(), 0.001);
        assertEquals(5124304.349, xyz.getDZ(), 0.001);

        // WGS 72 to WGS 84: position vector (Bursa-Wolf) rz +0.554", coordinate frame (Helmert) -0.554"
        for (int mode : new int[]{0, 2}) {
            CoordinateSystem_SevenParameter seven = cs.getSevenPar();
            seven.setBUse(true);
            seven.setNMode(mode);
            seven.setDdZ(4.5);
            // Rotation is set in degrees, as arcseconds divided by 3600, and the scale is the
            // fraction 0.219e-6, which is 0.219 ppm.
            seven.setDRZ((mode == 0 ? 0.554 : -0.554) / 3600);
            seven.setDK(0.219e-6);
            cs.setSevenPar(seven);
            // updateConverter runs after setSevenPar and before getConverter, so the conversion
            // uses the parameters just set.
            cs.updateConverter();
            XYZCoord in = new XYZCoord(), out = new XYZCoord();
            in.setDX(3657660.66);
            in.setDY(255768.55);
            in.setDZ(5201382.11);
            cs.getConverter().XYZToXYZ(in, out);
            assertEquals(3657660.78, out.getDX(), 0.01);
            assertEquals(255778.43, out.getDY(), 0.01);
            assertEquals(5201387.75, out.getDZ(), 0.01);
        }
    }
}
