/*
 * Survey-screen tests of stakeout guidance, built on the `StakeoutController`, `StakeoutManager`,
 * `SystemConfig` and `SpeechAnnouncer` singletons. The point test places the target 10 m from the
 * pole towards the sun and chooses the Sun and Shadow references from the screen's popup menu. It
 * checks the forward and side values, then moves the pole and checks the spoken prompts. The line
 * test reads the acquisition bar's speech text on a line stakeout screen. The `finally` blocks put
 * the shared config and targets back, since the screen saves the choices the tests make. Native
 * graphics mode lets `draw` render the screen for real.
 */
package com.bratania.survey.stakeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;
import com.bratania.speech.SpeechAnnouncer;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;
import com.bratania.survey.fragment_gnss_acqbarforstakeout;
import com.bratania.survey.record.SurveyPointState;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeNode;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Point stakeout on the survey screen: Sun and Shadow references, the prompts by distance, and line stakeout guidance. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StakeoutGuidanceTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** At 45°N 9°E on 2019-06-21 08:00 UTC, when the sun stands at azimuth 99.75°. */
    private static SurveyPointState at(double north, double east) {
        // Latitude, longitude and a GNSS time are added to the grid position, so the sun's
        // direction can be worked out from the state.
        SurveyPointState state = StakeoutControllerTest.at(north, east, 0);
        BLHCoord blh = new BLHCoord();
        blh.setDLatitude(45);
        blh.setDLongitude(9);
        state.setBlhCorrected(blh);
        GnssDataTime time = new GnssDataTime();
        time.setYear(2019);
        time.setMonth(6);
        time.setDay(21);
        time.setHour(8);
        state.setLastTime(time);
        return state;
    }

    private static void pickReference(MainSurveyActivity survey, int row) {
        // The reference menu is a popup; clicking a row picks that reference, with row 2 Sun and
        // row 3 Shadow as the asserts show.
        ListView rows = (ListView) ((PopupWindow) survey.stakeoutRefMenu).getContentView().findViewById(R.id.title_list);
        rows.performItemClick(null, row, 0);
    }

    private static void draw(MainSurveyActivity survey) {
        View v = survey.getWindow().getDecorView();
        // Measuring, laying out and drawing the whole window at 480 by 800 runs the views' drawing
        // code as a device would; the idle then runs the tasks posted by it.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
        v.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sunAndShadowLeadTheWayAndPromptsFollowTheDistance() throws Exception {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        ProjectManager.getInstance().setProjectPath(tmp.getRoot().getPath());
        assertTrue(ProjectManager.getInstance().createProject("T", 0, "", "", "", ""));
        StakeoutController points = StakeoutController.getInstance();
        points.ClearFile();
        tagStakeNode target = new tagStakeNode();
        // The target is placed 10 m from the pole at (1000, 2000) along the sun's azimuth, giving
        // north 10·cos and east 10·sin.
        double sun = Math.toRadians(99.75);
        target.setNorth(1000 + 10 * Math.cos(sun));
        target.setEast(2000 + 10 * Math.sin(sun));
        points.AddStakeNodeItem(target);
        points.setCurrentIndex(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainSurveyActivity.class)
                .putExtra("SurveyWorkModeId", WorkMode.WORK_MODE_STAKEOUT_POINT.getValue());
        MainSurveyActivity survey = Robolectric.buildActivity(MainSurveyActivity.class, intent).setup().get();

        try {
            // The checks run in `guide`, so the `finally` below restores the shared state even
            // when one fails.
            guide(survey, points, target, sun);
        } finally {
            // The screen saved the choice; later tests start from the defaults.
            SystemConfig.getInstance().setStakeoutReference(SystemConfig.ReferenceDirection.North);
            // Sound is switched off again after `guide` turned it on, and the settings are saved.
            SystemConfig.getInstance().setStakeoutPlaySound(0);
            SystemConfig.getInstance().saveConfig();
            points.ClearFile();
            points.computeResult(StakeoutControllerTest.at(0, 0, 0)); // no position left for the next target
        }
    }

    @Test
    public void lineStakeoutGuidanceCanBeSpoken() {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        ProjectManager.getInstance().setProjectPath(tmp.getRoot().getPath());
        assertTrue(ProjectManager.getInstance().createProject("T", 0, "", "", "", ""));
        tagPolylineItem line = new tagPolylineItem();
        line.setEndEast(100);
        // Only the end east is set, so the line runs east from a start left at its default; the
        // helper opens the survey screen on it.
        MainSurveyActivity survey = StakeoutLineAddPegActivityTest.lineStakeoutScreen(line);
        StakeoutManager lines = StakeoutManager.getInstance();
        try {
            lines.computeStakeResult(StakeoutControllerTest.at(-4, 10, 0));
            fragment_gnss_acqbarforstakeout bar = (fragment_gnss_acqbarforstakeout)
                    survey.getSupportFragmentManager().findFragmentById(R.id.panel_acqbarforstakeout);
            // The target, the line's start, lies 4 m north and 10 m west of the pole.
            String text = bar.getSpeechText();
            // Both distances appear in the speech with three decimals; the assert shows the whole
            // text if one is missing.
            assertTrue(text, text.contains("4.000") && text.contains("10.000"));
        } finally {
            // The line list is shared, so it is cleared for later tests.
            lines.ClearFile();
        }
    }

    private static void guide(MainSurveyActivity survey, StakeoutController points, tagStakeNode target, double sun) throws Exception {
        // The target lies 10 m towards the sun: ahead when facing the sun, behind when facing the shadow.
        pickReference(survey, 2);
        // The choice is stored in the shared config at once.
        assertEquals(SystemConfig.ReferenceDirection.Sun, SystemConfig.getInstance().getStakeoutReference());
        // Facing the sun, the target 10 m sunward lies 10 m ahead.
        assertEquals(10, points.computeResult(at(1000, 2000)).getSideY(), 0.01);
        pickReference(survey, 3);
        // Facing the shadow reverses the forward direction, so the same target is 10 m behind.
        assertEquals(-10, points.computeResult(at(1000, 2000)).getSideY(), 0.01);
        // The pole is put 5 m from the target at the sun's azimuth minus 90°, which is to the
        // right when facing the shadow. The target is then 5 m to its left, read as -5.
        StakeResultDetail right = points.computeResult(at(target.getNorth() + 5 * Math.sin(sun), target.getEast() - 5 * Math.cos(sun)));
        assertEquals(-5, right.getSideX(), 0.01);

        // The speech engine reports ready as it does on a device.
        SpeechAnnouncer announcer = SpeechAnnouncer.getInstance(RuntimeEnvironment.getApplication());
        announcer.onInit(TextToSpeech.SUCCESS);
        // The private `tts` field is read by reflection to reach the engine whose spoken text
        // Robolectric records.
        Field engine = SpeechAnnouncer.class.getDeclaredField("tts");
        engine.setAccessible(true);
        TextToSpeech speech = (TextToSpeech) engine.get(announcer);
        // Speech from before this point is left out of the count.
        int before = shadowOf(speech).getSpokenTextList().size();
        SystemConfig.getInstance().setStakeoutPlaySound(1);
        // The pole starts 5 m south of the target, comes to 0.5 m, then goes back to 5 m, and each
        // position is drawn so the screen can react.
        for (double away : new double[] {5, 0.5, 5}) {
            points.computeResult(at(target.getNorth() - away, target.getEast()));
            draw(survey);
        }
        // Only two prompts are expected: one on coming close and one on moving away. The first 5 m
        // position yields none.
        List<String> spoken = shadowOf(speech).getSpokenTextList();
        // Only the stakeout prompts: a receiver left running elsewhere may announce its fix too.
        assertEquals(Arrays.asList("Close to the target point", "Moving away from the target point"),
                spoken.subList(before, spoken.size()).stream().filter(s -> s.contains("target")).collect(Collectors.toList()));
    }
}
