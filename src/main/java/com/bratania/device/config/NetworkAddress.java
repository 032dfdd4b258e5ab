/*
 * Holds a host and port pair, with default port 6060.
 */
package com.bratania.device.config;

public class NetworkAddress {
    public String host = "203.0.113.10";
    public int port = 6060;
}
