package com.bratania.device.config;

/**
 * Output interval of each NMEA sentence in milliseconds (0 = off), and whether raw data are logged
 * to a file.
 */
public class NmeaLoggerConfig {
    public int gga = 1000;
    public int gll = 0;
    public int gsa = 1000;
    public int gst = 1000;
    public int gsv = 5000;
    public int rmc = 0;
    public int vtg = 1000;
    public int zda = 1000;
    public boolean logEnabled = false;
    /** Name prefix of the raw data log files. */
    public String prefix = "P1";
}
