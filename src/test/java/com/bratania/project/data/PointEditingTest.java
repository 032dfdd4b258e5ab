/*
 * Runs one Robolectric scenario across three screens in a fixed order. It adds point A1 from typed
 * coordinates, renames it to A2 with a new code in the edit screen, and deletes it from the point
 * library. Each step is checked against the project database through row(), which reads only rows
 * whose DeleteSign is 0, so a renamed or deleted point reads as null. The project is created under
 * a temporary folder once the main navigation activity is set up. waitFor is also used by
 * PointLibraryActivityTest for lists whose count is only reached after the main looper has run.
 */
package com.bratania.project.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.v4.R;
import com.bratania.format.SqlDatabase;
import com.bratania.project.ProjectManager;
import com.bratania.project.TestFolders;
import com.bratania.project.data.database.PointTable;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A point added by its coordinates, renamed, and deleted from the point library. */
@RunWith(RobolectricTestRunner.class)
public class PointEditingTest {
    /**
     * JUnit makes a fresh folder for each test and removes it afterwards, so every test starts
     * with an empty projects root.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** ButterKnife buttons ignore taps until the main looper runs their re-enable; run it before the next test. */
    @After
    public void runPendingTasks() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 250 times, each time running the main looper and then sleeping 20 ms, so it
     * waits about 5 seconds at most. The final assert makes a timeout fail the test instead of
     * returning quietly.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns CODE, North, East and Height of the live row with this name, or null when there is
     * none. The doubles are turned into text with "" + value, so 12.5 becomes "12.5" and the
     * callers parse it back.
     */
    private static String[] row(String name) {
        SqlDatabase db = ProjectDataManager.getInstance().getDatabase();
        Cursor c = db.rawQuery("select CODE, North, East, Height from Point where NAME = ? and DeleteSign = 0;", new String[]{name});
        try {
            return c.moveToFirst() ? new String[]{c.getString(0), "" + c.getDouble(1), "" + c.getDouble(2), "" + c.getDouble(3)} : null;
        } finally {
            c.close();
        }
    }

    @Test
    public void addEditAndDeleteAPoint() throws Exception {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        // Points the ProjectManager singleton at the temporary folder and remakes its fixed
        // folders, so createProject below can write there.
        TestFolders.projectsIn(tmp.getRoot());
        // createProject reports success as a boolean, so a failure stops the test here instead of
        // at the first database read.
        assertTrue(ProjectManager.getInstance().createProject("P", 0, "", "", "", ""));

        AddPointActivity add = Robolectric.buildActivity(AddPointActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_name)).setText("A1");
        ((EditText) add.findViewById(R.id.et_x)).setText("4500100.5");
        ((EditText) add.findViewById(R.id.et_y)).setText("500200.25");
        ((EditText) add.findViewById(R.id.et_h)).setText("12.5");
        ((EditText) add.findViewById(R.id.et_code)).setText("TREE");
        // btn_l saves the point. The screen finishing shows the save went through before the
        // stored values are compared within 1e-6.
        add.findViewById(R.id.btn_l).performClick();
        assertTrue(add.isFinishing());
        String[] a1 = row("A1");
        assertEquals("TREE", a1[0]);
        assertEquals(4500100.5, Double.parseDouble(a1[1]), 1e-6);
        assertEquals(500200.25, Double.parseDouble(a1[2]), 1e-6);
        assertEquals(12.5, Double.parseDouble(a1[3]), 1e-6);

        // getIdByName gives a long, while the edit screen receives PointID as an int extra, hence
        // the cast.
        long id = PointTable.getIdByName(ProjectDataManager.getInstance().getDatabase(), "A1");
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), PointEditActivity.class)
                .putExtra("PointID", (int) id).putExtra("PointName", "A1");
        PointEditActivity editor = Robolectric.buildActivity(PointEditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.point_name)).setText("A2");
        ((EditText) editor.findViewById(R.id.code)).setText("POLE");
        editor.findViewById(R.id.btn_l).performClick();
        // After the edit screen saves, no live row is named A1 and A2 carries the new code, so the
        // edit changed the point's name and code.
        assertEquals(null, row("A1"));
        assertEquals("POLE", row("A2")[0]);

        PointLibraryActivity library = Robolectric.buildActivity(PointLibraryActivity.class).setup().get();
        ListView list = library.findViewById(R.id.listViewData);
        // Only A2 is in the project, so the list settles at one row.
        waitFor(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        // btn_tr on the selected row opens a confirmation dialog, and its positive button performs
        // the delete.
        library.findViewById(R.id.btn_tr).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the delete and the list refresh finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, row("A2"));
        assertEquals(0, list.getAdapter().getCount());
    }
}
