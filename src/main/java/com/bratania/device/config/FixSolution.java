/*
 * Holds one position fix: a validity flag, satellite count, latitude and longitude, and quality,
 * type and base-motion codes, all starting at zero or false.
 */
package com.bratania.device.config;

public class FixSolution {
    public boolean valid = false;
    public int     satelliteCount = 0;
    public double  latitude = 0.0;
    public double  longitude = 0.0;
    public int     fixQuality=0;
    public int     fixType = 0;
    public int     baseMoveState = 0;
}
