/*
 * Opens every entry of the six main-menu tabs through MainMenuController and checks that each
 * screen of this app starts without finishing at once. The setup creates a project, sets the
 * receiver type and checks the rangefinder entry before any connection is made. It then connects
 * the demo receiver and runs its start-up command screen until the receiver's data link is known.
 * The walk builds each started activity, tears it down and counts it, while entries in NO_SCREEN
 * may start nothing, or only another app.
 */
package com.bratania.cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bratania.base.custom.GridMenuAdapter;
import com.bratania.cube.config.AdminConfig;
import com.bratania.cube.config.GpsConfig;
import com.bratania.device.DeviceType;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.NetworkKind;
import com.bratania.device.data.ConnectionType;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.project.ProjectManager;
import com.bratania.survey.leicadisto.LeicaDistoSetupActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Every entry of the six main-menu tabs, with a project open and the demo receiver connected, opens its screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuEntriesTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Entries that answer with a dialog, a toast or another app instead of a screen of this one. */
    private static final List<MenuType> NO_SCREEN = Arrays.asList(MenuType.MENU_TYPE_DEVICE_RESET,
            MenuType.MENU_TYPE_SURVEY_VIEWINGOOGLEEARTH, MenuType.MENU_TYPE_ADJUST_SENSOR, MenuType.MENU_TYPE_TOOLS_CALCULATOR);

    @After
    public void disconnect() {
        // Stops the demo link and its timer so nothing from this test keeps running after it.
        DeviceConnector.getInstance().stopConnect();
        DeviceConnector.getInstance().setTimerRunning(false);
    }

    @Test
    public void everyEntryOpensItsScreen() throws Exception {
        MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        ProjectManager.getInstance().setProjectPath(tmp.getRoot().getPath());
        assertTrue(ProjectManager.getInstance().createProject("M", 0, "", "", "", ""));
        AdminConfig.getInstance().setAdminPassword("");
        // Drops the starts made while the main screen opened, so the next check sees only those
        // made by the menu.
        shadowOf(main).clearNextStartedActivities();
        GpsConfig.getInstance().setRtkType(DeviceType.BrataniaGenericRTKGNSS);
        MainMenuController menu = new MainMenuController(main);
        GridMenuAdapter device = menu.buildMenu(MenuType.MENU_TYPE_DEVICE);
        for (int i = 0; i < device.getCount(); i++) // the rangefinder needs no receiver
            if (device.getItemType(i) == MenuType.MENU_TYPE_DISTO_SETUP.getValue())
                menu.onThrottledAction(i, true);
        // Without a receiver, the rangefinder entry must open its setup screen with no toast.
        assertNull(ShadowToast.getLatestToast());
        assertEquals(LeicaDistoSetupActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        DeviceConnector connector = DeviceConnector.getInstance();
        connector.setDeviceType(DeviceType.BrataniaGenericRTKGNSS);
        connector.setLinkType(ConnectionType.DEMO);
        connector.connect("");
        connector.startConnect();
        Intent batch = null;
        // Polls up to 200 times, 50 ms apart (about 10 s), idling the main looper each time so
        // posted work runs. The loop stops at the first started activity, and if none arrives the
        // component lookup below fails.
        for (int i = 0; i < 200 && (batch = shadowOf(main).getNextStartedActivity()) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the start-up batch asks the receiver for its settings; the data-link entry goes by its link type
        assertEquals(CommandSendActivity.class.getName(), batch.getComponent().getClassName());
        Robolectric.buildActivity(CommandSendActivity.class, batch).setup();
        // Waits up to 400 polls of 50 ms, about 20 s, for the received settings to report a data
        // link type other than None.
        for (int i = 0; i < 400 && ReceiverProtocol.getInstance().settings.dataLink.type == NetworkKind.None; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Clears what the batch run started, so the walk begins with no pending activity.
        shadowOf(main).clearNextStartedActivities();

        int screens = 0;
        for (MenuType tab : new MenuType[]{MenuType.MENU_TYPE_PROJECT, MenuType.MENU_TYPE_DEVICE, MenuType.MENU_TYPE_SURVEY,
                MenuType.MENU_TYPE_SETTING, MenuType.MENU_TYPE_ADJUST, MenuType.MENU_TYPE_TOOLS}) {
            GridMenuAdapter entries = menu.buildMenu(tab);
            for (int i = 0; i < entries.getCount(); i++) {
                MenuType entry = MenuType.fromValue(entries.getItemType(i));
                // The action takes the adapter position; the entry type read just above is used
                // only to name failures and to look up NO_SCREEN.
                menu.onThrottledAction(i, true);
                shadowOf(Looper.getMainLooper()).idle();
                Intent started = shadowOf(main).getNextStartedActivity();
                if (NO_SCREEN.contains(entry)) {
                    assertTrue(entry.name(), started == null || !started.getComponent().getPackageName().equals(main.getPackageName()));
                    continue;
                }
                assertTrue(entry.name(), started != null);
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                        Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
                // A screen that finishes during setup counts as failing to open.
                assertFalse(entry.name(), screen.get().isFinishing());
                // Each screen is taken through pause, stop and destroy before the next entry is
                // clicked.
                screen.pause().stop().destroy();
                shadowOf(main).clearNextStartedActivities();
                screens++;
            }
        }
        // project 10, device 8 (of 9), survey 5 (of 6; Scan&Go needs debug logging), settings 7, adjust 2 (of 3), tools 7 (of 8)
        assertEquals(39, screens);
    }
}
