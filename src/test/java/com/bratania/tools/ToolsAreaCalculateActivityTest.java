/*
 * A Robolectric test of the area tool from file to answer. It writes a csv of four points into the
 * project's coordinate folder and imports them through the file picker and then the point picker
 * that the tool starts. It reads area and perimeter from the result dialog, first in metres and
 * then in feet. answer builds whichever screen the caller started for a result. giveBack checks
 * that screen has finished, delivers its result and idles the main looper so the caller acts on it
 * before the next step. The length unit lives in the SystemConfig singleton and is put back in
 * finally.
 */
package com.bratania.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.SurveyPointManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Area and perimeter of a polygon imported from a csv file through the file and point pickers. */
@RunWith(RobolectricTestRunner.class)
public class ToolsAreaCalculateActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Starts the screen the activity asked for and hands its result back, as Android would. */
    private static Activity answer(Activity caller) throws Exception {
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class),
                request).setup().get();
    }

    private static void giveBack(Activity caller, Activity picker) {
        ShadowActivity p = shadowOf(picker);
        assertTrue(picker.isFinishing());
        // The returned intent only names the picker's class; it is not the request that started
        // it.
        shadowOf(caller).receiveResult(new Intent().setClassName(caller, picker.getClass().getName()), p.getResultCode(), p.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void squareFromACsvFile() throws Exception {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        ProjectManager pm = ProjectManager.getInstance();
        pm.setProjectPath(tmp.getRoot().getPath());
        assertTrue(pm.createProject("A", 0, "", "", "", ""));
        // Reloading points after the project is created makes the point store read the new, empty
        // project.
        SurveyPointManager.getInstance().reloadPoints();
        new File(pm.getCoordinateDir()).mkdirs();
        try (FileOutputStream out = new FileOutputStream(pm.getCoordinateDir() + "square.csv")) {
            // A 10 m square: P1 (0, 0), P2 (0, 10), P3 (10, 10), P4 (10, 0). P3 carries a fifth
            // field, so the import must accept a trailing code column.
            out.write("P1,0,0,1\r\nP2,0,10,1\r\nP3,10,10,1,TREE\r\nP4,10,0,1\r\n".getBytes("UTF-8"));
        }
        // The empty jpg sits next to the csv so the loop below can check that the file picker does
        // not list it.
        new File(pm.getCoordinateDir() + "photo.jpg").createNewFile();

        ToolsAreaCalculateActivity area = Robolectric.buildActivity(ToolsAreaCalculateActivity.class).setup().get();
        area.findViewById(R.id.btn_Import).performClick();
        Activity files = answer(area);
        ListView list = files.findViewById(R.id.listview);
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertTrue(!"photo.jpg".equals(list.getAdapter().getItem(i)));
            if ("square.csv".equals(list.getAdapter().getItem(i)))
                row = i;
        }
        // Clicking the row marks square.csv as chosen, and btn_lt confirms that choice.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        files.findViewById(R.id.btn_lt).performClick();
        giveBack(area, files);

        Activity points = answer(area);
        // Check all selects every imported point, and all four corners are needed for the square.
        points.findViewById(R.id.btn_CheckAll).performClick();
        points.findViewById(R.id.btn_OK).performClick();
        giveBack(area, points);

        area.findViewById(R.id.btn_Calculate).performClick();
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        // A 10 by 10 square has an area of 100 m² and a perimeter of 40 m, each shown with three
        // decimals.
        assertEquals("\r\nArea:100.000 m^2\r\nPerimeter:40.000 m\r\n", shadowOf(result).getMessage().toString());

        SystemConfig.getInstance().setLengthUnit(1);
        try {
            area.findViewById(R.id.btn_Calculate).performClick();
            // The same stored points are recalculated in feet: 100 / 0.3048² = 1076.391 ft², and
            // 40 / 0.3048 = 131.234 ft.
            assertEquals("\r\nArea:1076.391 ft^2\r\nPerimeter:131.234 ft\r\n",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            SystemConfig.getInstance().setLengthUnit(0);
        }
    }
}
