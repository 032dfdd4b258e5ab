/*
 * Checks the device information tabs against what the demo receiver reports after connecting. Each
 * tab is opened in turn through the row helper. The GGA-derived rows are compared with the demo
 * device's own position.
 */
package com.bratania.device.rtk_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.bratania.cube.v4.R;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.demo.DemoDevice;
import com.bratania.format.Coord3;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInformationActivityTest {

    @Test
    public void theTabsShowWhatTheReceiverReported() {
        DemoReceiver receiver = DemoReceiver.connect();
        // the start-up batch that connecting queued goes out through its progress screen
        Robolectric.buildActivity(CommandSendActivity.class).setup();
        // Waits for a reply from the start-up batch, so the values the tabs show have been
        // received.
        assertTrue(receiver.waitFor("@GNSS,GET,BLUETOOTH.MODEL"));

        DeviceInformationActivity screen = Robolectric.buildActivity(DeviceInformationActivity.class).setup().get();
        assertEquals("S321341500000", row(screen, R.id.tv_rtk_info, 0)); // unique id
        assertEquals("1.27.170308", row(screen, R.id.tv_rtk_info, 2)); // software version
        assertEquals("6070", row(screen, R.id.tv_network_info, 4)); // caster port
        assertEquals("0000_RTCM32", row(screen, R.id.tv_network_info, 10)); // mount point
        assertEquals("SATEL", row(screen, R.id.tv_radio_info, 0));
        assertEquals("8", row(screen, R.id.tv_radio_info, 1)); // channel
        assertEquals(screen.getString(R.string.SYS_RADIO_OK), row(screen, R.id.tv_other_info, 10)); // radio status
        // A GGA must have arrived before the last-GGA rows hold data.
        assertTrue(receiver.waitFor("$GPGGA"));
        Coord3 at = new Coord3();
        DemoDevice.getPosition(at);
        assertTrue(row(screen, R.id.tv_other_info, 12).startsWith("$GPGGA,")); // the receiver's last GGA
        // Latitude must match the demo device position to 1e-3. Altitude is checked only to within
        // 1.
        assertEquals(at.x, Double.parseDouble(row(screen, R.id.tv_other_info, 13)), 1e-3); // latitude
        assertEquals(at.z, Double.parseDouble(row(screen, R.id.tv_other_info, 15)), 1); // altitude
    }

    private static String row(DeviceInformationActivity screen, int tab, int index) {
        // Clicks the tab and lets the main looper run, so the shared list shows that tab's rows
        // before one is read. Each row is a map whose "Content" entry holds the shown value.
        screen.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.findViewById(R.id.detail_list);
        return (String) ((Map<?, ?>) list.getAdapter().getItem(index)).get("Content");
    }
}
