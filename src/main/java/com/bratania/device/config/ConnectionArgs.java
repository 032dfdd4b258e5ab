/*
 * Holds the on/off flags of the tracked constellations; all of them are on by default except SBAS.
 */
package com.bratania.device.config;

/**
 * The satellite systems the receiver tracks.
 */
public class ConnectionArgs {
    public boolean gps = true;
    public boolean glonass = true;
    public boolean beidou = true;
    public boolean sbas = false;
    public boolean galileo = true;

    public ConnectionArgs() {
    }

    /**
     * Copies each flag, so the copy can change without touching o.
     */
    public ConnectionArgs(ConnectionArgs o) {
        this.gps = o.gps;
        this.glonass = o.glonass;
        this.beidou = o.beidou;
        this.sbas = o.sbas;
        this.galileo = o.galileo;
    }
}
