/*
 * Sets up project L with one surveyed point S1 and its GNSS record, which holds a 1.8 m antenna
 * height. It then drives the point library, the data view, the antenna-height editor and the
 * base-point screen against that point. Results are read from the project database or from the
 * StakeoutController and SurveyPointManager singletons. In the library, the PointLibraryFlag extra
 * picks between handing the chosen point back to the caller (1) and starting a stakeout of it (0).
 * The base-point tests add their own rows, and the feet test restores the length unit it changes.
 */
package com.bratania.project.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.format.SqlDatabase;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.ProjectManager;
import com.bratania.project.TestFolders;
import com.bratania.project.data.database.GpsCoordinateTable;
import com.bratania.project.data.database.PointTable;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;
import com.bratania.survey.record.PointRecord;
import com.bratania.survey.record.SelectionFlags;
import com.bratania.survey.record.SurveyRecordRow;
import com.bratania.survey.stakeout.StakeoutController;
import com.pellatec.coordconvert.xyhCoord;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A surveyed point chosen from the point library, staked out, its antenna height changed, deleted from the data view; a base point saved. */
@RunWith(RobolectricTestRunner.class)
public class PointLibraryActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Holds the database of the project made in surveyedPoint. Tests use it to insert points and
     * to query stored values directly.
     */
    private SqlDatabase db;

    /** ButterKnife buttons ignore taps until the main looper runs their re-enable; run it before the next test. */
    @After
    public void runPendingTasks() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** S1 at N 5040000.123 E 515000.456, height 110.5 on a 1.8 m pole, as the recorder stores it. */
    @Before
    public void surveyedPoint() {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        TestFolders.projectsIn(tmp.getRoot());
        assertTrue(ProjectManager.getInstance().createProject("L", 0, "", "", "", ""));
        db = ProjectDataManager.getInstance().getDatabase();
        PointRecord point = new PointRecord();
        point.name = "S1";
        point.pointType = 1;
        point.gpsId = "G1";
        // The altitude 150.0 and the grid height 110.5 are the two values the antenna-height test
        // expects to move by the same amount.
        point.blhPosition.setDAltitude(150.0);
        point.xyhPosition.setDx(5040000.123);
        point.xyhPosition.setDy(515000.456);
        point.xyhPosition.setDh(110.5);
        PointTable.buildInsertSql(db, point);
        // The GNSS record is matched to the point by its name, which equals the point's gpsId G1.
        // Its antenna height is what the antenna editor shows.
        SurveyRecordRow gnss = new SurveyRecordRow();
        gnss.name = point.gpsId;
        gnss.surveyPoint.setReady(true);
        gnss.gnssInfo.setAntennaHeight(1.8);
        // insertRecord returns null when it fails, so a broken insert stops the setup here.
        assertTrue(GpsCoordinateTable.insertRecord(db, gnss) != null);
        // Reloads the SurveyPointManager after the direct table inserts, so its in-memory list
        // holds S1.
        SurveyPointManager.getInstance().reloadPoints();
    }

    /**
     * Opens the library in the given mode, waits for S1 as its only row, selects that row and
     * presses btn_l to act on it.
     */
    private PointLibraryActivity chooseS1(int mode) throws InterruptedException {
        PointLibraryActivity library = Robolectric.buildActivity(PointLibraryActivity.class,
                new Intent().putExtra("PointLibraryFlag", mode)).setup().get();
        ListView list = library.findViewById(R.id.listViewData);
        PointEditingTest.waitFor(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        library.findViewById(R.id.btn_l).performClick();
        return library;
    }

    @Test
    public void theChosenPointIsReturnedOrStakedOut() throws Exception {
        PointLibraryActivity choose = chooseS1(1);
        // In choose mode the library finishes with result code 10. The extras point_N and point_E
        // carry the grid X and Y stored for S1.
        assertEquals(10, shadowOf(choose).getResultCode());
        Intent chosen = shadowOf(choose).getResultIntent();
        assertEquals("S1", chosen.getStringExtra("point_name"));
        assertEquals(5040000.123, chosen.getDoubleExtra("point_N", 0), 1e-6);
        assertEquals(515000.456, chosen.getDoubleExtra("point_E", 0), 1e-6);

        // In stakeout mode the library starts MainSurveyActivity in stakeout-point mode. It also
        // makes S1 the current stakeout node, whose East is the grid Y 515000.456.
        PointLibraryActivity stakeout = chooseS1(0);
        Intent survey = shadowOf(stakeout).getNextStartedActivity();
        assertEquals(MainSurveyActivity.class.getName(), survey.getComponent().getClassName());
        assertEquals(WorkMode.WORK_MODE_STAKEOUT_POINT.getValue(), survey.getIntExtra("SurveyWorkModeId", -1));
        assertEquals("S1", StakeoutController.getInstance().getCurrentNode().getName());
        assertEquals(515000.456, StakeoutController.getInstance().getCurrentNode().getEast(), 1e-6);
    }

    @Test
    public void aPointDeletedInTheLibraryIsNotStakedOut() throws Exception {
        // S2 has no gpsId or GNSS record, so it exists only in the Point table.
        PointRecord second = new PointRecord();
        second.name = "S2";
        second.pointType = 1;
        second.xyhPosition.setDx(5040010.0);
        second.xyhPosition.setDy(515010.0);
        PointTable.buildInsertSql(db, second);
        PointLibraryActivity library = Robolectric.buildActivity(PointLibraryActivity.class,
                new Intent().putExtra("PointLibraryFlag", 0)).setup().get();
        ListView list = library.findViewById(R.id.listViewData);
        PointEditingTest.waitFor(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(0); // S2, the newest, is the top row
        library.findViewById(R.id.btn_tr).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After S2 is deleted, row 0 is S1, which btn_l then stakes out.
        shadowOf(list).performItemClick(0);
        library.findViewById(R.id.btn_l).performClick();
        assertEquals("S1", StakeoutController.getInstance().getCurrentNode().getName());
        // getNodeNameAndCode(1, …) returns false, so no node is found at index 1 after S1 and the
        // deleted S2 did not go into the stakeout.
        assertFalse(StakeoutController.getInstance().getNodeNameAndCode(1, false, new String[2]));
    }

    @Test
    public void deleteAllInTheDataViewDeletesThePoints() throws Exception {
        ProjectDataViewActivity view = Robolectric.buildActivity(ProjectDataViewActivity.class).setup().get();
        ListView list = view.findViewById(R.id.listViewData);
        PointEditingTest.waitFor(() -> list.getAdapter().getCount() == 1);
        // btn_delete deletes every point once the dialog is confirmed. The idle lets the list
        // refresh before it is counted.
        view.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        // Both a fresh load with an empty code and the manager's in-memory list must be empty, so
        // the delete reached the database and the cached list.
        assertEquals(0, SurveyPointManager.getInstance().loadPointsByCode("").size());
        assertEquals(0, SurveyPointManager.getInstance().getPoints().size());
    }

    @Test
    public void deleteAllWithNoPointTypeChosenDeletesNothing() {
        SelectionFlags none = new SelectionFlags();
        // With all seven point-type flags false, the count is 0. A delete with these flags, or
        // with null, must leave S1 as the one live row.
        none.includeFixed = none.includeFloat = none.includeDgps = none.includeSingle = false;
        none.includeSbas = none.includeIrtk = none.includeDeadReckoning = false;
        assertEquals(0, SurveyPointManager.getInstance().countPointsForRecord(none));
        SurveyPointManager.getInstance().deleteRecordPoints(none);
        SurveyPointManager.getInstance().deleteRecordPoints(null);
        Cursor c = db.rawQuery("select count(*) from Point where DeleteSign = 0;", null);
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        c.close();
    }

    @Test
    public void aNewAntennaHeightShiftsThePointsHeights() {
        // The editor shows the 1.8 m held in the GNSS record. Saving 2.0 raises the pole by 0.2,
        // which lowers Height 110.5 to 110.3 and Altitude 150.0 to 149.8.
        long id = PointTable.getIdByName(db, "S1");
        EditPointAntennalHeightActivity screen = Robolectric.buildActivity(EditPointAntennalHeightActivity.class,
                new Intent().putExtra("PointID", (int) id).putExtra("PointName", "S1")).setup().get();
        assertEquals(1.8, Double.parseDouble(((EditText) screen.findViewById(R.id.edittext1)).getText().toString()), 1e-9);
        ((EditText) screen.findViewById(R.id.edittext1)).setText("2.0");
        screen.findViewById(R.id.button4).performClick();
        Cursor c = db.rawQuery("select Height, Altitude from Point where NAME = 'S1';", null);
        assertTrue(c.moveToFirst());
        assertEquals(110.3, c.getDouble(0), 1e-9);
        assertEquals(149.8, c.getDouble(1), 1e-9);
        c.close();
    }

    @Test
    public void aBasePointIsSavedWithItsGridCoordinates() {
        // The base position arrives as Base_B, Base_L and Base_H extras. The stored North and East
        // must equal what CoordSystemManager.blhToXyh gives for the same 45.1, 9.1, 120.0.
        SaveBasePointActivity screen = Robolectric.buildActivity(SaveBasePointActivity.class,
                new Intent().putExtra("Base_B", 45.1).putExtra("Base_L", 9.1).putExtra("Base_H", 120.0)).setup().get();
        ((EditText) screen.findViewById(R.id.et_name)).setText("Base_1");
        screen.findViewById(R.id.btn_l).performClick();
        xyhCoord grid = CoordSystemManager.getInstance().blhToXyh(45.1, 9.1, 120.0, null);
        Cursor c = db.rawQuery("select Latitude, North, East from Point where NAME = 'Base_1';", null);
        assertTrue(c.moveToFirst());
        assertEquals(45.1, c.getDouble(0), 1e-9);
        assertEquals(grid.getDx(), c.getDouble(1), 1e-6);
        assertEquals(grid.getDy(), c.getDouble(2), 1e-6);
        c.close();
    }

    @Test
    public void aBasePointShownInFeetIsSavedInMetres() {
        // Length unit 1 is the unit the test name calls feet. The finally block sets it back to 0
        // even when the screen fails, because SystemConfig is a singleton shared by later tests.
        SystemConfig.getInstance().setLengthUnit(1);
        try {
            SaveBasePointActivity screen = Robolectric.buildActivity(SaveBasePointActivity.class,
                    new Intent().putExtra("Base_B", 45.1).putExtra("Base_L", 9.1).putExtra("Base_H", 120.0)).setup().get();
            ((EditText) screen.findViewById(R.id.et_name)).setText("Base_2");
            screen.findViewById(R.id.btn_l).performClick();
        } finally {
            SystemConfig.getInstance().setLengthUnit(0);
        }
        Cursor c = db.rawQuery("select Altitude from Point where NAME = 'Base_2';", null);
        assertTrue(c.moveToFirst());
        // The altitude read back is still 120.0 within 1e-3, so the value shown in the other unit
        // was turned back into metres when saved.
        assertEquals(120.0, c.getDouble(0), 1e-3);
        c.close();
    }
}
