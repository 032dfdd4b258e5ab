/*
 * Accepts line type ids from -1 through 4 inclusive.
 */
package com.bratania.cube.cad;

public final class RangeUtil {
    public static final boolean isValidLineType(int lineTypeId) {
        return lineTypeId >= -1 && lineTypeId <= 4;
    }
}
