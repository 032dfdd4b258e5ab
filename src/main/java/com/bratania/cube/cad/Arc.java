package com.bratania.cube.cad;

import com.bratania.format.Vector2;

public class Arc extends ThreePointCircle {
	public double startAngle;
	public double endAngle;
	public double rawEndAngle;
	public boolean clockwise;
	
	Arc() {
		startAngle = 0;
		endAngle = Math.PI * 2;	// 2 PI, not PI / 2
		clockwise = false;
	}
	
	@Override
	public void setThreePoints(Vector2 p1, Vector2 p2, Vector2 p3) {
		super.setThreePoints(p1, p2, p3);
		updateAngles();
	}
	
	@Override
	public void setFromFloats(float[] vals) {
		super.setFromFloats(vals);
		updateAngles();
	}
	
	public double getSweepAngle() {
		if (!valid)
			return 0;
		// p1 and p3 within 0.0001 of each other form a closed circle, a full turn.
		if (Math.abs(p1.x - p3.x) < 0.0001 && Math.abs(p1.y - p3.y) < 0.0001)
			return Math.PI * 2;
		// E.g. start 0 and end 3*PI/2 give 3*PI/2 anticlockwise and PI/2 clockwise.
		double sweep = Math.abs(startAngle - endAngle) % (Math.PI * 2);
		if (clockwise)
			sweep = Math.PI * 2 - sweep;
		return sweep;
	}
	
	protected void updateAngles() {
		if (!valid) {
			startAngle = 0;
			endAngle = Math.PI * 2;	// 2 PI, not PI / 2
			rawEndAngle = Math.PI * 2;
			clockwise = false;
		}
		else {
			// p1
			double dx = p1.x - center.x;
			double dy = p1.y - center.y;
			double ang1 = 0;
			if (dx != 0) {
				ang1 = Math.atan2(dy, dx);
			}
			else {
				if (dy < 0)
					ang1 = -Math.PI / 2;
				else
					ang1 = Math.PI / 2;
			}
			
			// p3
			dx = p3.x - center.x;
			dy = p3.y - center.y;
			double ang2 = 0;
			if (dx != 0) {
				ang2 = Math.atan2(dy, dx);
			}
			else {
				if (dy < 0)
					ang2 = -Math.PI / 2;
				else
					ang2 = Math.PI / 2;
			}
			
			// check
			startAngle = ang1;
			rawEndAngle = ang2;
			endAngle = ang2;
			// A full turn is added so endAngle exceeds startAngle. rawEndAngle keeps the raw p3 angle.
			if (!(ang1 < ang2))
				endAngle += Math.PI * 2;
			
			// p1 and p3 within 0.0001 of each other are treated as a closed circle.
			if (Math.abs(p1.x - p3.x) < 0.0001 && Math.abs(p1.y - p3.y) < 0.0001) {
				clockwise = false;
				endAngle = startAngle + Math.PI * 2;
			} else if (GeometryUtils.orientation(p1, p3, p2, 1e-8) == -1) {
				clockwise = false;	// anticlockwise
			} else {
				clockwise = true;
			}
		}
	}
}
