/*
 * Checks SolarCalc.calculateSolarPosition at two times and places, one in each hemisphere.
 */
package com.bratania.astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The sun position behind the stakeout's Sun and Shadow references, against published ephemeris values. */
public class SolarCalcTest {

    private static SolarCalc.SolarResult sun(int year, int month, int day, double hour, double lat, double lon) {
        SolarCalc.UtcDateTime time = new SolarCalc.UtcDateTime();
        time.year = year;
        time.month = month;
        time.day = day;
        // hour is fractional UTC hours, so 15.5 below means 15:30.
        time.hour = hour;
        SolarCalc.GeoPoint2 where = new SolarCalc.GeoPoint2();
        where.latitude = lat;
        where.longitude = lon;
        SolarCalc.SolarResult result = new SolarCalc.SolarResult();
        // Fails the test outright if the calculation reports failure, before any angle is
        // compared.
        assertTrue(SolarCalc.calculateSolarPosition(time, where, result));
        return result;
    }

    @Test
    public void morningInTheNorthAndAfternoonInTheSouth() {
        SolarCalc.SolarResult north = sun(2019, 6, 21, 8, 45.0, 9.0);
        assertEquals(46.71, north.zenith, 0.05);
        // With 99.75 in the morning and 259.18 in the afternoon, azimuth is measured clockwise
        // from north. Both angles allow a tolerance of 0.05 degrees.
        assertEquals(99.75, north.azimuth, 0.05);
        SolarCalc.SolarResult south = sun(2020, 12, 21, 15.5, -33.9, 18.4);
        assertEquals(62.23, south.zenith, 0.05);
        assertEquals(259.18, south.azimuth, 0.05);
    }
}
