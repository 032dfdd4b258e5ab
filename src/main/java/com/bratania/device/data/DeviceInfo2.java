package com.bratania.device.data;

import com.bratania.cube.config.AntennaLibrary;
import com.bratania.cube.config.ExtAntennaConfig;

public class DeviceInfo2 extends DeviceStatusParser {

    /**
     * Fills the status from the active antenna as soon as the object is built.
     */
    public DeviceInfo2() {
        onSelected();
    }

    @Override
    public void onSelected() {
        AntennaLibrary.Antenna active = ExtAntennaConfig.getInstance().getAntenna();
        // Trimmed, so an empty manufacturer or model leaves no stray space.
        status.info.name = (active.manufacturer + " " + active.model).trim();
        // East and north offsets each include heightOffset.
        status.info.eastOffset = active.heightOffset + active.eastOffset;
        status.info.northOffset = active.heightOffset + active.northOffset;
        status.info.heightOffset = active.heightOffset;
        status.info.altitude = 0.;
    }

    @Override
    public void reset() {
        super.reset();
    }

}
