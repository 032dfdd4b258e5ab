/*
 * Holds a 2D line as normalX*x + normalY*y + offset = 0, with (normalX, normalY) a unit normal
 * once set from two distinct points; all zeros marks an unset line. The direction (normalY,
 * -normalX) points from the first point toward the second, and sideOf, projectPoint, movePoint and
 * intersectionParam all rely on that unit normal.
 */
package com.bratania.cube.cad;

import com.bratania.format.Vector2;
import com.bratania.util.GeoMath;

public final class Line {
	public enum Side {
		atRight(-1),
		onTheLine(0),
		atLeft(1);
		private int value = 0;
		Side(int val) { value = val; }
	}

	// line equation: normalX * x + normalY * y + offset = 0
	public double normalX;
	public double normalY;
	public double offset;

 	public Line() {
		normalX = normalY = offset = 0;
	}
	public Line(Line l) {
		normalX = l.normalX;
		normalY = l.normalY;
		offset = l.offset;
	}
	public Line(double x1, double y1, double x2, double y2) {
		setFromCoords(x1, y1, x2, y2);
	}

	public boolean isValid() {
 		return (normalX != 0 || normalY != 0 || offset != 0);
	}

	public void copyFrom(Line l) {
		normalX = l.normalX;
		normalY = l.normalY;
		offset = l.offset;
	}

	public boolean setFromCoords(double x1, double y1, double x2, double y2) {
		// Example: (0,0) to (2,0) gives normal (0,2), length 2, unit normal (0,1) and offset 0, so
		// the point (0,1) evaluates to +1 and lies atLeft.
		normalX = y1 - y2;
		normalY = x2 - x1;
		offset = Math.sqrt(normalX * normalX + normalY * normalY);
		// Coincident points leave the all-zero line, which isValid reports as false.
		if (offset == 0) {
			normalX = normalY = offset = 0;
			return false;
		}
		normalX /= offset;
		normalY /= offset;
		offset = -(normalX * x1 + normalY * y1);
		return true;
	}

	public boolean setFromPoints(Vector2 a, Vector2 b) {
		normalX = a.y - b.y;
		normalY = b.x - a.x;
		offset = Math.sqrt(normalX * normalX + normalY * normalY);
		if (offset == 0) {
			normalX = normalY = offset = 0;
			return false;
		}
		normalX /= offset;
		normalY /= offset;
		offset = -(normalX * a.x + normalY * a.y);
		return true;
	}

	public boolean perpendicularThrough(Vector2 pivot) {
		// Rotates the normal by 90 degrees, (nx, ny) becoming (-ny, nx), and passes the new line
		// through pivot.
		final double temp = normalX;
		normalX = -normalY;
		normalY = temp;
		offset = -(normalX * pivot.x + normalY * pivot.y);
		return true;
	}

	public boolean parallelThrough(Vector2 pivot) {
		final Line tempTrans = new Line(this);
		if (!tempTrans.perpendicularThrough(pivot))
			return false;
		// Two rotations give normal (-nx, -ny) through pivot; the sign flip below restores (nx,
		// ny), so the result is parallel with the same orientation.
		if (!tempTrans.perpendicularThrough(pivot))
			return false;
		this.copyFrom(tempTrans);
		normalX *= -1;
		normalY *= -1;
		offset *= -1;
		return true;
	}

	// projects p1 onto the line, result in p2
	public boolean projectPoint(Vector2 p1, Vector2 p2) {
		try {
			final double x1 = p1.x;
			// Computes p1 - (n.p1 + offset) * n, simplified using nx*nx + ny*ny = 1, so it holds
			// only for a unit normal.
			p2.x = normalY * normalY * x1 - normalX * normalY * p1.y - normalX * offset;
			p2.y = normalX * normalX * p1.y - normalX * normalY * x1 - normalY * offset;
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// 1 = at left, -1 = at right, 0 = on the line
	public final Side sideOf(Vector2 point, double[] dist) {
		// dist must have at least one slot; it receives the absolute distance, while the sign
		// decides the side.
		dist[0] = normalX * point.x + normalY * point.y + offset;
		if (dist[0] < 0) {
			// point is on the right
			dist[0] = -(dist[0]);
			return Side.atRight;
		}
		else if (dist[0] > 0) {
			// point is on the left
			return Side.atLeft;
		}
		else {
			// point is on the line
			return Side.onTheLine;
		}
	}

	// parameter t with p2 = p1 + t * (normalY, -normalX)
	public final boolean intersectionParam(Vector2 p1, Vector2 p2, double[] t) {
		final double absx = Math.abs(normalX);
		final double absy = Math.abs(normalY);
		// Divides by the larger normal component to avoid small divisors; p2 is taken to lie on
		// the line through p1, so dx = t*normalY and dy = -t*normalX.
		if (absx > absy) {
			t[0] = -(p2.y - p1.y) / normalX;
			return true;
		}
		else if (absy > absx) {
			t[0] = (p2.x - p1.x) / normalY;
			return true;
		}
		else if (normalY != 0) {
			t[0] = (p2.x - p1.x) / normalY;
			return true;
		}
		else if (normalX != 0) {
			t[0] = -(p2.y - p1.y) / normalX;
			return true;
		}
		// Only the all-zero line reaches here, giving t = 0 and false.
		t[0] = 0;
		return false;
	}

	public boolean movePoint(Vector2 orig, double distance, Vector2 out) {
		// Steps along the direction (normalY, -normalX); distance is in drawing units only with a
		// unit normal.
		out.x = orig.x + distance * normalY;
		out.y = orig.y - distance * normalX;
		return true;
	}

	public Line lineAtAngle(Vector2 center, double angle) {
		Vector2 temp = new Vector2();
		// Takes a point 100 units along the line from center, rotates it about center by angle,
		// and builds the new line from center through it.
		movePoint(center, 100, temp);
		double cosa = Math.cos(angle);
		double sina = Math.sin(angle);
		return new Line(center.x, center.y,
				GeoMath.rotateX(temp.x, temp.y, center.x, center.y, cosa, sina),
				GeoMath.rotateY(temp.x, temp.y, center.x, center.y, cosa, sina));
	}
}
