/*
 * Drawing style for a feature symbol made of a typed marker, a point fill, a line and a callout
 * text style, each created at field initialization. The constructor runs applyDefaults.
 */
package com.bratania.cube.export;

import android.graphics.Color;

import java.util.ArrayList;

public class SymbolStyle {

    public String name;
    public String description;
    public TypedItem marker = new TypedItem();
    public PointStyle fill = new PointStyle();
    public LineStyle line = new LineStyle();
    public CalloutStyle text = new CalloutStyle();

    ArrayList<LayoutItem> children;
    Boolean enabled;
    ArrayList<Object> extras;
    ArrayList<String> tags;

    /**
     * Can be called again to reset the styles. The fill uses index 0 at size 12, and the line and
     * outline widths are 1. Colors come from Color.rgb, which packs fully opaque ARGB ints. The
     * three lists are created only when null, so existing contents survive a second call.
     */
    public void applyDefaults() {
        this.marker.setName("");
        this.marker.setNote("");
        this.marker.setType(0);
        this.fill.setFontName("GISCollect Default Symbol");
        this.fill.setIndex(0);
        this.fill.setColor(Color.rgb(165, 15, 200));
        this.fill.setSize(12);
        this.line.setStyle(0);
        this.line.setColor(Color.rgb(15, 200, 75));
        this.line.setWidth(1);
        this.text.setOutlineStyle(0);
        this.text.setOutlineColor(Color.rgb(255, 0, 255));
        this.text.setOutlineWidth(1);
        this.text.setFillStyle(0);
        this.text.setFillColor(Color.rgb(0, 255, 255));
        this.enabled = false;

        if (this.children == null) {
            this.children = new ArrayList<LayoutItem>();
        }
        if (this.extras == null) {
            this.extras = new ArrayList<Object>();
        }
        if (this.tags == null) {
            this.tags = new ArrayList<String>();
        }
    }

    public SymbolStyle() {
        applyDefaults();
    }
}
