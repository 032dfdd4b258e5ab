/*
 * Two network modes, Single and Repeat, valued 0 and 1 by declaration order.
 */
package com.bratania.device.config;

public enum NetworkMode {
    Single,
    Repeat;

    private NetworkMode() {
        value = Counter.next++;
    }

    private final int value;

    private static class Counter {
        private static int next = 0;
    }
}
