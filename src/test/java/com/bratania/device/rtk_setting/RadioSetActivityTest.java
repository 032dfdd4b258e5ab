/*
 * Robolectric tests that pick a UHF channel, either through the plain radio screen or through the
 * dual-link screen. Both start on DataLink_Set_Activity, open the screen it starts, press OK on
 * both screens and wait for the receiver's replies.
 */
package com.bratania.device.rtk_setting;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratania.cube.v4.R;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.data.ReceiverProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadioSetActivityTest {

    @Test
    public void theChosenChannelReachesTheReceiver() {
        DemoReceiver receiver = DemoReceiver.connect();
        DataLink_Set_Activity link = Robolectric.buildActivity(DataLink_Set_Activity.class).setup().get();
        ((Spinner) link.findViewById(R.id.spinner1)).setSelection(2); // UHF radio
        link.findViewById(R.id.btn_set).performClick();

        // openStarted returns the radio screen that btn_set started; its spinner1 is the channel
        // list, not the link spinner.
        Activity radio = DemoReceiver.openStarted(link);
        ((Spinner) radio.findViewById(R.id.spinner1)).setSelection(2); // channel 3
        radio.findViewById(R.id.button_OK).performClick();
        // The radio screen's OK comes before the link screen's OK, which sends the choices.
        link.findViewById(R.id.button_OK).performClick();

        DemoReceiver.openStarted(link);
        // The data-link reply is awaited before the channel reply.
        assertTrue(receiver.waitFor("@GNSS,SET,DEVICE.CUR_DATALINK,UHF,OK"));
        assertTrue(receiver.waitFor("@GNSS,SET,RADIO.CHANNEL,3,OK"));
    }

    @Test
    public void theG99DualLinkSendsTheChosenChannelAndProtocol() {
        DemoReceiver receiver = DemoReceiver.connect();
        // Working mode, device model and radio model are set on the shared ReceiverProtocol
        // instance before the link screen is built, so the screen is created for that device.
        ReceiverProtocol.getInstance().settings.workingMode = ReceiverRole.Base;
        ReceiverProtocol.getInstance().deviceInfo.model = "G99";
        ReceiverProtocol.getInstance().deviceInfo.radio.model = "XDL";
        DataLink_Set_Activity link = Robolectric.buildActivity(DataLink_Set_Activity.class).setup().get();
        ((Spinner) link.findViewById(R.id.spinner1)).setSelection(4); // dual link
        link.findViewById(R.id.btn_set).performClick();

        Activity dual = DemoReceiver.openStarted(link);
        ((Spinner) dual.findViewById(R.id.spinner_pass)).setSelection(2); // channel 3
        ((Spinner) dual.findViewById(R.id.spinner_type)).setSelection(1); // PCC-EOT(4FSK)
        ((TextView) dual.findViewById(R.id.edittext3)).setText(""); // reconnect interval left empty
        dual.findViewById(R.id.button_OK).performClick();
        link.findViewById(R.id.button_OK).performClick();

        DemoReceiver.openStarted(link);
        assertTrue(receiver.waitFor("@GNSS,SET,RADIO.CHANNEL,3,OK"));
        // Type spinner index 1 is expected to arrive as mode 1.
        assertTrue(receiver.waitFor("@GNSS,SET,RADIO.MODE,1,OK"));
    }
}
