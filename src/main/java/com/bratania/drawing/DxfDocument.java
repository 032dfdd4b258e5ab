/*
 * Loads a DXF file through the CDxfRead reader and keeps two views of it. The first is the
 * reader's own layers, which draw and getRange walk on every call. The second is an EntityKind
 * collection of point, polyline and polygon features, built once by open. The text encoding picked
 * in open is what draw later uses to decode text bytes, so open must run before draw for text to
 * show. clear resets the path, empties the reader and drops the feature collection, which open
 * rebuilds when needed.
 */
package com.bratania.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.map.dxflib.CDxfEllipseData;
import com.map.dxflib.CDxfLayer;
import com.map.dxflib.CDxfLineData;
import com.map.dxflib.CDxfPlaneData;
import com.map.dxflib.CDxfPointData;
import com.map.dxflib.CDxfRead;
import com.map.dxflib.CDxfTextData;
import com.map.dxflib.DxfNode;
import com.bratania.base.AppHelper;
import com.bratania.cube.cad.CadDatabase;
import com.bratania.cube.v4.R;
import com.bratania.map.MapViewport;

import java.io.UnsupportedEncodingException;

public class DxfDocument 
{
	/**
	 * Picks the text encoding from the app language on every call, even when the file is already
	 * open, then reads the file and converts its points, lines and planes into features; ellipses
	 * and text stay only in the reader.
	 */
	public boolean open(CadDatabase db, String fileName) 
	{
		if (AppHelper.getResString(R.string.app_language_type).equals("5"))
			encoding = "EUC_KR"; // 韩文
		else
			if (AppHelper.isDefaultLanguage())
				encoding = "gb2312";
			else
				encoding = "UTF-8";

		// Reopening the same path, ignoring case, returns true without reading it again.
		if (filePath.compareToIgnoreCase(fileName) == 0)
			return true;
		
		// On failure the stored path stays as it was, so a later call with the same name tries
		// again.
		if (dxfReader.OpenFile(fileName)== false)
			return false;
		
		filePath = fileName;
		
		// features is null only after clear(); without clear, the new shapes are added to whatever
		// the collection already holds.
		if (features == null)
			features = new EntityKind(EntityKind.EntityKindCode.deltPolygon);
		
		// A failed import still counts as opened: the path is kept and the feature collection gets
		// no new shapes.
		if (dxfReader.Import()==false)
			return true;
		
		// Ids run across all layers and kinds in the order points, lines, planes, and skipped
		// items take none; a layer with two points, a one-vertex line and a two-vertex line gives
		// ids 0, 1 and 2.
		int curCount = 0;
		
		for (int i = 0; i < dxfReader.GetLayerCount(); i++) 
		{
			CDxfLayer layer = dxfReader.GetDxfLayer(i);
			
			// 点
			for (int k=0; k<layer.GetPointCount(); k++)
			{
				CDxfPointData pdata = layer.GetPointData(k);
				
				PointFeature point = new PointFeature(curCount++); // 索引
				
				Point2D p = new Point2D();
				p.x = pdata.GetPoint().getDx();
				p.y = pdata.GetPoint().getDy();
				point.addPoint(p);
				
				features.addShape(point);
			}
			
			
			// 线
			for (int k = 0; k<layer.GetLineCount(); k++) 
			{
				CDxfLineData data = layer.GetLineData(k);
				// Fewer than two vertices cannot form a polyline.
				if (data.GetSize()<2)
					continue;
				
				// LINE
				PolylineFeature line = new PolylineFeature(curCount++); // 索引
				
				for (int l = 0; l < data.GetSize(); l++) 
				{
					DxfNode node = data.GetPoint(l); // point vector
					Point2D p = new Point2D();
					p.x = node.getDx();
					p.y = node.getDy();
					line.addPoint(p);
				}
				
				features.addShape(line);
			}
			
			// 面
		    int count = layer.GetPlaneCount();
		    for (int k = 0; k < count; k++) 
		    {
		    	CDxfPlaneData plane = layer.GetPlaneData(k);
		    	// Planes with fewer than three vertices are left out, as in draw and
		    	// computeBounds.
		    	if (plane.GetSize()<3)
		    		continue;

		    	// POLYGON
		    	PolygonFeature polygon = new PolygonFeature(curCount++); // 索引
		    	
		    	for (int l = 0; l < plane.GetSize(); l++) 
				{
					DxfNode node = plane.GetPoint(l); // point vector
					
					Point2D p = new Point2D();
					p.x = node.getDx();
					p.y = node.getDy();
					polygon.addPoint(p);
				}
		    	// Marks the ring closed; the first vertex is not added again at the end.
		    	polygon.setClosed(true);
		    	
		    	features.addShape(polygon);
		    }
		}
		
		return true;
	}

	/**
	 * Afterwards getFeatures returns null and getFilePath returns an empty string until the next
	 * successful open.
	 */
	public void clear() 
	{
		filePath = "";
		dxfReader.Clear();
		
		if (features != null)
		{
			features.clear();
			features = null;
		}
	}
	
	public String getFilePath()
	{
		return filePath;
	}

    /**
     * Redraws every layer from the reader in the order ellipses, planes, lines, text, points, each
     * layer in its own color. Each item first checks LayerManager.bitmapRebuilt, and the method
     * returns as soon as that is false, leaving the rest undrawn.
     */
    public void draw(LayerManager.DrawContext ctx) 
    {
    	float[] outX = new float[1];
    	float[] outY = new float[1];
    	
    	
    	MapViewport viewport = MapViewport.getInstance();
    	Paint paint = new Paint(); 
    	
    	for (int i = 0; i<dxfReader.GetLayerCount(); i++) 
    	{
    		CDxfLayer layer = dxfReader.GetDxfLayer(i);
    		
    		// color
    		int cr = (int) (dxfReader.GetDxfColor(layer.GetLayerName()) | 0xffffffffff000000L);
    		if (cr == 0xffffffff)
    			cr = 0xff000000;
    		paint.setColor(cr);
    		// Each layer starts with stroke, since a filled plane of the previous layer may have
    		// left the style at fill.
    		paint.setStyle(Paint.Style.STROKE);
    		
    		// ellipse
    		for(int j = 0; j<layer.GetEllipseCount(); j++)
    		{
    			if (!LayerManager.bitmapRebuilt)
    				return;
        		
    			CDxfEllipseData data = layer.GetEllipseData(j);
        		DxfNode node = data.GetCenter();
        		viewport.toScreenFloats(node.getDx(), node.getDy(), outX, outY);
        		
        		// The horizontal radius is scaled on the Y axis and used as the vertical half
        		// height a; the vertical radius is scaled on X and used as the half width b.
        		float a = viewport.toPixelY(data.GetHRadius());
        		float b = viewport.toPixelX(data.GetVRadius());
        		
        		RectF r = new RectF(outX[0]-b, outY[0]-a, outX[0]+b, outY[0]+a);
        		ctx.canvas.drawOval(r, paint);
    		}	
    		
    		// plane
		    int count = layer.GetPlaneCount();
		    for (int k=0; k<count; k++) 
		    {
		    	CDxfPlaneData plane = layer.GetPlaneData(k);
		    	if (!LayerManager.bitmapRebuilt)
		    		return;
		    	if (plane.GetSize()<3)
		    		continue;
		    	
		    	// The style chosen here also stays in effect for the lines, text and points drawn
		    	// after the planes in this layer.
		    	if (plane.IsDrawFill())
		    		paint.setStyle(Paint.Style.FILL);
		    	else
		    		paint.setStyle(Paint.Style.STROKE);
		    	
	    		// Holds each vertex as x,y plus the first vertex again at the end, so the path
	    		// returns to its start; three vertices give 8 doubles.
	    		double[] subIn = new double[plane.GetSize()*2+2];
		    	for (int l=0; l<plane.GetSize(); l++) 
		    	{
		    		DxfNode node = plane.GetPoint(l); // point vector
		    		subIn[l*2] = node.getDx();
		    		subIn[l*2+1] = node.getDy();
		    		if (l == 0)
		    		{
		    			subIn[plane.GetSize()*2] = node.getDx();
		    			subIn[plane.GetSize()*2+1] = node.getDy(); // 首尾连接
		    		}
		    	}
		    	
	    		float[] outArry = viewport.toScreenArray(subIn);
	    		
                Path ptPath= new Path();
                ptPath.moveTo(outArry[0], outArry[1]); // 起点
                for(int m = 2; m < outArry.length; m += 2)
                	ptPath.lineTo(outArry[m], outArry[m+1]);
                
               	ctx.canvas.drawPath(ptPath, paint);
		    }
		    
		    // line
            for (int j = 0; j<layer.GetLineCount(); j++) 
            {
            	CDxfLineData data = layer.GetLineData(j);
            	if (!LayerManager.bitmapRebuilt)
            		return;
            	if (data.GetSize()<2)
            		continue;
            	
            	// 转换多个
            	double[] dataArray = new double[data.GetSize()*2];
            	for (int k=0; k<data.GetSize(); k++) 
            	{
            		DxfNode node = data.GetPoint(k); // point vector
            		dataArray[k*2] = node.getDx();
            		dataArray[k*2+1] = node.getDy();
            	}
            	
            	float[] outArry = viewport.toScreenArray(dataArray);
            	// Canvas.drawLines takes each group of four floats as one separate segment, so a
            	// two-vertex line can be passed as it is.
            	if (outArry.length==4)
            		ctx.canvas.drawLines(outArry, paint);
            	else
            	{
            		// drawLines takes separate segments, so each inner vertex is repeated
            		float[] outArry2 = new float[outArry.length*2-4]; 
					// n vertices give 2n floats and n-1 segments of four floats, 4n-4 in all; for
					// vertices p0,p1,p2 the first loop copies p0,p1 and the second, at k=2, writes
					// p1,p2 from index 4, giving segments p0-p1 and p1-p2.
					int k = 0;
					for(; k < 4; k++)
						outArry2[k] = outArry[k];
					// Each step copies the vertex at k and the one after it to offset 2k, the
					// start of segment k/2; the bound stops at the last vertex, which has no
					// successor.
					for(k = 2; k < outArry.length - 3; k += 2)
					{
						outArry2[k * 2+0] = outArry[k];
						outArry2[k * 2+1] = outArry[k+1];
						outArry2[k * 2+2] = outArry[k+2];
						outArry2[k * 2+3] = outArry[k+3];
					}
					
					ctx.canvas.drawLines(outArry2, paint);
            	}
            }
            
            // text
            for (int j = 0; j<layer.GetTextCount(); j++) 
            {
            	if (!LayerManager.bitmapRebuilt)
            		return;
            	
            	CDxfTextData data = layer.GetTextData(j);
            	DxfNode node = data.GetPos();
            	
            	viewport.toScreenFloats(node.getDx(), node.getDy(), outX, outY);
            	// The text height in map units becomes the text size in pixels through the Y
            	// scale.
            	float size = viewport.toPixelY(data.GetHeight());
            	
            	paint.setTextSize(size);
            	try 
            	{
            		// Bytes are decoded with the encoding chosen in open; if the platform lacks
            		// that charset, this text is not drawn.
            		String s = new String(data.GetText(), encoding);  
					
            		ctx.canvas.drawText(s, outX[0], outY[0], paint);
				} 
            	catch (UnsupportedEncodingException e) 
            	{
				}
            }
            
            // point
            for (int j = 0; j<layer.GetPointCount(); j++) 
            {
            	if (!LayerManager.bitmapRebuilt)
            		return;
            	
            	CDxfPointData data = layer.GetPointData(j);
            	DxfNode node = data.GetPoint();
            	
            	viewport.toScreenFloats(node.getDx(), node.getDy(), outX, outY);
            	// Points use the layer's color and whatever style the paint has at this stage.
            	ctx.canvas.drawPoint(outX[0], outY[0], paint);
            }
    	}
    }
    
    /**
     * Uses the extent stored in the DXF file only when neither minimum exceeds its maximum;
     * otherwise the extent is measured from the entities.
     */
    public boolean getRange(double[] minX, double[] maxX, double[] minY, double[] maxY) 
	{
		if (dxfReader.GetRange(minX, maxX, minY, maxY)) 
		{
			if (minX[0] <= maxX[0] && minY[0] <= maxY[0])
				return true;
		}
		
		return computeBounds(minX, maxX, minY, maxY);
	}
	
	/**
	 * Scans every layer's entities and widens one box around them. Ellipses count by their centre
	 * only and text by its position, so radii and text size do not enlarge the box. Returns false
	 * and leaves the arrays untouched when no entity contributed.
	 */
	private boolean computeBounds(double[] minX, double[] maxX, double[] minY, double[] maxY) 
	{
		boolean first = true;
		double fMinimalX = 0, fMaximalX = 0; 
		double fMinimalY = 0, fMaximalY = 0;
		
		for (int i = 0; i < dxfReader.GetLayerCount(); i++) 
		{
			CDxfLayer layer = dxfReader.GetDxfLayer(i);
			
			// ellipse
			for (int j = 0; j < layer.GetEllipseCount(); j++) 
			{
				DxfNode node = layer.GetEllipseData(j).GetCenter();
				
				final double dy = node.getDy();
				final double dx = node.getDx();
				// The first coordinate found, of any kind, seeds both minimum and maximum.
				if (first) 
				{
					fMinimalY = fMaximalY = dy;
					fMinimalX = fMaximalX = dx;
					
					first = false;
				} 
				else 
				{
					// The else-if is enough because the minimum never exceeds the maximum, so a
					// value below the minimum cannot also be above the maximum.
					if (dy < fMinimalY)
						fMinimalY = dy;
					else if (dy > fMaximalY)
						fMaximalY = dy;
	
					if (dx < fMinimalX)
						fMinimalX = dx;
					else if (dx > fMaximalX)
						fMaximalX = dx;
				}
			}
			
		    // plane
			for (int k=0; k<layer.GetPlaneCount(); k++) 
			{
				CDxfPlaneData plane = layer.GetPlaneData(k);
				// every vertex of a plane counts, as open and draw take planes of three or more
				if (plane.GetSize() >= 3) 
				{
					for (int l = 0; l < plane.GetSize(); l++) 
					{
						DxfNode node = plane.GetPoint(l);
		
						final double dy = node.getDy();
						final double dx = node.getDx();
						if (first) 
						{
							fMinimalY = fMaximalY = dy;
							fMinimalX = fMaximalX = dx;
							
							first = false;
						} 
						else 
						{
							if (dy < fMinimalY)
								fMinimalY = dy;
							else if (dy > fMaximalY)
								fMaximalY = dy;
			
							if (dx < fMinimalX)
								fMinimalX = dx;
							else if (dx > fMaximalX)
								fMaximalX = dx;
						}
					}
				}
			}
			
			// line
			for (int k = 0; k < layer.GetLineCount(); k++) 
			{
				CDxfLineData data = layer.GetLineData(k);
				// Lines with fewer than two vertices are skipped, matching open and draw.
				if (data.GetSize() >= 2) {
					for (int l = 0; l < data.GetSize(); l++) 
					{
						DxfNode node = data.GetPoint(l); // point vector
						
						final double dy = node.getDy();
						final double dx = node.getDx();
						if (first) 
						{
							fMinimalY = fMaximalY = dy;
							fMinimalX = fMaximalX = dx;
							
							first = false;
						} 
						else 
						{
							if (dy < fMinimalY)
								fMinimalY = dy;
							else if (dy > fMaximalY)
								fMaximalY = dy;
			
							if (dx < fMinimalX)
								fMinimalX = dx;
							else if (dx > fMaximalX)
								fMaximalX = dx;
						}
					}
				}
			}
			
			// text
			for (int j=0; j<layer.GetTextCount(); j++) 
			{
				CDxfTextData data = layer.GetTextData(j);
				DxfNode node = data.GetPos(); // point vector
				
				final double dy = node.getDy();
				final double dx = node.getDx();
				if (first) 
				{
					fMinimalY = fMaximalY = dy;
					fMinimalX = fMaximalX = dx;
					
					first = false;
				} 
				else 
				{    
					if (dy < fMinimalY)
						fMinimalY = dy;
					else if (dy > fMaximalY)
						fMaximalY = dy;
	
					if (dx < fMinimalX)
						fMinimalX = dx;
					else if (dx > fMaximalX)
						fMaximalX = dx;
				}
			}
			
			// point
			for (int j=0; j<layer.GetPointCount(); j++) 
			{
				CDxfPointData data = layer.GetPointData(j);
				DxfNode node = data.GetPoint(); // point vector
				
				final double dy = node.getDy();
				final double dx = node.getDx();
				if (first) 
				{
					fMinimalY = fMaximalY = dy;
					fMinimalX = fMaximalX = dx;
					
					first = false;
				} 
				else 
				{    
					if (dy < fMinimalY)
						fMinimalY = dy;
					else if (dy > fMaximalY)
						fMaximalY = dy;

					if (dx < fMinimalX)
						fMinimalX = dx;
					else if (dx > fMaximalX)
						fMaximalX = dx;
				}
			}
		}
		
		// Still true means nothing counted, for example a file holding only one-vertex lines and
		// two-vertex planes.
		if (first)
			return false; 
		
		minX[0] = fMinimalX;
		maxX[0] = fMaximalX;
		minY[0] = fMinimalY;
		maxY[0] = fMaximalY;
		
		return true;
	}
	
	
	/**
	 * Null after clear() until open runs again.
	 */
	public EntityKind getFeatures()
	{
		return features;
	}
	
	private CDxfRead dxfReader = new CDxfRead();
	/**
	 * Used only to decode text in draw; open overwrites it before any file is read.
	 */
	private String encoding = "gb2312"; 
	/**
	 * Empty means no file is open; open compares against it to skip reading the same file twice.
	 */
	private String filePath = ""; // dxf文件路径名
	/**
	 * Created here and created again by open after clear has set it to null.
	 */
	private EntityKind features = new EntityKind(EntityKind.EntityKindCode.deltPolygon); // 图元（不闭合折线、闭合折线和点）
}
