package com.bratania.cube.export;

import com.bratania.core.util.ColorValue;

public class FeatureInfo {
    public ColorValue color;
    public String note;
    public int level;
    public String title;
    public double weight;

    /**
     * Every reference field is non-null after construction, and level and weight start at zero.
     */
    public FeatureInfo() {
        this.level = 0;
        this.title = "";
        this.color = new ColorValue();
        this.note = "";
        this.weight = 0.0d;
    }
}
