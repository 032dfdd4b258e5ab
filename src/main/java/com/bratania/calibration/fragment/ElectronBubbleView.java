/*
 * Draws a bubble over its image, with the offset from the centre showing a tilt: the incline sets
 * the distance and the azimuth the direction. onMeasure derives the centre and a ring step from
 * the view size. setAngles stores new angles and requests a redraw, and onDraw places a green,
 * purple or red bubble bitmap depending on the incline. onMeasure must have run before onDraw, or
 * the centre and step are still zero.
 */
package com.bratania.calibration.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bratania.cube.v4.R;

public class ElectronBubbleView extends ImageView {
	/**
	 * radius is half the smaller side; stepSize is a third of radius minus 20, so stepSize * 3 is
	 * the outer ring reached at 30 degrees of incline.
	 */
	private int radius,stepSize;
	
	Point center = new Point();
	
	private Bitmap greenBitmap = null;
	private Bitmap redBitmap = null;
	private Bitmap purpleBitmap = null;//紫色
	
	private Bitmap currentBitmap;

	private double inclineAngle;

	private double azimuthAngle;

	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public ElectronBubbleView(Context context , AttributeSet attrs)
	{
		super(context , attrs);
		greenBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_blister_green);
		redBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_blister_red);
		purpleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_blister_purple);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		int hw = w / 2;
		int hh = h / 2;
		center.set(hw, hh);
		radius = Math.min(hw,  hh);
		// Example: a 240 by 240 view gives centre (120,120), radius 120 and stepSize (120 - 20) /
		// 3 = 33, so the outer ring lies 99 pixels from the centre.
		stepSize = (radius - 20)/3;
	}

	public void setAngles(double inclineAngle, double azimuthAngle) {
		this.inclineAngle = inclineAngle;
		this.azimuthAngle = azimuthAngle;
		this.invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas){
		super.onDraw(canvas);
		// The offset grows linearly with incline, and the azimuth is measured clockwise from up,
		// since x uses sine and y subtracts cosine. Example with stepSize 33: incline 15 and
		// azimuth 90 give a step of 0.5, dx = (int) 49.5 = 49 and dy = 0, so the bubble sits at
		// (169,120).
		double inclineStep = inclineAngle / 30;

		float dx = (int)(stepSize * 3 * inclineStep * Math.sin(azimuthAngle * Math.PI / 180));
		float dy = (int)(stepSize * 3 * inclineStep * Math.cos(azimuthAngle * Math.PI / 180));
		float left = center.x + dx;
        float top = center.y - dy;
        // 超过30度时气泡停在外圈
        if (inclineAngle > 30)
        {
            // The offset is replaced by the full ring radius in the same direction, so incline 45
            // draws the bubble where 30 would.
            left = center.x + (int)(stepSize * 3 * Math.sin(azimuthAngle * Math.PI / 180));
            top = center.y - (int)(stepSize * 3 * Math.cos(azimuthAngle * Math.PI / 180));
        }

		// Bitmap size scales with canvas width against a 240-pixel reference: at 240 wide the
		// bubble is 18 pixels across and is shifted by 9 so that it is centred on (left, top).
		float ratio = (float) (canvas.getWidth()/ 240.0);
		
		// Colour follows the absolute incline: green below 1 degree, purple below 15, red
		// otherwise. A new scaled bitmap is created on every draw.
		if (Math.abs(inclineAngle) < 1.0) {
			currentBitmap = Bitmap.createScaledBitmap(greenBitmap, (int) (18F*ratio), (int) (18F*ratio), false);
			canvas.drawBitmap(currentBitmap, left - (int) (9F*ratio), top - (int) (9F*ratio), paint);
		} else if (Math.abs(inclineAngle) < 15.0) {
			currentBitmap = Bitmap.createScaledBitmap(purpleBitmap, (int) (18F*ratio), (int) (18F*ratio), false);
			canvas.drawBitmap(currentBitmap, left - (int) (9F*ratio), top - (int) (9F*ratio), paint);
		} else {
			currentBitmap = Bitmap.createScaledBitmap(redBitmap, (int) (18F*ratio), (int) (18F*ratio), false);
			canvas.drawBitmap(currentBitmap, left - (int) (9F*ratio), top - (int) (9F*ratio), paint);
		}
	}
}
