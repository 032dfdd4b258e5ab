/*
 * Inverse hyperbolic sine and tangent, computed from their logarithm forms.
 */
package com.bratania.geodesy;

public final class HyperbolicMath {
	public static double asinh(double d) {
		double res;
		if (d > 0.0)
			res = Math.log(d + Math.sqrt(d*d + 1.0));
		else
			res = -Math.log(-d + Math.sqrt(d*d + 1.0));
		return res;
	}	
	public static double atanh(double d) {
		// Returns NaN for any d with absolute value of 1 or more, where the log form is undefined
		// or infinite.
		if (d <= -1.0 || d >= 1.0) return Double.NaN;
		return Math.log((1.0 + d) / (1.0 - d)) / 2.0;
	}
}
