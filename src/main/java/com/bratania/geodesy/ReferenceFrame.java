/*
 * Lets a caller set a frame's transform, datum, projection, geoid and csc by name, then link them
 * with apply.
 */
package com.bratania.geodesy;

public interface ReferenceFrame extends Transformation2 {

    boolean setTransformName(String name);

    boolean setDatumName(String name);

    boolean setProjectionName(String name);

    boolean setGeoidName(String name);

    boolean apply();

    boolean setCscName(String name);

}
