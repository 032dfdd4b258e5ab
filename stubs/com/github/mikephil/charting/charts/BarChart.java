/*
 * Keeps the data, description, unit and formatter but draws nothing; setStartAtZero,
 * setDrawYValues and setPinchZoom have empty bodies in this stub, unlike MPAndroidChart, where
 * they change drawing or zooming.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.github.mikephil.charting.utils.XLabels;

/* STAND-IN for MPAndroidChart 1.x (not served by a registry): only the members the app calls; it keeps the data and draws nothing. */
public class BarChart extends View {
    private final XLabels xLabels = new XLabels();
    private BarData data;
    private String description = "";
    private String unit = "";
    private ValueFormatter valueFormatter;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setStartAtZero(boolean startAtZero) {
    }

    public void setDrawYValues(boolean draw) {
    }

    public void setDrawXLabels(boolean draw) {
    }

    public XLabels getXLabels() {
        return xLabels;
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public void setDrawBarShadow(boolean draw) {
    }

    public void setDrawGridBackground(boolean draw) {
    }

    public void setDrawHorizontalGrid(boolean draw) {
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public BarData getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }
}
