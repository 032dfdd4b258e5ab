package com.github.mikephil.charting.utils;

/* STAND-IN for MPAndroidChart 1.x (not served by a registry): only the members the app calls; it keeps the data and draws nothing. */
public class LargeValueFormatter implements ValueFormatter {
    private static final String[] SUFFIX = {"", "k", "m", "b", "t"};

    @Override
    public String getFormattedValue(float value) {
        int i = 0;
        while (Math.abs(value) >= 1000 && i < SUFFIX.length - 1) {
            value /= 1000;
            i++;
        }
        return Math.round(value) + SUFFIX[i];
    }
}
