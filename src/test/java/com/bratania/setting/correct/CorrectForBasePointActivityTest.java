/*
 * Runs the station correction from a known base point end to end under Robolectric, in a fresh
 * project kept in a temporary folder. The base's grid coordinates are typed in as the exact
 * projection of 45°N 10°E 100 m, with the height raised by 0.1 m, so the expected correction is
 * (0, 0, 0.1). After the result dialog is confirmed, the correction is reloaded from storage, read
 * back on the display screen, cleared there and reloaded again. The singletons ProjectManager,
 * SystemConfig, CoordSystemManager and BaseChangeConfig carry this state between the screens, and
 * the navigation activity is set up before any project call.
 */
package com.bratania.setting.correct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.config.BaseChangeConfig;
import com.bratania.cube.config.CorrectParameter;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.ProjectManager;
import com.pellatec.coordconvert.xyhCoord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Adjust › station correction from a known base point, kept with the project, shown and cleared. */
@RunWith(RobolectricTestRunner.class)
public class CorrectForBasePointActivityTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards, so each run writes its
     * project into a new, empty place.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Finds the view by id and casts it to EditText, so an id that names any other kind of view
     * fails with a ClassCastException.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void theBaseOffsetIsStoredShownAndCleared() {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        ProjectManager.getInstance().setProjectPath(tmp.getRoot().getPath());
        // createProject reports success as a boolean, and the assertion stops the test at once if
        // the project could not be made.
        assertTrue(ProjectManager.getInstance().createProject("T", 0, "", "", "", ""));
        // Unit 0 is the unit the correction files here type their values in (metres), so the
        // numbers typed below are read without conversion.
        SystemConfig.getInstance().setLengthUnit(0);
        // the base's known grid point lies 0.1 m above the point the receiver reports at 45°N 10°E
        xyhCoord known = CoordSystemManager.getInstance().blhToXyh(45, 10, 100, null);
        CorrectForBasePointActivity base = Robolectric.buildActivity(CorrectForBasePointActivity.class).setup().get();
        // x and y are the projected values unchanged, so the expected horizontal correction is
        // exactly zero.
        type(base, R.id.editText_correct_x, String.valueOf(known.getDx()));
        type(base, R.id.editText_correct_y, String.valueOf(known.getDy()));
        // Only the height differs from the projection, by +0.1, which is the dh asserted further
        // down.
        type(base, R.id.editText_correct_z, String.valueOf(known.getDh() + 0.1));
        // B, L and H are the same 45°, 10° and 100 m that were passed to blhToXyh, so both sides
        // of the correction describe one point.
        type(base, R.id.editText_correct_B, "45.0000");
        type(base, R.id.editText_correct_L, "10.0000");
        type(base, R.id.editText_correct_H, "100");
        base.findViewById(R.id.button_jiaozhun_OK).performClick();
        // The OK click opens the result dialog, and the latest dialog Robolectric has recorded is
        // that one.
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the button click, so the finish is done
        // before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(base.isFinishing());

        // Reloading makes the checks cover what was written to storage, not just the values held
        // in memory.
        BaseChangeConfig.getInstance().load();
        CorrectParameter stored = BaseChangeConfig.getInstance().getCorrection();
        assertEquals(0, stored.dx, 1e-6);
        assertEquals(0, stored.dy, 1e-6);
        assertEquals(0.1, stored.dh, 1e-6);

        CorrectParmeterShowActivity show = Robolectric.buildActivity(CorrectParmeterShowActivity.class).setup().get();
        // The display screen shows dh with three decimals, so 0.1 appears as "0.100".
        assertEquals("0.100", ((EditText) show.findViewById(R.id.editText_jiaozhun_z)).getText().toString());
        show.findViewById(R.id.button_clear).performClick();
        show.findViewById(R.id.button_OK).performClick();
        // Clear and OK have saved a zero correction, and this reload reads it back; the tolerance
        // of 0 demands exactly zero.
        BaseChangeConfig.getInstance().load();
        assertEquals(0, BaseChangeConfig.getInstance().getCorrection().dh, 0);
    }
}
