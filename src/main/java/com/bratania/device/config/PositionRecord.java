/*
 * Plain record of time, quality, satellite count, height and validity.
 */
package com.bratania.device.config;

public class PositionRecord {
    public String time;
    public String quality;
    public int satellites;
    public double height;
    public boolean valid;
}
