/*
 * Checks the text results of ElectricMeasureTool against a polyline loaded into the shared
 * ElectricLineStakeout. lineThrough() clears the line, adds one segment per pair of consecutive
 * points and returns its stake nodes. The tests choose a mode and then pick those nodes in pairs
 * with addPoint, and each completed pair sends one string to the listener, which collects it in
 * results.
 */
package com.bratania.survey.electric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.export.FeatureInfo;
import com.pellatec.roadlib.tagPolylineItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The map measuring tools of the power-line survey report their results as text. */
@RunWith(RobolectricTestRunner.class)
public class ElectricMeasureToolTest {

    /**
     * JUnit makes a new instance per test, so this list counts only the current test's results.
     */
    private final List<String> results = new ArrayList<>();

    /** Sets the tool's listener and loads a line through the given north, east, height points. */
    private List<FeatureInfo> lineThrough(double[][] ends) {
        // The main menu screen is the app's string source.
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        // The listener is set on the singleton each time so that results go to the current test's
        // list.
        ElectricMeasureTool.getInstance().setListener(new ElectricMeasureTool.ResultListener() {
            public void onResult(String result) {
                results.add(result);
            }

            public void onMessage(String msg) {
            }

            public void onPointsReady(FeatureInfo targetNode) {
            }
        });
        ElectricLineStakeout lines = ElectricLineStakeout.getInstance();
        lines.ClearFile();
        // n points give n − 1 segments, each running from point i to point i + 1.
        for (int i = 0; i + 1 < ends.length; i++) {
            tagPolylineItem item = new tagPolylineItem();
            item.setStartNorth(ends[i][0]);
            item.setStartEast(ends[i][1]);
            item.setStartHeight(ends[i][2]);
            item.setEndNorth(ends[i + 1][0]);
            item.setEndEast(ends[i + 1][1]);
            item.setEndHeight(ends[i + 1][2]);
            lines.AddPolylineItem(item);
        }
        return lines.getStakeNodes();
    }

    @Test
    public void distancesBetweenPickedLineNodes() {
        List<FeatureInfo> nodes = lineThrough(new double[][] {{0, 0, 10}, {30, 40, 12}, {30, 100, 15}});
        ElectricMeasureTool tool = ElectricMeasureTool.getInstance();

        // Mode 0 on the first two nodes: the 30, 40 offset is 50 m across, and the heights differ
        // by 2 m.
        tool.setMode(0);
        tool.addPoint(nodes.get(0), 1);
        tool.addPoint(nodes.get(1), 1);
        // Mode 3 on the first and last nodes must report 110, the sum of the 50 m and 60 m
        // segments, rather than the 104.4 m straight distance.
        tool.setMode(3);
        tool.addPoint(nodes.get(0), 1);
        tool.addPoint(nodes.get(2), 1);

        assertEquals(2, results.size());
        assertTrue(results.get(0), results.get(0).contains("50.000") && results.get(0).contains("2.000"));
        assertTrue(results.get(1), results.get(1).contains("110.000"));
    }

    @Test
    public void dispersionIsShownInTheDisplayUnit() {
        List<FeatureInfo> nodes = lineThrough(new double[][] {{0, 0, 10}, {30, 40, 12}});
        ElectricMeasureTool tool = ElectricMeasureTool.getInstance();

        // In feet, 50 m and 2 m read 164.042 and 6.562.
        SystemConfig.getInstance().setLengthUnit(1);
        try {
            tool.setMode(0);
            tool.addPoint(nodes.get(0), 1);
            tool.addPoint(nodes.get(1), 1);
        } finally {
            // The unit is restored even if addPoint throws, because SystemConfig is shared with
            // other tests.
            SystemConfig.getInstance().setLengthUnit(0);
        }
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).contains("164.042") && results.get(0).contains("6.562"));
    }
}
