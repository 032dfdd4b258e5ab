package com.bratania.calibration.fragment;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

/**
 * Plots the magnetometer samples of a vertical rotation in the x/z plane.
 */
public class xzGraphCanvasView extends xyGraphCanvasView {
	public xzGraphCanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected Point project(int x, int y, int z) {
		return new Point(x, z);
	}
}
