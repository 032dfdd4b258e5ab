package com.bratania.device.config;

/**
 * Antenna type and dimensions (ANTENNA.TYPE, R, H, HL1, HL2) that the height calculations use.
 */
public class ServerInfo {
    public String antennaType = "";
    public double antennaRadius = 0;
    public double antennaH = 0;
    public double antennaHl1 = 0;
    public double antennaHl2 = 0;
}
