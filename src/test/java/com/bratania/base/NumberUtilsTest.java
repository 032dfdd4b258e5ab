/*
 * Unit-tests the static helpers in NumberUtils: lenient number parsing with defaults, and
 * conversion between metres and the length unit held in SystemConfig. It also covers plane
 * geometry, geodetic-to-Cartesian conversion and point-name incrementing. The length unit is
 * process-wide state, so the tests that change it rely on the reset that runs after each test.
 */
package com.bratania.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratania.cube.config.SystemConfig;
import com.bratania.tools.DistanceResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Parsing, length units and the plane geometry that the survey screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class NumberUtilsTest {

    /**
     * Puts SystemConfig back to unit 0 after every test, because the setting outlives the test and
     * the first conversion check expects 2.5 to pass through unchanged.
     */
    @After
    public void metres() {
        SystemConfig.getInstance().setLengthUnit(0);
    }

    @Test
    public void parsesPlainAndScientificNumbersAndFallsBack() {
        assertEquals(1.5e-5, NumberUtils.parseDouble("1.5E-5"), 1e-15);
        assertEquals(12.5, NumberUtils.parseDouble(" 12.5 "), 0);
        // Unparsable and null text fall back to 0 in the one-argument forms, while the
        // two-argument forms return the given default instead.
        assertEquals(0, NumberUtils.parseDouble("abc"), 0);
        assertEquals(0, NumberUtils.parseDouble(null), 0);
        // With a default supplied, a comma used as a thousands separator is accepted.
        assertEquals(1234.5, NumberUtils.parseDouble("1,234.5", -1), 0);
        assertEquals(-1, NumberUtils.parseDouble("x", -1), 0);
        assertEquals(42, NumberUtils.parseInt("42"));
        // parseInt does not truncate: a decimal string counts as unparsable and yields 0.
        assertEquals(0, NumberUtils.parseInt("4.2"));
        assertEquals(7, NumberUtils.parseInt("", 7));
    }

    @Test
    public void convertsBetweenMetresAndTheDisplayUnit() {
        assertEquals(2.5, NumberUtils.toDisplayUnit(2.5), 0);
        SystemConfig.getInstance().setLengthUnit(1);
        // Unit 1 is 0.3048 m, so 0.3048 m shows as 1 and typing 1 reads back as 0.3048 m.
        assertEquals(1.0, NumberUtils.toDisplayUnit(0.3048), 1e-12);
        assertEquals(0.3048, NumberUtils.parseDisplayValue("1"), 1e-12);
        SystemConfig.getInstance().setLengthUnit(2);
        // Unit 2 is 1200/3937 m per display unit. parseUnitValue(text, 1, 0) converts a unit-1
        // value to metres whatever unit is configured, so it still gives 0.3048.
        assertEquals(1200.0 / 3937.0, NumberUtils.fromDisplayUnit(1), 1e-12);
        assertEquals(0.3048, NumberUtils.parseUnitValue("1", 1, 0), 1e-12);
    }

    @Test
    public void planeGeometryAndNames() {
        assertEquals(5, NumberUtils.distance(0, 0, 3, 4), 1e-12);
        // Azimuths run clockwise from the first coordinate axis: a step along the second axis
        // gives 90, and a step back along the first gives 180.
        assertEquals(90, NumberUtils.azimuth(0, 0, 0, 1), 1e-12);
        assertEquals(180, NumberUtils.azimuth(0, 0, -1, 0), 1e-12);
        DistanceResult r = new DistanceResult();
        // Point (5, 2) measured against the line from (0, 0) to (10, 0) lies 5 along from the
        // start and 2 off the line.
        assertTrue(NumberUtils.pointToLineDistances(0, 0, 10, 0, 5, 2, r));
        assertEquals(5, r.startVerticalDistance, 1e-12);
        assertEquals(2, r.offsetDistance, 1e-12);
        // Equal end points give the line no direction, so the call reports false.
        assertFalse(NumberUtils.pointToLineDistances(1, 1, 1, 1, 5, 2, r));
        double[] n = new double[1], e = new double[1];
        // The diagonals of the 10×10 square cross at (5, 5). In the next call the segments
        // (0,0)-(1,0) and (0,1)-(1,1) are parallel and never meet.
        assertTrue(NumberUtils.intersectFourPoints(0, 0, 10, 10, 0, 10, 10, 0, n, e));
        assertEquals(5, n[0], 1e-12);
        assertFalse(NumberUtils.intersectFourPoints(0, 0, 1, 0, 0, 1, 1, 1, n, e));
        double[] x = new double[1], y = new double[1], z = new double[1];
        NumberUtils.blhToXyz(0, 0, 0, x, y, z);
        // On the equator at the zero meridian and zero height, X equals the ellipsoid's equatorial
        // radius.
        assertEquals(6378137.0, x[0], 1e-6);
        // The trailing number is incremented and its width kept, so P009 becomes P010, and an
        // empty name starts at 1.
        assertEquals("P010", NumberUtils.incrementName("P009", 1));
        assertEquals("code-2", NumberUtils.incrementName("code-1", 1));
        assertEquals("1", NumberUtils.incrementName("", 1));
    }
}
