/*
 * Names the northern or southern hemisphere; the enum holds no other data.
 */
package com.bratania.geodesy;

public enum Hemisphere {
    rs_hem_North,
    rs_hem_South
}
