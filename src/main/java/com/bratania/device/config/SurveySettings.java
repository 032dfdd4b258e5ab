/*
 * Holds survey settings: antenna height settings, cut angle, PDOP threshold, point name, sample
 * interval and recording state, with a copy constructor.
 */
package com.bratania.device.config;

public class SurveySettings {
    public SurveySettings() {
        this.heightSettings = new HeightSettings();
    }

    public SurveySettings(SurveySettings settings) {
        // Builds a new HeightSettings and copies the method and height into it, so the copy does
        // not share height settings with the source; the source's heightSettings must be non-null.
        heightSettings = new HeightSettings();

        this.heightSettings.setMeasureMethod(settings.heightSettings.getMeasureMethod());
        this.heightSettings.setHeight(settings.heightSettings.getHeight());

        this.cutAngle = settings.cutAngle;
        this.pdopThreshold = settings.pdopThreshold;
        this.pointName = settings.pointName;
        this.sampleInterval = settings.sampleInterval;
        this.autoRecord = settings.autoRecord;
        this.recordStatus = settings.recordStatus;
        this.recordStatusText = settings.recordStatusText;
        this.index = settings.index;
    }

    public HeightSettings heightSettings;
    public int cutAngle = 5;
    public double pdopThreshold = 3.5;
    public String pointName = "AAAA01";
    public int sampleInterval = 1000;
    public boolean autoRecord = false;
    public int recordStatus = 0;
    public String recordStatusText = "";
    public int index = 0;

}
