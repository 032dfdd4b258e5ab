/*
 * Base for the items of a sketch. It keeps the editing tool, the colour, a rotation in degrees and
 * a cached axis-aligned bounds rect. The bounds ignore rotation; the outline points, the hit test
 * and the selection drawing apply the rotation around the bounds centre. Bounds are computed
 * lazily by ensureBounds through the subclass onComputeBounds, and translate marks them stale
 * after the subclass moves its geometry.
 */
package com.bratania.photoandsketch;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public abstract class SketchElement
{
    protected SketchModel  document;
    
    protected EditMode tool;
    protected int         color;
    protected float       rotation;
    
    protected RectF bounds;
    protected boolean      boundsValid;
    
    public SketchElement(SketchModel document, EditMode tool)
    {
        this.document = document;
        this.tool = tool;
        
        this.color = this.document.getLineColor();
        this.rotation = 0.0f;
        
        bounds = new RectF();
        boundsValid = false;
    }
    
    public final EditMode getTool() { return tool; }
    
    public final SketchModel getDocument() { return document; }
    
    public void translate(float offsetX, float offsetY) {
        moveBy(offsetX, offsetY);
        boundsValid = false;
    }
    
    public void setRotation(float rotation) { this.rotation = rotation; }
    
    public void rotate(float rotation) { this.rotation += rotation; }
    
    /**
     * Returns the cached rect itself, not a copy, so changing it changes the element's bounds.
     */
    public RectF ensureBounds(Canvas canvas, Paint paint) {
        if(!boundsValid)
            onComputeBounds(canvas, paint);
        return bounds;
    }
    
    public PointF getCenter(Canvas canvas, Paint paint) {
        ensureBounds(canvas, paint);
        return new PointF(bounds.centerX(), bounds.centerY());
    }
    
    // 2-D; deltaX insets both axes
    public float[] getOutlinePoints(Canvas canvas, Paint paint, float deltaX, float deltaY, boolean polyline)
    {
        RectF bounds = ensureBounds(canvas, paint);
        
        float[] points;
        // Without polyline, the four corners come in the order top-left, top-right, bottom-right,
        // bottom-left, and a negative delta moves them outwards.
        if(!polyline) {
            points = new float[] {
                    bounds.left  + deltaX, bounds.top    + deltaX,
                    bounds.right - deltaX, bounds.top    + deltaX,
                    bounds.right - deltaX, bounds.bottom - deltaX,
                    bounds.left  + deltaX, bounds.bottom - deltaX
            };
        }
        else
        {
            // With polyline, each edge is a start and end pair, eight points in all. Traced as one
            // path, the doubled corners add zero-length steps and the last point returns to
            // top-left, which closes the outline.
            points = new float[] {
                    bounds.left  + deltaX, bounds.top    + deltaX,
                    bounds.right - deltaX, bounds.top    + deltaX,
                    bounds.right - deltaX, bounds.top    + deltaX,
                    bounds.right - deltaX, bounds.bottom - deltaX,
                    bounds.right - deltaX, bounds.bottom - deltaX,
                    bounds.left  + deltaX, bounds.bottom - deltaX,
                    bounds.left  + deltaX, bounds.bottom - deltaX,
                    bounds.left  + deltaX, bounds.top    + deltaX
            };
        }
        
        PointF center = getCenter(canvas, paint);
        Matrix matrix = new Matrix();
        matrix.preRotate(rotation, center.x, center.y);
        matrix.mapPoints(points);
        
        return points;
    }
    
    public void drawSelection(Canvas canvas, Paint paint)
    {
        SimulationMode mode = document.getMode();
        switch (mode) {
        case simArrangeElements:
        case simRotateElements:
        {
            // Only the selected element gets an outline, and only in the arrange and rotate modes.
            // A delta of -5 grows the box 5 pixels beyond the bounds on each side.
            boolean selected = document.getSelected() == this;
            if(selected)
            {
                int npoints = 2, i = 0;
                float[] points = getOutlinePoints(canvas, paint, -5.0f, -5.0f, true);
                if((npoints = points.length) > 2)
                {
                    Path path = new Path();
                    path.moveTo(points[i++], points[i++]);
                    while(i < npoints)
                        path.lineTo(points[i++], points[i++]);
                    
                    paint.setColor(document.getHighlightColor());
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(2.0f);
                    paint.setPathEffect(document.getDashEffect());
                    
                    // In rotate mode a line runs from the outline centre to the current document
                    // position. That centre equals the element centre, because the outline was
                    // rotated about that point.
                    if(mode == SimulationMode.simRotateElements) {
                        RectF bounds = new RectF();
                        path.computeBounds(bounds, false);
                        path.moveTo(bounds.centerX(), bounds.centerY());
                        PointF mouse = document.getPosition();
                        path.lineTo(mouse.x, mouse.y);
                    }
                    
                    canvas.drawPath(path, paint);
                    // Resets the dash so that later drawing with the shared paint is solid.
                    paint.setPathEffect(null);
                }
            }
            break;
        }
        default:
            break;
        }
    }
    
    public boolean containsPoint(Canvas canvas, Paint paint, float x, float y)
    {
        PointF center = getCenter(canvas, paint);
        Matrix matrix = new Matrix();
        // The point is rotated back by -rotation so it can be tested against the unrotated bounds.
        matrix.preRotate(-rotation, center.x, center.y);
        float[] pts = new float[2];
        pts[0] = x;
        pts[1] = y;
        matrix.mapPoints(pts);
        
        RectF bounds = ensureBounds(canvas, paint);
        if(bounds.contains(pts[0], pts[1]))
            return true;
        return false;
    }
    
    // Moves the element towards the centre of innerRect on each axis where too little of it overlaps
    public void keepVisible(Canvas canvas, Paint paint, RectF innerRect)
    {
        RectF curPlace = ensureBounds(canvas, paint);
        
        // The caller's rect is inset in place by 15 on each side.
        innerRect.inset(15.0f, 15.0f);
        
        RectF outerRect = new RectF();
        boolean intersects = outerRect.setIntersect(innerRect, curPlace);
        // An axis moves when the overlap on it is under 20; both axes move when there is no
        // overlap at all. With innerRect 0..1000, inset to 15..985, and bounds spanning x
        // 970..1070, the overlap is 15, so deltaX is 500 - 1020 = -520 and the element centre
        // lands on the inner centre on that axis.
        boolean moveX = !intersects || outerRect.width() < 20.0f;
        boolean moveY = !intersects || outerRect.height() < 20.0f;
        
        if(moveX || moveY) {
            float deltaX = moveX ? innerRect.centerX() - curPlace.centerX() : 0.0f;
            float deltaY = moveY ? innerRect.centerY() - curPlace.centerY() : 0.0f;
            translate(deltaX, deltaY);
        }
    }

    /**
     * Moves the subclass geometry. It may shift the bounds when they are valid, and translate
     * invalidates them afterwards.
     */
    protected abstract void moveBy(float offsetX, float offsetY);
    
    // 2-D
    protected abstract void onComputeBounds(Canvas canvas, Paint paint);
    
    public abstract void release();
    
    /**
     * In the shown subclasses, both XML methods return true on failure.
     */
    public abstract boolean readXml(XmlPullParser parser);
    
    public abstract boolean writeXml(XmlSerializer serializer);
}
