/*
 * Marks a NamedTransform as a geodetic coordinate system without adding members.
 */
package com.bratania.geodesy;

public interface GeodeticSystem extends NamedTransform {
}
