/*
 * Draws a set of tilt samples as coloured circles on a black map with a fixed scale, with an axis
 * marker in the lower-left corner and a labelled scale bar in the lower-right. setResource stores
 * the list and requests a redraw. onDraw then resets the shared MapViewport to the clip bounds and
 * scale, and centres it on the samples' bounding box via updateCenter. Each sample's
 * easting/northing becomes a screen point and its horizontal distance a pixel radius for
 * drawBubble. A list must be supplied before the first draw, because onDraw reads its size
 * directly.
 */
package com.bratania.survey.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.cube.config.SystemConfig;
import com.bratania.map.MapViewport;

import java.util.ArrayList;
import java.util.Locale;

public class DrawTiltPointView extends View {
	/**
	 * Screen/ground mapping shared by onDraw, updateCenter and drawScaleBar; its bounds, scale and
	 * centre are set again on every draw.
	 */
	MapViewport transform = new MapViewport();
	/**
	 * Samples to draw; null until setResource is called.
	 */
	ArrayList<TiltSample> points = null;

	public DrawTiltPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setResource(ArrayList<TiltSample> points) {
		this.points = points;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect screenRect = canvas.getClipBounds();
		canvas.drawColor(Color.BLACK);
		transform.setScreenBounds(screenRect);
		// The scale is set to the same value on every frame, so circle sizes and the scale bar
		// label do not depend on how far apart the samples are.
		transform.setScale(0.02);

		drawAxes(canvas);
		drawScaleBar(canvas);
		// With no samples only the axes and scale bar are drawn.
		if (points.size() <= 0) {
			transform.setScale(0.02);
			return;
		}

		updateCenter();

		for (int i = 0; i < points.size(); i++) {
			TiltSample tiptp = points.get(i);
			// 已经在中心点，就不画圆了
			if (tiptp.horizontalDistance < 0.0001) {
				continue;
			}

			Point pointScreen = transform.toScreenPoint(tiptp.easting, tiptp.northing);
			// Horizontal distance divided by the viewport's x scale, truncated: if getScaleX
			// returned 0.02, a distance of 0.05 gives a 2-pixel radius; anything under one pixel
			// becomes 0 and drawBubble skips it.
			int radius = (int) (tiptp.horizontalDistance / transform.getScaleX());
			drawBubble(canvas, pointScreen, radius, tiptp.index);
		}
	}

	/**
	 * Centres the viewport on the midpoint of the samples' bounding box, e.g. eastings 10 and 30
	 * give a centre easting of 20. The max values start at 0 and the min values at 1000000000, so
	 * the box is only exact for coordinates within that range.
	 */
	private void updateCenter() {
		double maxEastness = 0;
		double minEastness = 1000000000;
		double maxNorthness = 0;
		double minNorthness = 1000000000;
		for (TiltSample point : points) {
			if (maxEastness < point.easting) {
				maxEastness = point.easting;
			}
			if (minEastness > point.easting) {
				minEastness = point.easting;
			}

			if (maxNorthness < point.northing) {
				maxNorthness = point.northing;
			}
			if (minNorthness > point.northing) {
				minNorthness = point.northing;
			}
		}

		xyhCoord centerPoint = new xyhCoord();
		centerPoint.setDx((maxEastness + minEastness) / 2);
		centerPoint.setDy((maxNorthness + minNorthness) / 2);
		transform.setCenter(centerPoint);
	}

	private void drawAxes(Canvas canvas) {
		Rect screenRect = canvas.getClipBounds();
		// Line width and text size grow with the canvas, taking 240 pixels as the unit width: a
		// 480-pixel-wide canvas gives a factor of 2, so 2-pixel lines and 16-pixel text.
		float scaleSize = (float) (canvas.getWidth() / 240.0);
		// 绘制坐标系
		Paint myPaint = new Paint();
		myPaint.setStrokeWidth(scaleSize);
		myPaint.setAntiAlias(true);
		myPaint.setColor(Color.YELLOW);
		myPaint.setTextSize(8 * scaleSize);

		// Each axis is a fifth of the clip width long and starts 10 pixels in from the lower-left
		// corner; each arrowhead is two 6-pixel diagonal strokes at the axis end.
		int coordLength = screenRect.width() / 5;
		Point screenOriginPoint = new Point(screenRect.left + 10,
				screenRect.bottom - 10);
		Point screenEndPoint1 = new Point(screenOriginPoint.x + coordLength,
				screenOriginPoint.y);
		Point screenEndPoint2 = new Point(screenOriginPoint.x,
				screenOriginPoint.y - coordLength);
		Point screenArrowPoint1 = new Point(screenEndPoint1.x - 6,
				screenEndPoint1.y - 6);
		Point screenArrowPoint2 = new Point(screenEndPoint1.x - 6,
				screenEndPoint1.y + 6);
		Point screenArrowPoint3 = new Point(screenEndPoint2.x - 6,
				screenEndPoint2.y + 6);
		Point screenArrowPoint4 = new Point(screenEndPoint2.x + 6,
				screenEndPoint2.y + 6);

		canvas.drawLine(screenOriginPoint.x, screenOriginPoint.y,
				screenEndPoint1.x, screenEndPoint1.y, myPaint);
		canvas.drawLine(screenOriginPoint.x, screenOriginPoint.y,
				screenEndPoint2.x, screenEndPoint2.y, myPaint);
		canvas.drawLine(screenEndPoint1.x, screenEndPoint1.y,
				screenArrowPoint1.x, screenArrowPoint1.y, myPaint);
		canvas.drawLine(screenEndPoint1.x, screenEndPoint1.y,
				screenArrowPoint2.x, screenArrowPoint2.y, myPaint);
		canvas.drawLine(screenEndPoint2.x, screenEndPoint2.y,
				screenArrowPoint3.x, screenArrowPoint3.y, myPaint);
		canvas.drawLine(screenEndPoint2.x, screenEndPoint2.y,
				screenArrowPoint4.x, screenArrowPoint4.y, myPaint);

		canvas.drawText("X", screenEndPoint1.x + 6, screenEndPoint1.y, myPaint);
		canvas.drawText("Y", screenEndPoint2.x, screenEndPoint2.y - 6, myPaint);
	}

	/**
	 * Draws a bracket of two short ticks joined by a horizontal line, then labels it with the
	 * ground length that the line's pixel width covers at the current viewport scale.
	 */
	public void drawScaleBar(Canvas canvas) {
		float scale = (float) (canvas.getWidth() / 240.0);
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.RED);
		mPaint.setStrokeWidth(scale);
		mPaint.setStyle(Paint.Style.STROKE);

		Point tPointLeft = new Point();
		Point tPointRight = new Point();

		tPointLeft.y = canvas.getClipBounds().bottom - 10;
		// The left tick sits 2*(int)(20*scale) pixels in from the right edge, e.g. 80 pixels for
		// scale 2, and hangs down 2*(int)(1.5*scale) pixels, e.g. 6.
		tPointLeft.x = canvas.getClipBounds().right - ((int) (20 * scale) * 2);

		tPointRight.x = tPointLeft.x;
		tPointRight.y = tPointLeft.y + ((int) (1.5 * scale) * 2);

		canvas.drawLine(tPointLeft.x, tPointLeft.y, tPointRight.x,
				tPointRight.y, mPaint);

		// The right tick is 2*(int)(17.5*scale) pixels further right, 70 pixels for scale 2.
		tPointLeft.x = tPointLeft.x + ((int) (17.5 * scale) * 2);
		tPointLeft.y = tPointLeft.y;

		tPointRight.x = tPointLeft.x;
		tPointRight.y = tPointLeft.y + ((int) (1.5 * scale) * 2);

		canvas.drawLine(tPointLeft.x, tPointLeft.y, tPointRight.x,
				tPointRight.y, mPaint);

		// The joining line runs at the rounded mid-height of the ticks, from the left tick's x
		// back to the right tick's x.
		int b = (int) ((double) (tPointLeft.y + tPointRight.y) / 2 + 0.5);
		tPointLeft.x = tPointLeft.x - ((int) (17.5 * scale) * 2);
		tPointLeft.y = b;
		tPointRight.y = b;

		canvas.drawLine(tPointLeft.x, tPointLeft.y, tPointRight.x,
				tPointRight.y, mPaint);

		int pixel = tPointRight.x - tPointLeft.x;
		double lengthWidth = transform.toCoordLength(pixel);
		String units = "";
		// Length unit 0 is shown in metres with precision chosen by size: 0.5 gives 0.50m, 3 gives
		// 3.0m, 120.7 gives 120m, 2500 gives 2.50km. Any other unit is converted through
		// NumberUtils.toDisplayUnit and shown with two decimals and ft.
		if (SystemConfig.getInstance().getLengthUnit() == 0) {
			if (lengthWidth < 1) {
				units = Formats.format(Locale.CHINESE, "%.2fm", lengthWidth);
			} else if (lengthWidth < 5) {
				units = Formats.format(Locale.CHINESE, "%.1fm", lengthWidth);
			} else if (lengthWidth < 1000) {
				units = String.valueOf((int) lengthWidth) + "m";
			} else {
				units = Formats
						.format(Locale.CHINESE, "%.2fkm", lengthWidth / 1000);
			}
		} else {
			double number = NumberUtils.toDisplayUnit(lengthWidth);
			units = Formats.format(Locale.CHINESE, "%.2f", number);
			units += "ft";
		}

		Paint paint = new Paint();
		paint.setTextSize((int) (6 * scale));
		paint.setColor(Color.RED);
		paint.setTextAlign(Paint.Align.CENTER);
		int toX = (tPointRight.x + tPointLeft.x) / 2;
		// The label is centred over the line, 2*scale pixels above it.
		int toY = tPointLeft.y - (int) (2 * scale);
		if (units == null) {
			return;
		}
		canvas.drawText(units, toX, toY, paint);
	}

	/**
	 * 画水泡-中画个圆
	 */
	public void drawBubble(Canvas canvas, Point pt, int r, int horizontalState) {

		// A zero radius draws nothing; onDraw produces one when the distance is under one pixel.
		if (r == 0) {
			return;
		}
		if (canvas == null) {
			return;
		}

		// Index 0, 1 and 2 select red, green and blue; any other value is passed to setColor
		// unchanged as a raw colour int.
		switch (horizontalState) {
		case 0:
			horizontalState = Color.RED;
			break;
		case 1:
			horizontalState = Color.GREEN;
			break;
		case 2:
			horizontalState = Color.BLUE;
			break;
		}

		canvas.save();
		float scaleSize = (float) (canvas.getWidth() / 240.0);
		Paint dPaint = new Paint();
		dPaint.setStrokeWidth(scaleSize);
		dPaint.setColor(horizontalState);
		dPaint.setAntiAlias(true);
		dPaint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(pt.x, pt.y, r, dPaint);

		canvas.restore();
	}
}
