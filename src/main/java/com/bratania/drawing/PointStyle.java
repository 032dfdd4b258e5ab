/*
 * Draws a marker at each x, y pair of a flat coordinate array, in one of five shapes chosen by
 * shape, using color and a size scaled by strokeScale. Shape 0 draws plain points and shape 1
 * draws filled circles. Shape 2 stamps a polygon built from symbolPattern offsets. Shapes 3 and 4
 * draw a white disc with a coloured outline. draw returns true for every shape, including unknown
 * ones, which draw nothing.
 */
package com.bratania.drawing;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public class PointStyle extends ShapeSymbol {
	public int shape = 0;
	public int color = Color.RED;
	public int symbolSize = 5;
	public float[] symbolPattern = new float[0];
	
	/**
	 * 设置符号颜色
	 * 
	 * @param newColor
	 *		新符号颜色
	 *
	 * 本方法设置样式的显示颜色.
	 */
	public void setColor(final int newColor)
	{
		color = newColor;
	}

	@Override
	public boolean draw(LayerManager.DrawContext drawContext, float[] antiClipBuf) {
		paint.setColor(color);
		final int size = antiClipBuf.length;
		// Example: symbolSize 5 with strokeScale 2 gives 10, used as the point width in shape 0
		// and as the circle radius in the circle shapes.
		final int mySymbolSize = symbolSize * strokeScale;
		
		switch(shape){
		case 0:
			paint.setStrokeWidth(mySymbolSize);
			drawContext.canvas.drawPoints(antiClipBuf, paint);
			break;
		case 1:
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			// i is also advanced inside the call, so each pass reads one x, y pair.
			for(int i = 0; i < antiClipBuf.length; i++)
			{
				drawContext.canvas.drawCircle(antiClipBuf[i++], antiClipBuf[i], mySymbolSize, paint);
			}
			paint.setAntiAlias(false);
			break;
		case 2:
			// The pattern needs at least two vertices, that is four floats, or nothing is drawn.
			if (symbolPattern.length < 4)
				break;
			
			paint.setStyle(Paint.Style.FILL);
			int _count;
			for(_count = 0; _count < size;)
			{
				Path path = new Path();
				path.moveTo(symbolPattern[0] * strokeScale + antiClipBuf[_count],
							symbolPattern[1] * strokeScale + antiClipBuf[_count + 1]);
				// Example: pattern {-3,-3, 3,-3, 0,3} at (100,50) with strokeScale 1 gives the
				// triangle (97,47), (103,47), (100,53).
				for(int nPt=2; nPt< symbolPattern.length-1; nPt++)
				{
					path.lineTo(symbolPattern[nPt++] * strokeScale + antiClipBuf[_count],
							symbolPattern[nPt] * strokeScale + antiClipBuf[_count + 1]);
				}
				drawContext.canvas.drawPath(path, paint);
				_count = _count + 2;
			}
			break;
		case 3:
			// The white fill is drawn first, then an outline in color on top with width symbolSize
			// + 2; this outline width is not scaled by strokeScale.
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(symbolSize);
			paint.setStyle(Paint.Style.FILL);
			for(int i = 0; i < antiClipBuf.length; i++)
			{
				drawContext.canvas.drawCircle(antiClipBuf[i++], antiClipBuf[i], mySymbolSize, paint);
			}
			paint.setColor(color);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(symbolSize + 2);
			paint.setAntiAlias(true);
			for(int i = 0; i < antiClipBuf.length; i++)
			{
				drawContext.canvas.drawCircle(antiClipBuf[i++], antiClipBuf[i], mySymbolSize, paint);
			}
			paint.setAntiAlias(false);
			break;
		case 4:
			// Same as shape 3, except the outline is always 2 pixels wide.
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(symbolSize);
			paint.setStyle(Paint.Style.FILL);
			for(int i = 0; i < antiClipBuf.length; i++)
			{
				drawContext.canvas.drawCircle(antiClipBuf[i++], antiClipBuf[i], mySymbolSize, paint);
			}
			paint.setColor(color);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			paint.setAntiAlias(true);
			for(int i = 0; i < antiClipBuf.length; i++)
			{
				drawContext.canvas.drawCircle(antiClipBuf[i++], antiClipBuf[i], mySymbolSize, paint);
			}
			paint.setAntiAlias(false);
			break;
		default:;
		
		}
		return true;
	}
}
