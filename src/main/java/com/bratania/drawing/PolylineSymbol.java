/*
 * Draws a flat x,y float array of screen coordinates as a polyline, once for each configured
 * style. Each style index k picks its entry from the parallel widths, colors and dashed arrays.
 * The constructor sets up a single solid black style two units wide, and styleCount must not
 * exceed the length of those arrays.
 */
package com.bratania.drawing;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;

public class PolylineSymbol extends ShapeSymbol {
    public int styleCount;
    public int[] dashed;
    public int[] colors;
    public int[] widths;

    public PolylineSymbol() {
        styleCount = 1;
        dashed = new int[] {0};
        colors = new int[] {0xFF000000};
        widths = new int[] {2};
    }

    public void setColor(int color) {
        // Values from 0x900000 upward are shifted down by 0x1000000, which gives them an opaque
        // alpha byte: 0xFF0000 becomes 0xFFFF0000 as a signed int. Smaller values are stored
        // unchanged.
        if (color >= 0x900000) colors[0] = color - 0x1000000;
        else colors[0] = color;
    }

    @Override
    public boolean draw(LayerManager.DrawContext context, float[] pt) {
        // With fewer than two vertices, a lone point is drawn six pixels wide in the first color
        // and false is returned.
        if (pt.length < 4) {
            if (pt.length < 2) return false;
            paint.setStrokeWidth(6);
            paint.setColor(colors[0]);
            context.canvas.drawPoints(pt, paint);
            return false;
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(antiAlias);
        DashPathEffect effect;
        PathEffect ef;

        float[] points;
        int i, next;
        for (int k=0;k<styleCount;k++) {
            paint.setStrokeWidth(widths[k] * strokeScale);
            paint.setColor(colors[k]);
            if (dashed[k] == 1) {
                Path path = new Path();
                path.moveTo(pt[0],pt[1]);
                for (i=2;i<pt.length - 1;i+=2) path.lineTo(pt[i], pt[i + 1]);
                // Dashes alternate 5 drawn and 6 blank units at phase 1. The previous path effect
                // is restored afterwards so that later draws with this Paint are not dashed.
                effect = new DashPathEffect(new float[]{5, 6}, 1);
                ef = paint.getPathEffect();
                paint.setPathEffect(effect);
                context.canvas.drawPath(path, paint);
                paint.setPathEffect(ef);
            } else {
                // each inner vertex ends one segment and starts the next
                points = new float[pt.length * 2 - 4];
                for (i=0;i<4;i++) points[i] = pt[i];

                // For n vertices this fills 4(n-1) floats. With 3 vertices pt holds 6 values: the
                // copy above takes pt[0..3], and the pass at i=2 writes pt[2..5] into
                // points[4..7].
                for (i = 2; i < pt.length - 3; i+=2) {
                    next = i * 2;
                    points[next + 0] = pt[i];
                    points[next + 1] = pt[i + 1];
                    points[next + 2] = pt[i + 2];
                    points[next + 3] = pt[i + 3];
                }
                context.canvas.drawLines(points, paint);
            }
        }
        return true;
    }
}
