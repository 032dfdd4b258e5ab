/*
 * Checks the station correction computed from a known mark and the point measured on it. Before
 * each test, a fresh project gets a projection whose central meridian (10°) runs through the mark
 * at 45°N 10°E 100 m. The mark's grid coordinates are then computed, and the screen opens with
 * that BLH already typed in. calculate types the grid values offset by a chosen amount and returns
 * the dialog that the calculation opens. One test accepts a small offset and finds it stored in
 * BaseChangeConfig. The other gives a height offset of 2000 m, which must bring the error message,
 * and refusing it must leave the correction in CoordSystemManager switched off.
 */
package com.bratania.setting.correct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.config.BaseChangeConfig;
import com.bratania.cube.v4.R;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.ProjectManager;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.xyhCoord;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Adjust › station correction from a known mark and the point measured on it. */
@RunWith(RobolectricTestRunner.class)
public class CorrectForMarkPointActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private CorrectForMarkPointActivity screen;
    /**
     * Grid coordinates of the mark under the projection saved in the fixture, used as the base for
     * every offset typed in.
     */
    private xyhCoord mark;

    /**
     * Runs before each test, so every test starts from a new project, projection and screen.
     */
    @Before
    public void measureOnAMark() {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        ProjectManager.getInstance().setProjectPath(tmp.getRoot().getPath());
        assertTrue(ProjectManager.getInstance().createProject("T", 0, "", "", "", ""));
        SystemConfig.getInstance().setLengthUnit(0);   // values below are typed in metres
        // a Gauss projection on the mark's meridian, so the local offset is the grid offset
        CoordinateSystem_ProjectParameter gauss = CoordSystemManager.getInstance().getProjectPar();
        gauss.setNType(0);
        // The central meridian equals the mark's longitude of 10°, so the mark lies on the
        // meridian.
        gauss.setDCentralMeridian(10);
        gauss.setDTx(0);
        gauss.setDTy(500000);
        gauss.setDTK(0.9996);
        CoordSystemManager.getInstance().setProjectPar(gauss);
        // The projection is saved before the mark is converted, so blhToXyh and the screen both
        // use it.
        CoordSystemManager.getInstance().save();
        mark = CoordSystemManager.getInstance().blhToXyh(45, 10, 100, null);
        // The screen is built only after the projection is saved, so it works with the same
        // parameters as the mark.
        screen = Robolectric.buildActivity(CorrectForMarkPointActivity.class).setup().get();
        type(R.id.editText_correct_B, "45.0000");
        type(R.id.editText_correct_L, "10.0000");
        type(R.id.editText_correct_H, "100");
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Types the mark's grid values plus the given offsets and presses calculate. For example,
     * calculate(0.15, -0.2, 0.05) types mark.x + 0.15, mark.y - 0.2 and mark.h + 0.05. It returns
     * the dialog most recently opened, which is the one the click produced.
     */
    private AlertDialog calculate(double dx, double dy, double dh) {
        type(R.id.editText_correct_x, String.valueOf(mark.getDx() + dx));
        type(R.id.editText_correct_y, String.valueOf(mark.getDy() + dy));
        type(R.id.editText_correct_z, String.valueOf(mark.getDh() + dh));
        screen.findViewById(R.id.button_jiaozhun_OK).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void theOffsetToTheMarkIsStored() {
        AlertDialog result = calculate(0.15, -0.2, 0.05);
        // dx is shown with three decimals, so an offset of 0.15 appears in the message as "0.150".
        assertTrue(shadowOf(result).getMessage().toString().contains("0.150"));
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No load() is called here, so this checks the correction BaseChangeConfig holds in memory
        // after the positive button.
        assertEquals(0.15, BaseChangeConfig.getInstance().getCorrection().dx, 1e-6);
        assertEquals(-0.2, BaseChangeConfig.getInstance().getCorrection().dy, 1e-6);
    }

    @Test
    public void anOffsetOutOfRangeIsRefused() {
        AlertDialog warning = calculate(0, 0, 2000);   // more than 1000 m of height
        // The message must equal the error string exactly, not just contain it, so the
        // out-of-range case cannot be confused with a normal result.
        assertEquals(screen.getString(R.string.dialog_message_base_correct_result_error),
                shadowOf(warning).getMessage().toString());
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the negative button, the correction parameter of the coordinate system must still
        // be disabled.
        assertFalse(CoordSystemManager.getInstance().getCorrectPar().getBUse());
    }
}
