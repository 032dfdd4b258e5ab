/*
 * Exercises three receiver links: a Wi-Fi receiver played by a local socket that streams GGA
 * sentences, the phone's own GPS fed NMEA through Robolectric's LocationManager shadow, and the
 * demo receiver answering a command typed into the debug terminal. Each test checks the position
 * in GnssLocationInfo or the reply on screen, and the Wi-Fi and phone tests also check the connect
 * state when the link goes down. tearDown stops the connector and its timer, so no link stays open
 * into the next test.
 */
package com.bratania.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.DeviceType;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.data.ConnectionType;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.demo.DeviceListener;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Wi-Fi and phone-GPS links from the connect screen, and the raw I/O terminal. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverLinkTest {

    @Before
    public void setUp() {
        // MainNavigationActivity is built first, so the app's start-up code has run before each
        // test sets its link.
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        GpsConfig.getInstance().setRtkType(DeviceType.BrataniaGenericRTKGNSS);
    }

    @After
    public void tearDown() {
        DeviceConnector.getInstance().stopConnect();
        DeviceConnector.getInstance().setTimerRunning(false);
    }

    @Test
    public void wifiReceiverOnThisMachineDeliversItsPosition() throws Exception {
        try (ServerSocket receiver = new ServerSocket(DeviceType.BrataniaGenericRTKGNSS.getPort(), 1, InetAddress.getByName("127.0.0.1"))) {
            Thread sender = new Thread(() -> {
                try (Socket s = receiver.accept()) {
                    OutputStream out = s.getOutputStream();
                    // Sends the same GGA sentence every 200 ms until interrupted; the interrupt
                    // breaks the sleep, the catch ends the thread, and closing the socket drops
                    // the link.
                    while (!Thread.interrupted()) {
                        out.write("$GPGGA,101531.00,4530.0000,N,01115.0000,E,4,27,0.5,225.0,M,-5.081,M,2,22*4E\r\n".getBytes());
                        Thread.sleep(200);
                    }
                } catch (Exception e) {
                    // closed
                }
            });
            sender.start();
            GpsConfig.getInstance().setWifiHost("127.0.0.1");
            GpsConfig.getInstance().setConnectionType(ConnectionType.WIFI);
            DeviceConnectActivity screen = Robolectric.buildActivity(DeviceConnectActivity.class).setup().get();
            screen.findViewById(R.id.button_connect).performClick();

            // By NMEA's degrees-and-minutes form, 4530.0000,N is 45° 30' = 45.5 and 01115.0000,E
            // is 11° 15' = 11.25, the values awaited and checked here.
            DemoReceiverTest.waitFor(() -> Math.abs(GnssLocationInfo.getInstance().getLatitude() - 45.5) < 1e-6);
            assertEquals(45.5, GnssLocationInfo.getInstance().getLatitude(), 1e-6);
            assertEquals(11.25, GnssLocationInfo.getInstance().getLongitude(), 1e-6);
            assertEquals(ConnectionType.WIFI, DeviceConnector.getInstance().getLinkType());

            // the receiver drops the link: the link reports it, then the connector's timer connects again
            DeviceConnector.getInstance().setTimerRunning(false);
            sender.interrupt();
            // With the timer off, the state stays at FAIL long enough to be polled; the server
            // socket stays open until the try block ends, so the connector has an address to reach
            // once the timer runs again.
            DemoReceiverTest.waitFor(() -> DeviceConnector.getInstance().getConnectState() == DeviceListener.ResultCode.FAIL);
            assertEquals(DeviceListener.ResultCode.FAIL, DeviceConnector.getInstance().getConnectState());
            DeviceConnector.getInstance().setTimerRunning(true);
            DemoReceiverTest.waitFor(() -> DeviceConnector.getInstance().getConnectState() == DeviceListener.ResultCode.SUCCESS);
            assertEquals(DeviceListener.ResultCode.SUCCESS, DeviceConnector.getInstance().getConnectState());
        }
    }

    @Test
    public void phoneGpsNmeaBecomesThePosition() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GpsConfig.getInstance().setRtkType(DeviceType.DeviceInternalGPS);
        GpsConfig.getInstance().setConnectionType(ConnectionType.INTERNALGPS);
        DeviceConnectActivity screen = Robolectric.buildActivity(DeviceConnectActivity.class).setup().get();
        screen.findViewById(R.id.button_connect).performClick();

        // 4600.0000,N and 01200.0000,E are 46° 0' and 12° 0', so the position reads 46.0 and 12.0;
        // idle delivers the message on the main looper before the checks.
        shadowOf(gps).simulateNmeaMessage("$GPGGA,101531.00,4600.0000,N,01200.0000,E,1,09,0.9,225.0,M,-5.081,M,,*7E\r\n", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConnectionType.INTERNALGPS, DeviceConnector.getInstance().getLinkType());
        assertEquals(46.0, GnssLocationInfo.getInstance().getLatitude(), 1e-6);
        assertEquals(12.0, GnssLocationInfo.getInstance().getLongitude(), 1e-6);

        // the user turns the phone's GPS off: the link reports that it is down
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DeviceListener.ResultCode.FAIL, DeviceConnector.getInstance().getConnectState());
    }

    @Test
    public void terminalSendsTheTypedCommandAndListsTheAnswer() throws Exception {
        DeviceConnector.getInstance().setLinkType(ConnectionType.DEMO);
        DeviceConnector.getInstance().startConnect();
        DebugIoDataActivity screen = Robolectric.buildActivity(DebugIoDataActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.editText_command)).setText("get,gps.info.serial");
        screen.findViewById(R.id.button_nema_send).performClick();

        ListView lines = screen.findViewById(R.id.listView_data);
        // waitFor polls for up to 20 s and advances the main looper, because the demo receiver
        // answers from its own thread.
        DemoReceiverTest.waitFor(() -> listed(lines, "@GNSS,GET,GPS.INFO.SERIAL,OK,18803326"));
        assertTrue(listed(lines, "@GNSS,GET,GPS.INFO.SERIAL,OK,18803326"));
    }

    private static boolean listed(ListView lines, String text) {
        // Each item is turned into text with String.valueOf and searched for the text anywhere in
        // it, so a line with more text around the reply still matches.
        for (int i = 0; i < lines.getAdapter().getCount(); i++)
            if (String.valueOf(lines.getAdapter().getItem(i)).contains(text))
                return true;
        return false;
    }
}
