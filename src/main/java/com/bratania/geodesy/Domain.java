package com.bratania.geodesy;

public class Domain implements Cloneable {
	public static abstract class ExtraData {
	}
	public class BoundsBase implements Cloneable {
		public BoundsBase copy() {
			try {
				return (BoundsBase) super.clone();
			} catch (CloneNotSupportedException e) {
				throw new RuntimeException(e);
			}
		}
	}
	public class RectBounds extends BoundsBase {
		// Grid extreme coordinates on the X axis.
		double minX;
		double maxX;
		// Grid extreme coordinates on the Y axis.
		double minY;
		double maxY;
		// Grid actual cell sizes.
		double stepX;
		double stepY;
	}
	public class RadialBounds extends BoundsBase {
		// Grid extreme longitudinal coordinates.
		double minLon;
		double maxLon;
		// Grid extreme latitudinal coordinates.
		double minLat;
		double maxLat;
		// Grid actual cell sizes.
		double lonStep;
		double latStep;
	}
	// Grid rows.
	public int rows;
	// Grid columns.
	public int cols;
	// Grid type.
	public int kind;
	// Grid bounds, filled according to the grid type.
	public BoundsBase bounds;
	// Optional extra data.
	public ExtraData extra;
	
	/**
	 * Kinds 1, 3, 4 and 5 get rectangular bounds, kind 2 radial; kind 0 and unknown kinds leave
	 * bounds null.
	 */
	public Domain(int kind) {
		reset();
		this.kind = kind;
		switch (kind)
		{
		case 0:
			break;
		case 4:
		case 5:
		case 1:
			this.bounds = new RectBounds();
			break;
		case 2:
			this.bounds = new RadialBounds();
			break;
		case 3:
			this.bounds = new RectBounds();
			break;
		}
		extra = null;
	}
	/**
	 * Bounds are copied, extra is shared; a null bounds, as for kind 0, throws here.
	 */
	public Domain copy() {
		try {
			Domain obj = (Domain) super.clone();
			obj.bounds = this.bounds.copy();
			return obj;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Clears kind, size and bounds but leaves extra as it is.
	 */
	public void reset() {
		this.kind = 0;
		this.cols = 0;
		this.rows = 0;
		this.bounds = null;
	}
	/**
	 * Throws ClassCastException when the bounds are radial.
	 */
	public RectBounds asRect() {
		return (RectBounds)this.bounds;
	}
	public RadialBounds asRadial() {
		return (RadialBounds)this.bounds;
	}
}
