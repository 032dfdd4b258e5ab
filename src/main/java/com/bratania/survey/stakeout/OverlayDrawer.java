/*
 * Callback for painting map overlays onto a canvas, given the current position, the user heading
 * and a pixel scale.
 */
package com.bratania.survey.stakeout;

import android.graphics.Canvas;

import com.pellatec.coordconvert.xyhCoord;

public interface OverlayDrawer {
	/*
	 * @param scale 像素放大系数
	 */
	public void drawOverlay(Canvas canvas, xyhCoord current, double userHeading, float scale);
}
