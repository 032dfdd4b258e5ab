/*
 * Connects the demo receiver, waits until it has reported satellites, then opens the GNSS status
 * screen with page 4 selected and checks that its list has 33 rows, the first labelled G10.
 */
package com.bratania.device.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.DeviceType;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.data.ConnectionType;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.event.PoseEventPoster;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The GNSS status screen lists the satellites the demo receiver reports. */
@RunWith(RobolectricTestRunner.class)
public class GpsStateActivityTest {
    @After
    public void tearDown() {
        // Stopping the link keeps the demo receiver from sending into the next test.
        DeviceConnector.getInstance().stopConnect();
    }

    @Test
    public void satelliteTableShowsDemoSatellites() throws Exception {
        // MainNavigationActivity is built first, so the app's start-up code has run before the
        // receiver type and the link are set.
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        GpsConfig.getInstance().setRtkType(DeviceType.BrataniaGenericRTKGNSS);
        DeviceConnector.getInstance().setLinkType(ConnectionType.DEMO);
        DeviceConnector.getInstance().startConnect();
        // Polls for up to 20 s: each pass sleeps 100 ms for the demo's own thread and advances the
        // main looper by 200 ms, so the app's timers run.
        long end = System.currentTimeMillis() + 20000;
        while (GnssLocationInfo.getInstance().getSatInfoList() == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GpsStateActivity.class).putExtra("SelectPage", 4);
        GpsStateActivity screen = Robolectric.buildActivity(GpsStateActivity.class, intent).setup().get();
        // Posting an empty pose event and running the main looper delivers it to the screen, which
        // is open by now, before the list is read.
        PoseEventPoster.postEmpty();
        shadowOf(Looper.getMainLooper()).idle();

        ListView table = screen.findViewById(R.id.lv_1);
        assertEquals(33, table.getAdapter().getCount());
        // getView with no recycled view inflates a new row for position 0.
        android.view.View row = table.getAdapter().getView(0, null, table);
        assertEquals("G10", ((TextView) row.findViewById(R.id.salite_number)).getText().toString());
    }
}
