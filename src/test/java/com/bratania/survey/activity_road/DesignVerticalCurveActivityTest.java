/*
 * One Robolectric test that resets the shared RoadDataManager, types three vertical curve points
 * into DesignVerticalCurveActivity through its add dialog and confirms with OK. It then checks
 * that the road holds three sections and that design heights on the tangent and on the crest curve
 * match hand-worked values.
 */
package com.bratania.survey.activity_road;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.bratania.cube.v4.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Vertical curve points typed in the road editor reach the road and give its design heights. */
@RunWith(RobolectricTestRunner.class)
public class DesignVerticalCurveActivityTest {

    private static void add(DesignVerticalCurveActivity screen, String mileage, String elevation, String radius) {
        screen.findViewById(R.id.btn_Add).performClick();
        // Each add press opens a fresh dialog, so the latest dialog is the one just opened; its
        // three fields take mileage, elevation and radius.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText1)).setText(mileage);
        ((EditText) dialog.findViewById(R.id.editText2)).setText(elevation);
        ((EditText) dialog.findViewById(R.id.editText3)).setText(radius);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the dialog's positive action finishes before the next add.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typedPointsGiveTheDesignHeight() {
        RoadDataManager road = RoadDataManager.getInstance();
        // The road singleton may hold sections from an earlier test, which would change the count
        // of 3.
        road.reset();
        DesignVerticalCurveActivity screen = Robolectric.buildActivity(DesignVerticalCurveActivity.class).setup().get();
        add(screen, "0", "100", "0");
        // The middle point is the PVI at mileage 200, height 104, with radius 5000; the ends carry
        // radius 0.
        add(screen, "200", "104", "5000");
        add(screen, "400", "100", "0");
        screen.findViewById(R.id.btn_OK).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, road.GetVtcSectionCount());
        // Grades +2 % and -2 %, tangent length 100: the crest lies T²/2R = 1 m below the PVI.
        assertEquals(103, road.getVtcSectionDesignHeight(200), 1e-9);
        // Mileage 50 is before the curve starts at 100, on the +2 % tangent: 100 + 0.02 * 50 =
        // 101.
        assertEquals(101, road.getVtcSectionDesignHeight(50), 1e-9);
        // At 150, 50 m into the curve: tangent height 103 minus 50² / (2 * 5000) = 0.25, giving
        // 102.75.
        assertEquals(102.75, road.getVtcSectionDesignHeight(150), 1e-9);
    }
}
