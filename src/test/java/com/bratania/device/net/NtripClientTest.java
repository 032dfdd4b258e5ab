/*
 * Runs the app's NtripClient singleton against NtripCasterStub on 127.0.0.1. The test first
 * fetches the source table and waits for the EnabledEvent that ends it. It then logs in to the
 * mount point and collects the forwarded corrections through a HexChannel listener. The caster
 * records the lines the client sends, so the test can check the GGA was uploaded.
 */
package com.bratania.device.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bratania.device.data.ConnectionType;
import com.bratania.device.demo.HexChannel;
import com.bratania.device.event.PoseEvents;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's NTRIP client against a caster on 127.0.0.1: source table, login, corrections forwarded, GGA uploaded. */
@RunWith(RobolectricTestRunner.class)
public class NtripClientTest {
    /**
     * Collects every byte the client forwards, so the test can compare it with what the caster
     * sent.
     */
    private final ByteArrayOutputStream forwarded = new ByteArrayOutputStream();

    private final HexChannel receiver = new HexChannel() {
        public ConnectionType getType() { return ConnectionType.DEMO; }
        // Appends the first size bytes and reports success, so the client keeps forwarding.
        public synchronized boolean write(int size, byte[] data) { forwarded.write(data, 0, size); return true; }
        public boolean configure(String args) { return true; }
        public void open() { }
        public void close() { }
    };

    /**
     * Null until the fetch-ended event arrives. Volatile, so the value set by the subscriber is
     * seen by the polling loop.
     */
    private volatile Boolean tableFetched;

    /** The network screens learn the source-table fetch has ended from this event. */
    @Subscribe
    public void onEvent(PoseEvents.EnabledEvent event) {
        tableFetched = event.getEnabled();
    }

    /**
     * Polls for up to 15 s. Each round sleeps 50 ms and advances the main looper 250 ms. On
     * timeout it returns quietly and the asserts that follow report the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            // the client's one-second timer runs on the main looper
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        }
    }

    @Test
    public void sourceTableThenCorrectionStreamWithGgaUpload() throws Exception {
        byte[] rtcm = new byte[300];
        // The bytes run 0xD3, 0xD4, … and wrap within a byte, so a chunk dropped or reordered
        // changes the tail. The caster sends them as 64-byte chunks: four full chunks and one of
        // 44.
        for (int i = 0; i < rtcm.length; i++)
            rtcm[i] = (byte) (0xD3 + i);
        String gga = "$GPGGA,101531.00,4507.2000,N,00924.0000,E,4,27,0.5,225.0,M,-5.081,M,2,22*4D\r\n";
        try (NtripCasterStub caster = new NtripCasterStub("user", "secret", rtcm)) {
            NtripClient client = NtripClient.getInstance();
            client.configureWithCredentials(CorsConnectMode.CORS_CONNECT_MODE_NTRIP, "127.0.0.1", caster.getPort(),
                    "user", "secret", NtripCasterStub.MOUNT);
            // Registered before the request, so the event that ends the fetch cannot be missed.
            EventBus.getDefault().register(this);
            client.requestSourceTableConnect();
            waitFor(() -> tableFetched != null);
            assertEquals(Boolean.TRUE, tableFetched);
            // The stub's table has two STR lines, and their names are expected in table order.
            assertEquals(Arrays.asList("RTCM32", "VRS"), Arrays.asList(SourceTable.getInstance().getNames()));

            client.setDataListener(receiver);
            // The GGA is set before connecting, so it is there to upload once the caster accepts
            // the login.
            client.setGga(gga);
            client.connectMountPoint();
            waitFor(() -> forwarded.size() >= rtcm.length && !caster.received.isEmpty());

            byte[] got = forwarded.toByteArray();
            // Only the last rtcm.length bytes are compared, so anything forwarded before the
            // stream does not fail the check.
            assertArrayEquals(rtcm, Arrays.copyOfRange(got, got.length - rtcm.length, got.length));
            assertEquals(2, client.getStatus());
            // The caster stores lines without their CRLF, hence the trim.
            assertTrue(caster.received.contains(gga.trim()));
            client.disconnect();
            EventBus.getDefault().unregister(this);
        }
    }
}
