package com.github.mikephil.charting.utils;

/* STAND-IN for MPAndroidChart 1.x (not served by a registry): only the members the app calls; it keeps the data and draws nothing. */
public class XLabels {
    public enum XLabelPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    private int textColor;
    private float textSize;
    private XLabelPosition position = XLabelPosition.TOP;
    private boolean centerXLabelText;

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setPosition(XLabelPosition position) {
        this.position = position;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }

    public void setCenterXLabelText(boolean enabled) {
        this.centerXLabelText = enabled;
    }
}
