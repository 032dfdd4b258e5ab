package com.bratania.device.config;

public class ReceiverConfig {
    public int port = 5;
    public DataFormat protocol = DataFormat.RTCM3;
    public boolean enabled = false;
    public int interval = 1000;
    public String host = "";
    public String user = "";
    public String password = "";
    /** Radio channel of the rover (FOIF). */
    public int channel = 0;

    public ReceiverConfig() {}
    /**
     * Every field is a primitive, string or enum, so this field-by-field copy is independent of
     * the source.
     */
    public ReceiverConfig(ReceiverConfig config) {
        this.port = config.port;
        this.protocol = config.protocol;
        this.enabled = config.enabled;
        this.interval = config.interval;
        this.host = config.host;
        this.user = config.user;
        this.password = config.password;
        this.channel = config.channel;
    }
}
