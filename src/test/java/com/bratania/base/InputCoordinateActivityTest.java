/*
 * Drives InputCoordinateActivity through its angle-format radio buttons and checks the text the
 * angle field shows after each switch, along with the value handed back. The start intent supplies
 * AngleValue in decimal degrees, and every button rewrites that same field in its own format.
 * button4 finishes with the value back in decimal degrees. A second test recreates the activity to
 * check that the chosen format outlives a configuration change.
 */
package com.bratania.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.bratania.cube.v4.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Tools › angle conversion: one angle shown in each of the six formats and returned. */
@RunWith(RobolectricTestRunner.class)
public class InputCoordinateActivityTest {

    @Test
    public void angleThroughAllSixFormats() {
        Intent start = new Intent().putExtra("AngleValue", 30.5125).putExtra("AngleTransformMode", true);
        InputCoordinateActivity a = Robolectric.buildActivity(InputCoordinateActivity.class, start).setup().get();
        EditText angle = a.findViewById(R.id.editText_Angle);
        // 30.5125 degrees is 30° 30′ 45″, so the opening format packs minutes and seconds after
        // the point, giving 30.3045.
        assertEquals("30.3045000000", angle.getText().toString());
        int[] buttons = {R.id.radioButton2, R.id.radioButton3, R.id.radioButton4, R.id.radioButton5, R.id.radioButton6, R.id.radioButton1};
        // In seconds the angle is 30·3600 + 30·60 + 45 = 109845, and in radians it is
        // 30.5125·π/180 ≈ 0.5325. Returning to the first format after radians leaves float
        // rounding, which is why the last entry is 30.3044999997 rather than 30.3045.
        String[] shown = {"30:30:45.000000", "30\u00b030\u203245.000000\u2033", "30.5125000000", "109845.000000", "0.5325435880", "30.3044999997"};
        for (int i = 0; i < buttons.length; i++) {
            a.findViewById(buttons[i]).performClick();
            assertEquals(shown[i], angle.getText().toString());
        }
        // Typed text is read in the format now selected, so -12.0030 means -12° 00′ 30″.
        angle.setText("-12.0030");
        a.findViewById(R.id.radioButton2).performClick();
        assertEquals("-12:00:30.000000", angle.getText().toString());
        int[] signed = {R.id.radioButton4, R.id.radioButton5, R.id.radioButton2};
        // -12 − 30/3600 = -12.00833…, and 12·3600 + 30 = 43230 seconds, with the sign carried
        // through each format.
        String[] negative = {"-12.0083333333", "-43230.000000", "-12:00:30.000000"};
        for (int i = 0; i < signed.length; i++) {                            // one sign, and it survives each switch
            a.findViewById(signed[i]).performClick();
            assertEquals(negative[i], angle.getText().toString());
        }
        a.findViewById(R.id.button4).performClick();
        // The result is code 10 with AngleValue in decimal degrees, whatever format is on screen.
        assertEquals(10, shadowOf(a).getResultCode());
        assertEquals(-12.008333333, shadowOf(a).getResultIntent().getDoubleExtra("AngleValue", 0), 1e-9);
        // The views still respond after button4, and the radian button converts -12.00833·π/180 ≈
        // -0.20958.
        a.findViewById(R.id.radioButton6).performClick();
        assertEquals("-0.2095849543", angle.getText().toString());
    }

    @Test
    public void chosenFormatSurvivesARotation() {
        Intent start = new Intent().putExtra("AngleValue", 30.5125);
        ActivityController<InputCoordinateActivity> screen = Robolectric.buildActivity(InputCoordinateActivity.class, start).setup();
        screen.get().findViewById(R.id.radioButton4).performClick();         // decimal degrees
        ((EditText) screen.get().findViewById(R.id.editText_Angle)).setText("45.5");
        // If the format were lost on recreate, 45.5 would be read as 45° 50′ (45.8333) instead of
        // being taken as decimal degrees.
        InputCoordinateActivity a = screen.recreate().get();
        a.findViewById(R.id.button4).performClick();
        assertEquals(45.5, shadowOf(a).getResultIntent().getDoubleExtra("AngleValue", 0), 1e-9);
    }
}
