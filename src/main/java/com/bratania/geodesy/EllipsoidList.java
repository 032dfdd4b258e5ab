/*
 * Fixed table of twenty reference ellipsoids, each a display name paired with a SYSTEM.ELL code.
 * DatumList refers to three of these codes: GRS1967, GRS1980 and WGS84WMAUXSPHERE.
 */
package com.bratania.geodesy;

public class EllipsoidList {

    /**
     * No shape values are stored in an entry, only the label and the code that identifies the
     * resource.
     */
    public static final class EllipsoidEntry {
        public String displayName;
        /**
         * Codes in this array are all distinct, so a code picks out exactly one entry.
         */
        public String code;

        public EllipsoidEntry(String displayName, String code) {
            this.displayName = displayName;
            this.code = code;
        }
    }

    /**
     * The order is not sorted by name or code (GRS 80 comes before GRS 67), so any search has to
     * scan the whole array.
     */
    public static EllipsoidEntry[] ellipsoids = {
        new EllipsoidEntry("WGS 1966", "SYSTEM.ELL.WGS1966"),
        new EllipsoidEntry("WGS 1972", "SYSTEM.ELL.WGS1972"),
        new EllipsoidEntry("WGS 1984", "SYSTEM.ELL.WGS1984"),
        new EllipsoidEntry("INTERNATIONAL (1924) [HAYFORD]", "SYSTEM.ELL.INTERNATIONAL1924"),
        new EllipsoidEntry("BESSEL (1841)", "SYSTEM.ELL.BESSEL1841"),
        new EllipsoidEntry("EVEREST (1830)", "SYSTEM.ELL.EVEREST1830"),
        new EllipsoidEntry("EVEREST 1830 MODIFIED (1967)", "SYSTEM.ELL.EVEREST1830MOD1967"),
        new EllipsoidEntry("EVEREST 1830 (1967 DEFINITION)", "SYSTEM.ELL.EVEREST18301967DEF"),
        new EllipsoidEntry("AIRY (1830)", "SYSTEM.ELL.AIRY1830"),
        new EllipsoidEntry("AIRY MODIFIED (1830)", "SYSTEM.ELL.AIRY1830MOD"),
        new EllipsoidEntry("CLARKE (1866)", "SYSTEM.ELL.CLARKE1866"),
        new EllipsoidEntry("CLARKE (1878)", "SYSTEM.ELL.CLARKE1878"),
        new EllipsoidEntry("CLARKE (1880)", "SYSTEM.ELL.CLARKE1880"),
        new EllipsoidEntry("NAD 27 (1927)", "SYSTEM.ELL.NAD1927"),
        new EllipsoidEntry("KRASSOVSKY (1940)", "SYSTEM.ELL.KRASSOVSKY1940"),
        new EllipsoidEntry("AUSTRALIAN NATIONAL (1966)", "SYSTEM.ELL.AUSTRALIANNTNL1966"),
        new EllipsoidEntry("SOUTH AMERICAN (1969)", "SYSTEM.ELL.SOUTHAMERICAN1969"),
        new EllipsoidEntry("GRS 80 (1979)", "SYSTEM.ELL.GRS1980"),
        new EllipsoidEntry("GRS 67 (1967)", "SYSTEM.ELL.GRS1967"),
        new EllipsoidEntry("WebMercator (WGS84 Auxiliary Sphere)", "SYSTEM.ELL.WGS84WMAUXSPHERE"),
    };

}
