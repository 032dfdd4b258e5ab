/*
 * Groups the link kind, Bluetooth by default, with baud and device settings.
 */
package com.bratania.device.config;

public class ConnectionSettings {
    public ConnectionKind kind = ConnectionKind.Bluetooth;
    public BaudConfig baud = new BaudConfig();
    public DeviceInfo device = new DeviceInfo();
}
