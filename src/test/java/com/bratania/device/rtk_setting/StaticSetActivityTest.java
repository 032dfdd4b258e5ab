/*
 * Robolectric test that types a point name and PDOP on StaticSetActivity, presses OK and waits for
 * the static mode, point name and threshold replies.
 */
package com.bratania.device.rtk_setting;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bratania.cube.v4.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaticSetActivityTest {

    @Test
    public void okSendsTheStaticSetupToTheReceiver() {
        DemoReceiver receiver = DemoReceiver.connect();
        StaticSetActivity screen = Robolectric.buildActivity(StaticSetActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.editText_PointName)).setText("PT7");
        ((TextView) screen.findViewById(R.id.editText_PDOP)).setText("2.5");
        screen.findViewById(R.id.button_OK).performClick();

        DemoReceiver.openStarted(screen);
        assertTrue(receiver.waitFor("@GNSS,SET,DEVICE.SYS_MODE,STATIC,OK"));
        assertTrue(receiver.waitFor("@GNSS,SET,DEVICE.RECORD.POINTNAME,PT7,OK"));
        // PDOP typed as "2.5" comes back with two decimals, as 2.50.
        assertTrue(receiver.waitFor("@GNSS,SET,DEVICE.RECORD.PDOP_THRESHOLD,2.50,OK"));
    }
}
