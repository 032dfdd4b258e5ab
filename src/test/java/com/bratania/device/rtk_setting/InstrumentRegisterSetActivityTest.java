package com.bratania.device.rtk_setting;

import static org.junit.Assert.assertTrue;

import com.bratania.cube.v4.R;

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
        for (int id : new int[] {R.id.btn_hex_1, R.id.btn_hex_2, R.id.btn_hex_3, R.id.btn_hex_a, R.id.btn_hex_f})
            screen.findViewById(id).performClick();
        screen.findViewById(R.id.btn_Register).performClick();

        assertTrue(receiver.waitFor("@GNSS,SET,DEVICE.REGI,123AF,OK"));
        assertTrue(receiver.waitFor("@GNSS,GET,DEVICE.CUR_DATALINK"));
        assertTrue(screen.isFinishing());
    }
}
