/*
 * Holds three angles given in arcseconds, converted to radians once through GeoMath when the class
 * is loaded.
 */
package com.bratania.geodesy;

import com.bratania.util.GeoMath;

public final class DatumConstants {
	final public static double termA = GeoMath.arcsecToRad(-0.316647);
	final public static double termB = GeoMath.arcsecToRad(-0.106728);
	final public static double termC = GeoMath.arcsecToRad(-0.378279);
}
