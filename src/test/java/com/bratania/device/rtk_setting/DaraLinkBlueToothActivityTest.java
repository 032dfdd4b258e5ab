/*
 * Drives the phone-side NTRIP link screen against NtripCasterStub while the demo receiver is
 * connected. In the first test, the mount list is fetched and the first mount is picked. The test
 * then logs in, and the caster's stream is counted on the screen's progress bar while the
 * receiver's GGA goes up to the caster. The second test logs in with the wrong password, which the
 * caster answers with 401. It then checks that the failure is shown and that the screen returns to
 * its start state.
 */
package com.bratania.device.rtk_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bratania.base.widget.GeoRadioGroup;
import com.bratania.cube.v4.R;
import com.bratania.device.net.CorsConnectMode;
import com.bratania.device.net.NtripCasterStub;
import com.bratania.device.net.NtripClient;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The phone's own NTRIP link: source table, mount point, and corrections passed on to the receiver. */
@RunWith(RobolectricTestRunner.class)
public class DaraLinkBlueToothActivityTest {

    /**
     * Polls for up to 15 s, advancing the main looper 250 ms per round so the screen's timers and
     * toasts run. It returns quietly on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    @Test
    public void theCasterStreamIsPassedOnWithTheReceiversGga() throws Exception {
        // Bytes are all zero here. Only the count matters, read from the progress bar.
        byte[] rtcm = new byte[300];
        try (NtripCasterStub caster = new NtripCasterStub("user", "secret", rtcm)) {
            DemoReceiver receiver = DemoReceiver.connect();
            // A GGA from the receiver must exist before connecting, or there is nothing to upload
            // to the caster.
            assertTrue(receiver.waitFor("$GPGGA"));
            DaraLink_BlueTooth_Activity screen = Robolectric.buildActivity(DaraLink_BlueTooth_Activity.class).setup().get();
            ((GeoRadioGroup) screen.findViewById(R.id.geo_radiogroup_connect_mode)).selectById(CorsConnectMode.CORS_CONNECT_MODE_NTRIP.getCode());
            ((TextView) screen.findViewById(R.id.edittext_IP)).setText("127.0.0.1");
            ((TextView) screen.findViewById(R.id.edittext_Port)).setText(String.valueOf(caster.getPort()));
            // The fetch runs in the background. Completion is seen only through the success toast.
            screen.findViewById(R.id.button_getpointlist).performClick();
            String received = screen.getString(R.string.toast_get_mount_point_list_succeeded);
            waitFor(() -> received.equals(ShadowToast.getTextOfLatestToast()));
            screen.findViewById(R.id.btn_select_mount).performClick();
            AlertDialog mounts = ShadowAlertDialog.getLatestAlertDialog();
            // The stub's source table has two mount points, and item 0 is the one named by MOUNT.
            assertEquals(2, mounts.getListView().getAdapter().getCount());
            shadowOf(mounts).clickOnItem(0);
            assertEquals(NtripCasterStub.MOUNT, ((TextView) screen.findViewById(R.id.edittext_mount)).getText().toString());

            ((TextView) screen.findViewById(R.id.edittext_User)).setText("user");
            ((TextView) screen.findViewById(R.id.edittext_Password)).setText("secret");
            ((ToggleButton) screen.findViewById(R.id.mTogBtn_RecDiffData)).setChecked(true);
            screen.findViewById(R.id.button_start).performClick();
            ProgressBar forwarded = screen.findViewById(R.id.progressBar_ReceiverData);
            // Waits until all 300 bytes are counted and the caster has recorded at least one line.
            waitFor(() -> forwarded.getProgress() >= rtcm.length && !caster.received.isEmpty());

            // The client's status is checked while the link is still up.
            assertEquals(2, NtripClient.getInstance().getStatus());
            assertTrue(forwarded.getProgress() >= rtcm.length);
            assertTrue(caster.received.get(0).startsWith("$GPGGA,"));
            // A second click on the same button stops the link, so the caster can close.
            screen.findViewById(R.id.button_start).performClick();
        }
    }

    @Test
    public void aRefusedLoginIsToldAndTheScreenStops() throws Exception {
        try (NtripCasterStub caster = new NtripCasterStub("user", "secret", new byte[300])) {
            assertTrue(DemoReceiver.connect().waitFor("$GPGGA"));
            // The mount is typed in directly, so no source-table fetch is needed for this test.
            DaraLink_BlueTooth_Activity screen = Robolectric.buildActivity(DaraLink_BlueTooth_Activity.class).setup().get();
            ((GeoRadioGroup) screen.findViewById(R.id.geo_radiogroup_connect_mode)).selectById(CorsConnectMode.CORS_CONNECT_MODE_NTRIP.getCode());
            ((TextView) screen.findViewById(R.id.edittext_IP)).setText("127.0.0.1");
            ((TextView) screen.findViewById(R.id.edittext_Port)).setText(String.valueOf(caster.getPort()));
            ((TextView) screen.findViewById(R.id.edittext_mount)).setText(NtripCasterStub.MOUNT);
            ((TextView) screen.findViewById(R.id.edittext_User)).setText("user");
            ((TextView) screen.findViewById(R.id.edittext_Password)).setText("wrong");
            ((ToggleButton) screen.findViewById(R.id.mTogBtn_Aoto)).setChecked(false);
            // the client starts with reconnect on; the connector's first tick turns it off
            waitFor(() -> !NtripClient.getInstance().getReconnectEnabled());
            screen.findViewById(R.id.button_start).performClick();
            TextView start = screen.findViewById(R.id.button_start);
            // The button flips to its stop label as soon as the link starts, before the caster
            // answers.
            assertEquals(screen.getString(R.string.button_stop), start.getText().toString());
            waitFor(() -> ShadowToast.showedToast(screen.getString(R.string.string_login_failed)));

            assertTrue(ShadowToast.showedToast(screen.getString(R.string.string_login_failed)));
            // After the refused login, the button returns to its start label and the fields can be
            // edited again.
            assertEquals(screen.getString(R.string.button_start), start.getText().toString());
            assertTrue(screen.findViewById(R.id.edittext_Password).isEnabled());
        }
    }
}
