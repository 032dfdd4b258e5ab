/*
 * Custom view that plots every position PointRecorder has recorded for the current control point
 * as a blue cross inside a red reference circle. Each draw refits the MapViewport to the records'
 * bounding box and then paints, so a plain invalidate, as the measuring activity issues per record
 * event, is enough to show new data. The circle's radius is labelled in centimetres through
 * viewport.toCoordLength.
 */
package com.bratania.survey.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.pellatec.coordconvert.xyhCoord;
import com.bratania.format.Formats;
import com.bratania.map.MapViewport;

import java.util.ArrayList;
import java.util.Locale;

public class DrawControlPointView extends View{
    MapViewport viewport = new MapViewport(); 

    public DrawControlPointView(Context context,
                                AttributeSet attrs){
        super(context, attrs);

    }
    @Override
    public void onDraw(Canvas canvas) {
        Rect clip = canvas.getClipBounds();
        viewport.setScreenBounds(clip);

        updateViewport();
        drawScene(canvas);
    }

    /**
     * Centres the viewport on the middle of the records' north/east extent. The scale is the
     * larger of east span over half the width and north span over half the height. Example: an
     * east span of 0.02 on a 400 px width gives 0.0001, and a north span of 0.01 on a 300 px
     * height gives about 0.0000667, so 0.0001 is used. With no records, a fixed scale is set and
     * the centre is left unchanged.
     */
    private void updateViewport() {
        ArrayList<SurveyPointState> records = PointRecorder.getInstance().getRecords();
        if (records.size() <= 0) {
            viewport.setScale(0.0001);
            return;
        }
        double maxx = -1e9, maxy = -1e9;
        double minx = 1e9, miny = 1e9;
        for (SurveyPointState h : records) {
            double x = h.getXyhPosition().getDx();
            if (maxx < x) maxx = x;
            if (minx > x) minx = x;
            double y = h.getXyhPosition().getDy();
            if (maxy < y) maxy = y;
            if (miny > y) miny = y;
        }
        xyhCoord newCenter = new xyhCoord();
        newCenter.setDx((maxx + minx) / 2.0);
        newCenter.setDy((maxy + miny) / 2.0);
        viewport.setCenter(newCenter);
        double scale1 = (maxy - miny) / (0.5 * viewport.getScreenBounds().width());
        double scale2 = (maxx - minx) / (0.5 * viewport.getScreenBounds().height());
        double scale = scale1;
        if (scale2 > scale1) scale = scale2;
        // One record, or identical records, give a zero span; the 1e-5 floor keeps the scale above
        // zero.
        if (scale < 1e-5)
            scale = 1e-5;
        viewport.setScale(scale);
    }
    
    private void drawScene(Canvas canvas)
    {
        canvas.drawColor(Color.BLACK);
        
        Rect clip = canvas.getClipBounds();
        // Sizes scale with the canvas width, for example 480 px gives f = 2, so 2 px strokes, 16
        // px text and 8 px crosses.
        float f = (float) (canvas.getWidth() / 240.0);
        ArrayList<SurveyPointState> records = PointRecorder.getInstance().getRecords();
        
        Paint paint = new Paint();
        paint.setStrokeWidth(f);  
        paint.setAntiAlias(true);  

        paint.setColor(Color.RED);

        Point center = new Point((clip.left + clip.right)/2,(clip.top + clip.bottom)/2);
        // The integer multiply and divide happen before the float cast, so a 300 px side gives 135
        // px.
        float radius = (float)(Math.min(clip.width(), clip.height()) * 9 / 20);

        canvas.drawCircle(center.x, center.y, radius, paint);
        
        
        paint.setColor(Color.BLACK);
        // Paint's default style fills, so this black disc over the red one leaves a red ring f
        // pixels wide.
        canvas.drawCircle(center.x, center.y, radius - f, paint);
        
        paint.setColor(Color.YELLOW);
        paint.setTextSize(8*f);
        canvas.drawLine(center.x, center.y, center.x - radius, center.y, paint);
        
        //radius label in centimetres
        String rText = Formats.format(Locale.CHINESE, "R=%.1f cm", viewport.toCoordLength(radius) * 100.0);
        float w = paint.measureText(rText);
        // Centres the label above the middle of the radius line, which runs from the centre to the
        // left edge.
        canvas.drawText(rText, center.x - radius / 2 - w / 2, center.y - f * 2, paint);
        
        paint.setColor(Color.BLUE); 
        paint.setStrokeWidth(f);  
        for (int i = 0; i < records.size(); i++) {
            SurveyPointState record = records.get(i);
            Point pt = viewport.toScreenPoint(record.getXyhPosition().getDx(), record.getXyhPosition().getDy());
            canvas.drawLine((pt.x - 2 * f), pt.y, (pt.x + 2 * f), pt.y, paint);
            canvas.drawLine(pt.x, (pt.y - 2 * f), pt.x, (pt.y + 2 * f), paint);
        }
        
        
    }
}
