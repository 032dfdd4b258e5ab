/*
 * Wraps a single coordinate; getCenter and intersects act only when exactly one point is held, and
 * intersects converts it into a JTS point through well-known text and asks the query geometry
 * whether it touches that point.
 */
package com.bratania.drawing;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

public class PointFeature extends Feature
{
	public PointFeature(int id)
	{
		super(id);

		this.type = ShapeType.etPoint;
	}

	@Override
	public boolean getCenter(double[] centroidX, double[] centroidY)
	{
		if(points.size() == 1)
		{
			centroidX[0] = points.get(0).x;
			centroidY[0] = points.get(0).y;

			return true;
		}

		return false;
	}

	@Override
	public boolean intersects(Geometry shape)
	{
		if(points.size() != 1)
			return false;

		Geometry myShape = toGeometry();
		if(myShape == null)
			return false;

		if(shape.intersects(myShape))
			return true;

		return false;
	}

	/**
	 * Reads the first point without a size check, so callers must make sure a point exists; a
	 * parse failure yields null.
	 */
	public Geometry toGeometry()
	{
		GeometryFactory factory = new GeometryFactory();
		WKTReader reader = new WKTReader(factory);

		String wkt = "POINT (" + Double.toString(points.get(0).x);
		wkt += " " + Double.toString(points.get(0).y) + ")";

		Geometry shape = null;
		try
		{
			shape = reader.read(wkt);
		}
		catch(ParseException e)
		{

		}

		return shape;
	}

}
