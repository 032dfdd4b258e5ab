/*
 * Bundles a FeatureInfo, built empty in the constructor, with an enabled flag and interval, limit
 * and threshold values that start at zero. getConfig returns that same FeatureInfo, so callers
 * change it in place. threshold can be set but has no getter here.
 */
package com.bratania.cube.export;

public class ExportOptions {
    private FeatureInfo config;
    private boolean enabled;
    private double interval;
    private double limit;
    private double threshold;

    public ExportOptions() {
        this.config = new FeatureInfo();
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    public double getInterval() {
        return this.interval;
    }

    public void setInterval(double interval) {
        this.interval = interval;
    }

    public FeatureInfo getConfig() {
        return this.config;
    }

    public double getLimit() {
        return this.limit;
    }

    public void setLimit(double limit) {
        this.limit = limit;
    }
}
