/*
 * Robolectric tests that add a peg on the line-stakeout survey screen and check which stake node
 * the StakeoutManager singleton then targets. stakePeg builds a straight line and opens
 * MainSurveyActivity on it through lineStakeoutScreen. It then clicks the peg button and runs the
 * StakeoutLineAddPegActivity that was started, typing a station and an offset into it. Finally it
 * confirms the dialog and hands the peg screen's result back to the survey screen. ProjectManager,
 * StakeoutManager and SystemConfig are singletons shared across tests. For that reason setUp makes
 * a fresh project in a temporary folder, and the feet test puts the length unit back in finally.
 */
package com.bratania.survey.stakeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;
import com.pellatec.roadlib.eMakeType;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeNode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** A peg added on the survey screen by station and offset becomes the line stakeout's target. */
@RunWith(RobolectricTestRunner.class)
public class StakeoutLineAddPegActivityTest {
    /**
     * Each test gets its own empty directory for the project, so files from one test never reach
     * the next.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        ProjectManager.getInstance().setProjectPath(tmp.getRoot().getPath());
        assertTrue(ProjectManager.getInstance().createProject("T", 0, "", "", "", ""));
    }

    @Test
    public void pegByStationAndOffsetIsStakedOut() throws Exception {
        // The line runs east, so 4 m at 90° from station 530 lies 4 m south of it.
        tagStakeNode target = stakePeg("530", "4");
        // Worked numbers: the line starts at station 500 and is 100 m long, running east. Station
        // 530 is therefore 30 m along it, at east 30. The offset puts the peg 4 m to the south, at
        // north -4. Height is interpolated from 10 to 20, so 10 + 10 × 30 / 100 = 13.
        assertEquals(530, target.getMileage(), 1e-9);
        assertEquals(-4, target.getNorth(), 1e-9);
        assertEquals(30, target.getEast(), 1e-9);
        assertEquals(13, target.getHeight(), 1e-9);
    }

    @Test
    public void pegStationTypedInFeetIsStakedOut() throws Exception {
        // Station and offset are read in the current length unit and stored in metres.
        SystemConfig.getInstance().setLengthUnit(1); // international foot
        try {
            // station 1700 ft is 518.16 m, an offset of 4 ft is 1.2192 m
            tagStakeNode target = stakePeg("1700", "4");
            // 1700 ft × 0.3048 = 518.16 m, which is 18.16 m past station 500, so east is 18.16.
            // Height is 10 + 10 × 18.16 / 100 = 11.816. The 4 ft offset is 1.2192 m to the south.
            assertEquals(518.16, target.getMileage(), 1e-9);
            assertEquals(-1.2192, target.getNorth(), 1e-9);
            assertEquals(18.16, target.getEast(), 1e-9);
            assertEquals(11.816, target.getHeight(), 1e-9);
        } finally {
            // Runs even when an assertion fails, so the foot unit cannot leak into later tests
            // through the shared config.
            SystemConfig.getInstance().setLengthUnit(0);
        }
    }

    /** Adds a peg by station and offset on a line from station 500 to 600, and stakes it out. */
    private tagStakeNode stakePeg(String station, String offset) throws Exception {
        // Start north and east are never set; the expected coordinates in the tests treat the line
        // as starting at north 0, east 0.
        tagPolylineItem line = new tagPolylineItem();
        line.setStartHeight(10);
        line.setEndEast(100);
        line.setEndHeight(20);
        line.setMileage(500);
        MainSurveyActivity survey = lineStakeoutScreen(line);
        // The peg button starts the peg screen for a result, and the next line picks up that
        // request so the peg screen can be built from its intent.
        survey.findViewById(R.id.imageButton_Peg).performClick();
        ShadowActivity.IntentForResult started = shadowOf(survey).getNextStartedActivityForResult();
        Activity peg = Robolectric.buildActivity(StakeoutLineAddPegActivity.class, started.intent).setup().get();
        View panel = peg.findViewById(R.id.LichengToCoord);
        ((EditText) panel.findViewById(R.id.editText_LiCheng)).setText(station);
        ((EditText) panel.findViewById(R.id.editText_PianJu)).setText(offset);
        // OK raises a confirmation dialog, and the peg is only accepted once its positive button
        // is pressed.
        peg.findViewById(R.id.button_OK).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs work posted by the dialog's click, so the peg screen's result is set before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric does not pass results between activities by itself. The peg screen's code
        // and intent are therefore delivered to the survey screen by hand, and that delivery is
        // what moves the stake target.
        shadowOf(survey).receiveResult(started.intent, shadowOf(peg).getResultCode(), shadowOf(peg).getResultIntent());
        return StakeoutManager.getInstance().getCurrentStakeNode();
    }

    /** Makes the line the only one of the line stakeout, marked every 20 m, and opens the survey screen on it. */
    static MainSurveyActivity lineStakeoutScreen(tagPolylineItem line) {
        StakeoutManager lines = StakeoutManager.getInstance();
        // ClearFile drops lines left in the shared manager by earlier tests, so index 0 below is
        // always this line.
        lines.ClearFile();
        lines.CalculatePolylineItem(line);
        lines.AddPolylineItem(line);
        // Stake mode, integral-space marking and the 20 m interval are set before the selection
        // changes, so selecting the line builds its marks with these settings.
        lines.setStakeMode(true);
        lines.setMakeType(eMakeType.MAKE_TYPE_INTEGRAL_SPACE);
        lines.setInterval(20);
        lines.onSelectionChanged(0);
        // The work mode id in the extra makes the survey screen open in line stakeout rather than
        // another mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainSurveyActivity.class)
                .putExtra("SurveyWorkModeId", WorkMode.WORK_MODE_STAKEOUT_LINE.getValue());
        return Robolectric.buildActivity(MainSurveyActivity.class, intent).setup().get();
    }
}
