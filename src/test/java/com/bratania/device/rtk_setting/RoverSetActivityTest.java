package com.bratania.device.rtk_setting;

import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.bratania.cube.v4.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoverSetActivityTest {

    @Test
    public void okSwitchesTheReceiverToRoverOverUhf() {
        DemoReceiver receiver = DemoReceiver.connect();
        RoverSetActivity screen = Robolectric.buildActivity(RoverSetActivity.class).setup().get();
        ((Spinner) screen.findViewById(R.id.spinner1)).setSelection(2); // UHF radio
        screen.findViewById(R.id.button_OK).performClick();

        DemoReceiver.openStarted(screen);
        assertTrue(receiver.waitFor("@GNSS,SET,DEVICE.SYS_MODE,ROVER,OK"));
        assertTrue(receiver.waitFor("@GNSS,SET,DEVICE.CUR_DATALINK,UHF,OK"));
    }
}
