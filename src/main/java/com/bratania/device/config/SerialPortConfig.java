/*
 * Holds only a serial port name, empty by default.
 */
package com.bratania.device.config;

public class SerialPortConfig {
    public String portName="";
}
