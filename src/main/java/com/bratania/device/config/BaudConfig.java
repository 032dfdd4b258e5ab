/*
 * Pairs an index with a baud rate, which defaults to 38400.
 */
package com.bratania.device.config;

public class BaudConfig {
    public int index = 0;
    public int baudRate = 38400;
}
