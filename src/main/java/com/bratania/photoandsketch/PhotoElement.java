/*
 * Holds the background photo of a sketch and draws it scaled to fit the document image size,
 * centred, with a white backing on opaque canvases. The photo cannot be moved and has no selection
 * outline. It is saved only as a reference to the document base name, and readXml restores no
 * bitmap, so the bitmap is supplied through setBitmap.
 */
package com.bratania.photoandsketch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class PhotoElement extends SketchElement
{
    protected Bitmap bitmap;
    
    public PhotoElement(SketchModel document)
    {
        super(document, EditMode.setPhoto);
        
        bitmap = null;
    }
    
    public boolean scaleBitmap(float scale)
    {
        // If a different bitmap comes back, it replaces the old one and the old one is recycled.
        // The bounds are then marked stale so ensureBounds recomputes them from the new size.
        if(bitmap != null) {
            Bitmap bmp = BitmapRotator.rotate(bitmap, scale);
            if(bmp != bitmap) {
                bitmap.recycle();
                bitmap = bmp;
            }
            boundsValid = false;
            return true;
        }
        return false;
    }

    @Override
    protected void onComputeBounds(Canvas canvas, Paint paint)
    {
        if(bitmap != null) {
            int width  = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The bounds are in the photo's own pixels, not in the fitted size it is drawn at.
            bounds.set(0.0f, 0.0f, width - 1, height - 1);
        }
        else bounds.setEmpty();
        boundsValid = true;
    }

    @Override
    protected void moveBy(float offsetX, float offsetY) { /* Photo can't be moved! */ }
    
    @Override
    public void drawSelection(Canvas canvas, Paint paint)
    {
        SketchParams params = document.getParams();
        int crWidth = params.imageWidth;
        int crHeight = params.imageHeight;
        
        if(canvas.isOpaque()) {
            paint.setColor(Color.WHITE);
            canvas.drawRect(0.0f, 0.0f, crWidth, crHeight, paint);
        }
        
        if(bitmap != null)
        {
            int width  = bitmap.getWidth();
            int height = bitmap.getHeight();
            
            // A 4000x3000 photo on a 1000x1000 image gets scale 0.25 and a 1000x750 copy. The fit
            // matrix then has scale 1 and only shifts the copy down by 125 to centre it. The
            // scaled copy is made and recycled on every draw.
            float scale = MatrixUtils.computeFitScale(width, height, crWidth, crHeight);
            
            width  = (int)Math.floor(width  * scale);
            height = (int)Math.floor(height * scale);
            
            Bitmap bm = Bitmap.createScaledBitmap(bitmap, width, height, true);
            
            Matrix tx = MatrixUtils.computeFitMatrix(width, height, crWidth, crHeight);
            
            canvas.drawBitmap(bm, tx, paint);
            bm.recycle();
        }
    }

    public final Bitmap getBitmap() { return bitmap; }
    
    /**
     * From here on the element owns the bitmap, and release recycles it.
     */
    public final void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
    
    public void release()
    {
        if(bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
    
    @Override
    public boolean readXml(XmlPullParser parser)
    {
        boolean err = false;
        try {
            parser.require(XmlPullParser.START_TAG, null, "photo");
            parser.nextTag();
            parser.require(XmlPullParser.END_TAG, null, "photo");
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
            serializer.startTag(null, "photo");
            // Writes the base name from the sketch parameters; readXml does not read this
            // attribute back.
            serializer.attribute(null, "filename", document.getParams().baseName);
            serializer.endTag(null, "photo");
        } catch(Exception e) {
            e.printStackTrace();
            err = true;
        }
        return err;
    }
}
