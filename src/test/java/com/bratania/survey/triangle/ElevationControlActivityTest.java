/*
 * A Robolectric test of the elevation-control library. It adds a one-point plane through the add
 * dialog and its editor, selects the plane, and starts the survey screen from it. It then checks
 * the design height that TriangleStakeoutManager gives and that leaving the library clears the
 * choice. TriangleStore and TriangleStakeoutManager are singletons, so the store is cleared before
 * the library is built. The project is created fresh in a temporary folder.
 */
package com.bratania.survey.triangle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.bratania.base.AppHelper;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Elevation control: a one-point plane typed in its editor and applied to the survey screen. */
@RunWith(RobolectricTestRunner.class)
public class ElevationControlActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void onePointPlaneGivesTheDesignHeight() {
        AppHelper.init(RuntimeEnvironment.getApplication());
        ProjectManager.getInstance().setProjectPath(tmp.getRoot().getPath());
        assertTrue(ProjectManager.getInstance().createProject("T", 0, "", "", "", ""));
        TriangleStore.getInstance().clear();
        ElevationControlActivity library = Robolectric.buildActivity(ElevationControlActivity.class).setup().get();

        // button1 opens a dialog of plane kinds. Its l4 entry starts the one-point plane editor
        // that the next lines pick up.
        library.findViewById(R.id.button1).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.l4).performClick();
        ShadowActivity.IntentForResult started = shadowOf(library).getNextStartedActivityForResult();
        Activity editor = Robolectric.buildActivity(ElevationControlOnePointAreaActivity.class, started.intent).setup().get();
        type(editor, R.id.editText_PointName, "P1");
        type(editor, R.id.editText_x, "1000");
        type(editor, R.id.editText_y, "2000");
        type(editor, R.id.editText_h, "50");
        type(editor, R.id.editText_grade_x, "1");
        type(editor, R.id.editText_grade_y, "2");
        editor.findViewById(R.id.button_OK).performClick();
        // The editor's result is delivered by hand, and the idle lets the library act on it and
        // list the new plane.
        shadowOf(library).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        ((ListView) library.findViewById(R.id.listViewData)).performItemClick(null, 0, 0);
        library.findViewById(R.id.button5).performClick();
        Intent next = shadowOf(library).getNextStartedActivity();
        assertEquals(MainSurveyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(WorkMode.WORK_MODE_TRIANGLE.getValue(), next.getIntExtra("SurveyWorkModeId", -1));
        // 2 % rise to the north and 1 % across it to the east.
        assertEquals(50 + 0.02 * 10 + 0.01 * 20, TriangleStakeoutManager.getInstance().stake(1010, 2020, 49).getDesignHgt(), 1e-9);

        // Exit in the library drops the choice, so the Survey tab's entry opens the library again.
        Robolectric.buildActivity(ElevationControlActivity.class).setup().get().findViewById(R.id.button6).performClick();
        // A new library instance is built, so the cleared choice is held by the shared manager and
        // not by one screen.
        assertFalse(TriangleStakeoutManager.getInstance().hasSelection());
    }
}
