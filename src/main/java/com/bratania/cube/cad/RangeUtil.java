package com.bratania.cube.cad;

public final class RangeUtil {
    /**
     * Accepts -1 through 4 inclusive.
     */
    public static final boolean isValidMode(int i) {
        return i >= -1 && i <= 4;
    }
}
