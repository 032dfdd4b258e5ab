package com.bratania.importExport.DXF;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bratania.format.Formats;

import java.util.Locale;

public final class DxfExportParams
{
	public final int DXF_DEFAULT_DISTANCE_UNIT = 1;
	public final boolean DXF_DEFAULT_SKIP_HIDDEN_ENTITIES = false;
	public final boolean DXF_DEFAULT_2D = false;

	@Expose
	@SerializedName("distanceUnit")
	public int distanceUnit = DXF_DEFAULT_DISTANCE_UNIT;
	@Expose
	@SerializedName("flgDontExportHiddenEntities")
	public boolean skipHiddenEntities = DXF_DEFAULT_SKIP_HIDDEN_ENTITIES;
	@Expose
	@SerializedName("flgForce2D")
	public boolean force2D = DXF_DEFAULT_2D;
	
	// ***** ***** ***** ***** ***** METHODS ***** ***** ***** ***** *****
	
	// convert input length from coordinate unit to file unit
	public double convertLength(double lenInUnit)
	{
		// Codes: 0 is international feet, 1 is meters, 2 is US survey feet. Any other code passes
		// the value through as meters. For example, 1 m gives 3.28084 ft.
		switch (distanceUnit)
		{
		case 0:
			// feet
			return (lenInUnit / 0.30479999999999996);
		case 1:
			// meters
			return lenInUnit;
		case 2:
			// US survey feet
			return (lenInUnit / 0.30480060960131666);
		default:
			return lenInUnit;
		}
	}
	
	// format input length using format DIstance and units
	public String formatLength(double length, int decimals)
	{
		double val = convertLength(length);
		
		// for export to file values we use locale English
		String fmt = Formats.format(Locale.ENGLISH, "%%.%df", decimals); 
		String s = Formats.format(Locale.ENGLISH, fmt, val);
		return s;
	}
}
