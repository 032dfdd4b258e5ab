package com.bratania.cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bratania.base.custom.GridMenuAdapter;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectCreateActivity;
import com.bratania.project.ProjectManager;
import com.bratania.software.license.LicenseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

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
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.license_status) != null) {
                licence = (AlertDialog) shown;
            }
        }
        assertEquals(front.getString(R.string.license_status_not_registered),
                ((TextView) licence.findViewById(R.id.license_status)).getText().toString());
        assertFalse(new LicenseDialog(front, "Cube", true).register("SN1", "STX111111111111000", "ABCDEFGHJKLMNPRTUVWX"));
    }

    @Test
    public void eachTabStartsItsScreen() throws Exception {
        StartApp.forgetProjects();
        assertTrue(ProjectManager.getInstance().createProject("Demo", 0, "", "", "", ""));
        ProjectManager.getInstance().resetProjectState();
        MainNavigationActivity main = (MainNavigationActivity) StartApp.start("test-project");
        assertTrue(ProjectManager.getInstance().isProjectOpen());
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
            int position = -1;
            for (int i = 0; i < menu.getCount(); i++) {
                if (menu.getItemType(i) == ((MenuType) entry[1]).getValue()) {
                    position = i;
                }
            }
            Thread.sleep(1300); // taps closer than 1.2 s are ignored as repeats
            grid.performItemClick(grid, position, position);
            assertEquals(entry[2], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
