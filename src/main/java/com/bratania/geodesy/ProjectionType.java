/*
 * Maps each projection kind to the integer code stored with it; the long-name constants are
 * aliases that reuse the code of a short-name constant.
 */
package com.bratania.geodesy;

/**
 * Enum class ProjectionType identifies all known projection types.
 */
public enum ProjectionType {
    rs_proj_NotValid (0),
    rs_proj_TM (1),
    rs_proj_TM_SO (2),
    rs_proj_UTM (3),
    rs_proj_CS (4),
    rs_proj_GK (5),
    rs_proj_HOM (6),
    rs_proj_LCC2SP (7),
    rs_proj_LCC1SP (8),
    rs_proj_CS_Italy (9),
    rs_proj_EOVVITEL2009 (1000),
    rs_proj_WM (1001),
    rs_proj_1SR (1500),
    /**
     * Aliases are declared after the constants they copy, so their getCode calls read codes that
     * are already set.
     */
    rs_proj_TransverseMercator (rs_proj_TM.getCode()),
    rs_proj_TransverseMercatorSouthOrientated (rs_proj_TM_SO.getCode()),
    rs_proj_UniversalTransverseMercator (rs_proj_UTM.getCode()),
    rs_proj_CassiniSoldner (rs_proj_CS.getCode()),
    rs_proj_GaussKruger (rs_proj_GK.getCode()),
    rs_proj_HotineObliqueMercator (rs_proj_HOM.getCode()),
    rs_proj_LambertConicConformal2SP (rs_proj_LCC2SP.getCode()),
    rs_proj_LambertConicConformal1SP (rs_proj_LCC1SP.getCode()),
    rs_proj_Hungarian_EOV_VITEL_2009 (rs_proj_EOVVITEL2009.getCode()),
    rs_proj_WebMercator (rs_proj_WM.getCode()),
    rs_proj_OneStepResection (rs_proj_1SR.getCode()),
    rs_proj_CassiniSoldner_Italy (rs_proj_CS_Italy.getCode());

    private final int code;

    ProjectionType(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Scans in declaration order and returns the first match, so a shared code resolves to the
     * short name: 6 gives rs_proj_HOM, not rs_proj_HotineObliqueMercator. An unknown code such as
     * 42 gives rs_proj_NotValid.
     */
    public static ProjectionType fromCode(int code) {
        for(ProjectionType pt: ProjectionType.values()) {
            if(pt.getCode() == code) {
                return pt;
            }
        }
        return rs_proj_NotValid;
    }
}
