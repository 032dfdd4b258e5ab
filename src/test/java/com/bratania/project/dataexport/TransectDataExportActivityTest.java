/*
 * Builds project X with two points staked against an existing line at station 100.0: L1 at offset
 * -2.5, height 110.5, and R1 at offset 3.0, height 111.0. It exports them from the transect export
 * screen in two file types and compares the exact text. export() picks a type by its spinner
 * position, presses export, and answers the file chooser the screen starts with a RootPath result.
 * It then checks the success toast and reads back the written file.
 */
package com.bratania.project.dataexport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.v4.R;
import com.bratania.format.SqlDatabase;
import com.bratania.project.ProjectManager;
import com.bratania.project.TestFolders;
import com.bratania.project.data.ProjectDataManager;
import com.bratania.project.data.database.PointTable;
import com.bratania.survey.WorkMode;
import com.bratania.survey.record.PointRecord;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Project › transect export: points staked on a line at one station, written as a cross-section file. */
@RunWith(RobolectricTestRunner.class)
public class TransectDataExportActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Stores a point and a Stakeout row linked by gpsId "G" + name. Distance holds the signed
     * offset, negative on the left, and Sub_Mileage fixes the station at 100.0.
     */
    private static void stakedPoint(SqlDatabase db, String name, double offset, double height) {
        PointRecord point = new PointRecord();
        point.name = name;
        point.pointType = 1;
        point.gpsId = "G" + name;
        point.xyhPosition.setDh(height);
        PointTable.buildInsertSql(db, point);
        db.execSql("insert into Stakeout(GPSID, WorkMode, Distance, Sub_Mileage) values('G" + name + "', "
                + WorkMode.WORK_MODE_STAKEOUT_EXISTINGLINE.getValue() + ", " + offset + ", 100.0);");
    }

    /** Exports in the given file type (the position on the type list) and returns the file written. */
    private static String export(int type) throws Exception {
        TransectDataExportActivity screen = Robolectric.buildActivity(TransectDataExportActivity.class).setup().get();
        ((Spinner) screen.findViewById(R.id.spn_file_type)).setSelection(type);
        // Runs the main looper so the screen handles the new spinner selection before export is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btn_export).performClick();
        File out = new File(ProjectManager.getInstance().getExportDir(), "line" + type + ".hdm");
        // Hands back the path of the file the screen should write, as the result of the activity
        // it started. The file is named line plus the type position, with a .hdm extension.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), 2, new Intent().putExtra("RootPath", out.getPath()));
        assertEquals(screen.getString(R.string.project_file_export_transect_export_succeded), ShadowToast.getTextOfLatestToast());
        return new String(Files.readAllBytes(out.toPath()));
    }

    @Test
    public void writesTheCrossSectionOfAStation() throws Exception {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        TestFolders.projectsIn(tmp.getRoot());
        assertTrue(ProjectManager.getInstance().createProject("X", 0, "", "", "", ""));
        SqlDatabase db = ProjectDataManager.getInstance().getDatabase();
        stakedPoint(db, "L1", -2.5, 110.5);
        stakedPoint(db, "R1", 3.0, 111.0);

        // Type 3 writes the station and then one row per point with its absolute offset. The
        // second column equals each height less L1's 110.5, so 110.5 becomes 0.000 and 111.0
        // becomes 0.500.
        assertEquals("100.000\r\n2.500 0.000 \r\n3.000 0.500 \r\n", export(3));   // left and right side, heights from the nearest point
        // Type 2 writes signed offsets with absolute heights from left to right. A centre row at
        // 0.000 carries 110.500, the same height as L1.
        assertEquals("BEGIN,100.000:1\r\n-2.500,110.500\r\n0.000,110.500\r\n3.000,111.000\r\n", export(2));
    }
}
