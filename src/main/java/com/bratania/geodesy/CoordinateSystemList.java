/*
 * Fixed table pairing each SystemId with a display name and a string code.
 */
package com.bratania.geodesy;

public class CoordinateSystemList {

    public static final class CoordinateSystemEntry {
        public SystemId resource;
        public String displayName;
        public String code;

        public CoordinateSystemEntry(SystemId resource, String displayName, String code) {
            this.resource = resource;
            this.displayName = displayName;
            this.code = code;
        }
    }

    /**
     * The Hungarian entry's code is the cscCode of the Hungarian datum in DatumList, and the Greek
     * one is that of the GGRS1987 datum.
     */
    public static CoordinateSystemEntry[] systems = {
        new CoordinateSystemEntry(SystemId.rs_csc_Hungarian_EOV_VITEL_2009, "Hungarian EOV-VITEL2009", "SYSTEM.CSC.HUNGARY-EOVVITEL2009"),
        new CoordinateSystemEntry(SystemId.rs_csc_Greek_Geodetic_Ref_System_1987, "Greek Geodetic Reference System 1987", "SYSTEM.CSC.GREECE-GGRS1987"),
    };

}
