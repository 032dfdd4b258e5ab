/*
 * Mutable holder of survey sampling limits and grouping values with public fields and fixed
 * starting values; the required solution status starts at ST_GPS_FIX.
 */
package com.bratania.cube.config;

import com.pellatec.parse.GnssSolutionStatus;

public class SurveySettings {
    public GnssSolutionStatus solutionStatus = GnssSolutionStatus.ST_GPS_FIX;
    public double horizontalTolerance = 0.1;
    public double verticalTolerance = 0.1;
    public double pdopLimit = 0.1;
    public int diffAgeLimit = 0;
    public double planeLimit = 0.1;
    public double heightLimit = 0.1;
    public int sampleCount = 1; // 采集数据次数
    public int samplingMode = 0; // 采集样本模式
    public double samplingInterval = 5;
    public int groupSize = 10;
    public int intervalEpochs = 3;
    public int groupCount = 3;
    public int fixedDelay = 15;
}
