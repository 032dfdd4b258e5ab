/*
 * Checks how the data-link state screen handles the receiver's network and radio status replies.
 * The link type is set on the shared protocol settings before each screen is built.
 */
package com.bratania.device.rtk_setting;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.bratania.cube.v4.R;
import com.bratania.device.config.NetworkKind;
import com.bratania.device.data.ReceiverProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataLinkSetActivityTest {

    @Test
    public void refreshAsksTheReceiverForTheNetworkState() {
        DemoReceiver receiver = DemoReceiver.connect();
        // Set before the screen is built, so it opens for a network link.
        ReceiverProtocol.getInstance().settings.dataLink.type = NetworkKind.Network;
        DataLinkStateSetActivity screen = Robolectric.buildActivity(DataLinkStateSetActivity.class).setup().get();
        screen.findViewById(R.id.button4).performClick();

        // After the echoed query, the state list must hold at least one row.
        assertTrue(receiver.waitFor("@GNSS,GET,NETWORK.STATUS,OK"));
        assertTrue(((ListView) screen.findViewById(R.id.listview_State)).getAdapter().getCount() > 0);
    }

    @Test
    public void aRadioStatusReplyWithoutAValueIsShown() {
        DemoReceiver.connect();
        ReceiverProtocol.getInstance().settings.dataLink.type = NetworkKind.UHF;
        DataLinkStateSetActivity screen = Robolectric.buildActivity(DataLinkStateSetActivity.class).setup().get();

        // The reply has no value between STATUS and OK, and handleResponse must still report it
        // handled.
        assertTrue(screen.handleResponse("@GNSS,GET,RADIO.STATUS,OK*A0"));
    }
}
