package com.github.mikephil.charting.data;

import java.util.ArrayList;

/* STAND-IN for MPAndroidChart 1.x (not served by a registry): only the members the app calls; it keeps the data and draws nothing. */
public class BarDataSet {
    private final ArrayList<BarEntry> entries;
    private final String label;
    private int color;

    public BarDataSet(ArrayList<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getEntryCount() {
        return entries.size();
    }
}
