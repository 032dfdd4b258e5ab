package com.bratania.geodesy;

/**
 * South-orientated transverse Mercator parameters: false easting and northing (m), latitude of origin and central
 * meridian (degrees), scale factor, zone width (degrees).
 */
public class TmSoParams implements Cloneable {
    public double falseEasting;
    public double falseNorthing;
    public double latitudeOrigin;
    public double centralMeridian;
    public double scaleFactor = 1.0;
    public double zoneWidth = 6.0;

    public TmSoParams copy() {
        try {
            return (TmSoParams) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
