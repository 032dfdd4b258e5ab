/*
 * Keeps a stroke as an ordered list of points in sketch coordinates. Rotation is never applied to
 * the points themselves: the bounds stay axis-aligned around them, and drawSelection rotates the
 * path around the bounds centre only when painting. The bounds grow point by point while the cache
 * is valid. The XML form stores the vertex count first, then one vertex child per point.
 */
package com.bratania.photoandsketch;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.bratania.base.NumberUtils;

import java.util.Iterator;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class PolylineElement extends SketchElement
{
    protected LinkedList<PointF> points;

    public PolylineElement(SketchModel document)
    {
        super(document, EditMode.setPolyline);
        
        points = new LinkedList<PointF>();
    }
    
    public int size() { return points.size(); }

    @Override
    protected void moveBy(float offsetX, float offsetY)
    {
        // The points are shifted in place; translate in the base class then marks the bounds stale
        // anyway.
        if(points.size() > 0) {
            for(PointF point : points) {
                point.x += offsetX;
                point.y += offsetY;
            }
            if(boundsValid)
                bounds.offset(offsetX, offsetY);
        }
    }
    
    @Override
    protected void onComputeBounds(Canvas canvas, Paint paint)
    {
        // With no points the bounds are a zero-size rect at the origin; with one point they are a
        // zero-size rect at that point.
        if(points.size() == 0) {
            bounds.set(0.0f, 0.0f, 0.0f, 0.0f);
        } else {
            Iterator<PointF> iter = points.iterator();
            PointF pt0 = iter.next();
            bounds.set(pt0.x, pt0.y, pt0.x, pt0.y);
            while(iter.hasNext()) {
                PointF pt = iter.next();
                bounds.union(pt.x, pt.y);
            }
        }
        boundsValid = true;
    }

    @Override
    public void drawSelection(Canvas canvas, Paint paint)
    {
        super.drawSelection(canvas, paint);
        
        // With fewer than two points no stroke is drawn, though the base class may still have
        // drawn the selection outline.
        if(points.size() > 1)
        {
            PointF center = getCenter(canvas, paint);
            Matrix transform = new Matrix();
            // Rotating about the bounds centre matches the outline and the hit test in the base
            // class.
            transform.preRotate(rotation, center.x, center.y);
            
            Path path = new Path();
            {
                boolean first = true;
                for(PointF pt : points) {
                    if(first) { first = false; path.moveTo(pt.x, pt.y); }
                    else
                        path.lineTo(pt.x, pt.y);
                }
            }
            
            paint.setColor(color);
            // These settings stay on the shared paint after the call returns.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3.0f);
            paint.setPathEffect(null);
            
            path.transform(transform);
            
            canvas.drawPath(path, paint);
        }
    }
    
    public void addPoint(float x, float y)
    {
        // A stale cache is left alone for ensureBounds to rebuild. The first point sets a
        // point-sized rect, because a union with the empty (0,0,0,0) rect would pull in the
        // origin.
        if(boundsValid) {
            if(points.size() == 0)
                bounds.set(x, y, x, y);
            else
                bounds.union(x, y);
        }
        points.add(new PointF(x, y));
    }
    
    /**
     * After this, points is null, so the element must not be used again.
     */
    public void release()
    {
        if(points != null) {
            points.clear();
            points = null;
        }
    }
    
    @Override
    public boolean readXml(XmlPullParser parser)
    {
        boolean err = false;
        try {
            parser.require(XmlPullParser.START_TAG, null, "polyline");
            
            color = NumberUtils.parseInt(parser.getAttributeValue(null, "color"), document.getLineColor());
            rotation = NumberUtils.parseFloat(parser.getAttributeValue(null, "rotation"), 0.0f);
            // numvertices decides how many vertex children are read. If the count does not match
            // the children, a require call throws and the method returns true, which means
            // failure. Points are appended to the list, so this expects a fresh element.
            int nverts = NumberUtils.parseInt(parser.getAttributeValue(null, "numvertices"), 0);
            if(nverts > 0) {
                float x, y;
                for(int i = 0; i < nverts; i++) {
                    parser.nextTag();
                    parser.require(XmlPullParser.START_TAG, null, "vertex");
                    x = NumberUtils.parseFloat(parser.getAttributeValue(null, "x"), 0.0f);
                    y = NumberUtils.parseFloat(parser.getAttributeValue(null, "y"), 0.0f);
                    addPoint(x, y);
                    parser.nextTag();
                    parser.require(XmlPullParser.END_TAG, null, "vertex");
                }
            }
            parser.nextTag();
            parser.require(XmlPullParser.END_TAG, null, "polyline");
        } catch (Exception e) {
            e.printStackTrace();
            err = true;
        }
        return err;
    }
    
    @Override
    public boolean writeXml(XmlSerializer serializer)
    {
        boolean err = false;
        try {
            serializer.startTag(null, "polyline");
            
            serializer.attribute(null, "color", NumberUtils.formatInt(color));
            serializer.attribute(null, "rotation", NumberUtils.formatFloat(rotation));
            // The count is written before the vertices so that readXml knows how many to read.
            serializer.attribute(null, "numvertices", NumberUtils.formatInt(points.size()));
            
            for(PointF point : points) {
                serializer.startTag(null, "vertex");
                serializer.attribute(null, "x", NumberUtils.formatFloat(point.x));
                serializer.attribute(null, "y", NumberUtils.formatFloat(point.y));
                serializer.endTag(null, "vertex");
            }
            
            serializer.endTag(null, "polyline");
        } catch(Exception e) {
            e.printStackTrace();
            err = true;
        }
        return err;
    }
}
