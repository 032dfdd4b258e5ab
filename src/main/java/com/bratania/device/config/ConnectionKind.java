/*
 * Two link kinds, serial port and Bluetooth, valued 0 and 1 in declaration order.
 */
package com.bratania.device.config;

public enum ConnectionKind {
    SerialPort,
    Bluetooth;
    private ConnectionKind() {
        value = Counter.next++;
    }

    private final int value;

    private static class Counter {
        private static int next = 0;
    }
}
