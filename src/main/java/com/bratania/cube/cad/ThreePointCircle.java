/*
 * Circle defined either by center and radius or by three points on it, with valid recording
 * whether center, radius and points agree. Three-point input finds the circumcenter from the
 * perpendicular bisectors of p1-p2 and p2-p3, in coordinates shifted to the smallest x and y.
 * Collinear or degenerate points leave valid false.
 */
package com.bratania.cube.cad;

import com.bratania.format.Vector2;

public class ThreePointCircle {
	public Vector2 p1;
	public Vector2 p2;
	public Vector2 p3;
	public Vector2 center;
	public double radius;
	public boolean valid;
	
	public ThreePointCircle() {
		radius = 0;
		center = new Vector2();
		p1 = new Vector2();
		p2 = new Vector2();
		p3 = new Vector2();
		valid = false;
	}
	
	public void setCircle(double cx, double cy, double cRadius) {
		center.x = cx;
		center.y = cy;
		radius = cRadius;
		valid = false;
		computeFromCenter();
	}
	
	public void setThreePoints(Vector2 q1, Vector2 q2, Vector2 q3) {
		p1.set(q1);
		p2.set(q2);
		p3.set(q3);
		valid = false;
		computeCircumcenter();
	}
	
	public void setFromFloats(float[] vals) {
		p1.set(vals[0], vals[1]);
		p2.set(vals[2], vals[3]);
		p3.set(vals[4], vals[5]);
		valid = false;
		computeCircumcenter();
	}
	
	protected void computeFromCenter() {
		// Puts p1 at the left, p2 at the right and p3 at the top of the circle.
		p1.x = center.x - radius;
		p1.y = center.y;
		p2.x = center.x + radius;
		p2.y = center.y;
		p3.x = center.x;
		p3.y = center.y + radius;
		valid = true;
	}
	
	protected boolean computeCircumcenter() {
		try {
			// local origin
			double minX = Math.min(p1.x, Math.min(p2.x, p3.x));
			double minY = Math.min(p1.y, Math.min(p2.y, p3.y));
			// Shifting to the local origin keeps the values small; the center is shifted back only
			// after the radius is measured.
			double x1 = p1.x - minX;
			double y1 = p1.y - minY;
			double x2 = p2.x - minX;
			double y2 = p2.y - minY;
			double x3 = p3.x - minX;
			double y3 = p3.y - minY;
			
			// special cases: float error
			if (Math.abs(y2 - y1) < 1e-8) {
				if (y3 - y2 != 0) {
					// With p1 and p2 level, their bisector is the vertical x = midpoint; e.g. p1
					// (0,0), p2 (2,0), p3 (2,2) gives center (1,1).
					center.x = (x1 + x2) / 2;
					center.y = -((x3-x2) / (y3-y2)) * (center.x - (x3+x2)/2) + (y3+y2)/2;
				}
				else
					return false;
			}
			else if (Math.abs(y3 - y2) < 1e-8) {
				if (y2 - y1 != 0) {
					center.x = (x2 + x3) / 2;
					center.y = -((x2-x1) / (y2-y1)) * (center.x - (x1+x2)/2) + (y1+y2)/2;
				}
				else
					return false;
			}
			else {
				if (y2 - y1 != 0) {
					if (y3 - y2 != 0) {
						// find circumcenter
						double m1 = -(x2-x1)/(y2-y1);
						double m2 = -(x3-x2)/(y3-y2);
						double midx1 = (x1+x2)/2;
						double midx2 = (x2+x3)/2;
						double midy1 = (y1+y2)/2;
						double midy2 = (y2+y3)/2;
						
						// Equal slopes mean parallel bisectors. Distinct points are collinear and no
						// circle passes through them. p1 equal to p3 is a closed circle: m1 is nudged
						// to 0.001, which puts the center midway between p1 and p2.
						if (m1 - m2 == 0) {
							if (x1 != x3 || y1 != y3)
								return false;
							m1 = 0.001;
						}
						
						center.x = ((m1*midx1) - (m2*midx2) + midy2 - midy1) / (m1-m2);
						center.y = m1 * (center.x - midx1) + midy1;
					}
					else
						return false;
				}
				else
					return false;
			}
			
			double rx = x2 - center.x;
			double ry = y2 - center.y;
			// Measured from p2 in the shifted frame, so both values share one origin; for the
			// example above the radius is sqrt(2).
			radius = Math.sqrt(rx*rx + ry*ry);
			center.x += minX;
			center.y += minY;
			
			valid = true;
		}
		catch (Exception e) {
			// An exception leaves valid as the caller set it, false.
			e.printStackTrace();
		}
		return valid;
	}
}
