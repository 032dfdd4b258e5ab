/*
 * Lists the correction-server connection modes with integer codes and maps codes back to modes.
 */
package com.bratania.device.net;

public enum CorsConnectMode {
    CORS_CONNECT_MODE_TCP(0),           // original data stream of tcp
    CORS_CONNECT_MODE_NTRIP,            // ntrip
    CORS_CONNECT_MODE_ZHD,
    CORS_CONNECT_MODE_HUACE,

    ;

    private final int code;

    CorsConnectMode() {
        // Takes the code after the previous constant's, giving TCP 0, NTRIP 1, ZHD 2 and HUACE 3.
        code = ConstantCounter.nextCode++;
    }

    CorsConnectMode(int code) {
        this.code = code;
        ConstantCounter.nextCode = code + 1;
    }

    public int getCode() {
        return code;
    }

    public static CorsConnectMode fromCode(int code) {
        CorsConnectMode[] enumConstants = CorsConnectMode.class.getEnumConstants();
        // The constant at index code is tried first, then all are scanned; an unknown code such as
        // 7 gives NTRIP.
        if (code < enumConstants.length && code >= 0 && enumConstants[code].code == code) {
            return enumConstants[code];
        }
        for (CorsConnectMode value : enumConstants) {
            if (value.code == code) {
                return value;
            }
        }
        return CORS_CONNECT_MODE_NTRIP;
    }

    /**
     * Enum constructors cannot read the enum's own non-constant static fields, so the counter
     * lives in this nested class.
     */
    private static class ConstantCounter {
        private static int nextCode = 0;
    }

}
