/*
 * Opens the CAD colour screen, taps one point on the gray palette and one on the base palette, and
 * checks the colour text after each tap and the ACI number that the OK button returns.
 */
package com.bratania.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bratania.cube.ChooseCADColorActivity;
import com.bratania.cube.v4.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A tap on the ACAD palettes of the CAD colour screen picks the ACI colour under the finger. */
@RunWith(RobolectricTestRunner.class)
public class ACADColorTableTest {

    private static void tap(Activity a, int table, int x) {
        View v = a.findViewById(table);
        // A fixed size of 900×40 makes the tap's x position land on the same palette cell on every
        // run.
        v.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 900, 40);
        // The touch lands at half of the 40 px height, and a single ACTION_DOWN is enough for the
        // palette to pick the colour.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 20, 0));
    }

    @Test
    public void baseAndGrayPalettes() {
        Activity a = Robolectric.buildActivity(ChooseCADColorActivity.class).setup().get();
        tap(a, R.id.colorTableGrayLevels, 160);
        assertEquals("#251 (r:91,g:91,b:91)", ((TextView) a.findViewById(R.id.textViewSelectedColor)).getText().toString());
        tap(a, R.id.colorTableBaseColors, 250);
        assertEquals("#3 (r:0,g:255,b:0)", ((TextView) a.findViewById(R.id.textViewSelectedColor)).getText().toString());
        a.findViewById(R.id.button_ok).performClick();
        // The result carries the ACI number of the last pick, 3, not that of the gray tapped
        // first.
        assertEquals(3, shadowOf(a).getResultIntent().getIntExtra("COLORACI", -1));
    }
}
