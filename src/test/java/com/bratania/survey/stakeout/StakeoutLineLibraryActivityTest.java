/*
 * Robolectric tests of the line library screen, whose LineLibraryFlag extra decides which store it
 * works on. In these tests, 0 works with StakeoutManager, 1 with GeologyLineStakeout and 2 with
 * ExistingLineStakeout. A test clicks through the screens much as a user would. When a screen
 * starts another for a result, open builds that child from the request, runs a lambda on it and
 * returns its result to the parent. File pickers are answered directly with a path instead of
 * being run. All three stores are singletons, so each test clears the one it uses, and newProject
 * gives every test a fresh project in a temporary folder.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.bratania.base.AppHelper;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeResult;

import java.io.File;
import java.util.ArrayList;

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

/** The line libraries: lines typed, exported and imported, and geology lines with parallels staked out. */
@RunWith(RobolectricTestRunner.class)
public class StakeoutLineLibraryActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void newProject() {
        // AppHelper is given the application before the project is created.
        AppHelper.init(RuntimeEnvironment.getApplication());
        ProjectManager.getInstance().setProjectPath(tmp.getRoot().getPath());
        assertTrue(ProjectManager.getInstance().createProject("T", 0, "", "", "", ""));
    }

    private static StakeoutLineLibraryActivity library(int flag) {
        // The flag in the intent picks which line store the screen lists and edits; see the tests
        // for the value each one uses.
        return Robolectric.buildActivity(StakeoutLineLibraryActivity.class, new Intent().putExtra("LineLibraryFlag", flag)).setup().get();
    }

    /** Taps a button; the library's buttons take one tap per main-loop turn. */
    private static void tap(Activity screen, int id) {
        // The idle after the click runs whatever the click posted, such as a dialog or a started
        // activity, before the test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * String.valueOf types numbers as Java prints them, so 500 becomes "500" and a double north of
     * 0 becomes "0.0".
     */
    private static void type(Activity screen, int id, Object value) {
        ((EditText) screen.findViewById(id)).setText(String.valueOf(value));
    }

    /** Runs the screen that parent started for a result and hands the result back. */
    private static void open(Activity parent, java.util.function.Consumer<Activity> work) {
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        Activity child;
        try {
            // The child class is taken from the request's component, so one helper serves the
            // editors, the point screen and the settings screens alike.
            child = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), started.intent).setup().get();
        } catch (ClassNotFoundException e) {
            // The checked exception is rethrown as an AssertionError so callers need no throws
            // clause and the test simply fails.
            throw new AssertionError(e);
        }
        work.accept(child);
        // The original request intent goes back with the result, so the parent can match it to the
        // screen it started.
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * button chooses which end of the line the point fills; in these tests button1 sets the start
     * and button2 the end. The point screen takes name, north, east and height, and its button4
     * saves.
     */
    private static void point(Activity editor, int button, String name, double north, double east, double height) {
        tap(editor, button);
        open(editor, p -> {
            type(p, R.id.editText1, name);
            type(p, R.id.editText2, north);
            type(p, R.id.editText3, east);
            type(p, R.id.editText4, height);
            p.findViewById(R.id.button4).performClick();
        });
    }

    private static void fileChosen(Activity screen, int button, File file) {
        tap(screen, button);
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        // The picker is never run; its answer is sent straight back as result code 2 with the
        // chosen path under RootPath.
        shadowOf(screen).receiveResult(picker.intent, 2, new Intent().putExtra("RootPath", file.getPath()));
    }

    @Test
    public void linesTypedExportedAndImported() throws Exception {
        // The export writes whatever StakeoutManager holds, so it is cleared first to leave only
        // the line typed below.
        StakeoutManager.getInstance().ClearFile();
        StakeoutLineLibraryActivity lines = library(0);
        // button1 opens the line editor, where L1 is built from A (0, 0, 10) to B (0, 100, 20)
        // with start station 500.
        tap(lines, R.id.button1);
        open(lines, editor -> {
            type(editor, R.id.editText1, "L1");
            point(editor, R.id.button1, "A", 0, 0, 10);
            point(editor, R.id.button2, "B", 0, 100, 20);
            type(editor, R.id.editText2, 500);
            editor.findViewById(R.id.button4).performClick();
        });
        File exported = new File(tmp.getRoot(), "lines.SL");
        // button7 asks for a target file and exports the lines to it.
        fileChosen(lines, R.id.button7, exported);

        ExistingLineStakeout.getInstance().ClearFile();
        StakeoutLineLibraryActivity existing = library(2);
        // button6 in the existing-line library asks for confirmation first. Only after the
        // positive button does it start the file picker that the import path is fed to.
        tap(existing, R.id.button6);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult picker = shadowOf(existing).getNextStartedActivityForResult();
        shadowOf(existing).receiveResult(picker.intent, 2, new Intent().putExtra("RootPath", exported.getPath()));

        tagPolylineItem line = new tagPolylineItem();
        // The imported line carries values worked out from its end points. A to B is 100 m long.
        // It runs due east, so its azimuth is 90. B's height of 20 is kept.
        assertEquals(1, ExistingLineStakeout.getInstance().GetPolylineCount());
        ExistingLineStakeout.getInstance().GetPolylineItem(0, line);
        assertEquals(500, line.getMileage(), 1e-6);
        assertEquals(100, line.getLength(), 1e-6);
        assertEquals(90, line.getAzimuth(), 1e-6);
        assertEquals(20, line.getEndHeight(), 1e-6);
    }

    @Test
    public void lineIsStakedOutAtWholeStations() {
        StakeoutManager lines = StakeoutManager.getInstance();
        lines.ClearFile();
        tagPolylineItem line = new tagPolylineItem();
        // The line runs 100 m due east from the origin and starts at station 513, which is not a
        // multiple of the 20 m interval.
        line.setEndEast(100);
        line.setMileage(513);
        lines.CalculatePolylineItem(line);
        lines.AddPolylineItem(line);
        StakeoutLineLibraryActivity library = library(0);
        ((ListView) library.findViewById(R.id.listViewData)).performItemClick(null, 0, 0);
        tap(library, R.id.button5);
        open(library, setting -> {
            ((ToggleButton) setting.findViewById(R.id.mTogBtnStakePoint)).setChecked(true);
            ((RadioButton) setting.findViewById(R.id.radio0)).setChecked(true);
            type(setting, R.id.editText_Mileage, 520);
            type(setting, R.id.editText_Interval, 20);
            setting.findViewById(R.id.btn_ok).performClick();
        });
        // Marks at 520, 540 and so on: station 520 is one of them, and the next-point button goes to 540.
        assertEquals(520, lines.getCurrentStakeNode().getMileage(), 1e-6);
        lines.clearStakeNodes();
        assertEquals(540, lines.getCurrentStakeNode().getMileage(), 1e-6);
    }

    @Test
    public void geologyLineWithParallelsIsStakedOut() {
        GeologyLineStakeout.getInstance().ClearFile();
        StakeoutLineLibraryActivity geology = library(1);
        // The template callback is called directly; with index 0 it starts the new-line editor
        // that open then fills in.
        geology.onTemplateSelected(1, 0, new ArrayList<String>());
        open(geology, editor -> {
            type(editor, R.id.editText1, "G1");
            point(editor, R.id.button1, "S", 0, 0, 0);
            // The assertions further down bear out that these values give a 100 m line running due
            // east from S at the origin.
            type(editor, R.id.editText2, 0);
            type(editor, R.id.editText3, 90);
            type(editor, R.id.editText4, 100);
            editor.findViewById(R.id.button4).performClick();
        });
        ((ListView) geology.findViewById(R.id.listViewData)).performItemClick(null, 0, 0);
        // With the line selected, index 1 starts the parallel-line editor.
        geology.onTemplateSelected(1, 1, new ArrayList<String>());
        open(geology, parallel -> {
            // An interval of 10 with one line on the right and none on the left adds a single
            // parallel 10 m right of G1. For a line running east, right is south, so it starts at
            // north -10.
            type(parallel, R.id.editText_Interval, 10);
            type(parallel, R.id.editText_Right, 1);
            type(parallel, R.id.editText_Left, 0);
            parallel.findViewById(R.id.button_OK).performClick();
        });
        assertEquals(2, GeologyLineStakeout.getInstance().GetPolylineCount());
        tagPolylineItem right = new tagPolylineItem();
        GeologyLineStakeout.getInstance().GetPolylineItem(1, right);
        assertEquals(-10, right.getStartNorth(), 1e-6);

        // button5 opens the settings, where the typed value of 20 becomes the spacing of the stake
        // nodes.
        tap(geology, R.id.button5);
        open(geology, setting -> {
            type(setting, R.id.editText_JianGe, 20);
            setting.findViewById(R.id.btn_ok).performClick();
        });
        Intent next = shadowOf(geology).getNextStartedActivity();
        assertEquals(MainSurveyActivity.class.getName(), next.getComponent().getClassName());
        // Confirming the settings starts the survey screen in geology-line mode.
        assertEquals(WorkMode.WORK_MODE_STAKEOUT_GEOLOGYLINE.getValue(), next.getIntExtra("SurveyWorkModeId", -1));
        // Nodes every 20 m along the 100 m line, start and end included.
        assertEquals(6, StakeNodeBuilder.getInstance().GetStakeNodeCount());
        // 30 m along the line and 4 m south of it lies 4 m right of the line.
        tagStakeResult result = StakeNodeBuilder.getInstance().computeResult(StakeoutControllerTest.at(-4, 30, 0));
        // The offset of 4 rather than 6 shows the result is measured from G1 itself, not from its
        // parallel 10 m to the south.
        assertEquals(30, result.getMileage(), 1e-6);
        assertEquals(4, result.getOffset(), 1e-6);
    }
}
