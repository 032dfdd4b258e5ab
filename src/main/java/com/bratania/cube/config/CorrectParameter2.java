package com.bratania.cube.config;

/**
 * Corrections of an offset (distance-meter) measurement: height, slope distance, incline angle
 * (correctDiffAngle) and azimuth/yaw angle (correctRawDiffAngle), angles in degrees.
 */
public class CorrectParameter2 {
    public double correctHeight;
    public double correctDiffDist;
    public double correctDiffAngle;
    public double correctRawDiffAngle;
}
