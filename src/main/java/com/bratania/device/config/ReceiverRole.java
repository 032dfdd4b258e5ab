/*
 * Three receiver roles, Static, Base and Rover, valued 0 to 2 in order.
 */
package com.bratania.device.config;

public enum ReceiverRole {
    Static,
    Base,
    Rover;
    private ReceiverRole() {
        value = Counter.next++;
    }

    private final int value;

    private static class Counter {
        private static int next = 0;
    }
}
