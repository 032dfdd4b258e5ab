package com.bratania.geodesy;

/**
 * A frame assembled from named components. In ReferenceFrameImpl each setter stores the name and
 * saves the frame at once.
 */
public interface ReferenceFrame extends Transformation2 {

    boolean setEllipsoidName(String name);

    boolean setDatumName(String name);

    boolean setProjectionName(String name);

    boolean setUnitName(String name);

    boolean apply();

    boolean setZoneName(String name);

}
