/*
 * Fixed table of geoid models, each with its code, grid file format and file name.
 */
package com.bratania.geodesy;

public final class GeoidList {

    public static final class GeoidEntry {
        public String displayName;
        public String code;
        public GridFormat format;
        public String fileName;

        public GeoidEntry(String displayName, String code, GridFormat format, String fileName) {
            this.displayName = displayName;
            this.code = code;
            this.format = format;
            this.fileName = fileName;
        }
    }

    /**
     * Holds one entry, whose code is the geoidCode of the Greek and WebMercator datums in
     * DatumList.
     */
    public static GeoidEntry[] geoids = {
        new GeoidEntry("EGM96 15'x15' WorldWide", "SYSTEM.GMD.EGM96-WW015P", GridFormat.rs_gmdff_TrimbleGGF, "Ww15mgh.ggf"),
    };

}
