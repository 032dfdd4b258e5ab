/*
 * Custom view that plots PointRecorder's recorded positions as blue crosses together with
 * house-corner coordinates that callers add. The MapViewport is refitted on every draw so records
 * and corners all fit, and a fixed X/Y axis sign is drawn in the bottom-left corner. In the layout
 * editor no viewport is created, and onDraw then draws nothing.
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
import com.bratania.map.MapViewport;

import java.util.ArrayList;
import java.util.List;

public class DrawHouseCornerPointView extends View{
    MapViewport viewport = null;
    /**
     * Corners accumulate across calls to addCorner until clearCorners empties the list. Neither
     * method calls invalidate, so the caller has to trigger a redraw to show the change.
     */
    List<xyhCoord> corners = new ArrayList<xyhCoord>();

    public DrawHouseCornerPointView(Context context,
                                    AttributeSet attrs){
        super(context, attrs);
        // The viewport exists only outside edit mode. onDraw checks for null before using it.
        if(!(this.isInEditMode()))
            viewport = new MapViewport();
    }

    public DrawHouseCornerPointView(Context context,
                                    AttributeSet attrs,
                                    int defStyle){
        super(context, attrs,defStyle);

        if(!(this.isInEditMode()))
            viewport = new MapViewport();
    }

    public void clearCorners() {
        corners.clear();
    }

    public void addCorner(xyhCoord corner){
        corners.add(corner);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if(getRootView().isInEditMode() || viewport == null) {
            return;
        }

        Rect clip = canvas.getClipBounds();
        viewport.setScreenBounds(clip);

        updateViewport();
        drawScene(canvas);
    }
    
    /**
     * Fits the combined bounding box of records and corners the same way as the control-point
     * view, with the larger of east span over half the width and north span over half the height.
     * With no records it returns before corners are read, so corners alone do not move the view;
     * the scale becomes 0.001 and the centre stays as before.
     */
    private void updateViewport() {
        ArrayList<SurveyPointState> records = PointRecorder.getInstance().getRecords();
        if (records.size() <= 0) {
            viewport.setScale(0.001);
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

        for (xyhCoord h : corners) {
            double x = h.getDx();
            if (maxx < x) maxx = x;
            if (minx > x) minx = x;
            double y = h.getDy();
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
        // The floor of 1e-3 keeps a zero span, such as a single point, from giving a zero scale.
        if (scale < 1e-3)
            scale = 1e-3;
        viewport.setScale(scale);
    }
    
    private void drawScene(Canvas canvas)
    {
        canvas.drawColor(Color.BLACK);

        Rect clip = canvas.getClipBounds();
        float f = (float) (canvas.getWidth() / 240.0);
        ArrayList<SurveyPointState> records = PointRecorder.getInstance().getRecords();
        
        Paint paint = new Paint();
        paint.setStrokeWidth(f);  
        paint.setAntiAlias(true);  

        paint.setColor(Color.YELLOW);
        paint.setTextSize(8 * f);

        // The axis arms are a fifth of the clip width and start 10 px in from the bottom-left
        // corner, for example 80 px arms on a 400 px view. Each arrowhead is two 6 px diagonal
        // strokes back from the arm's tip.
        int len = (clip.width() / 5);
        Point xyAxis = new Point(clip.left + 10, clip.bottom - 10);
        Point xAxis = new Point(xyAxis.x + len, xyAxis.y);
        Point yAxis = new Point(xyAxis.x, xyAxis.y - len);
        Point xArrow1 = new Point(xAxis.x - 6, xAxis.y - 6);
        Point xArrow2 = new Point(xAxis.x - 6, xAxis.y + 6);
        Point yArrow1 = new Point(yAxis.x - 6, yAxis.y + 6);
        Point yArrow2 = new Point(yAxis.x + 6, yAxis.y + 6);

        canvas.drawLine(xyAxis.x, xyAxis.y, xAxis.x, xAxis.y, paint);
        canvas.drawLine(xyAxis.x, xyAxis.y, yAxis.x, yAxis.y, paint);
        canvas.drawLine(xAxis.x, xAxis.y, xArrow1.x, xArrow1.y, paint);
        canvas.drawLine(xAxis.x, xAxis.y, xArrow2.x, xArrow2.y, paint);
        canvas.drawLine(yAxis.x, yAxis.y, yArrow1.x, yArrow1.y, paint);
        canvas.drawLine(yAxis.x, yAxis.y, yArrow2.x, yArrow2.y, paint);

        // Labels sit 6 px beyond each arm's tip, X to the right and Y above.
        canvas.drawText("X", xAxis.x + 6, xAxis.y, paint);
        canvas.drawText("Y", yAxis.x, yAxis.y - 6, paint);

        //draw current records
        paint.setColor(Color.BLUE); 
        paint.setStrokeWidth(f);
        for (int i = 0; i < records.size(); i++) {
            SurveyPointState record = records.get(i);
            Point pt = viewport.toScreenPoint(record.getXyhPosition().getDx(), record.getXyhPosition().getDy());
            canvas.drawLine((pt.x - 2 * f), pt.y, (pt.x + 2 * f), pt.y, paint);
            canvas.drawLine(pt.x, (pt.y - 2 * f), pt.x, (pt.y + 2 * f), paint);
        }

        //draw house corners
        paint.setColor(Color.RED);
        // Each corner is a red disc of radius 2f with a black disc of radius 2f−2 on top, which
        // leaves a red ring 2 px wide, and a red cross over it.
        for(xyhCoord corner : corners) {
            Point pt = viewport.toScreenPoint(corner.getDx(), corner.getDy());
            canvas.drawCircle(pt.x, pt.y, 2f * f, paint);

            paint.setColor(Color.BLACK);
            canvas.drawCircle(pt.x, pt.y, 2f * f - 2, paint);

            // The colour is reset to red here because the inner disc switched the paint to black.
            // Without the reset, the crosses and the next corner's outer disc would be drawn in
            // black.
            paint.setColor(Color.RED);
            canvas.drawLine(pt.x - 2f * f, pt.y, pt.x + 2f * f, pt.y, paint);
            canvas.drawLine(pt.x, (pt.y - 2 * f), pt.x, (pt.y + 2 * f), paint);
        }
    }
}
