package com.bratania.device.config;

public class ReceiverSettings {
    public ReceiverRole workingMode = ReceiverRole.Rover;
    public SurveySettings staticSettings;
    public ReceiverConfig roverSettings;
    public BaseSettings baseSettings;
    public DeviceConfig dataLink;
    public NmeaLoggerConfig nmeaLogger;
    public SecuritySettings sbasSettings;
    public ConnectionArgs options;
    public PppConfig remoteSettings;

    /**
     * Each section gets its own default object, so none is null after construction.
     */
    public ReceiverSettings()
    {
        staticSettings = new SurveySettings();
        roverSettings = new ReceiverConfig();
        baseSettings = new BaseSettings();
        dataLink = new DeviceConfig();
        nmeaLogger = new NmeaLoggerConfig();
        sbasSettings = new SecuritySettings();
        options = new ConnectionArgs();
        remoteSettings = new PppConfig();
    }

    /**
     * o must not be null. workingMode is shared, and every other section except the logger is
     * rebuilt through its own copy constructor.
     */
    public ReceiverSettings(ReceiverSettings o)
    {
        workingMode = o.workingMode;
        staticSettings = new SurveySettings(o.staticSettings);
        roverSettings = new ReceiverConfig(o.roverSettings);
        baseSettings = new BaseSettings(o.baseSettings);
        dataLink = new DeviceConfig(o.dataLink);
        // the logger settings are not copied; a fresh default is used
        nmeaLogger = new NmeaLoggerConfig();
        sbasSettings = new SecuritySettings(o.sbasSettings);
        options = new ConnectionArgs(o.options);
        remoteSettings = new PppConfig(o.remoteSettings);
    }
}
