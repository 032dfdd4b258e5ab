/*
 * Places an arrow bitmap, taken from the sketch document, on the sketch at an offset, a scale and
 * a rotation. The constructor sets the scale from the screen metrics. Moves, rotation changes and
 * XML loading all rebuild one Matrix, and drawSelection paints the bitmap with that Matrix. The
 * bounds stay unrotated, and the base class rotates the outline around their centre.
 */
package com.bratania.photoandsketch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bratania.base.NumberUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class ArrowElement extends SketchElement
{
    protected Bitmap bitmap;
    protected Matrix transform;
    protected float offsetX;
    protected float offsetY;
    protected float scale;
    
    public ArrowElement(SketchModel document)
    {
        super(document, EditMode.setArrow);
        
        bitmap = document.getArrowBitmap();
        offsetX = 0.0f;
        offsetY = 0.0f;
        transform = new Matrix();
    
        // The scale keeps the arrow no wider than one inch (xdpi pixels) and no wider than a tenth
        // of the screen. With xdpi 400, a 1080-pixel screen and a 200-pixel bitmap, scale2 is 2
        // and scale1 is 0.54, so the arrow is drawn 108 pixels wide.
        float viewPixelSize = document.getContext().getResources().getDisplayMetrics().xdpi;
        float scale2 = viewPixelSize / bitmap.getWidth();
        float scale1 = document.getContext().getResources().getDisplayMetrics().widthPixels * 0.1f / bitmap.getWidth();
        scale = Math.min(scale2, scale1);
        
        updateMatrix();
    }

    /**
     * The bitmap is rotated around its own centre, then scaled, then offset. This puts the
     * rotation centre at the centre of the bounds from onComputeBounds, so the drawn arrow matches
     * the rotated outline.
     */
    protected void updateMatrix()
    {
        float x = (bitmap.getWidth() - 1) * 0.5f;
        float y = (bitmap.getHeight() - 1) * 0.5f;
        transform.reset();
        transform.preRotate(rotation, x, y);
        transform.postScale(scale, scale);
        transform.postTranslate(offsetX, offsetY);
    }
    
    /**
     * Both rotation setters rebuild the matrix, because drawSelection never reads rotation
     * directly.
     */
    @Override
    public void setRotation(float rotation)
    {
        super.setRotation(rotation);
        updateMatrix();
    }
    
    @Override
    public void rotate(float rotation)
    {
        super.rotate(rotation);
        updateMatrix();
    }

    @Override
    protected void onComputeBounds(Canvas canvas, Paint paint) {
        // The bounds cover the scaled bitmap without rotation. A 200-pixel-wide bitmap at scale
        // 0.54 spans 199 * 0.54, about 107.5 pixels, starting at offsetX.
        bounds.set(0.0f, 0.0f, bitmap.getWidth() - 1, bitmap.getHeight() - 1);
        bounds.right *= scale;
        bounds.bottom *= scale;
        bounds.offset(offsetX, offsetY);
        boundsValid = true;
    }

    @Override
    protected void moveBy(float offsetX, float offsetY) {
        this.offsetX += offsetX;
        this.offsetY += offsetY;
        if(boundsValid)
            bounds.offset(offsetX, offsetY);
        updateMatrix();
    }

    @Override
    public void drawSelection(Canvas canvas, Paint paint)
    {
        super.drawSelection(canvas, paint);
        if(bitmap != null && transform != null)
            canvas.drawBitmap(bitmap, transform, paint);
    }
    
    /**
     * The bitmap is not recycled, because the element got it from the document and did not create
     * it.
     */
    public void release()
    {
    }

    /**
     * Returns true on failure and false on success. The arrow tag must have no children. The scale
     * is not read and keeps the value the constructor derived, and the second argument of each
     * parse call is passed as its default.
     */
    @Override
    public boolean readXml(XmlPullParser parser)
    {
        boolean err = false;
        try {
            parser.require(XmlPullParser.START_TAG, null, "arrow");
            
            color = NumberUtils.parseInt(parser.getAttributeValue(null, "color"), document.getLineColor());
            rotation = NumberUtils.parseFloat(parser.getAttributeValue(null, "rotation"), 0.0f);
            offsetX = NumberUtils.parseFloat(parser.getAttributeValue(null, "x"), 0.0f);
            offsetY = NumberUtils.parseFloat(parser.getAttributeValue(null, "y"), 0.0f);
            
            parser.nextTag();
            parser.require(XmlPullParser.END_TAG, null, "arrow");
            
            updateMatrix();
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
            serializer.startTag(null, "arrow");
            
            serializer.attribute(null, "color", NumberUtils.formatInt(color));
            serializer.attribute(null, "rotation", NumberUtils.formatFloat(rotation));
            serializer.attribute(null, "x", NumberUtils.formatFloat(offsetX));
            serializer.attribute(null, "y", NumberUtils.formatFloat(offsetY));
            
            // arrowType is always written as 0, and readXml does not read it back.
            serializer.attribute(null, "arrowType", NumberUtils.formatInt(0));
            
            serializer.endTag(null, "arrow");
        } catch(Exception e) {
            e.printStackTrace();
            err = true;
        }
        return err;
    }
}
