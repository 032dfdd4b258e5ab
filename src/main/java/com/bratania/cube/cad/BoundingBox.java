/*
 * Axis-aligned 2D box that grows by single points or by merging other boxes. The empty flag means
 * no point has been added yet, while the separate valid flag lets a holder mark a cached box as
 * stale; validate sets valid to whether the box holds any point.
 */
package com.bratania.cube.cad;

public class BoundingBox {
	public double minX;
	public double minY;
	public double maxX;
	public double maxY;
	public boolean empty;
	public boolean valid;
	
	@Override
	public Object clone() {
		return copy();
	}
	
	/**
	 * A new box is both empty and invalid, and validate keeps it invalid until extend or union
	 * adds a point.
	 */
	public BoundingBox() {
		reset();
		invalidate();
	}
	
	public BoundingBox(BoundingBox b) {
		copyFrom(b);
	}
	
	public BoundingBox copyFrom(BoundingBox b) {
		minX = b.minX;
		minY = b.minY;
		maxX = b.maxX;
		maxY = b.maxY;
		empty = b.empty;
		valid = b.valid;
		return this;
	}
	
	public void reset() {
		minX = minY = maxX = maxY = 0;
		empty = true;
	}
	
	public void invalidate() {
		valid = false;
	}
	
	public boolean validate() {
		// After a rebuild, valid mirrors whether the box is non-empty.
		valid = !empty;
		return valid;
	}

	public BoundingBox extend(double x, double y) {
		if (empty) {
			minX = maxX = x;
			minY = maxY = y;
			empty = false;
		}
		else {
			// Once the box is non-empty, minX is never above maxX, so a value cannot pass both
			// tests and else-if is enough; after a first point x=2, extend with x=1 lowers minX
			// and leaves maxX at 2.
			if (x < minX)
				minX = x;
			else if (x > maxX)
				maxX = x;
			if (y < minY)
				minY = y;
			else if (y > maxY)
				maxY = y;
		}
		return this;
	}
	
	public BoundingBox union(BoundingBox b) {
		// An empty b leaves this unchanged. An empty this copies b, including its valid flag.
		if (!empty || !b.empty) {
			if (empty)
				copyFrom(b);
			else if (!b.empty) {
				if (b.minX < minX)
					minX = b.minX;
				if (b.maxX > maxX)
					maxX = b.maxX;
				if (b.minY < minY)
					minY = b.minY;
				if (b.maxY > maxY)
					maxY = b.maxY;
			}
		}
		return this;
	}
	
	public BoundingBox copy() {
		return new BoundingBox(this);
	}
}
