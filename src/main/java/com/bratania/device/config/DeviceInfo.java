/*
 * Holds a device name and integer type, empty and 0 by default.
 */
package com.bratania.device.config;

public class DeviceInfo {
    public String name = "";
    public int type = 0;
}
