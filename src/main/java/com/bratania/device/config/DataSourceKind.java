/*
 * Lists data sources, None through CORS, valued 0 to 4 in declaration order.
 */
package com.bratania.device.config;

public enum  DataSourceKind {
    None,
    Ntrip,
    UDP,
    SerialPort,
    CORS;

    private DataSourceKind() {
        value = Counter.next++;
    }

    private final int value;

    private static class Counter {
        private static int next = 0;
    }
}
