package com.bratania.device.config;

public class DisplaySettings {
    /**
     * Eight default frequencies, from 410.05 to 417.05 in steps of 1.0.
     */
    public DisplaySettings() {
        this.frequencies[0] = 410.05;
        this.frequencies[1] = 411.05;
        this.frequencies[2] = 412.05;
        this.frequencies[3] = 413.05;
        this.frequencies[4] = 414.05;
        this.frequencies[5] = 415.05;
        this.frequencies[6] = 416.05;
        this.frequencies[7] = 417.05;
    }

    public DisplaySettings(DisplaySettings settings) {
        this.precision = settings.precision;
        this.name = settings.name;
        this.protocol = settings.protocol;
        this.threshold = settings.threshold;
        // Assigns the same array, so both objects share the frequency values.
        this.frequencies = settings.frequencies;
        this.offset = settings.offset;
        this.scale = settings.scale;
        this.remark = settings.remark;
        this.index = settings.index;
        this.level = settings.level;
        this.enabled = settings.enabled;
    }

    public int precision = 5;
    public String name = "";
    public int protocol = 9;
    public double threshold = 25;
    public double[] frequencies = new double[8];
    public double offset = 0;
    public double scale = 0;
    public String remark = "";
    public int index = 0;
    public AccuracyLevel level = AccuracyLevel.High;
    public boolean enabled = false;



}
