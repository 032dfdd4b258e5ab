package com.github.mikephil.charting.data;

import java.util.ArrayList;

/* STAND-IN for MPAndroidChart 1.x (not served by a registry): only the members the app calls; it keeps the data and draws nothing. */
public class BarData {
    private final ArrayList<String> xVals;
    private final ArrayList<BarDataSet> dataSets;
    private float groupSpace;

    public BarData(ArrayList<String> xVals, ArrayList<BarDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public int getXValCount() {
        return xVals.size();
    }

    public int getYValCount() {
        int n = 0;
        for (BarDataSet set : dataSets)
            n += set.getEntryCount();
        return n;
    }

    public void setGroupSpace(float percent) {
        this.groupSpace = percent;
    }
}
