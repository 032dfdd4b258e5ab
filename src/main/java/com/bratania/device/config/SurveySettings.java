package com.bratania.device.config;

public class SurveySettings {
    public SurveySettings() {
        this.heightSettings = new HeightSettings();
    }

    /**
     * Creates a fresh HeightSettings so height edits on the copy stay separate. The field
     * initializers below run before this body.
     */
    public SurveySettings(SurveySettings settings) {
        heightSettings = new HeightSettings();

        this.heightSettings.setMeasureMethod(settings.heightSettings.getMeasureMethod());
        this.heightSettings.setHeight(settings.heightSettings.getHeight());

        this.interval = settings.interval;
        this.ratio = settings.ratio;
        this.code = settings.code;
        this.timeout = settings.timeout;
        this.enabled = settings.enabled;
        this.mode = settings.mode;
        this.remark = settings.remark;
        this.index = settings.index;
    }

    public HeightSettings heightSettings;
    public int interval = 5;
    public double ratio = 3.5;
    public String code = "AAAA01";
    public int timeout = 1000;
    public boolean enabled = false;
    public int mode = 0;
    public String remark = "";
    public int index = 0;

}
