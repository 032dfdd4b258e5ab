package com.bratania.base;

import com.bratania.core.util.ColorValue;
import com.bratania.cube.config.SystemConfig;
import com.bratania.format.Formats;
import com.bratania.tools.DistanceResult;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssDataTime;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import java.text.NumberFormat;
import java.util.Locale;

public class NumberUtils
{
	/**
	 * Parsing uses English rules, independent of the device locale: '.' is the decimal point and
	 * ',' groups digits, so "1,234.5" parses to 1234.5.
	 */
	private static NumberFormat formatter = NumberFormat.getNumberInstance(Locale.ENGLISH);
	
	public static final String formatInt(int anInt)
	{
		return String.valueOf(anInt);		
	}

	public static final String formatFloat(float aFloat)
	{
		return Formats.format(java.util.Locale.ENGLISH, "%f", aFloat);
	}

	public static final String formatDouble(double aDouble)
	{
		return Formats.format(java.util.Locale.ENGLISH, "%f", aDouble);
	}

	/**
	 * Null, empty, non-numeric or out-of-range input such as "2147483648" returns defaultValue.
	 */
	public static final int parseInt(String string, int defaultValue)
	{
		try { 
			defaultValue = Integer.valueOf(string);
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return defaultValue;
	}

	public static final float parseFloat(String string, float defaultValue)
	{
		try { 
			// Parsing stops at the first character it cannot use, so "3.5x" gives 3.5. Only input
			// with no leading number, or null, returns defaultValue.
			defaultValue = formatter.parse(string).floatValue();
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return defaultValue;
		
	}

	public static final double parseDouble(String string, double defaultValue)
	{
		try { 
			defaultValue = formatter.parse(string).doubleValue();
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return defaultValue;
		
	}

	/**
	 * Each item is wrapped in quote, with separator between items. For example ",", "'" and
	 * {"a","b"} give "'a','b'". An empty array gives "".
	 */
	public static String joinQuoted(String separator, String quote, String[] strings)
	{
		String result = "";
		for (String string : strings) {
			if (!result.isEmpty()) {
				result += separator;
			}
			result += quote + string + quote;
		}
		return result;
	}

	

	/**
	 * Null, empty or non-numeric input returns 0. Unlike parseInt(String, int) nothing is logged.
	 */
	public static final int parseInt(String string)
	{
		try {
			return Integer.parseInt(string.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Plain decimal or scientific notation ("1.5E-5"); null, empty or non-numeric input returns 0.
	 */
	public static final double parseDouble(String string)
	{
		try {
			return Double.parseDouble(string.trim());
		} catch (Exception e) {
			return 0.0;
		}
	}

	public static final float parseFloat(String string)
	{
		return (float) parseDouble(string);
	}

	// ---- length units: values are kept in metres and shown in the unit of SystemConfig ----

	/** Metres per unit for the length units 0 (metre), 1 (international foot), 2 (US survey foot). */
	private static final double[] METRES_PER_UNIT = { 1.0, 0.3048, 1200.0 / 3937.0 };

	private static double metresPerUnit(int unit)
	{
		return (unit > 0 && unit < METRES_PER_UNIT.length) ? METRES_PER_UNIT[unit] : 1.0;
	}

	/** Metres to the length unit shown on screen; an area passes through twice. */
	public static final double toDisplayUnit(double metres)
	{
		return metres / metresPerUnit(SystemConfig.getInstance().getLengthUnit());
	}

	/** A length in the unit shown on screen back to metres. */
	public static final double fromDisplayUnit(double value)
	{
		return value * metresPerUnit(SystemConfig.getInstance().getLengthUnit());
	}

	/** Text typed in the unit shown on screen, as metres. */
	public static final double parseDisplayValue(String string)
	{
		return fromDisplayUnit(parseDouble(string));
	}

	/** Text in the length unit code given (0 metre, 1 foot, 2 US survey foot) as metres. */
	public static final double parseUnitValue(String string, int unit, double defaultValue)
	{
		try {
			return Double.parseDouble(string.trim()) * metresPerUnit(unit);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	// ---- plane and geodetic geometry: plane points are (north, east), angles in degrees ----

	/** Plane distance between (n1, e1) and (n2, e2). */
	public static final double distance(double n1, double e1, double n2, double e2)
	{
		return Math.hypot(n2 - n1, e2 - e1);
	}

	public static final double distance(xyhCoord p1, xyhCoord p2)
	{
		return distance(p1.getDx(), p1.getDy(), p2.getDx(), p2.getDy());
	}

	public static final double distance(ColorValue p1, xyhCoord p2)
	{
		return distance(p1.north, p1.east, p2.getDx(), p2.getDy());
	}

	/** Azimuth from (n1, e1) to (n2, e2), clockwise from north, in [0, 360). */
	public static final double azimuth(double n1, double e1, double n2, double e2)
	{
		double a = Math.toDegrees(Math.atan2(e2 - e1, n2 - n1));
		return a < 0 ? a + 360.0 : a;
	}

	private static final double WGS84_A = 6378137.0;
	private static final double WGS84_F = 1.0 / 298.257223563;
	private static final double WGS84_E2 = WGS84_F * (2.0 - WGS84_F);

	/** WGS84 latitude, longitude (degrees) and ellipsoidal height to earth-centred X, Y, Z. */
	public static final void blhToXyz(double lat, double lon, double h, double[] x, double[] y, double[] z)
	{
		double b = Math.toRadians(lat), l = Math.toRadians(lon);
		double n = WGS84_A / Math.sqrt(1.0 - WGS84_E2 * Math.sin(b) * Math.sin(b));
		x[0] = (n + h) * Math.cos(b) * Math.cos(l);
		y[0] = (n + h) * Math.cos(b) * Math.sin(l);
		z[0] = (n * (1.0 - WGS84_E2) + h) * Math.sin(b);
	}

	/** Straight (chord) distance between two WGS84 positions, heights included. */
	public static final double distance(double lat1, double lon1, double h1, double lat2, double lon2, double h2)
	{
		double[] x1 = new double[1], y1 = new double[1], z1 = new double[1];
		double[] x2 = new double[1], y2 = new double[1], z2 = new double[1];
		blhToXyz(lat1, lon1, h1, x1, y1, z1);
		blhToXyz(lat2, lon2, h2, x2, y2, z2);
		return Math.sqrt((x2[0] - x1[0]) * (x2[0] - x1[0]) + (y2[0] - y1[0]) * (y2[0] - y1[0]) + (z2[0] - z1[0]) * (z2[0] - z1[0]));
	}

	/** Distance between two WGS84 positions; horizontal leaves the heights out. */
	public static final double distance(BLHCoord p1, BLHCoord p2, boolean horizontal)
	{
		double h1 = horizontal ? 0.0 : p1.getDAltitude();
		double h2 = horizontal ? 0.0 : p2.getDAltitude();
		return distance(p1.getDLatitude(), p1.getDLongitude(), h1, p2.getDLatitude(), p2.getDLongitude(), h2);
	}

	/**
	 * Point P against the line from A to B: distances from A and B to P, distances along the line
	 * from A and from B to the foot of the perpendicular, and the perpendicular (offset) distance,
	 * positive to the right of A->B. False when A and B coincide.
	 */
	public static final boolean pointToLineDistances(double na, double ea, double nb, double eb,
			double np, double ep, DistanceResult result)
	{
		double length = distance(na, ea, nb, eb);
		if (length < 1e-9) {
			return false;
		}
		double un = (nb - na) / length, ue = (eb - ea) / length;
		double along = (np - na) * un + (ep - ea) * ue;
		result.startDistance = distance(na, ea, np, ep);
		result.endDistance = distance(nb, eb, np, ep);
		result.startVerticalDistance = along;
		result.endVerticalDistance = length - along;
		result.offsetDistance = (ep - ea) * un - (np - na) * ue;
		return true;
	}

	/** Angle at A from the line A->B to P, in (-180, 180], positive to the right. */
	public static final boolean pointToLineAngle(double na, double ea, double nb, double eb,
			double np, double ep, double[] angle)
	{
		if (distance(na, ea, nb, eb) < 1e-9 || distance(na, ea, np, ep) < 1e-9) {
			return false;
		}
		double a = azimuth(na, ea, np, ep) - azimuth(na, ea, nb, eb);
		if (a > 180.0) {
			a -= 360.0;
		} else if (a <= -180.0) {
			a += 360.0;
		}
		angle[0] = a;
		return true;
	}

	/** Angle in [0, 180] between the line 1->2 and the line 3->4. */
	public static final boolean computeIncludedAngle(double n1, double e1, double n2, double e2,
			double n3, double e3, double n4, double e4, double[] angle)
	{
		if (distance(n1, e1, n2, e2) < 1e-9 || distance(n3, e3, n4, e4) < 1e-9) {
			return false;
		}
		double a = Math.abs(azimuth(n3, e3, n4, e4) - azimuth(n1, e1, n2, e2));
		angle[0] = a > 180.0 ? 360.0 - a : a;
		return true;
	}

	/** Crossing of the line through 1 and 2 with the line through 3 and 4; false when parallel. */
	public static final boolean intersectFourPoints(double n1, double e1, double n2, double e2,
			double n3, double e3, double n4, double e4, double[] north, double[] east)
	{
		double d = (n2 - n1) * (e4 - e3) - (e2 - e1) * (n4 - n3);
		if (Math.abs(d) < 1e-12) {
			return false;
		}
		double t = ((n3 - n1) * (e4 - e3) - (e3 - e1) * (n4 - n3)) / d;
		north[0] = n1 + t * (n2 - n1);
		east[0] = e1 + t * (e2 - e1);
		return true;
	}

	// ---- text and bytes ----

	/** Numeric text with the given number of decimals; other text is returned as it is. */
	public static final String formatByType(String number, int decimals)
	{
		try {
			return Formats.format(Locale.ENGLISH, "%." + decimals + "f", Double.parseDouble(number.trim()));
		} catch (Exception e) {
			return number;
		}
	}

	/**
	 * Adds step to the number that ends the name, keeping its width: "P009" gives "P010", "code-1"
	 * gives "code-2". A name with no trailing digits gets the step appended ("" gives "1").
	 */
	public static final String incrementName(String name, int step)
	{
		int i = name.length();
		while (i > 0 && Character.isDigit(name.charAt(i - 1))) {
			i--;
		}
		if (i == name.length()) {
			return name + step;
		}
		String digits = name.substring(i);
		String next = String.valueOf(new java.math.BigInteger(digits).add(java.math.BigInteger.valueOf(step)));
		while (next.length() < digits.length()) {
			next = "0" + next;
		}
		return name.substring(0, i) + next;
	}

	/** A colour written as a decimal ARGB value or as "#RRGGBB"; black when it cannot be read. */
	public static final int parseColor(String string)
	{
		try {
			String s = string.trim();
			return s.startsWith("#") ? android.graphics.Color.parseColor(s) : (int) Long.parseLong(s);
		} catch (Exception e) {
			return android.graphics.Color.BLACK;
		}
	}

	/** The four bytes of value, lowest first. */
	public static final byte[] toBytes(int value)
	{
		return new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24) };
	}

	/** The eight bytes of the IEEE 754 value, lowest first. */
	public static final byte[] doubleToBytes(double value)
	{
		long bits = Double.doubleToLongBits(value);
		byte[] bytes = new byte[8];
		for (int i = 0; i < 8; i++) {
			bytes[i] = (byte) (bits >> (8 * i));
		}
		return bytes;
	}

	/**
	 * A stored date and time such as "2019-01-30 14:05:09": the first six numbers are taken as year,
	 * month, day, hour, minute and second; missing ones stay 0.
	 */
	public static final GnssDataTime parseDateTime(String text)
	{
		GnssDataTime time = new GnssDataTime();
		int[] v = new int[6];
		String[] parts = (text == null ? "" : text.trim()).split("\\D+");
		int n = 0;
		for (String part : parts) {
			if (!part.isEmpty() && n < v.length) {
				v[n++] = parseInt(part);
			}
		}
		time.setYear(v[0]);
		time.setMonth(v[1]);
		time.setDay(v[2]);
		time.setHour(v[3]);
		time.setMinute(v[4]);
		time.setSecond(v[5]);
		return time;
	}

	/**
	 * Free and total space of the storage holding path (external storage when null), e.g.
	 * "12.50G/29.10G"; format is the pattern for the two sizes in GB (default "%.2fG/%.2fG").
	 */
	public static final String formatSpaceSize(String path, String format)
	{
		File dir = (path == null) ? Environment.getExternalStorageDirectory() : new File(path);
		double free = 0, total = 0;
		try {
			StatFs stat = new StatFs(dir.getPath());
			free = stat.getAvailableBytes() / 1073741824.0;
			total = stat.getTotalBytes() / 1073741824.0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Formats.format(Locale.ENGLISH, format == null ? "%.2fG/%.2fG" : format, free, total);
	}

}// end of NumberUtils
