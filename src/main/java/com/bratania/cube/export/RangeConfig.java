/*
 * Holder of an integer minimum, maximum and step plus a double scale, all starting at zero. The
 * setters store values as given, with no check that min is below max or that step is positive.
 */
package com.bratania.cube.export;

public class RangeConfig {
    private int min;
    private int max;
    private int step;
    private double scale;

    public int getMin() {
        return this.min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return this.max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getStep() {
        return this.step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public double getScale() {
        return this.scale;
    }

    public void setScale(double value) {
        this.scale = value;
    }
}
