/*
 * Runs the curve library screens in order. A template choice opens the curve editor, whose fields
 * define a circular curve from its intersection point. The new row is then selected and its
 * setting screen confirmed. The library finishes with a result, and the shared
 * CurveStakeoutManager holds the curve, whose start station, length and start coordinates are
 * checked against the tangent geometry.
 */
package com.bratania.survey.curve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.bratania.base.AppHelper;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;
import com.pellatec.roadlib.tagStakeNode;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A circle by intersection point typed in its editor, stored in the library and made ready to stake. */
@RunWith(RobolectricTestRunner.class)
public class CurveLibraryActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private static void open(Activity parent, java.util.function.Consumer<Activity> work) throws Exception {
        // Builds the activity that parent last started for result and runs work on it. It then
        // feeds the activity's result code and intent back so that parent's result handling runs.
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        Activity child = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                .asSubclass(Activity.class), started.intent).setup().get();
        work.accept(child);
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void circleByIntersectionPointIsStakedFromItsTangentPoint() throws Exception {
        AppHelper.init(RuntimeEnvironment.getApplication());
        ProjectManager.getInstance().setProjectPath(tmp.getRoot().getPath());
        assertTrue(ProjectManager.getInstance().createProject("T", 0, "", "", "", ""));
        // The library is a singleton, and clearing it makes the new curve row 0.
        CurveLibrary.getInstance().clear();
        CurveLibraryActivity library = Robolectric.buildActivity(CurveLibraryActivity.class,
                new Intent().putExtra("CurveLibraryFlag", 0)).setup().get();

        // This choice must start the editor for result, which open() then picks up.
        library.onTemplateSelected(1, 1, new ArrayList<String>());
        open(library, editor -> {
            type(editor, R.id.editText_Name, "JD1");
            type(editor, R.id.editText_Mileage, "1000");
            ((RadioButton) editor.findViewById(R.id.radio_Endpoint)).setChecked(true);
            // Radius 50 and a 90° turn put the tangent points 50 · tan 45° = 50 from the
            // intersection point.
            type(editor, R.id.editText_Radius, "50");
            type(editor, R.id.editText_Corner, "90");
            ((RadioButton) editor.findViewById(R.id.radio_Offset_Right)).setChecked(true);
            ((RadioButton) editor.findViewById(R.id.RadioButton_ReferenceAngle)).setChecked(true);
            // 30°30′ in the degree.minute-second form the angle fields use
            type(editor, R.id.editText_ReferenceAngle, "30.3000");
            // The intersection point is at north 100, east 0.
            type(editor, R.id.editText_North1, "100");
            type(editor, R.id.editText_East1, "0");
            type(editor, R.id.editText_Height1, "0");
            editor.findViewById(R.id.button_OK).performClick();
        });
        ((ListView) library.findViewById(R.id.listViewData)).performItemClick(null, 0, 0);
        library.findViewById(R.id.button_Select).performClick();
        // The selected curve's setting screen is confirmed unchanged.
        open(library, setting -> setting.findViewById(R.id.btn_ok).performClick());

        assertEquals(20, shadowOf(library).getResultCode());
        // A 90° turn of radius 50 starts one tangent length (50) before the intersection point.
        CurveStakeoutManager curve = CurveStakeoutManager.getInstance();
        // Station 1000 was typed for the intersection point, so the start is 1000 − 50.
        assertEquals(950, curve.GetStartMileage(), 1e-6);
        // A quarter circle of radius 50 is 25π ≈ 78.54 long.
        assertEquals(Math.PI * 25, curve.getTotalLength(), 1e-6);
        tagStakeNode start = new tagStakeNode();
        assertTrue(curve.GetNodeformMileage(950, 0, 90, start));
        double azimuth = Math.toRadians(30.5);
        // The start lies 50 back from (100, 0) along azimuth 30.5°, at about north 56.92, east
        // −25.38.
        assertEquals(100 - 50 * Math.cos(azimuth), start.getNorth(), 1e-6);
        assertEquals(-50 * Math.sin(azimuth), start.getEast(), 1e-6);
    }
}
