package com.github.mikephil.charting.data;

/* STAND-IN for MPAndroidChart 1.x (not served by a registry): only the members the app calls; it keeps the data and draws nothing. */
public class BarEntry {
    private final float value;
    private final int xIndex;

    public BarEntry(float value, int xIndex) {
        this.value = value;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return value;
    }

    public int getXIndex() {
        return xIndex;
    }
}
