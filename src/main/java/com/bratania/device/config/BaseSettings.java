/*
 * Holds base settings: network mode, auto start, a latitude/longitude/altitude position, a PDOP
 * threshold, a start delay, a site id, differential types, antenna height and channel. It can also
 * copy all of them from another instance.
 */
package com.bratania.device.config;

import com.pellatec.coordconvert.BLHCoord;

public class BaseSettings {
    public BaseSettings() {
        // Both constructors build a fresh BLHCoord, so location is non-null after construction and
        // is not shared with a copied source.
        this.location = new BLHCoord();
    }

    /**
     * location is rebuilt from its three components, but availableDiffTypes is assigned by reference, so
     * both objects share that array.
     */
    public BaseSettings(BaseSettings settings) {
        this.location = new BLHCoord();
        // The source's location must be non-null, since its getters are called here.
        this.location.setDLatitude(settings.location.getDLatitude());
        this.location.setDLongitude(settings.location.getDLongitude());
        this.location.setDAltitude(settings.location.getDAltitude());

        this.mode = settings.mode;
        this.autoStart = settings.autoStart;
        this.pdopThreshold = settings.pdopThreshold;
        this.delayStart = settings.delayStart;
        this.siteId = settings.siteId;
        this.availableDiffTypes = settings.availableDiffTypes;
        this.antennaHeight = settings.antennaHeight;
        this.channel = settings.channel;
    }

    public NetworkMode mode = NetworkMode.Single;
    public boolean autoStart = false;
    public BLHCoord location;
    public double pdopThreshold = 3.5;
    public int delayStart = 180;
    public String siteId = "01";


    public String[] availableDiffTypes = null;
    public double antennaHeight = 0;
    /** Radio channel of the base (FOIF). */
    public int channel = 0;

}
