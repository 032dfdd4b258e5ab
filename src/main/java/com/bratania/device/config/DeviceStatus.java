/*
 * Groups a data-source mode with network, serial and connection settings, each starting from a
 * default instance.
 */
package com.bratania.device.config;

public class DeviceStatus {
    public DataSourceKind mode = DataSourceKind.None;
    public NetworkConfig receiverInfo = new NetworkConfig();
    public SerialOptions satelliteInfo = new SerialOptions();
    public ConnectionSettings settings = new ConnectionSettings();
}
