/*
 * Checks that AdminActivity.checkAdminAccess guards the admin screen behind a password dialog. A
 * demo project is created and the app started first. A password is then set and read back as
 * typed, and the dialog is answered once wrongly and once correctly.
 */
package com.bratania.cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.bratania.cube.config.AdminConfig;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings › Admin asks for the admin password, which is stored encrypted. */
@RunWith(RobolectricTestRunner.class)
public class AdminActivityTest {

    @Test
    public void onlyTheAdminPasswordOpensTheAdminScreen() throws Exception {
        StartApp.forgetProjects();
        ProjectManager.getInstance().createProject("Demo", 0, "", "", "", "");
        ProjectManager.getInstance().resetProjectState();
        MainNavigationActivity main = (MainNavigationActivity) StartApp.start("test-admin");
        AdminConfig.getInstance().setAdminPassword("s3cret");
        // The stored password must read back as the same text for the dialog comparison below to
        // succeed.
        assertEquals("s3cret", AdminConfig.getInstance().getAdminPassword());
        for (String typed : new String[]{"wrong", "s3cret"}) {
            // Each pass opens a new dialog, and the latest dialog is the one just shown.
            AdminActivity.checkAdminAccess(main);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.edit_coordinate_password)).setText(typed);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the click's queued main-thread work before checking what was started.
            shadowOf(Looper.getMainLooper()).idle();
            if (typed.equals("wrong")) {
                // A wrong password starts nothing, while the right one starts AdminActivity.
                assertNull(shadowOf(main).getNextStartedActivity());
            } else {
                assertEquals(AdminActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }
}
