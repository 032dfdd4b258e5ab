/*
 * Exercises the project manager screen and the data file screen on three projects, Alpha, Beta and
 * Gamma, created in a fresh temporary root before each test. Gamma, the last one created, is the
 * project the data file test works in. The helpers click a view or confirm the newest dialog and
 * then run the main looper; shown() and select() read and pick grid titles. Opening and sharing
 * complete after the click returns, so those steps poll the screen with short sleeps. The data
 * test also restores points from an .RTK file whose insert statement is split over several lines.
 */
package com.bratania.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.bratania.base.custom.GridMenuAdapter;
import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.v4.R;
import com.bratania.project.data.ProjectDataManager;
import com.bratania.project.data.SurveyPointManager;
import com.bratania.project.data.database.PointTable;
import com.bratania.survey.record.PointRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Project › manager (search, open, delete, share) and data files (new, open, delete, restore from the receiver's .RTK). */
@RunWith(RobolectricTestRunner.class)
public class ProjectManageActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Project manager rooted at the temp folder, set again before each test.
     */
    private ProjectManager pm;

    @Before
    public void projects() {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        ProjectManager.getInstance().resetProjectState(); // closing a project makes its Data folder under the current root
        pm = TestFolders.projectsIn(tmp.getRoot());
        for (String name : new String[]{"Alpha", "Beta", "Gamma"}) {
            assertTrue(pm.createProject(name, 0, "", "", "", ""));
        }
    }

    /** ButterKnife buttons ignore taps until the main looper runs their re-enable; run it before the next test. */
    @After
    public void runPendingTasks() {
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Presses OK on the newest dialog and runs the looper, so the confirmed action is done before
     * returning.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Lists the grid titles in adapter order; select() uses their indices as positions.
     */
    private static ArrayList<String> shown(ProjectManageActivity screen) {
        GridMenuAdapter grid = (GridMenuAdapter) ((GridView) screen.findViewById(R.id.grid)).getAdapter();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            names.add(grid.getItemTitle(i));
        }
        return names;
    }

    private static void select(ProjectManageActivity screen, String name) {
        GridView grid = screen.findViewById(R.id.grid);
        int position = shown(screen).indexOf(name);
        // A name that is not shown gives position -1.
        grid.performItemClick(grid, position, position);
    }

    @Test
    public void searchesOpensDeletesAndSharesProjects() throws Exception {
        ProjectManageActivity screen = Robolectric.buildActivity(ProjectManageActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.editText_select)).setText("alp");
        click(screen, R.id.btn_search);
        assertEquals("[Alpha]", shown(screen).toString());
        ((EditText) screen.findViewById(R.id.editText_select)).setText("");
        click(screen, R.id.btn_search);

        select(screen, "Alpha");
        click(screen, R.id.btn_Open);
        // Polls up to 100 times with 20 ms sleeps, about 2 s, until opening finishes the screen.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals("Alpha", pm.getName());

        screen = Robolectric.buildActivity(ProjectManageActivity.class).setup().get();
        select(screen, "Beta");
        click(screen, R.id.btn_Del);
        confirm();
        // Deleting renames the folder to name.del in the root and drops the project from the grid.
        assertTrue(new File(tmp.getRoot(), "Beta.del").isDirectory());
        assertFalse(shown(screen).contains("Beta"));

        select(screen, "Gamma");
        click(screen, R.id.btn_share);
        Intent share = null;
        // Polls up to 200 rounds, about 4 s, until the share intent starts, and it carries the
        // zipped project.
        for (int i = 0; i < 200 && share == null; i++) {
            idle();
            Thread.sleep(20);
            share = shadowOf(screen).getNextStartedActivity();
        }
        ArrayList<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertTrue(files.get(0).toString(), files.get(0).getPath().endsWith("/Gamma.zip"));
    }

    @Test
    public void dataFilesAreAddedSwitchedDeletedAndRestoredFromTheReceiverBackup() throws Exception {
        ProjectDataFileManageActivity files = Robolectric.buildActivity(ProjectDataFileManageActivity.class).setup().get();
        click(files, R.id.btn_New);
        AlertDialog name = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.editText1)).setText("Second");
        confirm();
        // A new data file becomes the current one.
        assertEquals("Second.PD", pm.getDataFileName());
        ListView others = files.findViewById(R.id.listView_selected);
        // The list shows the other data files, and Gamma.PD is the one created with the project.
        assertEquals("Gamma.PD", others.getAdapter().getItem(0));
        shadowOf(others).performItemClick(0);
        click(files, R.id.btn_Open);
        assertTrue(ProjectDataManager.getInstance().getDatabase().getPath().endsWith("Gamma.PD"));

        files = Robolectric.buildActivity(ProjectDataFileManageActivity.class).setup().get();
        // After switching to Gamma.PD, the first item is Second.PD, which is then deleted.
        shadowOf((ListView) files.findViewById(R.id.listView_selected)).performItemClick(0);
        click(files, R.id.btn_Delete);
        confirm();
        assertFalse(new File(pm.getDataDir(), "Second.PD").exists());

        // the receiver keeps each point's insert statement in <project>.RTK, here spread over three lines
        PointRecord point = new PointRecord();
        point.name = "B7";
        point.xyhPosition.setDx(100);
        point.xyhPosition.setDy(200);
        // buildInsertSql gives the statement the .RTK file holds for each point.
        String sql = PointTable.buildInsertSql(ProjectDataManager.getInstance().getDatabase(), point);
        File rtk = new File(pm.getInputDir(), "Gamma.RTK");
        // Splitting after characters 6 and 12 checks that the import joins a statement spread over
        // CRLF lines.
        Files.write(rtk.toPath(), (sql.substring(0, 6) + "\r\n" + sql.substring(6, 12) + "\r\n" + sql.substring(12) + "\r\n").getBytes());
        ProjectImportRtkFileActivity restore = Robolectric.buildActivity(ProjectImportRtkFileActivity.class).setup().get();
        click(restore, R.id.btn_Open_RTKFile);
        shadowOf(restore).receiveResult(shadowOf(restore).getNextStartedActivity(), 2, new Intent().putExtra("RootPath", rtk.getPath()));
        ((EditText) restore.findViewById(R.id.editText_DatafileName)).setText("Restored");
        click(restore, R.id.button_OK);
        // The restore writes a new data file and makes it current.
        assertEquals("Restored.PD", pm.getDataFileName());
        Cursor c = ProjectDataManager.getInstance().getDatabase().rawQuery("select NAME, East from Point;", null);
        assertTrue(c.moveToFirst());
        assertEquals("B7", c.getString(0));
        // Dy is stored in the East column.
        assertEquals(200, c.getDouble(1), 1e-9);
        c.close();
        // The point manager holds the restored point as well.
        assertEquals("B7", SurveyPointManager.getInstance().getPoints().get(0).getName());
    }
}
