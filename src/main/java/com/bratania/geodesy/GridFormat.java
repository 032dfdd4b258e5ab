package com.bratania.geodesy;

/**
 * File formats of the geoid grids kept in the Geoids table.
 */
public enum GridFormat {
    rs_gmdff_NotValid,
    rs_gmdff_TrimbleGGF,
    rs_gmdff_CarlsonGSF,
    rs_gmdff_InMemory
}
