/*
 * Holds a shared list of map points tapped while measuring and draws them as a green polyline.
 * Each segment shows its own length and the running total, and the enclosed area is added when the
 * points form a polygon. addPoint converts screen taps to map dx/dy through MapViewport, but only
 * after start has made the track active; reset deactivates it and clears the list. Lengths are
 * plane distances on dx/dy, and the area comes from a JTS polygon built from the same points.
 */
package com.bratania.map;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.NumberUtils;
import com.bratania.cube.config.SystemConfig;
import com.bratania.format.Formats;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import java.util.ArrayList;
import java.util.Locale;

public class MeasureTrack {
    private static MeasureTrack instance = null;
    private ArrayList<xyhCoord> coords = new ArrayList<>();
    private boolean active = false;

    /**
     * Creates the single instance lazily on the first call, and every caller shares its point
     * list.
     */
    public static MeasureTrack getInstance() {
        if (instance == null) {
            instance = new MeasureTrack();
        }
        return instance;
    }

    public void start() {
        active = true;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Appends whether or not the track is active, unlike addPoint.
     */
    public void addCoord(xyhCoord coord) {
        coords.add(coord);
    }

    public boolean addPoint(float x, float y) {
        if (active == false) {
            return false;
        }
        MapViewport mvp = MapViewport.getInstance();
        xyhCoord coord = new xyhCoord();
        double[] temp1 = new double[1];
        double[] temp2 = new double[1];
        // toCoordArrays hands back the map x and y through these one-element arrays.
        mvp.toCoordArrays(x, y, temp1, temp2);
        coord.setDx(temp1[0]);
        coord.setDy(temp2[0]);
        addCoord(coord);
        return true;
    }

    public boolean reset() {
        active = false;
        coords.clear();
        return true;
    }

    @SuppressLint("DrawAllocation")
    public void draw(Canvas canvas) {
        if (coords.size() <= 1) {
            return;
        }

        // Scale relative to a 240 px wide reference screen
        double ratio = (double) canvas.getWidth() / 240.0;
        // A 480 px wide canvas gives a ratio of 2, which means 14 px text and 4 px label offsets.
        float f_ratio = (float) ratio;

        MapViewport mvp = MapViewport.getInstance();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.GREEN);
        paint.setTextSize(7 * f_ratio);

        double dis_sum = 0.0;
        float sumPointX = 0, sumPointY = 0;

        double[] temp = new double[4];
        // Each segment is drawn with its own length at its midpoint and the running total at its
        // end point. Only each segment's start point goes into the screen sums used to place the
        // area label.
        for (int i = 1; i < coords.size(); i++) {
            temp[0] = coords.get(i - 1).getDx();
            temp[1] = coords.get(i - 1).getDy();
            temp[2] = coords.get(i).getDx();
            temp[3] = coords.get(i).getDy();

            float[] ret = mvp.toScreenArray(temp);
            canvas.drawLine(ret[0], ret[1], ret[2], ret[3], paint);

            double dis = distance(coords.get(i - 1), coords.get(i));
            // Length unit 0 prints metres; any other value is converted through
            // NumberUtils.toDisplayUnit and printed as feet.
            if (SystemConfig.getInstance().getLengthUnit() == 0) {
                String str = Formats.format(Locale.CHINESE, "%.2f" + "m", dis);
                canvas.drawText(str, (ret[0] + ret[2]) / 2 + 2 * f_ratio,
                        (ret[1] + ret[3]) / 2 + 2 * f_ratio, paint);
                dis_sum += dis;
                str = Formats.format(Locale.CHINESE, "%.2f" + "m", dis_sum);
                canvas.drawText(str, ret[2] + 10, ret[3] + 10, paint);
            } else {
                String str = Formats.format(Locale.CHINESE, "%.2f", NumberUtils.toDisplayUnit(dis)) + "ft";
                canvas.drawText(str, (ret[0] + ret[2]) / 2 + 2 * f_ratio,
                        (ret[1] + ret[3]) / 2 + 2 * f_ratio, paint);
                dis_sum += dis;
                str = Formats.format(Locale.CHINESE, "%.2f", NumberUtils.toDisplayUnit(dis_sum))
                        + "ft";
                canvas.drawText(str, ret[2] + 2 * f_ratio, ret[3] + 2 * f_ratio, paint);
            }

            sumPointX += ret[0];
            sumPointY += ret[1];
        }

        double area = getArea();
        // The red closing segment back to the first point appears only when the area exceeds
        // 0.0001, and a non-zero area needs at least three points.
        if (area > 0.0001) {
            paint.setColor(Color.RED);
            int index = coords.size() - 1;
            temp[0] = coords.get(index).getDx();
            temp[1] = coords.get(index).getDy();
            temp[2] = coords.get(0).getDx();
            temp[3] = coords.get(0).getDy();
            float[] ret = mvp.toScreenArray(temp);
            canvas.drawLine(ret[0], ret[1], ret[2], ret[3], paint);

            // Adding the closing segment's start, which is the last point, makes the sums cover
            // each vertex once, so dividing by coords.size() gives the mean screen position. With
            // three points, the loop adds points 0 and 1 and this line adds point 2.
            sumPointX += ret[0];
            sumPointY += ret[1];

            paint.setTextAlign(Paint.Align.CENTER);
            String strText = Formats.format(Locale.CHINESE, "%.2f", NumberUtils.toDisplayUnit(area));
            if (SystemConfig.getInstance().getLengthUnit() == 0) {
                strText += "m^2";
            } else {
                strText += "ft^2";
            }
            strText = Formats.format(Locale.CHINESE, "%.2f" + "m^2", area);

            sumPointX /= coords.size();
            sumPointY /= coords.size();
            canvas.drawText(strText, sumPointX, sumPointY, paint);
        }
    }

    /**
     * Also adds the segment from the last point back to the first, so the result is the
     * closed-ring perimeter. For (0,0),(3,4) it returns 5 + 5 = 10.
     */
    public double getLength() {
        if (coords.size() < 2) {
            return 0.0;
        }
        double dis = 0.0;
        for (int i = 1; i < coords.size(); i++) {
            dis += distance(coords.get(i - 1), coords.get(i));
        }

        dis += distance(coords.get(0), coords.get(coords.size() - 1));
        return dis;
    }

    /**
     * Plane distance on dx and dy only; height plays no part.
     */
    private double distance(xyhCoord a, xyhCoord b) {
        return Math.sqrt((a.getDx() - b.getDx()) * (a.getDx() - b.getDx()) + (a.getDy() - b.getDy())
                * (a.getDy() - b.getDy()));
    }

    public double getArea() {
        if (coords.size() < 3) {
            return 0.0;
        }

        GeometryFactory gf = new GeometryFactory();
        WKTReader reader = new WKTReader(gf);
        // Builds WKT text: (0,0),(4,0),(4,3) becomes POLYGON((0.0 0.0,4.0 0.0,4.0 3.0,0.0 0.0)),
        // whose area is 6.
        String str = "POLYGON((";
        for (int i = 0; i < coords.size(); i++) {
            if (i != 0) {
                str += ",";
            }
            str += Double.toString(coords.get(i).getDx());
            str += " ";
            str += Double.toString(coords.get(i).getDy());
        }

        // Close the ring with the first point
        str += ",";
        str += Double.toString(coords.get(0).getDx());
        str += " ";
        str += Double.toString(coords.get(0).getDy());
        str += "))";

        Polygon polygon = null;
        try {
            polygon = (Polygon) reader.read(str);
        } catch (ParseException e) {
            return 0.0;
        }

        return polygon.getArea();
    }
}
