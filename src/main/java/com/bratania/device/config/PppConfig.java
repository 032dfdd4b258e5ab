package com.bratania.device.config;

/**
 * Disabled by default, with zero retries and a timeout of 5.
 */
public class PppConfig {
    public boolean enabled = false;
    public String apn = "";
    public int retryCount = 0;
    public String user = "";
    public String password = "";
    public int timeout = 5;

    public PppConfig() {}
    public PppConfig(PppConfig config) {
        this.enabled = config.enabled;
        this.apn = config.apn;
        this.retryCount = config.retryCount;
        this.user = config.user;
        this.password = config.password;
        this.timeout = config.timeout;
    }

}
