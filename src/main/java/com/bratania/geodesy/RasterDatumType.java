/*
 * Maps raster datum kinds to integer codes; fromCode returns the constant whose code matches and
 * falls back to rs_rastd_NotValid, code 0, for any other value, including negative ones.
 */
package com.bratania.geodesy;

/**
 * Enum class RasterDatumType identifies the raster datum types.
 */
public enum RasterDatumType {
    rs_rastd_NotValid (0),
    rs_rastd_sa_PVT (1),
    rs_rastd_ba_PVT (2),
    rs_rastd_sa_CFR (3),
    rs_rastd_ba_CFR (4);

    private final int code;

    RasterDatumType(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public static RasterDatumType fromCode(int code) {
        for(RasterDatumType r: RasterDatumType.values()) {
            if(r.getCode() == code) {
                return r;
            }
        }
        return rs_rastd_NotValid;
    }

}
