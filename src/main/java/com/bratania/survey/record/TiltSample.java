/*
 * Plain holder for one tilted-pole sample, which TiltPointSolver treats as a circle.
 */
package com.bratania.survey.record;

public class TiltSample {
    public double horizontalDistance = 0.0; // 倾斜水平距离
    public double easting = 0.0; // 东
    public double northing = 0.0; // 北
    public int index = -1; // 0=红色，1=绿色，2=蓝色
    public double height = 0.0; // 高程

    public double azimuth = 0.0;
}
