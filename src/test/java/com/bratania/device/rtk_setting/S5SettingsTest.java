/*
 * Robolectric tests for one receiver type's own screens: remote upload, Wi-Fi client mode, the TCP
 * password in the Wi-Fi start-up batch, and the data-link choice. Before each test, setUp connects
 * DemoReceiver and sets that device type on both GpsConfig and DeviceConnector. The screen tests
 * press OK, open the started activity and wait for the receiver's replies. The password test skips
 * the screens and builds the command batch straight from CommandFactory.
 */
package com.bratania.device.rtk_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileWriter;

import com.bratania.base.widget.GeoEditDropdownSpinner;
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.DataLinkSelectDialog;
import com.bratania.device.DeviceType;
import com.bratania.device.data.CommandFactory;
import com.bratania.device.data.ConfigCommand;
import com.bratania.device.data.DeviceConnector;
import com.bratania.project.ProjectManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The S5 receiver's own screens: remote upload, Wi-Fi mode and the data-link choice. */
@RunWith(RobolectricTestRunner.class)
public class S5SettingsTest {
    /**
     * Set in setUp, so each test gets its own receiver from a fresh connect.
     */
    private DemoReceiver receiver;

    @Before
    public void setUp() {
        receiver = DemoReceiver.connect();
        // The type is set on both the config and the connector so the screens and the connector
        // agree on the device.
        GpsConfig.getInstance().setRtkType(DeviceType.BrataniaS5RTK);
        DeviceConnector.getInstance().setDeviceType(DeviceType.BrataniaS5RTK);
    }

    @Test
    public void remoteUploadIsSetAndReadBack() {
        RemoteBackSettingActivity screen = Robolectric.buildActivity(RemoteBackSettingActivity.class).setup().get();
        ((ToggleButton) screen.findViewById(R.id.mTogBtn)).setChecked(true);
        ((TextView) screen.findViewById(R.id.edittext_IP)).setText("upload.example.org");
        ((TextView) screen.findViewById(R.id.edittext_Port)).setText("7001");
        screen.findViewById(R.id.button_OK).performClick();
        // The screen started on OK is opened before the replies are polled.
        DemoReceiver.openStarted(screen);
        assertTrue(receiver.waitFor("@GNSS,SET,PORTS.REMOTE.ADDR,upload.example.org,OK"));
        // Besides the address set, a query for the remote password is expected.
        assertTrue(receiver.waitFor("@GNSS,GET,PORTS.REMOTE.PASSWORD,OK"));

        // opened again, the screen shows what the receiver answered
        screen = Robolectric.buildActivity(RemoteBackSettingActivity.class).setup().get();
        // The second instance is built from scratch, so the checked toggle and the port come from
        // what the receiver answered, not from the earlier views.
        assertTrue(((ToggleButton) screen.findViewById(R.id.mTogBtn)).isChecked());
        assertEquals("7001", ((TextView) screen.findViewById(R.id.edittext_Port)).getText().toString());
    }

    @Test
    public void wifiClientModeIsSetOnTheReceiver() {
        WiFiModeSettingActivity screen = Robolectric.buildActivity(WiFiModeSettingActivity.class).setup().get();
        ((GeoEditDropdownSpinner) screen.findViewById(R.id.geo_spinner_wifi_ssid)).setText("FieldNet");
        ((TextView) screen.findViewById(R.id.editText_WIFI_Password)).setText("secret12");
        screen.findViewById(R.id.button_OK).performClick();
        DemoReceiver.openStarted(screen);
        assertTrue(receiver.waitFor("@GNSS,SET,DEVICE.WIFI.SSID,FieldNet,OK"));
        assertTrue(receiver.waitFor("@GNSS,SET,DEVICE.WIFI.MODE,CLIENT,OK"));
    }

    @Test
    public void wifiConnectSendsTheConfiguredTcpPassword() throws Exception {
        // The config file is written with one TCP password element and then reloaded, so
        // CommandFactory builds from that value.
        File config = new File(ProjectManager.getInstance().getConfigPath() + "configure_GPS.cfg");
        config.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(config)) {
            w.write("<?xml version='1.0' encoding='UTF-8' ?>\n<HEAD>\n<View_Config>\n<GPSParameter>\n"
                    + "<Tcp_password>Field-7731</Tcp_password>\n</GPSParameter>\n</View_Config>\n</HEAD>\n");
        }
        GpsConfig.getInstance().load();
        // the Wi-Fi start-up batch, as the connector builds it
        Object first = CommandFactory.getInstance().buildOutputSetupCommand(true, true, true).get(0);
        // The first command of the batch, built with all three flags true, must be the password
        // check carrying the value from the file.
        assertEquals("SET,DEVICE.TCPLINK.VERIFYPASSWD,Field-7731", ((ConfigCommand) first).command);
    }

    @Test
    public void sbasChoiceDropsTheDataLink() {
        // DataLinkSelectDialog is built as an activity, so its views and OK button are used like
        // any screen.
        DataLinkSelectDialog screen = Robolectric.buildActivity(DataLinkSelectDialog.class).setup().get();
        ((RadioButton) screen.findViewById(R.id.radioButton_SBAS)).setChecked(true);
        screen.findViewById(R.id.button_OK).performClick();
        DemoReceiver.openStarted(screen);
        // Choosing SBAS sends NONE as the current data link.
        assertTrue(receiver.waitFor("@GNSS,SET,DEVICE.CUR_DATALINK,NONE,OK"));
    }
}
