package com.bratania.device.config;

/**
 * The receiver's Wi-Fi: its mode (AP, CLIENT, CLIENTAP), the modes it offers, the network it
 * joins and the networks it sees ("|"-separated).
 */
public class NtripOptions {
    public String mode = "CLIENT";
    public String modes = "";
    public String ssid = "";
    public String password = "";
    public String ssidList = "";
    public String clientIp = "";
    public boolean connected = false;

    public NtripOptions() {
    }

    public NtripOptions(NtripOptions o) {
        this.mode = o.mode;
        this.modes = o.modes;
        this.ssid = o.ssid;
        this.password = o.password;
        this.ssidList = o.ssidList;
        this.clientIp = o.clientIp;
        this.connected = o.connected;
    }
}
