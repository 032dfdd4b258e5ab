package com.bratania.calibration.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Plots the magnetometer samples of a horizontal rotation in the x/y plane, the centre found by
 * the filter and the circle fitted through all samples.
 */
public class xyGraphCanvasView extends View {
	protected List<Point> points = new ArrayList<Point>();
	public List<Point> centerPoints = new ArrayList<Point>();
	private Drawable image = null;
	private boolean show = false;
	private double circleX, circleY, circleR = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public xyGraphCanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The two plotted components of a sample (x and y here). */
	protected Point project(int x, int y, int z) {
		return new Point(x, y);
	}

	public void setImageRes(Drawable drawable) {
		image = drawable;
		invalidate();
	}

	/** While not shown, the view draws only its image. */
	public void setShow(boolean show) {
		this.show = show;
	}

	public void addPoint(int x, int y, int z) {
		points.add(project(x, y, z));
	}

	public void clearPoints() {
		points.clear();
		centerPoints.clear();
		circleR = -1;
	}

	public void drawCenter(int x, int y, int z) {
		centerPoints.add(project(x, y, z));
	}

	/** Least-squares circle (x-a)^2+(y-b)^2=r^2 through all samples; needs three points. */
	public void fitCircle() {
		int n = points.size();
		if (n < 3) return;
		double sx = 0, sy = 0, sxx = 0, syy = 0, sxy = 0, sxz = 0, syz = 0, sz = 0;
		for (Point p : points) {
			double x = p.x, y = p.y, zz = x * x + y * y;
			sx += x; sy += y; sxx += x * x; syy += y * y; sxy += x * y;
			sxz += x * zz; syz += y * zz; sz += zz;
		}
		// Normal equations of x^2+y^2 = 2ax + 2by + c, solved by Cramer's rule.
		double[][] m = {{2 * sxx, 2 * sxy, sx}, {2 * sxy, 2 * syy, sy}, {2 * sx, 2 * sy, n}};
		double[] v = {sxz, syz, sz};
		double d = det(m);
		if (Math.abs(d) < 1e-12) return;
		double[] r = new double[3];
		for (int i = 0; i < 3; i++) {
			double[][] c = {m[0].clone(), m[1].clone(), m[2].clone()};
			for (int k = 0; k < 3; k++) c[k][i] = v[k];
			r[i] = det(c) / d;
		}
		circleX = r[0];
		circleY = r[1];
		circleR = Math.sqrt(Math.max(0, r[2] + r[0] * r[0] + r[1] * r[1]));
	}

	private static double det(double[][] m) {
		return m[0][0] * (m[1][1] * m[2][2] - m[1][2] * m[2][1])
				- m[0][1] * (m[1][0] * m[2][2] - m[1][2] * m[2][0])
				+ m[0][2] * (m[1][0] * m[2][1] - m[1][1] * m[2][0]);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth(), h = getHeight();
		if (image != null) {
			image.setBounds(0, 0, w, h);
			image.draw(canvas);
		}
		if (!show || points.isEmpty()) return;
		// Scale so that every sample and the fitted circle fit in the view.
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (Point p : points) {
			minX = Math.min(minX, p.x); maxX = Math.max(maxX, p.x);
			minY = Math.min(minY, p.y); maxY = Math.max(maxY, p.y);
		}
		if (circleR > 0) {
			minX = Math.min(minX, circleX - circleR); maxX = Math.max(maxX, circleX + circleR);
			minY = Math.min(minY, circleY - circleR); maxY = Math.max(maxY, circleY + circleR);
		}
		double scale = 0.9 * Math.min(w, h) / Math.max(1, Math.max(maxX - minX, maxY - minY));
		double cx = (minX + maxX) / 2, cy = (minY + maxY) / 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLUE);
		for (Point p : points)
			canvas.drawCircle((float) (w / 2 + (p.x - cx) * scale), (float) (h / 2 - (p.y - cy) * scale), 3, paint);
		paint.setColor(Color.RED);
		for (Point p : centerPoints)
			canvas.drawCircle((float) (w / 2 + (p.x - cx) * scale), (float) (h / 2 - (p.y - cy) * scale), 5, paint);
		if (circleR > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.GREEN);
			canvas.drawCircle((float) (w / 2 + (circleX - cx) * scale), (float) (h / 2 - (circleY - cy) * scale), (float) (circleR * scale), paint);
		}
	}
}
