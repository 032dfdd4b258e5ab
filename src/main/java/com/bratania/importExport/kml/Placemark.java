/*
 * Mutable holder for one KML feature: name, description, geometry type, color and coordinate list,
 * defaulting to empty strings, Point, 0 and an empty list.
 */
package com.bratania.importExport.kml;

import com.bratania.format.Coord3;

import java.util.ArrayList;
import java.util.List;

public final class Placemark
{
	private String name = "";
	private String description = "";
	private GeometryType type = GeometryType.Point;
	private int color = 0;
	private List<Coord3> points = new ArrayList<Coord3>();
	
	public Placemark() {}
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public GeometryType getType()
	{
		return type;
	}
	
	public void setType(GeometryType type)
	{
		this.type = type;
	}
	
	/**
	 * Returns the live list, not a copy; callers fill and clear it directly.
	 */
	public List<Coord3> getPoints()
	{
		return points;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	public int getColor()
	{
		return color;
	}
	
	public void setColor(int color)
	{
		this.color = color;
	}
}
