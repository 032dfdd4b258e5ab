/*
 * Drives the app from its manifest launcher through StartApp.start and checks three flows: a fresh
 * install that lands on project creation with the licence dialog showing the unregistered state,
 * each menu tab's grid item starting its screen, and the back-key exit that closes the project,
 * powers off a connected demo receiver and tries to end the process. Each test first calls
 * StartApp.forgetProjects, so the singleton ProjectManager and the project files from an earlier
 * test do not change which screen the launcher reaches.
 */
package com.bratania.cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bratania.base.custom.GridMenuAdapter;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectCreateActivity;
import com.bratania.project.ProjectManager;
import com.bratania.setting.SettingsScreensTest;
import com.bratania.software.license.LicenseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

/** The start, the licence check and the main menu tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainNavigationActivityTest {

    @Test
    public void newInstallAsksForAProjectOverTheLicenceDialog() throws Exception {
        StartApp.forgetProjects();
        Activity front = StartApp.start("test-new");
        assertEquals(ProjectCreateActivity.class, front.getClass());
        AlertDialog licence = null;
        // Scans every dialog shown so far and keeps the last one still showing that contains the
        // licence status view; dismissed dialogs fail the isShowing check.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.license_status) != null) {
                licence = (AlertDialog) shown;
            }
        }
        assertEquals(front.getString(R.string.license_status_not_registered),
                ((TextView) licence.findViewById(R.id.license_status)).getText().toString());
        // A new LicenseDialog is asked to register the given serial and code, and the test expects
        // register to return false for them.
        assertFalse(new LicenseDialog(front, "Cube", true).register("SN1", "STX111111111111000", "ABCDEFGHJKLMNPRTUVWX"));
    }

    @Test
    public void eachTabStartsItsScreen() throws Exception {
        StartApp.forgetProjects();
        // A project must exist on disk before start, so the launcher path opens
        // MainNavigationActivity instead of project creation; resetProjectState then clears the
        // manager's state, so the open project checked below comes from the start-up screens.
        assertTrue(ProjectManager.getInstance().createProject("Demo", 0, "", "", "", ""));
        ProjectManager.getInstance().resetProjectState();
        MainNavigationActivity main = (MainNavigationActivity) StartApp.start("test-project");
        assertTrue(ProjectManager.getInstance().isProjectOpen());
        // Each row holds a tab's radio button id, the menu type of the grid item to tap under that
        // tab, and the class name of the activity that item must start.
        Object[][] entries = {
                {R.id.project, MenuType.MENU_TYPE_PROJECT_INFO, "com.bratania.project.ProjectInfoActivity"},
                {R.id.yiqi, MenuType.MENU_TYPE_DEVICE_COMMUNICATION, "com.bratania.device.activity.DeviceConnectActivity"},
                {R.id.measure, MenuType.MENU_TYPE_SURVEY_POINT_SURVEY, "com.bratania.survey.MainSurveyActivity"},
                {R.id.config, MenuType.MENU_TYPE_SETTING_SYSTEM, "com.bratania.setting.SettingSystemConfigActivity"},
                {R.id.correct, MenuType.MENU_TYPE_ADJUST_CONVERT, "com.bratania.setting.correct.TransformParameterActivity"},
                {R.id.tools, MenuType.MENU_TYPE_PROJECT_VERSION, "com.bratania.cube.AboutProgramActivity"},
        };
        for (Object[] entry : entries) {
            ((RadioButton) main.findViewById((Integer) entry[0])).performClick();
            GridView grid = main.findViewById(R.id.grid);
            GridMenuAdapter menu = (GridMenuAdapter) grid.getAdapter();
            // The position is found by the item's type value, not by its place; if several items
            // match, the last one wins, and if none does, position stays -1.
            int position = -1;
            for (int i = 0; i < menu.getCount(); i++) {
                if (menu.getItemType(i) == ((MenuType) entry[1]).getValue()) {
                    position = i;
                }
            }
            Thread.sleep(1300); // taps closer than 1.2 s are ignored as repeats
            grid.performItemClick(grid, position, position);
            // getNextStartedActivity also takes the intent off the queue, so the next pass sees
            // only the activity that its own tap started.
            assertEquals(entry[2], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void exitWithAReceiverPowersItOffAndClosesTheProject() throws Exception {
        StartApp.forgetProjects();
        assertTrue(ProjectManager.getInstance().createProject("Demo", 0, "", "", "", ""));
        ProjectManager.getInstance().resetProjectState();
        MainNavigationActivity main = (MainNavigationActivity) StartApp.start("test-project");
        // connectDemoReceiver returns a buffer that collects the receiver's replies, which waitFor
        // later searches for the power-off acknowledgement.
        StringBuffer replies = SettingsScreensTest.connectDemoReceiver();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) exit.findViewById(R.id.checkBox1)).setChecked(true);
        final boolean[] exited = {false};
        // System.exit asks the security manager for an "exitVM" permission; throwing there stops
        // the exit, so the JVM running the tests survives, and the flag records that the app tried
        // to exit.
        System.setSecurityManager(new SecurityManager() { // the exit is noted, not done
            @Override
            public void checkPermission(Permission p) {
                if (p.getName().startsWith("exitVM")) {
                    exited[0] = true;
                    throw new SecurityException(p.getName());
                }
            }
        });
        try {
            exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the main-looper work queued by the positive button, so the project has been
            // closed before it is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(ProjectManager.getInstance().isProjectOpen());
            assertTrue(SettingsScreensTest.waitFor(replies, "@GNSS,SET,DEVICE.POWEROFF,OK"));
            // Polls for the exit attempt up to 100 times at 50 ms, about 5 s, and stops as soon as
            // the flag is set.
            for (int i = 0; i < 100 && !exited[0]; i++) {
                Thread.sleep(50);
            }
        } finally {
            // Removing the manager in finally keeps it from blocking exits in later tests, even
            // when an assertion above fails.
            System.setSecurityManager(null);
        }
        assertTrue(exited[0]);
    }
}
