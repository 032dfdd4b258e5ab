package com.bratania.device.config;

import com.pellatec.coordconvert.BLHCoord;

public class BaseSettings {
    public BaseSettings() {
        this.location = new BLHCoord();
    }

    /**
     * location is rebuilt from its three components, but satellites is assigned by reference, so
     * both objects share that array.
     */
    public BaseSettings(BaseSettings settings) {
        this.location = new BLHCoord();
        this.location.setDLatitude(settings.location.getDLatitude());
        this.location.setDLongitude(settings.location.getDLongitude());
        this.location.setDAltitude(settings.location.getDAltitude());

        this.mode = settings.mode;
        this.enabled = settings.enabled;
        this.interval = settings.interval;
        this.elevationMask = settings.elevationMask;
        this.code = settings.code;
        this.satellites = settings.satellites;
        this.antennaHeight = settings.antennaHeight;
        this.channel = settings.channel;
    }

    public NetworkMode mode = NetworkMode.Single;
    public boolean enabled = false;
    public BLHCoord location;
    public double interval = 3.5;
    public int elevationMask = 180;
    public String code = "01";


    public String[] satellites = null;
    public double antennaHeight = 0;
    /** Radio channel of the base (FOIF). */
    public int channel = 0;

}
