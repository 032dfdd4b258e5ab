package com.bratania.device.data;

import com.bratania.cube.config.AntennaRegistry;
import com.bratania.cube.config.ExtAntennaConfig;

/**
 * Decoder for generic NMEA receivers: the Geo text replies, with the antenna taken from the
 * external antenna type the user picked.
 */
public class NmeaReceiver extends DeviceStatusParser {

    /**
     * Fills the status from the active antenna as soon as the object is built.
     */
    public NmeaReceiver() {
        onSelected();
    }

    @Override
    public void onSelected() {
        AntennaRegistry.Antenna active = ExtAntennaConfig.getInstance().getAntenna();
        // Trimmed, so an empty manufacturer or model leaves no stray space.
        deviceInfo.antennaInfo.antennaType = (active.manufacturer + " " + active.model).trim();
        // East and north offsets each include heightOffset.
        deviceInfo.antennaInfo.antennaHl1 = active.heightOffset + active.eastOffset;
        deviceInfo.antennaInfo.antennaHl2 = active.heightOffset + active.northOffset;
        deviceInfo.antennaInfo.antennaH = active.heightOffset;
        deviceInfo.antennaInfo.antennaRadius = 0.;
    }

    @Override
    public void reset() {
        super.reset();
    }

}
