/*
 * Holds an enable flag, server address, port, user, password and upload interval, with a
 * constructor that copies all six fields from another instance.
 */
package com.bratania.device.config;

/**
 * Disabled by default, with port 0 and an upload interval of 5.
 */
public class PppConfig {
    public boolean enabled = false;
    public String address = "";
    public int port = 0;
    public String user = "";
    public String password = "";
    public int uploadInterval = 5;

    public PppConfig() {}
    public PppConfig(PppConfig config) {
        this.enabled = config.enabled;
        this.address = config.address;
        this.port = config.port;
        this.user = config.user;
        this.password = config.password;
        this.uploadInterval = config.uploadInterval;
    }

}
