/*
 * Tests the coordinate engine through three end-to-end cases: estimating a seven-parameter
 * transform from control pairs, writing and reading back an encrypted coordinate-system file under
 * two passwords, and solving a point from antenna positions around a tilted pole. Each test builds
 * its systems with `system`, produces exact input data by converting with a known system, and
 * checks that the engine recovers the values it started from. The tests need no fixtures beyond a
 * temporary folder for the saved file.
 */
package com.pellatec.coordconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CoordinateEngineTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes each argument onto the ellipsoid and projection objects of a new parameter set and
     * returns that set. The last two arguments go to setDTx and setDTy in that order, so the calls
     * here, which pass 0 then 500000, put 500000 into DTy.
     */
    private static CoordinateSystem_Parameter system(double a, double invF, int type, double cm, double lat0, double k, double fn, double fe) {
        CoordinateSystem_Parameter cs = new CoordinateSystem_Parameter();
        CoordinateSystem_EllipsoidParameter e = cs.getEllipsoidPar();
        e.setDa(a);
        e.setDf(invF);
        CoordinateSystem_ProjectParameter p = cs.getProjectPar();
        p.setNType(type);
        p.setDCentralMeridian(cm);
        p.setDReferenceLatitude(lat0);
        p.setDTK(k);
        p.setDTx(fn);
        p.setDTy(fe);
        return cs;
    }

    /**
     * Builds a BLH point; the tests pass latitude and longitude in decimal degrees (for example
     * 31.1, 116.8) and height in metres.
     */
    private static BLHCoord blh(double lat, double lon, double h) {
        BLHCoord b = new BLHCoord();
        b.setDLatitude(lat);
        b.setDLongitude(lon);
        b.setDAltitude(h);
        return b;
    }

    @Test
    public void sevenParametersAreRecoveredFromControlPoints() {
        // The reference system: axis 6378245, inverse flattening 298.3, type 0, central meridian
        // 117. It is the only system here with seven parameters switched on.
        CoordinateSystem_Parameter truth = system(6378245, 298.3, 0, 117, 0, 1, 0, 500000);
        CoordinateSystem_SevenParameter seven = truth.getSevenPar();
        seven.setBUse(true);
        seven.setDdX(-15.4);
        seven.setDdY(120.7);
        seven.setDdZ(80.2);
        // Rotations are given as arcsecond values divided by 3600, and scale as 3.1e-6. The
        // assertions below multiply by the same factors (3600 and 1e6) before comparing.
        seven.setDRX(1.2 / 3600);
        seven.setDRY(-0.8 / 3600);
        seven.setDRZ(2.5 / 3600);
        seven.setDK(3.1e-6);
        // This converter uses the true parameters, so every known grid point it produces fits
        // those seven values exactly.
        CCoordinateConvert convert = new CCoordinateConvert();
        convert.SetCoordinateSystem(truth);

        CCoordinateCalculate calculate = new CCoordinateCalculate();
        calculate.setCoordinateConvert(new CCoordinateConvert());
        // Same ellipsoid and projection, but no seven parameters, so the estimate can come only
        // from the control pairs.
        calculate.SetCoordinateSystem(system(6378245, 298.3, 0, 117, 0, 1, 0, 500000));
        // Four {lat, lon, h} points around the central meridian give 4 × 3 = 12 observations for
        // the seven unknowns.
        double[][] measured = {{31.1, 116.8, 20}, {31.3, 117.2, 35}, {30.9, 117.1, 50}, {31.2, 116.9, 10}};
        for (double[] m : measured) {
            xyhCoord known = new xyhCoord();
            convert.BLHToxyh(blh(m[0], m[1], m[2]), known);
            ControlCoordinateLibraryData pair = new ControlCoordinateLibraryData();
            pair.setDKnownx(known.getDx());
            pair.setDKnowny(known.getDy());
            pair.setDKnownh(known.getDh());
            pair.setDSourceB(m[0]);
            pair.setDSourceL(m[1]);
            pair.setDSourceH(m[2]);
            // Both flags are set, so each pair counts toward the plane solution and the height
            // solution.
            pair.setBUsePlane(true);
            pair.setBUseHeight(true);
            calculate.ControlCoordinateLibrary_Add(pair);
        }
        calculate.SetConvertCalculatePar(new CoordinateSystem_ConvertCalculateParameter());

        // Shifts must match to 1e-4, rotations to 1e-5 arcsecond and scale to 1e-5 ppm.
        assertTrue(calculate.Calculate_SevernPar());
        CoordinateSystem_SevenParameter found = calculate.GetCalculateCoordinateSystem().getSevenPar();
        assertTrue(found.getBUse());
        assertEquals(-15.4, found.getDdX(), 1e-4);
        assertEquals(120.7, found.getDdY(), 1e-4);
        assertEquals(80.2, found.getDdZ(), 1e-4);
        assertEquals(1.2, found.getDRX() * 3600, 1e-5);
        assertEquals(-0.8, found.getDRY() * 3600, 1e-5);
        assertEquals(2.5, found.getDRZ() * 3600, 1e-5);
        assertEquals(3.1, found.getDK() * 1e6, 1e-5);

        // The estimated system is installed before the precision check, so residuals are measured
        // against it. With exact input data, the first pair's plane residual comes out at about
        // zero.
        calculate.SetCoordinateSystem(calculate.GetCalculateCoordinateSystem());
        assertTrue(calculate.Calculate_Precision());
        ControlCoordinateLibraryData pair = new ControlCoordinateLibraryData();
        calculate.ControlCoordinateLibrary_GetAt(0, pair);
        assertEquals(0, pair.getDResidualPlane(), 1e-4);
    }

    @Test
    public void encryptedFileOpensOnlyWithItsPasswordAndKeepsItsLimitDate() {
        String file = new File(folder.getRoot(), "zone.EP").getPath();
        CCoordinateSystem writer = new CCoordinateSystem();
        // WGS 84 axis and inverse flattening, projection type 2, central meridian 15.
        writer.SetCoordinateSystemPar(system(6378137.0, 298.257223563, 2, 15, 0, 1, 0, 500000));
        writer.SetEncrypt(true);
        writer.SetLimitDate(2030, 6, 30);
        writer.SetPassword("user");
        // Two passwords are stored: "user" for SP reads and "owner" for the advanced (EP) read.
        writer.SetPassword_Advance("owner");
        writer.SetFileName(file);
        assertTrue(writer.Save());

        CCoordinateSystem reader = new CCoordinateSystem();
        reader.SetFileName(file);
        reader.SetPassword("wrong");
        reader.SetPassword_Advance("wrong");
        // With both passwords wrong, Read_SP fails.
        assertFalse(reader.Read_SP(file));

        reader.SetPassword("user");
        reader.SetPassword_Advance("user");
        // With the user password, Read_SP succeeds; the file still reports as encrypted and keeps
        // its limit year and day.
        assertTrue(reader.Read_SP(file));
        assertTrue(reader.IsEncrypt());
        assertEquals(2030, reader.GetLimitYear());
        assertEquals(30, reader.GetLimitDay());
        assertEquals(15, reader.GetCoordinateSystemPar().getProjectPar().getDCentralMeridian(), 0);

        reader.SetPassword_Advance("owner");
        // Once the advanced password is set to "owner", Read_EP opens the file, and IsEncrypt then
        // reports false.
        assertTrue(reader.Read_EP(file));
        assertFalse(reader.IsEncrypt());
    }

    @Test
    public void houseCornerIsTheCentreOfTheSwungPole() {
        // antenna positions 2 m up the pole, leant 20° towards eight directions about the corner
        CCoordinateConvert convert = new CCoordinateConvert();
        // Projection type 2 with central meridian 9. The corner at latitude 45°, longitude 9.001°
        // lies close to that meridian.
        convert.SetCoordinateSystem(system(6378137.0, 298.257223563, 2, 9, 0, 1, 0, 500000));
        xyhCoord corner = new xyhCoord();
        convert.BLHToxyh(blh(45.0, 9.001, 120), corner);
        CTiltPosition_Geometry geometry = new CTiltPosition_Geometry();
        geometry.SetAntennaHeight(2.0);
        // Eight azimuths 45° apart. With a 20° lean, each antenna sits 2·sin20° ≈ 0.684 m across
        // and 2·cos20° ≈ 1.879 m above the corner, so all eight lie 2 m from it.
        for (int i = 0; i < 8; i++) {
            double az = Math.toRadians(45 * i), tilt = Math.toRadians(20);
            xyhCoord antenna = new xyhCoord();
            antenna.setDx(corner.getDx() + 2 * Math.sin(tilt) * Math.cos(az));
            antenna.setDy(corner.getDy() + 2 * Math.sin(tilt) * Math.sin(az));
            antenna.setDh(corner.getDh() + 2 * Math.cos(tilt));
            BLHCoord b = new BLHCoord();
            convert.xyhToBLH(antenna, b);
            TiltPoint_Sensor point = new TiltPoint_Sensor();
            point.setBLH(b);
            point.setXyh(antenna);
            // Each point must pass IsConform with tolerance 0.24 before it is added.
            assertTrue(geometry.IsConform(point, 0.24));
            geometry.AddPoint(point);
        }
        BLHCoord found = new BLHCoord();
        TiltPoint_State state = new TiltPoint_State();
        // The positions lie symmetrically on a 2 m sphere about the corner, matching the 2.0
        // antenna height, so the solved corner should match to 1 mm with an RMS of about zero.
        assertTrue(geometry.HouseCornerCalculate(found, state));
        xyhCoord at = new xyhCoord();
        convert.BLHToxyh(found, at);
        assertEquals(corner.getDx(), at.getDx(), 1e-3);
        assertEquals(corner.getDy(), at.getDy(), 1e-3);
        assertEquals(corner.getDh(), at.getDh(), 1e-3);
        assertEquals(0, state.getDRMS(), 1e-4);
    }
}
