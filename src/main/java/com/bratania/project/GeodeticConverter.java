/*
 * Converts between geodetic coordinates (latitude, longitude and ellipsoidal height in a Coord3's
 * x, y and z) and Earth-centred Cartesian coordinates on one fixed ellipsoid whose constants sit
 * in the nested Ellipsoid class. The two static methods are independent and share only those
 * constants. The isRad flag describes the input angles when going to Cartesian and the output
 * angles when coming back.
 */
package com.bratania.project;

import com.bratania.format.Coord3;
import com.bratania.format.Vector3;

/**
 * 大地转换类
 */
public final class GeodeticConverter {

	// <editor-fold defaultstate="collapsed" desc="常量">
	public final static class Ellipsoid {

		public final static double semiMajorAxisSquared = Math
				.pow(6378137.0, 2);

		public final static double eccentricitySquared = Math.pow(
				0.081819190842622, 2);
		public final static double secondEccentricitySquared = eccentricitySquared
				/ (1 - eccentricitySquared);
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="大地坐标-空间坐标转换">
	/**
	 * 大地坐标-空间坐标转换
	 * 
	 * @param isRad
	 *            表示坐标的大地坐标角度类型
	 * @param geodeticCoord
	 *            大地坐标
	 * @return 空间坐标
	 */
	public static Vector3 geodeticToCartesian(boolean isRad,
			Coord3 geodeticCoord) {
		// When isRad is false both angles are taken as degrees and scaled by π/180, so 90 becomes
		// π/2.
		double lat = isRad ? geodeticCoord.x : (geodeticCoord.x * Math.PI)
				/ 180.0;
		double lon = isRad ? geodeticCoord.y : (geodeticCoord.y * Math.PI)
				/ 180.0;

		double cosLat = Math.cos(lat);
		double sinLat = Math.sin(lat);
		// Prime-vertical radius of curvature N = a/√(1 − e² sin²φ), with a the semi-major axis
		// 6378137; at the equator sinφ = 0, so N = a.
		double n = 6378137.0
				/ Math.sqrt(1
						- Ellipsoid.eccentricitySquared * sinLat * sinLat);

		Vector3 comp = new Vector3();
		// Example: latitude 0, longitude 0 and height 0 give (6378137, 0, 0).
		comp.x = (n + geodeticCoord.z) * cosLat * Math.cos(lon);
		comp.y = (n + geodeticCoord.z) * cosLat * Math.sin(lon);
		// The polar axis uses N(1 − e²) instead of N, which flattens the ellipsoid along z.
		comp.z = (n * (1 - Ellipsoid.eccentricitySquared) + geodeticCoord.z)
				* sinLat;
		return comp;
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="空间坐标-大地转换">
	/**
	 * 空间坐标-大地转换
	 * 
	 * @param cartesianCoord
	 *            空间坐标
	 * @param isRad
	 *            true表示结果为弧度，否则为度
	 * @return 大地坐标
	 */
	public static Coord3 cartesianToGeodetic(Vector3 cartesianCoord,
			boolean isRad) {
		double semiMinorAxis = Math.sqrt(Ellipsoid.semiMajorAxisSquared
				* (1 - Ellipsoid.eccentricitySquared));
		// Holds √((a² − b²)/b²); the latitude formula squares it again, so that step uses (a² −
		// b²)/b² itself.
		double secondEccentricitySquared2 = Math
				.sqrt((Ellipsoid.semiMajorAxisSquared - Math.pow(
						semiMinorAxis, 2)) / Math.pow(semiMinorAxis, 2));

		double r = Math.sqrt(Math.pow(cartesianCoord.x, 2)
				+ Math.pow(cartesianCoord.y, 2));
		// Parametric angle from z scaled by a/b; it feeds the closed-form latitude estimate below,
		// with no iteration.
		double theta = Math.atan2(cartesianCoord.z * 6378137, semiMinorAxis * r);
		double lon = Math.atan2(cartesianCoord.y, cartesianCoord.x);

		// Example: (6378137, 0, 0) gives r = 6378137 and theta = 0, so lat = atan2(0, r − e²a) =
		// 0, then N = a and alt = r − N = 0.
		double lat = Math
				.atan2(cartesianCoord.z
						+ Math.pow(secondEccentricitySquared2, 2)
						* semiMinorAxis * Math.pow(Math.sin(theta), 3),
						r - Ellipsoid.eccentricitySquared * 6378137
								* Math.pow(Math.cos(theta), 3));
		double n = 6378137 / Math.sqrt(1 - Ellipsoid.eccentricitySquared
				* Math.pow(Math.sin(lat), 2));
		double alt = r / Math.cos(lat) - n;

		lon = lon % (2 * Math.PI);

		if (!isRad) {
			lat = (lat * 180) / Math.PI;
			lon = (lon * 180) / Math.PI;
		}

		return new Coord3(lat, lon, alt);
	}
	// </editor-fold>

}
