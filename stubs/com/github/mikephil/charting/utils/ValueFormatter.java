package com.github.mikephil.charting.utils;

/* STAND-IN for MPAndroidChart 1.x (not served by a registry): only the members the app calls; it keeps the data and draws nothing. */
public interface ValueFormatter {
    String getFormattedValue(float value);
}
