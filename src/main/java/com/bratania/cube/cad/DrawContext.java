/*
 * Bundles what Renderer reads on each draw: the drawing, the world-to-screen mapper, an optional
 * locator with the selected id, the shared Paint and Canvas, and pixel sizes for strokes and
 * vertex circles.
 */
package com.bratania.cube.cad;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.bratania.device.connection.GnssLocationInfo;

public final class DrawContext {

    public CadDatabase drawing;
    public CoordinateSwapper mapView;
    public GnssLocationInfo locator;
    public int selectedId;
    public Paint paint;
    public Canvas canvas;
    public int thinWidth;
    public int thickWidth;
    public int pointRadius;
    public int selectedRadius;

    public DrawContext() {
        this.drawing = null;
        this.mapView = null;
        this.locator = null;
        this.selectedId = -1;
        this.paint = null;
        this.canvas = null;
        this.thinWidth = 2;
        this.thickWidth = 3;
        this.pointRadius = 7;
        this.selectedRadius = 9;
    }

    /**
     * The locator is not required; without it Renderer treats no entity as selected.
     */
    public boolean isReady() {
        return this.drawing != null && this.mapView != null && this.paint != null && this.canvas != null;
    }
}
