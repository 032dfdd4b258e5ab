/*
 * Groups a network address, account credentials and a mount point name.
 */
package com.bratania.device.config;

public class NetworkConfig {
    public NetworkAddress address = new NetworkAddress();
    public AccountInfo account = new AccountInfo();
    public String mountPoint = "";
}
