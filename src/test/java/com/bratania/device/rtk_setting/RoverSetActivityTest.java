/*
 * Robolectric tests for the rover screens. On the general screen, OK alone sends the rover mode
 * and the data link, with no separate link screen. On the other screen the rover type is set
 * first, and OK leaves a batch of three binary commands that the test reads back through
 * DemoReceiver.queuedCommands() and checks byte by byte.
 */
package com.bratania.device.rtk_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.DeviceType;
import com.bratania.device.data.CommandMessage;
import com.bratania.device.data.DeviceConnector;

import java.util.List;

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

        // The screen started on OK is opened before the two replies are awaited.
        DemoReceiver.openStarted(screen);
        assertTrue(receiver.waitFor("@GNSS,SET,DEVICE.SYS_MODE,ROVER,OK"));
        assertTrue(receiver.waitFor("@GNSS,SET,DEVICE.CUR_DATALINK,UHF,OK"));
    }

    @Test
    public void okOnTheUbloxRoverScreenQueuesRateElevationMaskAndConstellations() throws Exception {
        DemoReceiver.connect();
        // Both GpsConfig's RTK type and the connector's device type are set before the screen is
        // built, so both hold the same type when OK is pressed.
        GpsConfig.getInstance().setRtkType(DeviceType.DeviceInternalGPS_UBlox);
        DeviceConnector.getInstance().setDeviceType(DeviceType.DeviceInternalGPS_UBlox);
        UbloxRoverSetActivity screen = Robolectric.buildActivity(UbloxRoverSetActivity.class).setup().get();
        ((Spinner) screen.findViewById(R.id.spinner_Collection_interval)).setSelection(2); // 5HZ
        ((EditText) screen.findViewById(R.id.edittext4)).setText("15");
        ((ToggleButton) screen.findViewById(R.id.mTogBtn_Gps)).setChecked(true);
        ((ToggleButton) screen.findViewById(R.id.mTogBtn_Galileo)).setChecked(false);
        screen.findViewById(R.id.button_OK).performClick();

        // The batch is expected to hold three messages in a fixed order: rate, navigation
        // settings, then constellations.
        List<?> batch = DemoReceiver.queuedCommands();
        assertEquals(3, batch.size());
        // Offset 6 is the base the assertions add each field offset to; 200 does not fit a signed
        // byte, so the expected value is cast, giving -56.
        assertEquals((byte) 200, ((CommandMessage) batch.get(0)).getData()[6]); // CFG-RATE 200 ms
        // 15 fits a byte, so no cast is needed; it is read at offset 6 + 12 = 18.
        assertEquals(15, ((CommandMessage) batch.get(1)).getData()[6 + 12]);    // CFG-NAV5 minElev
        byte[] gnss = ((CommandMessage) batch.get(2)).getData();                // CFG-GNSS enable bits
        // The GPS enable flag is read at offset 14 and Galileo's at offset 30, 16 bytes further
        // on.
        assertEquals(1, gnss[6 + 8]);      // GPS
        assertEquals(0, gnss[6 + 8 + 16]); // Galileo
    }
}
