package com.bratania.geodesy;

/**
 * Hotine oblique Mercator variants: A has its false origin at the natural origin, B at the
 * projection centre. Stored by code.
 */
public enum HomVariant {
    rs_prj_HOM_VariantA(0),
    rs_prj_HOM_VariantB(1);

    private final int code;

    HomVariant(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static HomVariant fromCode(int code) {
        for (HomVariant v : values()) if (v.code == code) return v;
        return rs_prj_HOM_VariantB;
    }
}
