package com.bratania.tools;

import com.bratania.cube.export.FeatureInfo;

import java.util.ArrayList;

/**
 * Shared between the area calculation and its point picker: the candidate points (point library
 * and imported file) and the points picked from them, in picking order.
 */
public class AreaPointStore {

    private static AreaPointStore instance = null;

    private final ArrayList<FeatureInfo> points = new ArrayList<FeatureInfo>();

    private final ArrayList<FeatureInfo> selected = new ArrayList<FeatureInfo>();

    public static synchronized AreaPointStore getInstance() {
        if (instance == null) {
            instance = new AreaPointStore();
        }
        return instance;
    }

    public void addPoint(FeatureInfo point) {
        points.add(point);
    }

    public ArrayList<FeatureInfo> getAllPoints() {
        return points;
    }

    /** Drops the candidate points. */
    public void clearPoints() {
        points.clear();
    }

    public void addSelected(FeatureInfo point) {
        selected.add(point);
    }

    /** Drops the picked points. */
    public void resetSelected() {
        selected.clear();
    }

    public int getCount() {
        return selected.size();
    }

    public FeatureInfo getPoint(int index) {
        return selected.get(index);
    }
}
