/*
 * Draws a polyline or polygon from a flat array of screen coordinates in x, y order. An array with
 * fewer than three points falls back to one segment or one point and returns false. Otherwise the
 * shape may be filled and is then stroked once per configured line, each line with its own width,
 * colour and dash flag, and true is returned. lineWidths, lineColors and dashFlags must each hold
 * at least lineCount entries.
 */
package com.bratania.drawing;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;

public class LineStyle extends ShapeSymbol {
	public int lineCount = 1;
	public int[] dashFlags = {0};
	public int[] lineColors = {0xFF00FF00};
	public int[] lineWidths = {1};
	public int layerCount = 1;
	public int[] shadowDashFlags = {0};
	public int[] shadowColors = {0xFF00FF00};
	public int[] shadowWidths = {1};
	public int fillColor = 0xFF0000FF;
	public int unusedColor = 0xFFFFFFFF;
	public int fillAlpha = 150;
	public boolean closePath = true;
	
	@Override
	public boolean draw(LayerManager.DrawContext drawContext, float[] antiClipBuf) {
		Path path;
		// Fewer than 6 floats means fewer than three points. Example: 4 floats draw one segment,
		// and 2 floats draw one point at four times the line width.
		if(antiClipBuf.length < 6)
		{
			if (antiClipBuf.length >= 4)
			{
				paint.setColor(lineColors[0]);
				paint.setStrokeWidth(lineWidths[0] * strokeScale);
				drawContext.canvas.drawLines(antiClipBuf, paint);
			}
			else if (antiClipBuf.length >= 2)
			{
				paint.setColor(lineColors[0]);
				paint.setStrokeWidth(lineWidths[0] * 4 * strokeScale);
				drawContext.canvas.drawPoints(antiClipBuf, paint);
			}
			return false;
		}

		// With no stroke lines, the shape is only filled, with fillColor at alpha 200, and the
		// loop below does not run.
		if (lineCount <= 0)
		{
			path = new Path();
			path.moveTo(antiClipBuf[0], antiClipBuf[1]);
			int nCount = 2;
			// nCount is advanced twice per pass, once inside lineTo, so each pass consumes one x,
			// y pair; the array is expected to have an even length.
			for(;nCount < antiClipBuf.length; nCount++)
			{
				path.lineTo(antiClipBuf[nCount++], antiClipBuf[nCount]);
			}
			paint.setColor(fillColor);
			paint.setAlpha(200);
			paint.setStyle(Paint.Style.FILL);
			drawContext.canvas.drawPath(path, paint);
			paint.setAlpha(255);
		}
		
		for(int nLine = 0; nLine < lineCount; nLine++)
		{
			path = new Path();
			path.moveTo(antiClipBuf[0], antiClipBuf[1]);
			int nCount = 2;
			for(;nCount < antiClipBuf.length; nCount++)
			{
				path.lineTo(antiClipBuf[nCount++], antiClipBuf[nCount]);
			}
			
			// Opaque white fillColor means no fill; any other colour fills at fillAlpha. The fill
			// is drawn before the closing lineTo, and it is drawn again on every line pass.
			if(0xFFFFFFFF != fillColor)
			{
				paint.setColor(fillColor);
				paint.setAlpha(fillAlpha);
				paint.setStyle(Paint.Style.FILL);
				drawContext.canvas.drawPath(path, paint);
				paint.setAlpha(255);
			}

			if (closePath)
			{
				path.lineTo(antiClipBuf[0], antiClipBuf[1]);
			}
			
			paint.setStrokeWidth(lineWidths[nLine] * strokeScale);
			paint.setColor(lineColors[nLine]);
			paint.setStyle(Paint.Style.STROKE);
			// Flag 1 draws dashes of 4 units with gaps of 5. The previous path effect is then
			// restored, so later draws with the shared paint are not dashed.
			if(dashFlags[nLine] == 1)
			{
				DashPathEffect dashPath = new DashPathEffect(new float[]{4,5}, 1);   
	            PathEffect pathEffect = paint.getPathEffect();
	            paint.setPathEffect(dashPath); //添加虚线轮廓样式     
	            drawContext.canvas.drawPath(path, paint);  
	            paint.setPathEffect(pathEffect); //取消虚线轮廓样式 
			}
			else
			{
			drawContext.canvas.drawPath(path, paint);
			}
		}
		return true;
	}
}
