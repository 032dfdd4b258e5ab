/*
 * Robolectric tests for the network data-link screens, each starting from DemoReceiver.connect()
 * and then driving real activities by clicking their views. Two tests go through
 * DataLink_Set_Activity and the network screen it starts, then read the receiver's replies through
 * waitFor. The others open the caster list, the base or the rover network screen on their own and
 * check the shared state afterwards: CorsConfigManager's caster list or the settings tree held by
 * GpsConfigManager.
 */
package com.bratania.device.rtk_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.v4.R;
import com.bratania.device.config.ReceiverSettings;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.project.ProjectManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NetworkSetActivityTest {

    @Test
    public void theCasterEnteredIsSetOnTheReceiver() {
        DemoReceiver receiver = DemoReceiver.connect();
        // setup() takes the activity through create, start and resume, so findViewById finds
        // laid-out views and clicks reach their listeners.
        DataLink_Set_Activity link = Robolectric.buildActivity(DataLink_Set_Activity.class).setup().get();
        ((Spinner) link.findViewById(R.id.spinner1)).setSelection(1); // network
        // btn_set starts the network sub-screen; openStarted(link) builds that started activity
        // and hands it back, so the fields below belong to it.
        link.findViewById(R.id.btn_set).performClick();

        Activity network = DemoReceiver.openStarted(link);
        ((TextView) network.findViewById(R.id.edittext_IP)).setText("caster.example.org");
        ((TextView) network.findViewById(R.id.edittext_Port)).setText("2105");
        // The sub-screen's OK comes first so its values are back before the link screen's OK sends
        // them.
        network.findViewById(R.id.button_OK).performClick();
        link.findViewById(R.id.button_OK).performClick();

        // What link started on OK is opened before the replies are polled; the returned activity
        // is not used.
        DemoReceiver.openStarted(link);
        // The address reply is awaited before the port reply.
        assertTrue(receiver.waitFor("@GNSS,SET,NETWORK.ADDR,caster.example.org,OK"));
        assertTrue(receiver.waitFor("@GNSS,SET,NETWORK.PORT,2105,OK"));
    }

    @Test
    public void aCasterWithoutAnAddressIsNotAdded() {
        DemoReceiver.connect();
        // The element type is NTRIP, the same type the migration test passes to indexOf.
        Intent intent = new Intent().putExtra("ELEMENTTYPE", "NTRIP");
        ServerIPManageActivity screen = Robolectric.buildActivity(ServerIPManageActivity.class, intent).setup().get();
        // The count is read before the add, so the check compares against it and does not assume
        // an empty list.
        int before = CorsConfigManager.getInstance().getCount();
        screen.findViewById(R.id.activity_server_ip_manage_button_add).performClick();

        // Only name and port are typed; the address field stays empty.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.layout_dialog_server_ip_edit_name)).setText("Mine");
        ((TextView) dialog.findViewById(R.id.layout_dialog_server_ip_edit_port)).setText("2101");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work the positive button posted, so any deferred save
        // finishes before the count is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before, CorsConfigManager.getInstance().getCount());
    }

    @Test
    public void theCastersOfTheOldSharedFileAreKept() throws Exception {
        DemoReceiver.connect();
        String config = ProjectManager.getInstance().getConfigPath();
        // With the per-type file gone, only the old shared file holds casters when the screen
        // starts; its single line is name, address, port.
        new File(config + "CorsConfigNTRIP.dat").delete();
        Files.write(new File(config + "CorsConfigArray.dat").toPath(), "Mine,10.0.0.1,2101\n".getBytes());
        Intent intent = new Intent().putExtra("ELEMENTTYPE", "NTRIP");
        Robolectric.buildActivity(ServerIPManageActivity.class, intent).setup();
        // The shared file is removed after setup and before the checks, so the caster at index 0
        // must have been read while the screen was being created.
        new File(config + "CorsConfigArray.dat").delete();

        CorsConfigManager casters = CorsConfigManager.getInstance();
        assertEquals(0, casters.indexOf("NTRIP", "10.0.0.1", 2101));
        assertEquals("Mine", casters.getConfig(0).name);
    }

    @Test
    public void theBasePasswordTypedForHuaceIsSaved() {
        DemoReceiver.connect();
        BaseNetworkSetActivity screen = Robolectric.buildActivity(BaseNetworkSetActivity.class).setup().get();
        ((RadioButton) screen.findViewById(R.id.radioButton_HuaCe)).performClick();
        ((TextView) screen.findViewById(R.id.edittext_BasePassword)).setText("secret");
        // The password is checked in the settings tree of GpsConfigManager, not on the screen.
        screen.findViewById(R.id.button_OK).performClick();

        assertEquals("secret", GpsConfigManager.getInstance().getSettings().dataLink.connection.network.account.password);
    }

    @Test
    public void aRelayProtocolWithoutANameIsKept() {
        DemoReceiver.connect();
        // A relay reply is parsed before the settings are edited, so the values set below are not
        // overwritten by that parse.
        ReceiverProtocol.getInstance().parseSentence("@GNSS,GET,NETWORK.RELAY,OK,YES*A0");
        ReceiverSettings settings = GpsConfigManager.getInstance().getSettings();
        settings.dataLink.connection.networkRelay = true;
        settings.dataLink.radio.hasAvailableModes = true;
        // The available modes list 21 and the current protocol is 21, so the screen opens on that
        // entry; OK must leave it at 21.
        settings.dataLink.radio.availableModes = "0|21";
        settings.dataLink.radio.protocol = 21;
        RoverNetworkSetActivity screen = Robolectric.buildActivity(RoverNetworkSetActivity.class).setup().get();
        screen.findViewById(R.id.button_OK).performClick();

        assertEquals(21, GpsConfigManager.getInstance().getSettings().dataLink.radio.protocol);
    }
}
