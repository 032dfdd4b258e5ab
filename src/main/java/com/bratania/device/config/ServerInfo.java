package com.bratania.device.config;

/**
 * Height calculations read latitude, longitude and altitude as height terms.
 */
public class ServerInfo {
    public String host = "";
    public double latitude = 0;
    public double longitude = 0;
    public double altitude = 0;
    public double radius = 0;
}
