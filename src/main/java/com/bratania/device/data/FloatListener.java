/*
 * Callback that GnssDeviceLink calls with each float value it decodes from incoming device data.
 */
package com.bratania.device.data;

public abstract class FloatListener {
    public abstract void onFloatValue(float value);
}
