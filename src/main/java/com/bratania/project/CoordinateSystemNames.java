/*
 * Maps a numeric code to a coordinate-system label in a full form and a short form. Both lookups
 * first call isValid and return an empty string for codes outside its range, so callers test the
 * result for emptiness rather than catching an exception.
 */
package com.bratania.project;

public final class CoordinateSystemNames {
    /**
     * Full label. For 10001 to 10003 it adds the height reference after the plus sign; every later
     * code gives exactly the same text as getShortName.
     */
    public static String getFullName(int epsg){
        // Codes outside the range, such as 9999 or 10020, return "" here before the switch is
        // reached.
        if(isValid(epsg) == false)
            return "";
        switch (epsg){
            case 10001:
                return "Romania/Stereo 1970 + Marea Neagra 1975";
            case 10002:
                return "Romania/Stereo 1930 + Marea Neagra 1975";
            case 10003:
                return "Netherlands/RD+NAP 2008";
            case 10004:
                return "Italy/ETRF89-Gauss Boaga Fuso Est";
            case 10005:
                return "Italy/ETRF89-Gauss Boaga Fuso Ovest";
            case 10006:
                return "Italy/ETRF2000-Gauss Boaga Fuso Est";
            case 10007:
                return "Italy/ETRF2000-Gauss Boaga Fuso Ovest";
            case 10008:
                return "Italy/ETRF89-UTM-ED50 Fuso 32";
            case 10009:
                return "Italy/ETRF89-UTM-ED50 Fuso 33";
            case 10010:
                return "Italy/ETRF89-UTM-ED50 Fuso 34";
            case 10011:
                return "Italy/ETRF2000-UTM-ED50 Fuso 32";
            case 10012:
                return "Italy/ETRF2000-UTM-ED50 Fuso 33";
            case 10013:
                return "Italy/ETRF2000-UTM-ED50 Fuso 34";
            case 10014:
                return "Italy/ETRF89-UTM Fuso 32";
            case 10015:
                return "Italy/ETRF89-UTM Fuso 33";
            case 10016:
                return "Italy/ETRF89-UTM Fuso 34";
            case 10017:
                return "Italy/ETRF2000-RDN-UTM Fuso 32";
            case 10018:
                return "Italy/ETRF2000-RDN-UTM Fuso 33";
            case 10019:
                return "Italy/ETRF2000-RDN-UTM Fuso 34";

        }
        // Reached for 10000, which passes isValid but has no case, so that code also yields an
        // empty string.
        return "";
    }
    /**
     * Short label from the same table as getFullName, except that the first three codes drop the
     * height part. For example, 10003 gives "Netherlands/RD 2008" instead of "Netherlands/RD+NAP
     * 2008".
     */
    public static String getShortName(int epsg){
        if(isValid(epsg) == false)
            return "";
        switch (epsg){
            case 10001:
                return "Romania/Stereo 1970";
            case 10002:
                return "Romania/Stereo 1930";
            case 10003:
                return "Netherlands/RD 2008";
            case 10004:
                return "Italy/ETRF89-Gauss Boaga Fuso Est";
            case 10005:
                return "Italy/ETRF89-Gauss Boaga Fuso Ovest";
            case 10006:
                return "Italy/ETRF2000-Gauss Boaga Fuso Est";
            case 10007:
                return "Italy/ETRF2000-Gauss Boaga Fuso Ovest";
            case 10008:
                return "Italy/ETRF89-UTM-ED50 Fuso 32";
            case 10009:
                return "Italy/ETRF89-UTM-ED50 Fuso 33";
            case 10010:
                return "Italy/ETRF89-UTM-ED50 Fuso 34";
            case 10011:
                return "Italy/ETRF2000-UTM-ED50 Fuso 32";
            case 10012:
                return "Italy/ETRF2000-UTM-ED50 Fuso 33";
            case 10013:
                return "Italy/ETRF2000-UTM-ED50 Fuso 34";
            case 10014:
                return "Italy/ETRF89-UTM Fuso 32";
            case 10015:
                return "Italy/ETRF89-UTM Fuso 33";
            case 10016:
                return "Italy/ETRF89-UTM Fuso 34";
            case 10017:
                return "Italy/ETRF2000-RDN-UTM Fuso 32";
            case 10018:
                return "Italy/ETRF2000-RDN-UTM Fuso 33";
            case 10019:
                return "Italy/ETRF2000-RDN-UTM Fuso 34";
        }
        return "";
    }
    /**
     * Inclusive range check from 10000 to 10019. Both name lookups depend on it, so widening the
     * range without adding matching cases only produces more empty results.
     */
    public static boolean isValid(int epsg){
        return (epsg >= 10000 && epsg <= 10019);
    }
}
