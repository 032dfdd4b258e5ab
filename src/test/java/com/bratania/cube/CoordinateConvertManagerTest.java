/*
 * Solves a local grid transformation from four control points, then checks the recovered
 * parameters, the residuals and the forward and inverse conversions. Each control point pairs a
 * geodetic position with a known grid coordinate. That coordinate is built by transforming the
 * point's UTM projection with a chosen shift, rotation and scale, and by offsetting its height and
 * tilting it along the northing. CoordinateConvertManager solves from those pairs, and
 * CoordSystemManager.applyParameter installs the result for later conversions.
 */
package com.bratania.cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratania.cube.config.CoordinateConvertConfig;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.ProjectManager;
import com.bratania.project.SystemType;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.ControlCoordinateLibraryData;
import com.pellatec.coordconvert.CoordinateSystem_FourParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.xyhCoord;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Four parameters with rotation and scale and a plane height fit, solved from control points as the parameter screen does. */
@RunWith(RobolectricTestRunner.class)
public class CoordinateConvertManagerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Later tests start from the default system, as a new install does. */
    @After
    public void reset() {
        // Both singletons persist across tests in the same process, so the system and the control
        // list are put back after every test.
        CoordSystemManager.getInstance().Initialize();
        CoordinateConvertManager.getInstance().ControlCoordinateLibrary_RemoveAll();
    }

    @Test
    public void rotatedScaledGridAndTiltedHeightsAreRecoveredAndApplied() {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        CoordSystemManager cs = CoordSystemManager.getInstance();
        // Initialize runs first so the projection settings below start from defaults.
        cs.Initialize();
        ProjectManager.getInstance().setProjectPath(tmp.getRoot().getPath());
        assertTrue(ProjectManager.getInstance().createProject("T", SystemType.SYSTEM_TYPE_LOCAL.getValue(), "", "", "", ""));
        CoordinateSystem_ProjectParameter p = cs.getProjectPar();
        // UTM with central meridian 9 and 500000 in Ty makes y the easting with the false offset,
        // and x the northing, close to 4980000 at latitude 45.
        p.setNType(CoordinateSystem_ProjectType.PRJ_UTM.swigValue());
        p.setDCentralMeridian(9);
        p.setDTy(500000);
        cs.setProjectPar(p);
        assertTrue(cs.save());

        // known = 1000, -2000 + 1.0002 R(0.5°) grid; height + 3 m + 1e-4 of the northing above 4980000
        double r = Math.toRadians(0.5), k = 1.0002;
        CoordinateConvertManager store = CoordinateConvertManager.getInstance();
        store.ControlCoordinateLibrary_RemoveAll();
        // Four points are more than the two needed for the plane fit and the three needed for the
        // height plane, so the residuals are meaningful.
        double[][] measured = {{45, 9, 100}, {45.01, 9, 110}, {45, 9.015, 90}, {45.012, 9.02, 120}};
        for (double[] m : measured) {
            xyhCoord g = cs.blhToXyh(m[0], m[1], m[2], null);
            ControlCoordinateLibraryData d = new ControlCoordinateLibraryData();
            // Rotation r and scale k act about the projected origin before the (1000, -2000)
            // shift, so x' = 1000 + k(x cos r − y sin r).
            d.setDKnownx(1000 + k * (g.getDx() * Math.cos(r) - g.getDy() * Math.sin(r)));
            d.setDKnowny(-2000 + k * (g.getDx() * Math.sin(r) + g.getDy() * Math.cos(r)));
            // Height rises 1e-4 m per metre of northing above 4980000, on top of a 3 m offset, so
            // a point 1000 m north of that line gets 3.1 m.
            d.setDKnownh(g.getDh() + 3 + 1e-4 * (g.getDx() - 4980000));
            d.setDSourceB(m[0]);
            d.setDSourceL(m[1]);
            d.setDSourceH(m[2]);
            d.setBUsePlane(true);
            d.setBUseHeight(true);
            store.ControlCoordinateLibrary_Add(d);
        }
        CoordinateConvertConfig config = CoordinateConvertConfig.getInstance();
        config.setNConvertMode(0);         // four parameters + height fitting
        config.setNHeightFittingMode(2);   // plane
        // The solve needs the current system and the mode settings before Calculate_HAndVPar runs.
        store.SetCoordinateSystem(cs.toParameter());
        store.SetConvertCalculatePar(config);
        assertTrue(store.Calculate_HAndVPar(false));
        assertTrue(store.Calculate_Precision());

        CoordinateSystem_FourParameter four = store.GetCalculateCoordinateSystem().getFourPar();
        // The rotation comes back in degrees, matching the 0.5 used to build the points.
        assertEquals(0.5, four.getDCa(), 1e-8);
        assertEquals(k, four.getDCk(), 1e-9);
        for (int i = 0; i < measured.length; i++) {
            ControlCoordinateLibraryData d = new ControlCoordinateLibraryData();
            store.ControlCoordinateLibrary_GetAt(i, d);
            // Exact synthetic data leaves no residual in either plane or height.
            assertEquals(0, d.getDResidualPlane(), 1e-4);
            assertEquals(0, d.getDResidualHeight(), 1e-4);
        }

        // 45.005, 9.01 lies among the control points, and its projection before applying feeds the
        // expected transform.
        xyhCoord before = cs.blhToXyh(45.005, 9.01, 100, null);
        cs.applyParameter(store.GetCalculateCoordinateSystem());
        xyhCoord after = cs.blhToXyh(45.005, 9.01, 100, null);
        assertEquals(1000 + k * (before.getDx() * Math.cos(r) - before.getDy() * Math.sin(r)), after.getDx(), 1e-3);
        assertEquals(-2000 + k * (before.getDx() * Math.sin(r) + before.getDy() * Math.cos(r)), after.getDy(), 1e-3);
        assertEquals(100 + 3 + 1e-4 * (before.getDx() - 4980000), after.getDh(), 1e-3);
        // The inverse undoes both the grid transform and the height fit, returning the original
        // latitude and altitude.
        BLHCoord back = cs.xyhToBlh(after.getDx(), after.getDy(), after.getDh(), null);
        assertEquals(45.005, back.getDLatitude(), 1e-9);
        assertEquals(100, back.getDAltitude(), 1e-4);
    }
}
