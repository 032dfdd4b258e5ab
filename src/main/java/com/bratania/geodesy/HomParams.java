/*
 * Plain value holder for HOM projection settings that HomProjection loads from and saves to the
 * database; copy gives callers their own editable set, so changes reach a projection only through
 * its setParams.
 */
package com.bratania.geodesy;

/**
 * Applicative parameters for HOM projection object.
 */
public class HomParams implements Cloneable {
    // Applicative parameters
    public HomVariant variant;
    public double falseEasting;
    public double falseNorthing;
    public double centralMeridian;
    public double scaleFactor;
    public double latitudeOrigin;
    public double scale;
    public double azimuth;
    public double skew;
    public double zoneWidth;

    public HomParams() {
        // Setting parameters to default values
        variant = HomVariant.rs_prj_HOM_VariantB;
        falseEasting = 0;
        falseNorthing = 0;
        centralMeridian = 0;
        scaleFactor = 0;
        latitudeOrigin = 0;
        scale = 0;
        azimuth = 1.0;
        skew = 0;
        zoneWidth = 0;
    }

    /**
     * A shallow clone is enough because every field is a primitive or an enum constant, so the
     * copy shares no mutable state.
     */
    public HomParams copy() {
        try {
            return (HomParams) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

}
