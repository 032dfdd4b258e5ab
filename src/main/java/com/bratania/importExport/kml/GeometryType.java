/*
 * Geometry kinds a Placemark can take, each paired with a fixed integer code.
 */
package com.bratania.importExport.kml;

public enum GeometryType
{
	Point(0),
	Line(1),
	Polyline(2),
	Polygon(3),
	Photo(4);
	
	private int value;
	GeometryType(int value)
	{
		this.value = value;
	}
}
