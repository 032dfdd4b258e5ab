/*
 * Holds a polygon outline in the inherited point list plus optional hole rings. toGeometry turns
 * the outline and holes into JTS geometry through well-known text for intersects, while getCenter
 * uses the bounding box from extendBounds and the crossings found by computeCrossingMid to pick a
 * point along the middle of the outline.
 */
package com.bratania.drawing;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import java.util.ArrayList;
import java.util.List;

public class PolygonFeature extends Feature
{
	private boolean closed;

	/**
	 * Rings are created only inside addRingPoint, which adds a point right away, so toWkt always
	 * has a first point with which to close the ring.
	 */
	private class Ring
	{
		private List<Point2D> points = new ArrayList<Point2D>();

		public void addPoint(Point2D p)
		{
			this.points.add(p);
		}

		public String toWkt()
		{
			String wkt = "(";

			for(int i = 0; i < points.size(); i++)
			{
				wkt += Double.toString(points.get(i).x);
				wkt += " " + Double.toString(points.get(i).y);
				wkt += ",";
			}

			wkt += Double.toString(points.get(0).x);
			wkt += " " + Double.toString(points.get(0).y) + ")";
			return wkt;
		}
	}

	private List<Ring> holes = null;

	public PolygonFeature(int id)
	{
		super(id);

		this.type = ShapeType.etPolygon;
		this.closed = false;
	}

	@Override
	public void setClosed(Boolean status)
	{
		this.closed = true;

		if(this.points.size() < 2)
			this.closed = false;
	}

	@Override
	public boolean getCenter(double[] centroidX, double[] centroidY)
	{
		if(!closed)
			return false;

		if(points.size() < 1)
			return false;

		double[] x1 = new double[1];
		double[] x2 = new double[1];
		double[] y1 = new double[1];
		double[] y2 = new double[1];

		// Passing false makes extendBounds fill the arrays with this polygon's own box instead of
		// merging into them.
		if(!extendBounds(x1, x2, y1, y2, false))
			return false;

		// Worked case for the square (0,0), (4,0), (4,2), (0,2): y starts at the box middle 1, the
		// horizontal crossings at x = 0 and 4 give x = 2, and the vertical crossings at y = 0 and
		// 2 give y = 1.
		centroidY[0] = (y1[0] + y2[0]) / 2.0;
		centroidX[0] = computeCrossingMid(centroidY[0], true);

		centroidY[0] = computeCrossingMid(centroidX[0], false);

		return true;
	}

	// Midpoint between the outermost crossings of the outline with the line at the given coordinate
	private double computeCrossingMid(double centroid, Boolean horizontal)
	{
		double coordMid, coordMin, coordMax;
		coordMin = coordMax = 0;
		boolean first = false;

		double currentC = 0.0;
		double nextC = 0.0;
		double currentNotC = 0.0;
		double nextNotC = 0.0;

		// Each point forms an edge with the next one, and the modulo wraps the last point back to
		// the first so the outline is treated as closed.
		for(int index = 0; index < points.size(); index++)
		{
			if(horizontal)
			{
				currentC = points.get(index).x;
				currentNotC = points.get(index).y;
				nextC = points.get((index + 1) % points.size()).x;
				nextNotC = points.get((index + 1) % points.size()).y;
			}
			else
			{
				currentC = points.get(index).y;
				currentNotC = points.get(index).x;
				nextC = points.get((index + 1) % points.size()).y;
				nextNotC = points.get((index + 1) % points.size()).x;
			}

			// A product at or below 1E-6 means the edge's ends lie on opposite sides of the line
			// or touch it, within a small tolerance.
			if((currentNotC - centroid) * (nextNotC - centroid) <= 1E-6)
			{
				// When the edge barely changes along the measured axis, its crossing is taken as
				// currentC instead of interpolating.
				if(Math.abs(currentC - nextC) < .01)
					coordMid = currentC;
				else
					coordMid = currentC + (nextC - currentC) * (centroid - currentNotC) / (nextNotC - currentNotC);

				if(!first)
				{
					first = true;
					coordMin = coordMid;
					coordMax = coordMin;
				}
				else
				{
					coordMin = Math.min(coordMin, coordMid);
					coordMax = Math.max(coordMax, coordMid);
				}
			}
		}

		// With no crossing, both ends stay 0 and the result is 0.
		coordMid = (coordMin + coordMax) / 2.0;
		return coordMid;
	}

	@Override
	public boolean intersects(Geometry shape)
	{
		if(points.size() < 3)
			return false;

		// Three or more points make toGeometry build a POLYGON, which is why the cast holds.
		Polygon myShape = (Polygon) toGeometry();
		if(myShape == null)
			return false;

		if(shape.intersects(myShape))
			return true;

		return false;
	}

	/**
	 * One point becomes POINT, two become LINESTRING and three or more become POLYGON with the
	 * first point repeated and hole rings appended; for example (0,0), (1,0), (0,1) gives
	 * POLYGON((0.0 0.0,1.0 0.0,0.0 1.0,0.0 0.0)). A parse failure returns null.
	 */
	public Geometry toGeometry()
	{
		GeometryFactory factory = new GeometryFactory();
		WKTReader reader = new WKTReader(factory);

		String wkt = "";
		if(points.size() == 1)
			wkt = "POINT(";
		else if(points.size() == 2)
			wkt = "LINESTRING(";
		else
			wkt = "POLYGON((";

		for(int i = 0; i < points.size(); i++)
		{
			if(i != 0)
				wkt += ",";
			wkt += Double.toString(points.get(i).x);
			wkt += " " + Double.toString(points.get(i).y);
		}

		if(points.size() > 2)
		{
			wkt += "," + Double.toString(points.get(0).x);
			wkt += " " + Double.toString(points.get(0).y) + ")";

			if(holes != null)
			{
				for(int i = 0; i < holes.size(); i++)
				{
					wkt += ",";
					wkt += holes.get(i).toWkt();
				}
			}
		}

		wkt += ")";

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

	@Override
	public void addRingPoint(int holeIndex, Point2D p)
	{
		if(holes == null)
			holes = new ArrayList<Ring>();

		Ring r = null;
		// An existing index appends to that hole, an index equal to the hole count starts a new
		// one and any other index is ignored; with one hole, index 1 creates a second and index 3
		// does nothing, though the hole list itself is still created on the first call.
		if((holeIndex >= 0) && (holeIndex < holes.size()))
			r = holes.get(holeIndex);

		if((r == null) && (holeIndex == holes.size()))
		{
			r = new Ring();
			holes.add(r);
		}
		else if(r == null)
			return;

		r.addPoint(p);
	}

}
