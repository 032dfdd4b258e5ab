/*
 * Parses a text survey file of pipe-delimited records into a PointList, where each record starts
 * with a digit and '|'. parse runs three steps over one shared StringLines buffer and stops at the
 * first failure. checkHeader loads the file and checks its first two lines, validateRecords checks
 * record types, and readRecords builds the points, with the later steps rewinding the buffer
 * first. Type 1 records become base points, type 2 records become points offset from the latest
 * base, and type 8 records carry planimetric or altimetric values merged per point id. getPoints
 * returns null until readRecords has run.
 */
package com.bratania.importExport.Pregeo;

import com.bratania.format.Vector3;
import com.bratania.util.FileUtils;
import com.bratania.util.StringLines;

public class PregeoReader
{
	public static enum ParseResult
	{
		pirOk,
		pirFileIsEmpty,
		pirInvalidFileFormat,
	}
	
	private ActivityLink params;
	private StringLines reader;
	private PointList points;
	
	public PregeoReader(ActivityLink params)
	{
		this.params = params;
		reader = null;
		points = null;
	}
	
	public PointList getPoints()
	{
		return points;
	}
	
	public ParseResult parse()
	{
		ParseResult pr = checkHeader();
		if (pr == ParseResult.pirOk)
		{
			pr = validateRecords();
			if (pr == ParseResult.pirOk)
			{
				pr = readRecords();
				if (pr == ParseResult.pirOk)
					reader.rewind();
			}
		}
		return pr;
	}
	
	private ParseResult checkHeader()
	{
		ParseResult pr = ParseResult.pirOk;
		// Lines are decoded as ISO-8859-1. An empty file gives pirFileIsEmpty, and a file whose
		// first two lines are not a '0|' record followed by a '9|' record gives
		// pirInvalidFileFormat.
		reader = FileUtils.readLines(params.activity, params.url, (char)0, "ISO-8859-1");
		if (reader.size() > 0)
		{
			String line0 = reader.nextLine(true, true);
			String line1 = reader.nextLine(true, true);
			boolean ok = true;
			if (line0 == null || line1 == null)
				ok = false;
			else
			{
				if (!line0.startsWith("0|"))
					ok = false;
				else if (!line1.startsWith("9|"))
					ok = false;
			}
			if (!ok)
				pr = ParseResult.pirInvalidFileFormat;
		}
		else
			pr = ParseResult.pirFileIsEmpty;
		return pr;
	}

	/**
	 * Returns the leading digit when the text starts with a digit followed by '|', for example '8'
	 * for "8|P1|...". It returns 0 for null, short or other text, and callers treat 0 as an
	 * invalid record.
	 */
	private static char recordType(String recordText)
	{
		if (recordText == null || recordText.length() < 2)
			return 0;
		if (recordText.charAt(1) != '|')
			return 0;
		char chr = recordText.charAt(0);
		if (chr < '0' || chr > '9')
			return 0;
		return chr;
	}
	
	/**
	 * One trailing '|' is dropped and limit -1 keeps empty fields, so "1|A|1,2,3|4|d|" gives five
	 * fields: "1", "A", "1,2,3", "4", "d". Field 0 holds the type digit whenever recordType
	 * accepted the line.
	 */
	private static String[] splitFields(String recordText)
	{
		if (recordText.endsWith("|"))
			recordText = recordText.substring(0, recordText.length() - 1);		
		// Watch out - "\\|" -> inteso come lista, '|' -> inteso come espressione regexp 
		return recordText.split("\\|", -1);
	}
	
	/**
	 * Returns null unless the text holds exactly three comma-separated numbers, which become x, y
	 * and z in that order.
	 */
	private Vector3 parseCoordinate(String coordsText)
	{
		double[] data = parseDoubles(",", 3, 3, coordsText);
		return data == null ? null : new Vector3(data[0], data[1], data[2]);
	}
	
	/**
	 * Splits a source text into tokens using a separator and converts tokens to double values.
	 * 
	 * @param separator  The separator string, i.e. ","
	 * @param minCount   The minimum number of doubles expected.
	 * @param maxCount   The maximum number of doubles expected.
	 * @param doublesText	The source text to convert
	 * @return One of the following:<br> <b> 1)</b> null if the number of doubles found is not within 
	 * the expected range or a token is not a number;<br> <b>2)</b> an array of double values for all the items in the source text
	 */
	private double[] parseDoubles(String separator, int minCount, int maxCount, String doublesText)
	{
		double[] data = null;
		String[] items = null;
		// The separator is used as a regular expression, and limit -1 keeps empty tokens, so
		// "1,,2" yields an empty token that fails conversion and makes the result null.
		items = doublesText.split(separator, -1);
		
		if (items == null)
			return null;
		
		int count = items.length;
		if (count >= minCount && count <= maxCount)
		{
			data = new double[count];
			for (int i = 0; i < count; i++)
			{
				try
				{
					data[i] = Double.valueOf(items[i]);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					data = null;
					break;
				}
			}
		}
		
		return data;
	}
	
	/**
	 * Accepts only record types 0, 9 and 6, and neither 0 nor 9 may repeat; a '0' record must be
	 * directly followed by a '9' record. The loop ends once both are seen, so after the header
	 * that checkHeader accepted, the later records are left to readRecords.
	 */
	private ParseResult validateRecords()
	{
		ParseResult result = ParseResult.pirOk;
		reader.rewind();
		int type;
		boolean doneHeader = false;
		boolean doneWrapup = false;
		while (result == ParseResult.pirOk)
		{
			String line = reader.nextLine(true, true);
			if (line == null)
				break;
			type = recordType(line);
			switch (type)
			{
				case 0:
					result = ParseResult.pirInvalidFileFormat;
					break;
				case '9':
					if (doneWrapup)
						result = ParseResult.pirInvalidFileFormat;
					else
						doneWrapup = true;
					break;
				case '0':
					if (doneHeader)
						result = ParseResult.pirInvalidFileFormat;
					else
					{
						// The next line is peeked rather than consumed, so the '9' record is still
						// counted on the next iteration.
						type = recordType(reader.peekLine(true, true));
						if (type != '9')
							result = ParseResult.pirInvalidFileFormat;
						else
							doneHeader = true;
					}
					break;
				case '6':
					break;
				default:
					result = ParseResult.pirInvalidFileFormat;
					break;
			}
			if (doneHeader && doneWrapup)
				break;
		}
		if (result == ParseResult.pirOk)
			reader.rewind();
		return result;
	}
	
	/**
	 * Builds a fresh PointList on each call. Types 0 and 9 are skipped, and types with no case,
	 * such as 6, are ignored. A line with no valid type, or a directly parsed number that throws,
	 * ends the pass with pirInvalidFileFormat and leaves the points added so far in place.
	 */
	private ParseResult readRecords()
	{
		points = new PointList();
		ParseResult result = ParseResult.pirOk;
		String[] fields = null;
		char type;
		int fieldCount;
		reader.rewind();
		while (result == ParseResult.pirOk)
		{
			String line = reader.nextLine(true, true);
			if (line == null)
				break;
			type = recordType(line);
			if (type != 0)
				fields = splitFields(line); 
			else
				fields = null;
			try
			{
				switch (type)
				{
					case 0:
						result = ParseResult.pirInvalidFileFormat;
						break;

					case '0':
						break;				
					case '1':
						result = addGpsPoint(fields);
						break;
					case '2':
						result = addGpsMeasurement(fields);
						break;
					case '8':
						result = addAltitude(fields);
						break;
					case '9':
						break;
				}
			}
			catch (NumberFormatException ex)
			{
				result = ParseResult.pirInvalidFileFormat;
			}
			
			fieldCount = fields == null ? 0 : fields.length;
		}
		
		return result;
	}

	
	/**
	 * Expects five fields: type, id, "x,y,z" coordinates, height and description; any other shape
	 * is skipped and still returns pirOk. The point is named "1|GPS", takes the id as its code and
	 * keeps the coordinates as its local coordinate.
	 */
	private ParseResult addGpsPoint(String[] fields)
	{
		ParseResult result = ParseResult.pirOk;
		boolean ok = fields.length == 5 && fields[2].contains(",");
		if (ok)
		{
			String id = fields[1];
			Vector3 gcs = parseCoordinate(fields[2]);
			double h = Double.valueOf(fields[3]);
			String desc = fields[4].trim();
			if (gcs == null || !gcs.isValid())
				result = ParseResult.pirInvalidFileFormat;
			else
			{
				// A "[VRS]" tag is removed from the description, so "Base [VRS]" becomes "Base".
				if (desc.contains("[VRS]"))
					desc = desc.replace("[VRS]", "").trim();
				points.addPoint("1|GPS", null, id, gcs.x, gcs.y, gcs.z, h, desc, "");
			}
		}
		return result;
	}
	
	/**
	 * Expects seven fields: type, id, "dx,dy,dz" vector, six covariance values, DOP text, height
	 * and description; other shapes are skipped with pirOk. The vector is applied to the last
	 * "1|GPS" point, so a type 1 record must come earlier.
	 */
	private ParseResult addGpsMeasurement(String[] fields)
	{
		ParseResult result = ParseResult.pirOk;
		boolean ok = fields.length == 7 && fields[2].contains(",");
		if (ok)
		{
			String id = fields[1];
			Vector3 lcs = parseCoordinate(fields[2]);
			double[] cov = parseDoubles(",", 6, 6, fields[3]);
			String dop = fields[4];
			double h = Double.valueOf(fields[5]);
			String desc = fields[6].trim();
			if (lcs == null || !lcs.isValid() || cov == null)
				result = ParseResult.pirInvalidFileFormat;
			else
			{
				PointList.Point2 mark = points.findByName("1|GPS");
				if (mark == null || mark.localCoord == null)
					result = ParseResult.pirInvalidFileFormat;
				else
				{
					// For example, base (100, 200, 50) plus vector (1.5, -2, 0.3) gives (101.5,
					// 198, 50.3).
					Vector3 gcs = new Vector3(mark.localCoord.x + lcs.x, mark.localCoord.y + lcs.y, mark.localCoord.z + lcs.z);
					PointList.Point2 point = points.addPoint("2|GPS", mark, id, gcs.x, gcs.y, gcs.z, h, desc, "");
					// "PDOP=1.8" sets pdop to 1.8 and "GDOP=2.1" sets gdop to 2.1; a bare prefix
					// or any other text leaves both at 0.
					if (dop.startsWith("PDOP="))
					{
						if (dop.length() > 5)
							point.pdop = Double.valueOf(dop.substring(5));
					}
					else if (dop.startsWith("GDOP="))
					{
						if (dop.length() > 5)
							point.gdop = Double.valueOf(dop.substring(5));
					}
					point.covariance = cov;
				}
			}
		}
		return result;
	}
	
	/**
	 * A six-field record (id, longitude, latitude, weight, description) carries a position, and a
	 * five-field record (id, altitude, weight, description) carries an altitude; other counts are
	 * ignored. If the other half for the same id (case-insensitive) already exists, it is
	 * completed and renamed "8|P+A"; otherwise a new half point is added with NaN in the missing
	 * values.
	 */
	private ParseResult addAltitude(String[] fields)
	{
		ParseResult result = ParseResult.pirOk;
		boolean ok;

		ok = fields.length == 6;
		if (ok)
		{
			String id = fields[1];
			double lon = Double.valueOf(fields[2]);
			double lat = Double.valueOf(fields[3]);
			// Parsed only to validate the field
			int weight = Integer.valueOf(fields[4]);
			String desc = fields[5];
			PointList.Point2 found = points.findByNameAndCode("8|ALT", id);
			if (found == null)
				points.addPoint("8|PLN", id, lat, lon, Double.NaN, desc, "");
			else
			{
				found.name = "8|P+A";
				found.globalCoord.x = lon;
				found.globalCoord.y = lat;
				found.description = desc;
			}
		}
		
		ok = fields.length == 5;
		if (ok)
		{
			String id = fields[1];
			double alt = Double.valueOf(fields[2]);
			// Parsed only to validate the field
			int weight = Integer.valueOf(fields[3]);
			String desc = fields[4];
			// A point merged as "8|P+A" is no longer found by either lookup, so a third record for
			// the same id adds a new point.
			PointList.Point2 found = points.findByNameAndCode("8|PLN", id);
			if (found == null)
				points.addPoint("8|ALT", id, Double.NaN, Double.NaN, alt, "", desc);
			else
			{
				found.name = "8|P+A";
				found.globalCoord.z = alt;
				found.remark = desc;
			}
		}
		
		return result;
	}
}
