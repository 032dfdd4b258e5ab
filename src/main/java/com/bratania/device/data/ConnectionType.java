/*
 * Maps each connection kind to an int code and back; codes count up from the explicit value, so
 * BLUETOOTH is 0, WIFI 1, up to UNKNOWN at 7.
 */
package com.bratania.device.data;

public enum ConnectionType {
    BLUETOOTH(0),
    WIFI,
    INTERNALGPS,
    NETWORK,
    DEMO,
    COM,
    LAICA,
    UNKNOWN,
    ;

    private final int value;
    /**
     * Enum constructors cannot touch the enum's own static fields, so the running counter lives in
     * this nested class.
     */
    private static class OrdinalCounter {
        private static int nextOrdinal = 0;
    }

    private ConnectionType() {
        value = OrdinalCounter.nextOrdinal++;
    }

    private ConnectionType(int value) {
        this.value = value;
        OrdinalCounter.nextOrdinal = value+1;
    }

    public int getValue() {
        return value;
    }

    public static ConnectionType fromValue(int code) {
        ConnectionType[] aContrato = ConnectionType.class.getEnumConstants();
        // Fast path when the code equals the constant's position, e.g. 3 gives NETWORK; otherwise
        // a linear search, and codes like 99 fall back to UNKNOWN.
        if (code < aContrato.length && code >= 0 && aContrato[code].value == code) {
            return aContrato[code];
        }
        for (ConnectionType odc : aContrato) {
            if (odc.value == code) {
                return odc;
            }
        }
        return UNKNOWN;
    }

}
