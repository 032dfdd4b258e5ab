package com.bratania.geodesy;

public class TransformList {

    public static final class TransformEntry {
        public TransformType method;
        public String displayName;
        public String code;

        public TransformEntry(TransformType method, String displayName, String code) {
            this.method = method;
            this.displayName = displayName;
            this.code = code;
        }
    }

    /**
     * HelmertTransformation.loadParameters matches these codes by exact, case-sensitive
     * comparison. A code with no branch there gets zero translation, zero rotation and scale 1.
     * Balkans zones 5 and 6 have identical parameters there.
     */
    public static TransformEntry[] transforms = {
        //Italy GBO West zone
        new TransformEntry(TransformType.rs_transf_Helmert, "Italy - Gauss-Boaga West Zone (average)", "SYSTEM.TRN.ITALY-GBAVG7PZONEW"),

        //Italy GBO East zone
        new TransformEntry(TransformType.rs_transf_Helmert, "Italy - Gauss-Boaga East Zone (average)", "SYSTEM.TRN.ITALY-GBAVG7PZONEE"),

        //Hungarian EOV-Vitel 2009
        new TransformEntry(TransformType.rs_transf_Helmert, "Hungarian EOV-VITEL2009", "SYSTEM.TRN.HUNGARY-EOVVITEL2009"),

        //Balkans zone 5
        new TransformEntry(TransformType.rs_transf_Helmert, "MGI / Balkans zone 5", "SYSTEM.TRN.CROATIA-MGIBALCANZONE5"),

        //Balkans zone 6
        new TransformEntry(TransformType.rs_transf_Helmert, "MGI / Balkans zone 6", "SYSTEM.TRN.CROATIA-MGIBALCANZONE6"),

        //Balkans zone 7
        new TransformEntry(TransformType.rs_transf_Helmert, "MGI / Balkans zone 7", "SYSTEM.TRN.CROATIA-MGIBALCANZONE7"),

        //Greek GGRS1987
        new TransformEntry(TransformType.rs_transf_Helmert, "GR_GGRS87 - Greek Geodetic Reference System (1987)", "SYSTEM.TRN.GREECE-GGRS1987"),

        //Greek GGRS1987/Kastellorizo
        new TransformEntry(TransformType.rs_transf_Helmert, "GR_GGRS87/Kastellorizo - Greek Geodetic Reference System (1987)", "SYSTEM.TRN.GREECE-GGRS1987-KSTLLRZ"),
    };
}
