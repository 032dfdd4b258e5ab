package com.bratania.view;

import android.graphics.Canvas;

/**
 * Maps a drawing frame centred on the canvas, with y pointing up and angles counted from the top of
 * the screen, to canvas pixels and Canvas.drawArc angles (clockwise from 3 o'clock).
 */
public class ScreenTransform {
	private final float centerX;
	private final float centerY;

	public ScreenTransform(Canvas canvas) {
		centerX = canvas.getWidth() / 2f;
		centerY = canvas.getHeight() / 2f;
	}

	public float getCenterX() { return centerX; }

	public float getCenterY() { return centerY; }

	public float toScreenX(float x) { return x; }

	/** Mirrors y about the centre line, turning the y-up frame into screen rows. */
	public float toScreenY(float y) { return 2 * centerY - y; }

	/** An angle counted from the top of the ring becomes one counted from 3 o'clock. */
	public float toStartAngle(float angle) { return angle - 90f; }

	/** Sweeps are counted counter-clockwise in the frame and clockwise by drawArc. */
	public float toSweepAngle(float sweep) { return -sweep; }
}
