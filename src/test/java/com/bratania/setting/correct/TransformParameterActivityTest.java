/*
 * Covers the transformation-parameter workflow in a fresh project. The settings screen picks
 * four-parameter transformation with a constant height difference. Three control points are then
 * entered through EditParameterPointActivity, each with known grid values shifted by (100, -50, 2)
 * from the projection of the measured BLH. The points are exported to a .COT file, the library is
 * emptied and they are imported again, so the calculation runs on the file's points. The test then
 * checks the computed shift and scale, opens the result screen, and applies the parameters under
 * the name "site" through the back-press dialog and a naming screen. The second test checks that a
 * height limit shown in feet is saved unchanged in metres.
 */
package com.bratania.setting.correct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.CoordinateConvertManager;
import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.config.CoordinateConvertConfig;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.ProjectManager;
import com.pellatec.coordconvert.CoordinateSystem_FourParameter;
import com.pellatec.coordconvert.xyhCoord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Adjust › transformation parameters from control points, computed and applied to the project. */
@RunWith(RobolectricTestRunner.class)
public class TransformParameterActivityTest {
    /**
     * Holds the project; JUnit creates and deletes it for each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Sets the text of an EditText found by id; an id of another kind of view fails with a
     * ClassCastException.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void knownShiftIsFoundAndApplied() {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        ProjectManager.getInstance().setProjectPath(tmp.getRoot().getPath());
        assertTrue(ProjectManager.getInstance().createProject("T", 0, "", "", "", ""));
        SystemConfig.getInstance().setLengthUnit(0);   // values below are typed in metres
        // The control point library is emptied first, so the counts of 3 asserted later see only
        // the points added in this test.
        CoordinateConvertManager.getInstance().ControlCoordinateLibrary_RemoveAll();
        // Baseline projection of the test point before any parameters are applied; the final
        // assertions compare against it.
        xyhCoord before = CoordSystemManager.getInstance().blhToXyh(45, 10, 100, null);

        // settings: four parameters with a constant height difference
        Activity settings = Robolectric.buildActivity(TransformParameterSettingActivity.class).setup().get();
        ((GeoDropDownSpinner) settings.findViewById(R.id.geo_spinner_transform_type)).selectById(0);
        ((GeoDropDownSpinner) settings.findViewById(R.id.geo_spinner_height_fitting_type)).selectById(1);
        // btn_l saves the choices made on the two spinners just above.
        settings.findViewById(R.id.btn_l).performClick();

        // three points whose known grid coordinates are the measured ones shifted by (100, -50, 2)
        TransformParameterActivity list = Robolectric.buildActivity(TransformParameterActivity.class).setup().get();
        // Each typed string is paired with the decimal degrees at the same index. For example,
        // "45.0100" goes with 45 + 1/60 ≈ 45.01667, so the grid value computed from degrees
        // matches the measured value typed in.
        String[][] measured = {{"45.0000", "10.0000"}, {"45.0100", "10.0000"}, {"45.0000", "10.0100"}};
        double[][] degrees = {{45, 10}, {45 + 1 / 60.0, 10}, {45, 10 + 1 / 60.0}};
        // Three points are added, one per pass; each pass goes through the add-point screen and
        // back.
        for (int i = 0; i < 3; i++) {
            list.findViewById(R.id.btn_tl).performClick();
            // The point screen is built from the exact intent the list started, so it receives the
            // same extras the list put there.
            Intent started = shadowOf(list).getNextStartedActivity();
            EditParameterPointActivity point = Robolectric.buildActivity(EditParameterPointActivity.class, started).setup().get();
            // Computed with the projection still unchanged, so the known values typed below differ
            // from it only by the chosen shift.
            xyhCoord grid = CoordSystemManager.getInstance().blhToXyh(degrees[i][0], degrees[i][1], 100, null);
            type(point, R.id.editText_pointname, "K" + i);
            type(point, R.id.editText_B, measured[i][0]);
            type(point, R.id.editText_L, measured[i][1]);
            type(point, R.id.editText_H, "100");
            // The +100, -50 and +2 added to x, y and h here are the shift the calculation must
            // recover.
            type(point, R.id.editText_x, String.valueOf(grid.getDx() + 100));
            type(point, R.id.editText_y, String.valueOf(grid.getDy() - 50));
            type(point, R.id.editText_z, String.valueOf(grid.getDh() + 2));
            point.findViewById(R.id.btn_l).performClick();
            // Hands the list a result for the intent it started, with result code 10, as the point
            // screen would on return.
            shadowOf(list).receiveResult(started, 10, new Intent());
        }
        // Confirms all three points reached the library before they are exported.
        assertEquals(3, CoordinateConvertManager.getInstance().ControlCoordinateLibrary_GetSize());

        // exported to a .COT file and read back: the calculation below runs on the points read
        java.io.File cot = new java.io.File(ProjectManager.getInstance().getExportDir(), "K.COT");
        // btn_cr starts the file screen for export; the result sent back carries the target path
        // under "RootPath".
        list.findViewById(R.id.btn_cr).performClick();
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), 2, new Intent().putExtra("RootPath", cot.getPath()));
        // Emptying the library here means the import below must supply all three points.
        CoordinateConvertManager.getInstance().ControlCoordinateLibrary_RemoveAll();
        // btn_cl starts the file screen for import, answered with the same .COT path.
        list.findViewById(R.id.btn_cl).performClick();
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), 2, new Intent().putExtra("RootPath", cot.getPath()));
        assertEquals(3, CoordinateConvertManager.getInstance().ControlCoordinateLibrary_GetSize());

        list.findViewById(R.id.btn_l).performClick();                  // calculate
        CoordinateSystem_FourParameter four = CoordinateConvertManager.getInstance().GetCalculateCoordinateSystem().getFourPar();
        // A pure shift should give translations of 100 and -50 within a millimetre, and a scale of
        // exactly 1 within 1e-9.
        assertEquals(100.0, four.getDCx(), 0.001);
        assertEquals(-50.0, four.getDCy(), 0.001);
        assertEquals(1.0, four.getDCk(), 1e-9);
        Intent shown = shadowOf(list).getNextStartedActivity();          // the result screen
        assertEquals(TransformParameterResultActivity.class.getName(), shown.getComponent().getClassName());
        // Building the result screen from the started intent checks that it can open with what the
        // list passed it.
        Robolectric.buildActivity(TransformParameterResultActivity.class, shown).setup();

        list.onBackPressed();                                          // apply it under a name
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The positive answer goes on to ask for a name, which opens the naming screen fetched
        // next.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent name = shadowOf(list).getNextStartedActivity();
        // The name comes back under the extra "VALUE" with RESULT_OK, and the parameters are
        // applied under it.
        shadowOf(list).receiveResult(name, Activity.RESULT_OK, new Intent().putExtra("VALUE", "site"));

        // The same BLH as the baseline, now converted with the applied parameters.
        xyhCoord after = CoordSystemManager.getInstance().blhToXyh(45, 10, 100, null);
        assertEquals("site", CoordSystemManager.getInstance().getStrName());
        // Each coordinate must move by exactly the shift built into the control points (+100, -50,
        // +2) within a millimetre.
        assertEquals(before.getDx() + 100, after.getDx(), 0.001);
        assertEquals(before.getDy() - 50, after.getDy(), 0.001);
        assertEquals(before.getDh() + 2, after.getDh(), 0.001);
    }

    @Test
    public void limitsShownInFeetAreSavedBackInMetres() {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        ProjectManager.getInstance().setProjectPath(tmp.getRoot().getPath());
        assertTrue(ProjectManager.getInstance().createProject("T", 0, "", "", "", ""));
        // The limit is stored in metres before the unit is switched, so the screen has to convert
        // it for display.
        CoordinateConvertConfig.getInstance().setDLimitH(0.1);
        SystemConfig.getInstance().setLengthUnit(1);   // international foot
        // The finally block puts the unit back to 0 even if building or saving the screen throws.
        try {
            Activity settings = Robolectric.buildActivity(TransformParameterSettingActivity.class).setup().get();
            settings.findViewById(R.id.btn_l).performClick();   // save without editing
        } finally {
            SystemConfig.getInstance().setLengthUnit(0);
        }
        // Shown in feet, 0.1 m is about 0.328 ft. Saving without edits must convert it back to 0.1
        // m, not store 0.328 or a rounded 0.1 ft.
        assertEquals(0.1, CoordinateConvertConfig.getInstance().getDLimitH(), 1e-9);
    }
}
