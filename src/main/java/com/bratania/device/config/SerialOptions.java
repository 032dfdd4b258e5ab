/*
 * Holds a port name, baud rate and data bits, unset by default.
 */
package com.bratania.device.config;

public class SerialOptions {
    public String portName = "";
    public int baudRate = 0;
    public int dataBits = 0;
}
