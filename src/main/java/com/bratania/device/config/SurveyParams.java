/*
 * Holds an enable flag, index, east/north/up offsets, roll, pitch, yaw, scale, offset and limit,
 * all zeroed.
 */
package com.bratania.device.config;

public class SurveyParams {
    public boolean enabled = false;
    public int index = 0;
    public double east = 0;
    public double north = 0;
    public double up = 0;
    public double roll = 0;
    public double pitch = 0;
    public double yaw = 0;
    public double scale = 0;
    public double offset = 0;
    public double limit = 0;
}
