package com.bratania.geodesy.spherical;

/**
 * Great-circle helpers on a sphere.
 */
public final class SphericalMath {
	private SphericalMath() {
	}

	/**
	 * Initial bearing from the first point to the second, in degrees clockwise from north
	 * (0 to 360). Latitudes and longitudes are in radians.
	 */
	public static double azimuth(double lat1, double lon1, double lat2, double lon2) {
		double dLon = lon2 - lon1;
		double y = Math.sin(dLon) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
		return (Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0;
	}
}
