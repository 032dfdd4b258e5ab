/*
 * Keeps a layer of Feature shapes of one kind and answers screen-rectangle hit tests against them.
 * A test clears hitIds, converts the rectangle corners to map coordinates through the MapViewport
 * singleton, builds a JTS query geometry from well-known text and collects the ids of matching
 * shapes. Callers read the results through getHitCount and getHitId after hitTest or hitTestDelta;
 * each new test replaces the previous results. hitTest picks its rules from each shape's own type,
 * while hitTestDelta uses the layer's deltaType for all shapes.
 */
package com.bratania.drawing;

import android.graphics.PointF;

import com.bratania.map.MapViewport;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import java.util.ArrayList;
import java.util.List;

public class EntityKind
{

	public static enum EntityKindCode
	{
		deltInvalid(-1), deltPoint(0), deltPolyline(1), deltPolygon(2);

		private int value;

		private EntityKindCode(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return value;
		}

		/**
		 * Any value other than 0, 1 or 2, including -1, maps to deltInvalid.
		 */
		public static EntityKindCode fromValue(int i)
		{
			switch(i)
			{
				case 0:
					return EntityKind.EntityKindCode.deltPoint;
				case 1:
					return EntityKind.EntityKindCode.deltPolyline;
				case 2:
					return EntityKind.EntityKindCode.deltPolygon;
			}
			return EntityKind.EntityKindCode.deltInvalid;
		}
	}

	/**
	 * Kept in insertion order; both hit tests walk it from the last entry back, so later-added
	 * shapes are tested and recorded first.
	 */
	private List<Feature> shapes = new ArrayList<Feature>();
	/**
	 * Ids of the shapes matched by the most recent hitTest or hitTestDelta call.
	 */
	private ArrayList<Integer> hitIds = new ArrayList<Integer>();

	private String label = "";
	private int selectedId = -1;
	private EntityKindCode deltaType;

	public EntityKind(EntityKindCode deltaType)
	{
		this.deltaType = deltaType;
		this.shapes.clear();
	}

	/**
	 * Sets deltaType to deltInvalid, so a later hitTestDelta neither widens the rectangle nor
	 * treats hits as points; hitIds is left untouched, so getHitCount still reports the last test
	 * until the next one runs.
	 */
	public void clear()
	{
		this.label = "";

		this.selectedId = -1;

		this.deltaType = EntityKindCode.deltInvalid;
		this.shapes.clear();
	}

	public EntityKindCode getDeltaType()
	{
		return this.deltaType;
	}

	/**
	 * Duplicates and repeated ids are accepted; the result is always true.
	 */
	public boolean addShape(Feature f)
	{
		this.shapes.add(f);
		return true;
	}

	/**
	 * Linear search returning the first shape with a matching id, or null when none matches.
	 */
	public Feature getFeature(int id)
	{
		Feature shape = null;
		for(int i = 0; i < shapes.size(); i++)
		{
			if(shapes.get(i).getId() == id)
			{
				shape = shapes.get(i);
				break;
			}
		}
		return shape;
	}

	public int getShapeCount()
	{
		return this.shapes.size();
	}

	public Feature getShape(int index)
	{
		if((index >= 0) && (index < shapes.size()))
			return shapes.get(index);

		return null;
	}

	/**
	 * When a point shape becomes the first hit, both corners of the caller's rectangle are
	 * overwritten with that point's screen position, so the caller sees the snapped location and
	 * the shapes tested after it use the collapsed rectangle.
	 */
	public boolean hitTest(PointF lowerLeft, PointF upperRight)
	{
		hitIds.clear();
		// first we check to see if there are any shapes on this layer, if not
		// return false
		if(shapes.size() <= 0)
			return false;

		MapViewport vp;
		PointF start;

		PointF end;
		double[] lon1;
		lon1 = new double[1];

		double[] lon2;
		lon2 = new double[1];

		double[] lat1;
		lat1 = new double[1];

		double[] lat2;
		lat2 = new double[1];

		vp = MapViewport.getInstance();
		for(int index = this.shapes.size() - 1; index >= 0; index--)
		{
			Feature entity = this.shapes.get(index);

			// Polygons and invalid-type shapes use the rectangle as given; only points and
			// polylines get the widened area below.
			if((entity.getType() != Feature.ShapeType.etPoint) && (entity.getType() != Feature.ShapeType.etPolyline))
			{
				vp.toCoordArrays(Math.min(lowerLeft.x, upperRight.x), Math.min(lowerLeft.y, upperRight.y), lon1, lat1);
				vp.toCoordArrays(Math.max(lowerLeft.x, upperRight.x), Math.max(lowerLeft.y, upperRight.y), lon2, lat2);
			}
			else
			{
				// widen a small selection so that points and lines can be picked
				start = new PointF(lowerLeft.x, lowerLeft.y);
				end = new PointF(upperRight.x, upperRight.y);

				// A selection narrower than 20 in either axis is stretched from 20 before
				// lowerLeft to 40 past it, for example x = 100 gives 80 to 140.
				if(Math.abs(lowerLeft.x - upperRight.x) < 20)
				{
					start.x = lowerLeft.x - 20;
					end.x = lowerLeft.x + 40;
				}

				if(Math.abs(lowerLeft.y - upperRight.y) < 20)
				{
					start.y = lowerLeft.y - 20;
					end.y = lowerLeft.y + 40;
				}

				// The min and max corners are passed separately so the results hold the
				// rectangle's corner coordinates whichever way the caller ordered its corners; the
				// one-element arrays act as output parameters.
				vp.toCoordArrays(Math.min(start.x, end.x), Math.min(start.y, end.y), lon1, lat1);
				vp.toCoordArrays(Math.max(start.x, end.x), Math.max(start.y, end.y), lon2, lat2);
			}

			GeometryFactory factory = new GeometryFactory();
			WKTReader reader = new WKTReader(factory);

			String wkt = "";
			// A polygon is tested against the rectangle's center point, so it is hit when it
			// covers that center; other shapes are tested against the closed five-vertex rectangle
			// ring that starts and ends at (lon2, lat1).
			if(entity.getType() == Feature.ShapeType.etPolygon)
			{
				wkt = "POINT (" + Double.toString((lon1[0] + lon2[0]) / 2.0);
				wkt += " " + Double.toString((lat2[0] + lat1[0]) / 2.0) + ")";
			}
			else
			{
				wkt = "POLYGON((" + Double.toString(lon2[0]);
				wkt += " " + Double.toString(lat1[0]);

				wkt += "," + Double.toString(lon1[0]);
				wkt += " " + Double.toString(lat1[0]);

				wkt += "," + Double.toString(lon1[0]);
				wkt += " " + Double.toString(lat2[0]);

				wkt += "," + Double.toString(lon2[0]);
				wkt += " " + Double.toString(lat2[0]);

				wkt += "," + Double.toString(lon2[0]);
				wkt += " " + Double.toString(lat1[0]);
				wkt += "))";
			}

			Geometry shape = null;
			try
			{
				shape = reader.read(wkt);
			}
			catch(ParseException e)
			{
				// A parse failure ends the whole test at once, returning false even if earlier
				// shapes were already recorded in hitIds.
				return false;
			}

			// Only shapes with points that pass the intersectsBounds box check reach the exact
			// test, and points skip the exact test and count as soon as they pass the box check.
			if((entity.getPointCount() > 0) && entity.intersectsBounds(lon2[0], lon1[0], lat1[0], lat2[0]))
			{
				if((entity.getType() == Feature.ShapeType.etPoint) || entity.intersects(shape))
					hitIds.add(entity.getId());

				// The snap happens only while the hit list holds exactly one id, so a point found
				// after another hit leaves the rectangle unchanged.
				if((entity.getType() == Feature.ShapeType.etPoint) && (hitIds.size() == 1))
				{
					Point2D point;

					point = entity.getPoint(0);

					float[] screenX = new float[1];
					float[] screeny = new float[1];

					vp.toScreenFloats(point.x, point.y, screenX, screeny);

					lowerLeft.x = upperRight.x = screenX[0];
					lowerLeft.y = upperRight.y = screeny[0];
				}
			}
		}

		return (hitIds.size() > 0);
	}

	/**
	 * Unlike hitTest, the widening here changes the caller's rectangle in place and is centered on
	 * lowerLeft: for x = 100 on both corners, lowerLeft.x becomes 80 and upperRight.x becomes 120.
	 */
	public boolean hitTestDelta(PointF lowerLeft, PointF upperRight)
	{
		this.hitIds.clear();

		// first we check to see if there are any shapes on this layer, if not
		// return false
		if(this.shapes.size() <= 0)
			return false;

		if((deltaType == EntityKindCode.deltPoint) || (deltaType == EntityKindCode.deltPolyline))
		{
			if(Math.abs(lowerLeft.x - upperRight.x) < 20)
			{
				lowerLeft.x -= 20;
				upperRight.x = lowerLeft.x + 40;
			}

			if(Math.abs(lowerLeft.y - upperRight.y) < 20)
			{
				lowerLeft.y -= 20;
				upperRight.y = lowerLeft.y + 40;
			}
		}

		double[] x1 = new double[1];
		double[] x2 = new double[1];
		double[] y1 = new double[1];
		double[] y2 = new double[1];

		MapViewport vp = MapViewport.getInstance();
		vp.toCoordArrays(Math.min(lowerLeft.x, upperRight.x), Math.min(lowerLeft.y, upperRight.y), x1, y1);
		vp.toCoordArrays(Math.max(lowerLeft.x, upperRight.x), Math.max(lowerLeft.y, upperRight.y), x2, y2);

		GeometryFactory factory = new GeometryFactory();
		WKTReader reader = new WKTReader(factory);

		String wkt = "";
		// The query geometry is built once from the layer kind and shared by every shape; a
		// polygon layer tests against the rectangle's center point.
		if(deltaType == EntityKindCode.deltPolygon)
		{
			wkt = "POINT (" + Double.toString((x1[0] + x2[0]) / 2.0);
			wkt += " " + Double.toString((y2[0] + y1[0]) / 2.0) + ")";
		}
		else
		{
			wkt = "POLYGON((" + Double.toString(x2[0]);
			wkt += " " + Double.toString(y1[0]);

			wkt += "," + Double.toString(x1[0]);
			wkt += " " + Double.toString(y1[0]);

			wkt += "," + Double.toString(x1[0]);
			wkt += " " + Double.toString(y2[0]);

			wkt += "," + Double.toString(x2[0]);
			wkt += " " + Double.toString(y2[0]);

			wkt += "," + Double.toString(x2[0]);
			wkt += " " + Double.toString(y1[0]);
			wkt += "))";
		}

		Geometry shape = null;
		try
		{
			shape = reader.read(wkt);
		}
		catch(ParseException e)
		{
			// This return happens before any shape is examined, so hitIds stays empty.
			return false;
		}

		for(int index = this.shapes.size() - 1; index >= 0; index--)
		{
			if((this.shapes.get(index).getPointCount() > 0) && this.shapes.get(index).intersectsBounds(x2[0], x1[0], y1[0], y2[0]))
			{
				if((deltaType == EntityKindCode.deltPoint) || this.shapes.get(index).intersects(shape))
					hitIds.add(this.shapes.get(index).getId());

				if((deltaType == EntityKindCode.deltPoint) && (hitIds.size() == 1))
				{
					Point2D point;
					point = this.shapes.get(index).getPoint(0);

					float[] screenX = new float[1];
					float[] screeny = new float[1];

					vp.toScreenFloats(point.x, point.y, screenX, screeny);

					lowerLeft.x = upperRight.x = screenX[0];
					lowerLeft.y = upperRight.y = screeny[0];
				}
			}
		}

		return (hitIds.size() > 0);
	}

	public int getHitCount()
	{
		return this.hitIds.size();
	}

	/**
	 * index must be from 0 to getHitCount() - 1; ArrayList throws IndexOutOfBoundsException
	 * otherwise.
	 */
	public int getHitId(int index)
	{
		return this.hitIds.get(index);
	}

}
