/*
 * Holds one point measurement: a distance, a CorrectParameter2 reference, a projected coordinate,
 * and azimuth, incline and yaw angles.
 */
package com.bratania.survey.record;

import com.pellatec.coordconvert.xyhCoord;
import com.bratania.cube.config.CorrectParameter2;

public class PointMeasure {
    public double distance = 0.0;
    public CorrectParameter2 crs = null;
    public xyhCoord projectedCoord = null;
    public double azimuthAngle = 0.0;
    public double inclineAngle = 0.0;
    public double yawAngle = 0.0;
}
