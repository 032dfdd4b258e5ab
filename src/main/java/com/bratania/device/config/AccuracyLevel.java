/*
 * Lists accuracy and power levels, numbered 0 to 10 in declaration order through a separate
 * counter class; High is 2.
 */
package com.bratania.device.config;

public enum AccuracyLevel {
    Low,
    Medium,
    High,
    Hemisphere_100,
    Hemisphere_200,
    Hemisphere_500,
    Hemisphere_1000,
    FOIF_625,
    FOIF_1250,
    FOIF_2000,
    FOIF_2500;

    private AccuracyLevel() {
        value = Counter.next++;
    }

    private final int value;

    private static class Counter {
        private static int next = 0;
    }
}
