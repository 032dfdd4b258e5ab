/*
 * Receiver protocol kinds reported by getType, each paired with a numeric code.
 */
package com.bratania.device.data;

public enum ProtocolType {
    Invalid(-1),
    Geo(0),
    South_SIC_v2(2),
    FOIF(7), Ublox(100);

    private int code;

    ProtocolType(int code) { this.code = code; }

    private static final ProtocolType[] ALL = values();
}
