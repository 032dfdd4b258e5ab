/*
 * Holds survey points in insertion order and lets callers add, find and recode them. The first
 * addPoint overload stores a global coordinate, and the second stores a local coordinate with a
 * parent link and a height. Lookups scan from the last element back, so when several points share
 * a name the most recently added one is returned.
 */
package com.bratania.importExport.Pregeo;

import java.util.ArrayList;

import com.bratania.format.Vector3;

public class PointList extends ArrayList<PointList.Point2>
{
	public static final class Point2
	{
		public Point2 parent = null;
		public String name = "";
		public String code = "";
		public Vector3 globalCoord = null;
		public Vector3 localCoord = null;
		public double height = 0.0;
		public String description = "";
		public String remark = "";
		public double pdop = 0.0;
		public double gdop = 0.0;
		public double[] covariance = null;
		public Object userData = null;
		public Object tag = null;
	}

	public PointList()
	{
		this(32);
	}

	public PointList(int superSize)
	{
		super(superSize);
	}
	
	/**
	 * The arguments come as y then x but are stored as Vector3(x, y, z), so addPoint(n, c, 45.1,
	 * 9.2, 0, ...) gives x 9.2 and y 45.1.
	 */
	public Point2 addPoint(String name, String code, double y, double x, double z, String description, String remark)
	{
		Point2 p = new Point2();
		p.name = name;
		p.code = code;
		p.globalCoord = new Vector3(x, y, z);
		p.description = description;
		p.remark = remark;
		add(p);
		return p;
	}

	public Point2 addPoint(String name, Point2 parent, String code, double x, double y, double z, double height, String description, String remark)
	{
		Point2 p = new Point2();
		p.parent = parent;
		p.name = name;
		p.code = code;
		p.localCoord = new Vector3(x, y, z);
		p.height = height;
		p.description = description;
		p.remark = remark;
		add(p);
		return p;
	}
	
	public Point2 findByName(String name)
	{
		for (int i = size() - 1; i >= 0; i--)
		{
			Point2 pt = get(i); 
			if (pt.name.equals(name))
				return pt;
		}
		return null;
	}	

	/**
	 * The name must match exactly, while the code is compared ignoring case.
	 */
	public Point2 findByNameAndCode(String name, String code)
	{
		for (int i = size() - 1; i >= 0; i--)
		{
			Point2 pt = get(i); 
			if (pt.name.equals(name) && pt.code.equalsIgnoreCase(code))
				return pt;
		}
		return null;
	}	
	
	/**
	 * Codes are matched ignoring case; the return value counts the changed points, and it is 0
	 * when none match.
	 */
	public int replaceCode(String oldCode, String newCode)
	{
		int result = 0;
		for (int i = size() - 1; i >= 0; i--)
		{
			Point2 pt = get(i);
			if (pt.code.equalsIgnoreCase(oldCode))
			{
				pt.code = newCode;
				result++;
			}
		}
		return result;
	}
}
