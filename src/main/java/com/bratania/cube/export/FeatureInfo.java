package com.bratania.cube.export;

import com.bratania.core.util.ColorValue;

public class FeatureInfo {
    public ColorValue position;
    public String code;
    public int pointId;
    public String name;
    public double distanceSquared;

    /**
     * Every reference field is non-null after construction, and pointId and distanceSquared start at
     * zero.
     */
    public FeatureInfo() {
        this.pointId = 0;
        this.name = "";
        this.position = new ColorValue();
        this.code = "";
        this.distanceSquared = 0.0d;
    }
}
