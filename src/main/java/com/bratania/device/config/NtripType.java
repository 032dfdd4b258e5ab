/*
 * Lists connection types, GSM through TCPServer, valued 0 to 7 in declaration order.
 */
package com.bratania.device.config;

public enum NtripType {
    GSM,
    PPP,
    Ntrip,
    Custom,
    ZHD,
    Huace,
    Dual,
    TCPServer;

    private NtripType() {
        value = Counter.next++;
    }

    private final int value;

    private static class Counter {
        private static int next = 0;
    }
};
