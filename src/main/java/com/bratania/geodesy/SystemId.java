/*
 * Enumerates the csc kinds with integer codes; fromCode maps a stored code back to a constant.
 */
package com.bratania.geodesy;

public enum SystemId {
    rs_csc_NotValid(0),
    rs_csc_Hungarian_EOV_VITEL_2009(1),
    rs_csc_Greek_Geodetic_Ref_System_1987(2);
    
    private final int value;
    
    SystemId(int value) {
        this.value = value;
    }
    
    /**
     * Linear search over the three constants. Example: fromCode(2) gives
     * rs_csc_Greek_Geodetic_Ref_System_1987, and an unknown code such as 7 gives rs_csc_NotValid,
     * for which SystemRegistry builds no system.
     */
    public static SystemId fromCode(int value) {
        for(SystemId v : values()) {
            if(v.getCode() == value) {
                return v;
            }
        }
        return rs_csc_NotValid;
    }
    
    public int getCode() {
        return value;
    }
    
}
