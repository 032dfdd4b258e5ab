/*
 * Robolectric tests of the survey map screen's controls on a fresh project: the map type button
 * cycling through the modes of the OpenStreetMap-with-Bing provider, the measure tool's area and
 * drag panning, the top bar zones and compass opening their screens, and point stakeout showing a
 * target near the demo receiver and zoom auto framing it. open lays out and draws the screen at
 * 480x800 in the given work mode; touch sends one event at a time, so each test composes its own
 * gestures. SystemConfig, MapViewport, DeviceConnector and StakeoutController are shared
 * singletons, so the tests put their settings back in finally blocks.
 */
package com.bratania.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.activity.GpsStateActivity;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.data.ConnectionType;
import com.bratania.device.data.DeviceConnector;
import com.bratania.map.MapViewport;
import com.bratania.map.MeasureTrack;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.SurveyPointManager;
import com.bratania.survey.compass.CompassActivity;
import com.bratania.survey.stakeout.StakeoutController;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.tagStakeNode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The survey map's buttons and bars: map type, measuring, panning, the top bar zones and stakeout framing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SurveyScreenControlsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void newProject() {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        ProjectManager.getInstance().setProjectPath(tmp.getRoot().getPath());
        assertTrue(ProjectManager.getInstance().createProject("T", 0, "", "", "", ""));
        // Also drops points from earlier tests' projects, since SurveyPointManager keeps them
        // across projects.
        SurveyPointManager.getInstance().reloadPoints(); // no points left from an earlier test's project
    }

    private static MainSurveyActivity open(WorkMode mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainSurveyActivity.class)
                .putExtra("SurveyWorkModeId", mode.getValue());
        MainSurveyActivity a = Robolectric.buildActivity(MainSurveyActivity.class, intent).setup().get();
        View v = a.getWindow().getDecorView();
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
        v.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        return a;
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Each event has the same down and event time, so a gesture's timing comes only from the
        // caller's pauses.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void mapTypeButtonCyclesTheModesOfTheProvider() {
        SystemConfig config = SystemConfig.getInstance();
        // The previous provider is kept and restored in finally, since SystemConfig is shared with
        // later tests.
        SystemConfig.MapProvider provider = config.getMapsProvider();
        config.setMapsProvider(SystemConfig.MapProvider.OpenStreetMapWithBing);
        MainSurveyActivity a = open(WorkMode.WORK_MODE_SURVEY);
        // Starting from mmOff fixes the cycle: off to normal, normal to satellite, satellite back
        // to off.
        a.getHelper().put(MainSurveyActivity.KEY_MAP_MODE, MainSurveyActivity.MapMode.mmOff);
        try {
            MainSurveyActivity.MapMode[] expected = {MainSurveyActivity.MapMode.mmNormal,
                    MainSurveyActivity.MapMode.mmSatellite, MainSurveyActivity.MapMode.mmOff};
            for (MainSurveyActivity.MapMode mode : expected) {
                a.findViewById(R.id.btnMapMode).performClick();
                assertEquals(mode, a.getHelper().get(MainSurveyActivity.KEY_MAP_MODE, null));
                // the osmdroid map shows under the drawing unless the map is off
                assertEquals(mode != MainSurveyActivity.MapMode.mmOff, a.findViewById(R.id.osmmap).getVisibility() == View.VISIBLE);
            }
        } finally {
            config.setMapsProvider(provider);
        }
    }

    @Test
    public void measureToolGivesTheAreaOfTappedPointsAndPanMovesTheMap() throws Exception {
        MainSurveyActivity a = open(WorkMode.WORK_MODE_SURVEY);
        View map = a.findViewById(R.id.view3d);
        xyhCoord centre = new xyhCoord();
        centre.setDx(1000);
        centre.setDy(2000);
        MapViewport.getInstance().setCenter(centre);
        // Scale 1 is the setting under which the pixel distances below are checked as metres.
        MapViewport.getInstance().setScale(1);

        a.findViewById(R.id.btn_measurearea).performClick();
        // The taps form a right triangle with legs of 200 px, from (100, 100) to (300, 100) and
        // down to (300, 300).
        float[][] taps = {{100, 100}, {300, 100}, {300, 300}};
        for (float[] p : taps) {
            touch(map, MotionEvent.ACTION_DOWN, p[0], p[1]);
            touch(map, MotionEvent.ACTION_UP, p[0], p[1]);
            Thread.sleep(350); // taps closer than 300 ms are a double tap, which zooms
        }
        // Half the product of the legs: 200 * 200 / 2 = 20000.
        assertEquals(200 * 200 / 2.0, MeasureTrack.getInstance().getArea(), 1e-6);
        // A second press ends measuring, so the following drag pans the map instead of adding a
        // point.
        a.findViewById(R.id.btn_measurearea).performClick();
        assertFalse(MeasureTrack.getInstance().isActive());

        // dragging 50 px right and 100 px down moves the view 50 m west and 100 m north
        touch(map, MotionEvent.ACTION_DOWN, 200, 300);
        touch(map, MotionEvent.ACTION_MOVE, 250, 400);
        touch(map, MotionEvent.ACTION_UP, 250, 400);
        // North 1000 + 100 = 1100 and east 2000 - 50 = 1950.
        assertEquals(1100, MapViewport.getInstance().getCenter().getDx(), 1e-6);
        assertEquals(1950, MapViewport.getInstance().getCenter().getDy(), 1e-6);
    }

    @Test
    public void topBarZonesAndCompassOpenTheirScreens() {
        MainSurveyActivity a = open(WorkMode.WORK_MODE_SURVEY);
        // getNextStartedActivity removes each intent it returns, so the empty loop drains the
        // queue and the checks below see only screens started by these clicks.
        while (shadowOf(a).getNextStartedActivity() != null) {
            // screens started before this test's taps
        }
        a.findViewById(R.id.gnssbox_sat_panel).performClick();
        assertEquals(GpsStateActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.simplecompass).performClick();
        assertEquals(CompassActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.gnssbox_backbtn_panel).performClick();
        // The back zone finishes the survey screen rather than starting another one.
        assertTrue(a.isFinishing());
    }

    @Test
    public void pointStakeoutShowsTheTargetAndZoomAutoFramesIt() throws Exception {
        // The demo link is started before the screen opens, so stakeout has a receiver position
        // when it starts.
        DeviceConnector.getInstance().setLinkType(ConnectionType.DEMO);
        assertTrue(DeviceConnector.getInstance().startConnect());
        try {
            // copyFrom marks the data fresh before it converts the position, so wait for the coordinate
            for (int i = 0; i < 300 && GnssLocationInfo.getInstance().getXyhCoord().getDx() == 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            xyhCoord pos = GnssLocationInfo.getInstance().getXyhCoord();
            tagStakeNode node = new tagStakeNode();
            node.setName("T1");
            node.setCode("");
            node.setNorth(pos.getDx() + 30);
            // The target lies 30 m north and 40 m east of the receiver, 50 m away by the 3-4-5
            // triangle.
            node.setEast(pos.getDy() + 40);
            StakeoutController.getInstance().AddStakeNodeItem(node);
            // Makes the just-added node current, at index count - 1.
            StakeoutController.getInstance().setCurrentIndex(StakeoutController.getInstance().GetStakeNodeCount() - 1);

            MainSurveyActivity a = open(WorkMode.WORK_MODE_STAKEOUT_POINT);
            TextView toNorth = a.findViewById(R.id.textView_MessageShow_Result2);
            // Waits up to 100 times 50 ms (5 s) for the field to leave "?".
            for (int i = 0; i < 100 && "?".contentEquals(toNorth.getText()); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("T1", ((TextView) a.findViewById(R.id.textView_MessageShow_Result1)).getText().toString());
            // Result2 shows the northing left to the target, 30 m here, within 2 m.
            assertEquals(30, Double.parseDouble(toNorth.getText().toString()), 2);

            MapViewport.getInstance().setScale(10);
            a.findViewById(R.id.btnZoomAuto).performClick();
            // From scale 10, zoom auto must bring the scale below 1 to frame the target.
            assertTrue(MapViewport.getInstance().getScaleX() < 1);
        } finally {
            DeviceConnector.getInstance().stopConnect();
            // Clears the stake nodes so later tests start with an empty stakeout list.
            StakeoutController.getInstance().ClearFile();
        }
    }
}
