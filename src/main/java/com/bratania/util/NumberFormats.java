package com.bratania.util;

import com.bratania.format.Formats;

import java.text.NumberFormat;
import java.util.Locale;

public class NumberFormats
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

	
}// end of NumberFormats
