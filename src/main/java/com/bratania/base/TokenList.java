/*
 * Splits a line into trimmed tokens and serves them by index through typed getters, which return
 * 0, 0.0 or an empty string for an out-of-range or unparsable token. Each split replaces the
 * previous tokens.
 */
package com.bratania.base;

import java.util.ArrayList;

public class TokenList
{
	private ArrayList<String> tokens = new ArrayList<String>();

	/**
	 * delim is a regular expression, as in String.split, which drops trailing empty tokens; the
	 * count kept is returned.
	 */
	public int split(String fullLine, String delim)
	{
		tokens.clear();
		String[] toks = fullLine.split(delim);
		if (toks != null)
		{
			for (int i = 0; i < toks.length; i++)
				tokens.add(toks[i].trim());
		}
		return tokens.size();
	}

	public int getInt(int index)
	{
		int res = 0;
		if (index >= 0 && index < tokens.size())
		{
			try
			{
				res = Integer.parseInt(tokens.get(index));
			}
			catch (Exception x) { }
		}
		return res;
	}

	public double getDouble(int index)
	{
		double res = 0.0;
		if (index >= 0 && index < tokens.size())
		{
			try
			{
				res = Double.parseDouble(tokens.get(index));
			}
			catch (Exception x) { }
		}
		return res;
	}

	/**
	 * Parses a coordinate format string. That is, a decimal degree string, or a degrees
	 * minutes seconds string.
	 */
	public double getCoordinate(int index)
	{
		double res = 0.0;
		if (index >= 0 && index < tokens.size())
		{
			try
			{
				// A terminating "dms" marks a degrees minutes seconds value.
				String token = tokens.get(index).trim();
				// Every dms occurrence is removed before the rest is parsed as a degrees minutes
				// seconds angle; otherwise the token is read as decimal degrees.
				if (token.endsWith("dms"))
					res = AngleConverter.parse(token.replace("dms", ""), AngleConverter.AngleFormat.FORMAT_ANGLE_DU_DECIMAL_DMS);
				else
					res = Double.parseDouble(token);
			}
			catch (Exception x) { }
		}
		return res;
	}

	public String getString(int index)
	{
		String res = "";
		if (index >= 0 && index < tokens.size())
		{
			res = tokens.get(index);
		}
		return res;
	}

	public int size()
	{
		return tokens.size();
	}
}
