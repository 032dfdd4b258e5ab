/*
 * Two height kinds, each with an integer storage code, 0 or 1.
 */
package com.bratania.geodesy;

/**
 * Heights a transformation works with; stored by code.
 */
public enum HeightType {
    rs_hgtt_Ellipsoidal(0),
    rs_hgtt_Orthometric(1);

    private final int code;

    HeightType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static HeightType fromCode(int code) {
        // Unknown codes, such as 5, fall back to rs_hgtt_Ellipsoidal.
        for (HeightType t : values()) if (t.code == code) return t;
        return rs_hgtt_Ellipsoidal;
    }
}
