/*
 * Lists data link kinds, None through LONGLINK, valued 0 to 7 in declaration order.
 */
package com.bratania.device.config;

public enum NetworkKind {
    None,
    Network,
    UHF,
    ExtendSerialPort,
    ExtendSource,
    DUAL,
    L_Band,
    LONGLINK;

    private NetworkKind() {
        value = Counter.next++;
    }

    private final int value;

    private static class Counter {
        private static int next = 0;
    }
}
