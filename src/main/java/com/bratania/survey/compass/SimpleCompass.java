/*
 * Draws a compass face on a canvas: a shaded disc with 24 spokes, then a north arrow and the N, S,
 * W, E letters, all turned together by the current azimuth. setSensorAzimuthDeg stores the angle
 * and requests a redraw only when it changes. onDraw derives every size from the smaller canvas
 * side, so the face scales with the view.
 */
package com.bratania.survey.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * A simple compass with cardinal directions. No animations, etc.
 */
public class SimpleCompass extends View {
	/**
	 * Degrees; a NaN input is stored as 0 so drawing never sees it.
	 */
	private double azimuthDeg = 0.0;

	//////////////////////////////////////////////
	// CONSTRUCTION
	//////////////////////////////////////////////
	public SimpleCompass(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SimpleCompass(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	//////////////////////////////////////////////
	// API
	//////////////////////////////////////////////
	/**
	 * Sets the compass to display the specified azimuth
	 * @param azimuthDeg Desired azimuth (clockwise from north) in degrees
	 */
	public void setSensorAzimuthDeg(double azimuthDeg) {
		if(Double.isNaN(azimuthDeg)) {
			azimuthDeg = 0.0;
		}
		// Skips invalidate when the value is unchanged, avoiding needless redraws at sensor rates.
		if(azimuthDeg != this.azimuthDeg) {
			this.azimuthDeg = azimuthDeg;
			invalidate();
		}
	}
	
	//////////////////////////////////////////////
	// OVERRIDES
	//////////////////////////////////////////////
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Negated radians; the rotate call below negates it again, so the face turns clockwise by
		// the azimuth in degrees.
		float compassAngle = (float)-(azimuthDeg * Math.PI / 180.0);
		float width = canvas.getWidth();
		float height = canvas.getHeight();
		// Half the smaller side, or 0.01 when that is not positive, shrunk by 2% to keep the rim
		// inside the view. Example: a 200×300 canvas gives 100 × 0.98 = 98, a letter height of
		// 29.4 and a letter radius of 98 − 29.4 − 2 = 66.6.
		float radius = ((0.5f * Math.min(width, height)) / 1 > 0 ? (0.5f * Math.min(width, height)) : 0.01f) * 0.98f;
		float letterHeight = radius * 0.3f;
		float letterRadius = radius - letterHeight - 2;
		
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setAntiAlias(true);
		
		Point center = new Point((int)(width * 0.5), (int)(height * 0.5));

		
		// Draw the edge of the compass
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.argb(64, 32, 32, 32));
		// A translucent disc offset by 2 pixels acts as a drop shadow under the grey rim.
		canvas.drawCircle(center.x + 2, center.y + 2, radius, paint);
		paint.setColor(Color.argb(200, 64, 64, 64));
		canvas.drawCircle(center.x, center.y, radius, paint);
		// The white face is inset by 3 pixels to leave a grey ring showing; this step is skipped
		// for radii of 3 or less.
		if(radius > 3) {
			paint.setColor(Color.argb(200, 255, 255, 255));
			canvas.drawCircle(center.x, center.y, radius - 3, paint);
		}
		
		// Draw tick marks every 15 deg.
		paint.setColor(Color.argb(200, 192, 192, 192));
		// Drawn before the rotation. The angles 0, 15 … 345 give 24 spokes from the centre to the
		// rim, which look the same at any azimuth.
		for(int i=0; i<360; i+=15) {
			float iRad_f = (float)(i * Math.PI / 180.0);
			canvas.drawLine(center.x, center.y, center.x + (float)(radius * Math.cos(iRad_f)), center.y + (float)(radius * Math.sin(iRad_f)), paint);
		}
		
		// Draw arrow head (N)
		PointF[] arrowTemplate = new PointF[] {
			new PointF(0, -0.9f),
			new PointF(-0.4f, 0.8f),
			new PointF(0, 0.3f),
			new PointF(0.4f, 0.8f),
		};
		PointF[] arrowVertex = new PointF[arrowTemplate.length];
		for(int i=0; i<arrowVertex.length; ++i) {
			// Copied so the template itself is never scaled.
			arrowVertex[i] = new PointF(arrowTemplate[i].x, arrowTemplate[i].y);
		}
		for(int i=0; i<arrowVertex.length; ++i) {			
			// Scaled by the letter radius rather than the full radius, so the arrow stays inside
			// the ring of letters. In the example above, the tip lands 59.9 pixels above the
			// centre.
			arrowVertex[i].x *= letterRadius;
			arrowVertex[i].y *= letterRadius;
			arrowVertex[i].x += center.x;
			arrowVertex[i].y += center.y;
		}		
		// Saved so that restore at the end undoes the rotation.
		canvas.save();
		canvas.rotate((float)(-compassAngle * 180.0f / Math.PI), center.x, center.y);
		paint.setColor(Color.argb(200, 0, 0, 255));
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(2);
		Path path = new Path();
		path.moveTo(arrowVertex[0].x, arrowVertex[0].y);
		path.lineTo(arrowVertex[1].x, arrowVertex[1].y);
		path.lineTo(arrowVertex[2].x, arrowVertex[2].y);
		path.lineTo(arrowVertex[3].x, arrowVertex[3].y);
		path.close();
		canvas.drawPath(path, paint);
				
		// Draw letters
		paint.setColor(Color.argb(200, 0, 0, 0));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(letterHeight);
		Rect textBounds = new Rect();
		paint.getTextBounds("N", 0, "N".length(), textBounds);
		float textHeight = textBounds.height();
		// Text is drawn at its baseline. N sits above the point at the letter radius, S is pushed
		// down by the text height so it sits below, and W and E are lowered by half the height to
		// centre them on the horizontal axis.
		canvas.drawText("N", center.x, center.y - letterRadius, paint);
		canvas.drawText("S", center.x, center.y + letterRadius + textBounds.height(), paint);
		canvas.drawText("W", center.x - letterRadius, center.y + 0.5f * textHeight, paint);
		canvas.drawText("E", center.x + letterRadius, center.y + 0.5f * textHeight, paint);
				
		canvas.restore();
	}
}
