/*
 * Fixed table of datum definitions, each bundling one display name with the string codes of the
 * resources it combines. The codes point into the other lists: every ellipsoidCode appears in
 * EllipsoidList, the EGM96 geoidCode in GeoidList, every transformCode other than
 * TEMPORARY.TRN.IDENTITY in TransformList, and every cscCode other than SYSTEM.NONE in
 * CoordinateSystemList.
 */
package com.bratania.geodesy;

public final class DatumList {

    public static final class DatumEntry {
        public String displayName;
        public String datumCode;
        /**
         * Either a TransformList code or TEMPORARY.TRN.IDENTITY; the identity code is not listed
         * in TransformList and has no branch of its own in HelmertTransformation.loadParameters.
         */
        public String transformCode;
        public String ellipsoidCode;
        public String projectionCode;
        /**
         * The two Lithuanian geoid codes are not in GeoidList and the Hungarian entry has
         * SYSTEM.NONE; the Greek and WebMercator entries use the EGM96 code listed there.
         */
        public String geoidCode;
        /**
         * Only the Hungarian and GGRS1987 entries carry a code other than SYSTEM.NONE here.
         */
        public String cscCode;

        public DatumEntry(String displayName, String datumCode, String transformCode, String ellipsoidCode, String projectionCode, String geoidCode, String cscCode) {
            this.displayName = displayName;
            this.datumCode = datumCode;
            this.transformCode = transformCode;
            this.ellipsoidCode = ellipsoidCode;
            this.projectionCode = projectionCode;
            this.geoidCode = geoidCode;
            this.cscCode = cscCode;
        }
    }

    /**
     * Eight entries; the Kastellorizo variants reuse the ellipsoid and geoid of their mainland
     * counterparts but have their own datum and projection codes.
     */
    public static DatumEntry[] datums = {
        //Hungarian EOV-Vitel 2009
        new DatumEntry("Hungarian EOV-VITEL2009", "SYSTEM.DTM.HUNGARY-EOVVITEL2009", "SYSTEM.TRN.HUNGARY-EOVVITEL2009", "SYSTEM.ELL.GRS1967", "SYSTEM.PROJ.HUNGARY-EOVVITEL2009", "SYSTEM.NONE", "SYSTEM.CSC.HUNGARY-EOVVITEL2009"),

        //Lithuanian LKS94/BAS77
        new DatumEntry("Lithuanian LKS94/BAS77", "SYSTEM.DTM.LITHUANIA-LKS94-BAS77", "TEMPORARY.TRN.IDENTITY", "SYSTEM.ELL.GRS1980", "SYSTEM.PROJ.LITHUANIA-LKS94", "SYSTEM.GMD.LITHUANIA-KVAZIGEO", "SYSTEM.NONE"),

        //Lithuanian LKS94/LAS07
        new DatumEntry("Lithuanian LKS94/LAS07", "SYSTEM.DTM.LITHUANIA-LKS94-LAS07", "TEMPORARY.TRN.IDENTITY", "SYSTEM.ELL.GRS1980", "SYSTEM.PROJ.LITHUANIA-LKS94", "SYSTEM.GMD.LITHUANIA-LAS07", "SYSTEM.NONE"),

        //Greek HTRS2007
        new DatumEntry("GR_HTRS07 - Hellenic Terrestrial Reference System (2007)", "SYSTEM.DTM.GREECE-HTRS2007", "TEMPORARY.TRN.IDENTITY", "SYSTEM.ELL.GRS1980", "SYSTEM.PROJ.GREECE-HTRS2007", "SYSTEM.GMD.EGM96-WW015P", "SYSTEM.NONE"),

        //Greek HTRS2007/Kastellorizo
        new DatumEntry("GR_HTRS07/Kastellorizo - Hellenic Terrestrial Reference System (2007)", "SYSTEM.DTM.GREECE-HTRS2007-KSTLLRZ", "TEMPORARY.TRN.IDENTITY", "SYSTEM.ELL.GRS1980", "SYSTEM.PROJ.GREECE-HTRS2007-KSTLLRZ", "SYSTEM.GMD.EGM96-WW015P", "SYSTEM.NONE"),

        //Greek GGRS1987
        new DatumEntry("GR_GGRS87 - Greek Geodetic Reference System (1987)", "SYSTEM.DTM.GREECE-GGRS1987", "SYSTEM.TRN.GREECE-GGRS1987", "SYSTEM.ELL.GRS1980", "SYSTEM.PROJ.GREECE-GGRS1987", "SYSTEM.GMD.EGM96-WW015P", "SYSTEM.CSC.GREECE-GGRS1987"),

        //Greek GGRS1987/Kastellorizo
        new DatumEntry("GR_GGRS87/Kastellorizo - Greek Geodetic Reference System (1987)", "SYSTEM.DTM.GREECE-GGRS1987-KSTLLRZ", "SYSTEM.TRN.GREECE-GGRS1987-KSTLLRZ", "SYSTEM.ELL.GRS1980", "SYSTEM.PROJ.GREECE-GGRS1987-KSTLLRZ", "SYSTEM.GMD.EGM96-WW015P", "SYSTEM.NONE"),

        //WebMercator
        new DatumEntry("WebMercator", "SYSTEM.DTM.WEBMERCATOR", "TEMPORARY.TRN.IDENTITY", "SYSTEM.ELL.WGS84WMAUXSPHERE", "SYSTEM.PROJ.WEBMERCATOR", "SYSTEM.GMD.EGM96-WW015P", "SYSTEM.NONE"),
    };
}
