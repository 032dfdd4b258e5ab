/*
 * Robolectric round trip for saved static set-ups. The test saves a set-up under a name from
 * StaticSetActivity, then picks it on RtkWorkModeConfigApplyActivity and applies it, which must
 * send its point name. Last, it deletes the set-up from a freshly built list screen and checks the
 * file is gone.
 */
package com.bratania.device.rtk_setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RtkWorkModeConfigApplyActivityTest {

    @Test
    public void aSavedStaticSetupIsListedAppliedAndDeleted() {
        // The config folder is created first so the save has a directory to write fieldwork.set
        // into.
        new File(ProjectManager.getInstance().getConfigPath()).mkdirs();
        DemoReceiver receiver = DemoReceiver.connect();
        StaticSetActivity setup = Robolectric.buildActivity(StaticSetActivity.class).setup().get();
        ((TextView) setup.findViewById(R.id.editText_PointName)).setText("KEPT");
        setup.findViewById(R.id.btn_Save_GPS_config).performClick();
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) nameDialog.findViewById(R.id.editText1)).setText("fieldwork");
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets work posted by the dialog's button finish before the file is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The file name is the name typed in the dialog plus ".set".
        File saved = new File(ProjectManager.getInstance().getConfigPath() + "fieldwork.set");
        assertTrue(saved.exists());

        RtkWorkModeConfigApplyActivity list = Robolectric.buildActivity(RtkWorkModeConfigApplyActivity.class).setup().get();
        ListView files = (ListView) list.findViewById(R.id.listView_parm);
        // populateItems makes the ListView create its rows, so performItemClick(0) has a row to
        // select.
        shadowOf(files).populateItems();
        shadowOf(files).performItemClick(0);
        list.findViewById(R.id.button_OK).performClick();
        DemoReceiver.openStarted(list);
        assertTrue(receiver.waitFor("@GNSS,SET,DEVICE.RECORD.POINTNAME,KEPT,OK"));

        // A new list screen is built for the delete, and the item is selected again on it.
        list = Robolectric.buildActivity(RtkWorkModeConfigApplyActivity.class).setup().get();
        files = (ListView) list.findViewById(R.id.listView_parm);
        shadowOf(files).populateItems();
        shadowOf(files).performItemClick(0);
        list.findViewById(R.id.button_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The confirm dialog's positive button is clicked, then the looper is idled before the
        // file is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(saved.exists());
    }
}
