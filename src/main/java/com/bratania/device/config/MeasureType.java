/*
 * Four ways of measuring antenna height, valued 0 to 3 in declaration order, with lookup by value.
 */
package com.bratania.device.config;

public enum MeasureType {
    Pole,
    Upright,
    Slanting,
    AltimetryTablet;

    private MeasureType() {
        value = Counter.next++;
    }

    private final int value;

    public int getValue() {
        return value;
    }

    /**
     * Returns the constant with the given value.
     * @param code int
     * @return MeasureType
     */
    public static MeasureType fromValue(int code) {
        MeasureType[] constants = MeasureType.class.getEnumConstants();
        // Uses direct lookup when that position holds the code, otherwise a full search;
        // fromValue(2) gives Slanting, and 7 throws IllegalArgumentException.
        if (code < constants.length && code >= 0 && constants[code].value == code) {
            return constants[code];
        } else {
            for (MeasureType constant : constants) {
                if (constant.value == code) {
                    return constant;
                }
            }

            throw new IllegalArgumentException("No enum " + MeasureType.class + " with value " + code);
        }
    }

    /**
     * Kept in a separate class because an enum constructor cannot read the enum's own non-constant
     * static fields.
     */
    private static class Counter {
        private static int next = 0;
    }
}
