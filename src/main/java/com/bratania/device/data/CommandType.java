/*
 * Lists the kinds of command sets, each with a numeric code. A constant given an explicit value
 * resets the counter, and the constants after it count up from there: GEO is 0, GEO_M5 is 1, and
 * so on to UNKNOWN at 6, while UBLOX is 100.
 */
package com.bratania.device.data;

/**
 * 命令集类型
 */
public enum CommandType {
    TYPE_COMMAND_GEO(0),
    TYPE_COMMAND_GEO_M5,
    TYPE_COMMAND_SOUTH_SIC,
    TYPE_COMMAND_SOUTH_HEX,
    TYPE_COMMAND_Sokkia,
    TYPE_COMMAND_FOIF,
    UNKNOWN,
    TYPE_COMMAND_UBLOX(100);

    private final int code;

    CommandType() {
        this.code = OrdinalCounter.nextOrdinal++;
    }

    CommandType(int value) {
        this.code = value;
        OrdinalCounter.nextOrdinal = value + 1;
    }

    /**
     * The counter lives in a nested class because an enum constructor cannot refer to the enum's
     * own static fields.
     */
    private static class OrdinalCounter {
        private static int nextOrdinal;
    }
}
