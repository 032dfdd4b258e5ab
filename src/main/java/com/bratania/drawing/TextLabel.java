/*
 * Draws one string on a canvas with its own paint, colour and size level. drawText picks a text
 * size from textSizeLevel and moves the baseline down by a third of that size. It then either
 * centres the string horizontally on left or starts it at left.
 */
package com.bratania.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TextLabel {
	protected Paint paint;
	public String text;     // 标注字符串
	public int textColor;	// 标注颜色
	public int textSizeLevel;	//0-自适应, 1-正常, 2-较大, 3-最大
	
	public TextLabel()
	{
		paint = new Paint();
		text = "";
		textColor = 0xFF000000;
		textSizeLevel = 1;
	}
	
	// centralize: true-水平居中, false-文本左下角定位
	public boolean drawText(Canvas canvas, String str, float left, float bottom, boolean centralize) {
		// An empty string draws nothing and returns false; a null str throws here.
		if (str.length() <= 0)
			return false;
		
		paint.setColor(textColor);
		switch(textSizeLevel)
		{
		// Level 0 keeps the paint's current size; levels 2 and 3 use 36 and 48, and level 1 or any
		// unknown level uses 24. Example: level 1 with bottom 100 puts the baseline at 108.
		case 0:
			bottom += paint.getTextSize() / 3;
			break;
		case 2:
			paint.setTextSize(36F);
			bottom += 12F;
			break;
		case 3:
			paint.setTextSize(48F);
			bottom += 16F;
			break;
		case 1:
		default:
			paint.setTextSize(24F);
			bottom += 8F;
			break;
		}
		// Centring subtracts half the measured width, so a string 60 pixels wide at left 200
		// starts at 170.
		if(centralize)
			canvas.drawText(str, left - paint.measureText(str) / 2, bottom, paint);
		else
			canvas.drawText(str, left, bottom, paint);
		return true;
	}
}
