/*
 * Holds receiver settings: elevation mask, data format, raw recording flag, sample interval, point
 * name, status texts and channel. The copy constructor copies all eight fields, each a primitive,
 * enum or String, so the copy holds no mutable object of its source.
 */
package com.bratania.device.config;

public class ReceiverConfig {
    public int elevationMask = 5;
    public DataFormat protocol = DataFormat.RTCM3;
    public boolean recordRaw = false;
    public int sampleInterval = 1000;
    public String pointName = "";
    public String gpsStatus = "";
    public String rtkQualityLevel = "";
    /** Radio channel of the rover (FOIF). */
    public int channel = 0;

    public ReceiverConfig() {}
    public ReceiverConfig(ReceiverConfig config) {
        this.elevationMask = config.elevationMask;
        this.protocol = config.protocol;
        this.recordRaw = config.recordRaw;
        this.sampleInterval = config.sampleInterval;
        this.pointName = config.pointName;
        this.gpsStatus = config.gpsStatus;
        this.rtkQualityLevel = config.rtkQualityLevel;
        this.channel = config.channel;
    }
}
