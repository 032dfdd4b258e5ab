/*
 * Holds one Bluetooth list row: name, address, device object and type, each with an empty default.
 */
package com.bratania.device.data;

import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙列表项目
 */
public class BluetoothDeviceEntry {
    public String name = "";
    public String address = "";
    public BluetoothDevice device = null;
    public int type = 0;
}
