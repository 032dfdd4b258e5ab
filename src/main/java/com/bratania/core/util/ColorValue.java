package com.bratania.core.util;

/**
 * The coordinate held by a FeatureInfo (its "position" field): north, east and height.
 */
public class ColorValue {
    public double north;
    public double east;
    public double height;
}
