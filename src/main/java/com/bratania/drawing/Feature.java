/*
 * Base for map shapes: it keeps an ordered list of coordinate points and a lazily computed
 * bounding box held in an EntityBoxInfo. addPoint marks the box dirty, and updateBounds recomputes
 * it on the next intersectsBounds or extendBounds call. Subclasses set type and supply getCenter
 * and intersects; addRingPoint and setClosed do nothing unless a subclass overrides them.
 */
package com.bratania.drawing;

import android.graphics.Color;

import com.map.shapelib.EntityBoxInfo;
import com.vividsolutions.jts.geom.Geometry;

import java.util.ArrayList;
import java.util.List;

public abstract class Feature
{

	public static enum ShapeType
	{
		etInvalid(-1), etPoint(0), etPolyline(1), etPolygon(2);

		private int value;

		private ShapeType(int value)
		{
			this.value = value;
		}
	}

	protected String name = "";

	protected int id;

	List<Point2D> points = new ArrayList<Point2D>();

	protected ShapeType type;

	EntityBoxInfo boxInfo = null;

	/**
	 * True when points have changed since the box was last computed; recomputation then happens
	 * lazily.
	 */
	protected boolean boxDirty;

	public Feature(int id)
	{
		this.id = id;

		this.type = ShapeType.etInvalid;
		boxDirty = true;
		boxInfo = null;
	}

	public ShapeType getType()
	{
		return this.type;
	}

	public int getId()
	{
		return this.id;
	}

	public int getPointCount()
	{
		return this.points.size();
	}

	public void addPoint(Point2D p)
	{
		boxDirty = true;
		this.points.add(p);
	}

	public Point2D getPoint(int index)
	{
		if((index >= 0) && (index < getPointCount()))
			return points.get(index);

		return null;
	}

	/**
	 * Interleaves coordinates as x0, y0, x1, y1 and so on, so points (1,2) and (3,4) give [1, 2,
	 * 3, 4], and no points give an empty array.
	 */
	public double[] toPointArray()
	{
		double[] array = new double[points.size() * 2];

		for(int i = 0; i < points.size(); i++)
		{
			array[i * 2] = points.get(i).x;
			array[(i * 2) + 1] = points.get(i).y;
		}

		return array;
	}

	/**
	 * A shape without points never passes; otherwise the box is rejected when it lies wholly below
	 * x1 or y1 or wholly above x2 or y2, so with an x range of 0 to 10, x1 = 5 passes while x1 =
	 * 11 fails.
	 */
	public boolean intersectsBounds(double x1, double x2, double y1, double y2)
	{
		if(!updateBounds())
			return false;

		if(boxInfo.getFxMax() < x1)
			return false;

		if(boxInfo.getFxMin() > x2)
			return false;

		if(boxInfo.getFyMax() < y1)
			return false;

		if(boxInfo.getFyMin() > y2)
			return false;

		return true;
	}

	/**
	 * The flag tells whether the arrays already hold a box: when false they are overwritten with
	 * this box, and when true they are widened, so holding 0 to 5 and merging 3 to 8 gives 0 to 8.
	 * The return value is the flag to pass for the next feature, and a feature without points
	 * returns it unchanged and leaves the arrays alone.
	 */
	public boolean extendBounds(double[] westLong, double[] eastLong, double[] southLat, double[] northLat, boolean firstFeature)
	{
		if(!updateBounds())
			return firstFeature;

		if(!firstFeature)
		{
			westLong[0] = boxInfo.getFxMin();
			eastLong[0] = boxInfo.getFxMax();

			southLat[0] = boxInfo.getFyMin();
			northLat[0] = boxInfo.getFyMax();

			firstFeature = true;
		}
		else
		{
			westLong[0] = Math.min(westLong[0], boxInfo.getFxMin());
			eastLong[0] = Math.max(eastLong[0], boxInfo.getFxMax());
			southLat[0] = Math.min(southLat[0], boxInfo.getFyMin());
			northLat[0] = Math.max(northLat[0], boxInfo.getFyMax());
		}
		return firstFeature;
	}

	private boolean updateBounds()
	{
		if(boxInfo == null)
		{
			boxInfo = new EntityBoxInfo();
			boxInfo.setNFID(-1);
			boxInfo.setColor(Color.BLACK);
		}

		// A box whose NFID is 0 or more is recomputed on every call, bypassing the cache.
		if(boxInfo.getNFID() >= 0)
			boxDirty = true;

		if(!boxDirty)
			return true;

		// With no points the box stays dirty and callers receive false.
		if(points.size() <= 0)
			return false;

		double x1, x2, y1, y2;
		x1 = 0;
		x2 = 0;
		y1 = 0;
		y2 = 0;

		for(int i = 0; i < points.size(); i++)
		{
			Point2D parts = points.get(i);

			if(i == 0)
			{
				x1 = parts.x;
				y1 = parts.y;
				y2 = y1;
				x2 = x1;
			}
			else
			{
				x1 = Math.min(x1, parts.x);
				x2 = Math.max(x2, parts.x);

				y1 = Math.min(y1, parts.y);
				y2 = Math.max(y2, parts.y);
			}
		}

		boxDirty = false;

		// Bounds are stored as float, so the cached box holds rounded copies of the double
		// coordinates.
		boxInfo.setFxMin((float) x1);
		boxInfo.setFxMax((float) x2);

		boxInfo.setFyMin((float) y1);
		boxInfo.setFyMax((float) y2);

		return true;
	}

	public abstract boolean getCenter(double[] centroidX, double[] centroidY);

	public abstract boolean intersects(Geometry shape);

	public void addRingPoint(int ringIndex, Point2D p)
	{
	}

	public void setClosed(Boolean status)
	{
	}

}
