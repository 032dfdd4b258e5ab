package com.bratania.device.rtk_setting;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import com.bratania.cube.v4.R;
import com.bratania.device.data.CommandQueue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmokeTmpTest {
    interface R2 { void run() throws Throwable; }
    static void step(String n, R2 r) {
        try { r.run(); shadowOf(Looper.getMainLooper()).idle(); System.out.println("SMOKE OK " + n + " q=" + CommandQueue.getInstance().getCommandCount() + " toast=" + ShadowToast.getTextOfLatestToast()
              + " next=" + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); }
        catch (Throwable t) { System.out.println("SMOKE FAIL " + n + " " + t); for (int i = 0; i < Math.min(10, t.getStackTrace().length); i++) System.out.println("SMOKE    " + t.getStackTrace()[i]); }
    }
    @Test
    public void open() throws Exception {
        DemoReceiver.connect();
        step("workpattern grid", () -> { Activity a = Robolectric.buildActivity(WorkPatternSetActivity.class).setup().get();
            GridView g = (GridView) a.findViewById(R.id.gridView); shadowOf(g).populateItems(); System.out.println("SMOKE grid count " + g.getAdapter().getCount());
            shadowOf(g).performItemClick(1); });
        step("devinfo tabs", () -> { Activity a = Robolectric.buildActivity(DeviceInformationActivity.class).setup().get();
            for (int id : new int[]{R.id.tv_network_info, R.id.tv_radio_info, R.id.tv_other_info, R.id.tv_rtk_info}) { a.findViewById(id).performClick(); shadowOf(Looper.getMainLooper()).idle(); }
            ListView l = (ListView) a.findViewById(R.id.detail_list); System.out.println("SMOKE info rows " + l.getAdapter().getCount()); });
        step("operator add", () -> { Activity a = Robolectric.buildActivity(OperatorManageActivity.class).setup().get();
            System.out.println("SMOKE apn count " + ApnConfigManager.getInstance().getCount());
            a.findViewById(R.id.activity_operator_manage_button_add).performClick(); AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); shadowOf(Looper.getMainLooper()).idle();
            a.findViewById(R.id.activity_operator_manage_button_save).performClick(); System.out.println("SMOKE apn count " + ApnConfigManager.getInstance().getCount()); });
        step("server list", () -> { Robolectric.buildActivity(ServerIPManageActivity.class, new Intent().putExtra("ELEMENTTYPE","NTRIP")).setup(); System.out.println("SMOKE cors count " + CorsConfigManager.getInstance().getCount()); });
        step("south base ok", () -> { Activity a = Robolectric.buildActivity(SouthBaseSetActivity.class).setup().get(); a.findViewById(R.id.button_OK).performClick(); });
        step("foif static ok", () -> { Activity a = Robolectric.buildActivity(FoifStaticSetActivity.class).setup().get(); a.findViewById(R.id.button_OK).performClick(); });
        step("south static ok", () -> { Activity a = Robolectric.buildActivity(SouthStaticSetActivity.class).setup().get(); a.findViewById(R.id.button_OK).performClick(); });
        step("south rover ok", () -> { Activity a = Robolectric.buildActivity(SouthRoverSetActivity.class).setup().get(); a.findViewById(R.id.button_OK).performClick(); });
        step("foif rover ok", () -> { Activity a = Robolectric.buildActivity(FoifRoverSetActivity.class).setup().get(); a.findViewById(R.id.button_OK).performClick(); });
        step("ublox ok", () -> { Activity a = Robolectric.buildActivity(UbloxRoverSetActivity.class).setup().get(); a.findViewById(R.id.button_OK).performClick(); });
        step("sokkia base ok", () -> { Activity a = Robolectric.buildActivity(SokkiaBaseActivity.class).setup().get(); a.findViewById(R.id.button_OK).performClick(); });
        step("sokkia rover ok", () -> { Activity a = Robolectric.buildActivity(SokkiaRoverActivity.class).setup().get(); a.findViewById(R.id.button_OK).performClick(); });
        step("wifi ok", () -> { Activity a = Robolectric.buildActivity(WiFiModeSettingActivity.class).setup().get(); a.findViewById(R.id.button_OK).performClick(); });
        step("remote ok", () -> { Activity a = Robolectric.buildActivity(RemoteBackSettingActivity.class).setup().get(); a.findViewById(R.id.button_OK).performClick(); });
        step("south datalink ok", () -> { Activity a = Robolectric.buildActivity(South_DataLink_Set_Activity.class).setup().get(); a.findViewById(R.id.button_OK).performClick(); });
        step("bt datalink start", () -> { Activity a = Robolectric.buildActivity(DaraLink_BlueTooth_Activity.class).setup().get(); a.findViewById(R.id.button_start).performClick(); });
        step("longlink search", () -> { Activity a = Robolectric.buildActivity(DaraLink_LongLink_Activity.class).setup().get(); a.findViewById(R.id.button_search).performClick(); });
        step("dual ok", () -> { Activity a = Robolectric.buildActivity(DualSetActivity.class).setup().get(); a.findViewById(R.id.button_OK).performClick(); });
        step("g99 ok", () -> { Activity a = Robolectric.buildActivity(DualSetActivity_G99.class).setup().get(); a.findViewById(R.id.button_OK).performClick(); });
        step("base net ok", () -> { Activity a = Robolectric.buildActivity(BaseNetworkSetActivity.class).setup().get(); a.findViewById(R.id.button_OK).performClick(); });
        step("ext radio ok", () -> { Activity a = Robolectric.buildActivity(ExternalRadioSetActivity.class).setup().get(); a.findViewById(R.id.btn_select).performClick(); a.findViewById(R.id.button_OK).performClick(); });
        step("base coord save", () -> { Activity a = Robolectric.buildActivity(BaseCoordinateSetActivity.class).setup().get(); a.findViewById(R.id.button4).performClick(); });
        step("antenna ok", () -> { Activity a = Robolectric.buildActivity(SetBaseAntennaActivity.class).setup().get(); a.findViewById(R.id.button4).performClick(); });
        step("radio station open/read", () -> { Activity a = Robolectric.buildActivity(com.bratania.tools.radio.RadioStationSettingActivity.class).setup().get();
            a.findViewById(R.id.activity_radio_station_setting_btn_open).performClick(); a.findViewById(R.id.activity_radio_station_setting_btn_read).performClick(); });
        step("datalink state uhf dialog", () -> { com.bratania.device.data.ReceiverProtocol.getInstance().settings.serialLink.type = com.bratania.device.config.NetworkKind.UHF;
            Activity a = Robolectric.buildActivity(DataLinkStateSetActivity.class).setup().get(); a.findViewById(R.id.button1).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); });
    }
}
