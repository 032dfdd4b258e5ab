/*
 * Checks the instrument registration screen. A code keyed on its hex pad is sent to the receiver,
 * and the receiver's ID and registration date are shown as reported.
 */
package com.bratania.device.rtk_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bratania.cube.v4.R;
import com.bratania.device.activity.CommandSendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstrumentRegisterSetActivityTest {

    @Test
    public void theKeyedCodeIsSentToTheReceiver() {
        DemoReceiver receiver = DemoReceiver.connect();
        InstrumentRegisterSetActivity screen = Robolectric.buildActivity(InstrumentRegisterSetActivity.class).setup().get();
        // Keys 1, 2, 3, A and F build the code 123AF in order.
        for (int id : new int[] {R.id.btn_hex_1, R.id.btn_hex_2, R.id.btn_hex_3, R.id.btn_hex_a, R.id.btn_hex_f})
            screen.findViewById(id).performClick();
        screen.findViewById(R.id.btn_Register).performClick();

        assertTrue(receiver.waitFor("@GNSS,SET,DEVICE.REGI,123AF,OK"));
        // After registering, the app asks for the current data link, and the screen then finishes.
        assertTrue(receiver.waitFor("@GNSS,GET,DEVICE.CUR_DATALINK"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void showsTheReceiverAndItsRegistrationDateAsReported() {
        DemoReceiver receiver = DemoReceiver.connect();
        // the start-up batch that connecting queued goes out through its progress screen
        Robolectric.buildActivity(CommandSendActivity.class).setup();
        // The screen reads its fields from replies to the start-up batch, so those replies are
        // awaited before it is built.
        assertTrue(receiver.waitFor("@GNSS,GET,BLUETOOTH.MODEL"));
        InstrumentRegisterSetActivity screen = Robolectric.buildActivity(InstrumentRegisterSetActivity.class).setup().get();

        assertEquals("S321341500000", ((TextView) screen.findViewById(R.id.edittext_instrument_port)).getText().toString());
        assertEquals("20990101", ((TextView) screen.findViewById(R.id.edittext_register_time)).getText().toString());
    }
}
