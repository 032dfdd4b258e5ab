package com.bratania.setting;

import static com.bratania.setting.SettingsScreensTest.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ToggleButton;
import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.v4.R;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.ProjectManager;
import com.bratania.setting.coordsystem.*;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TmpSmokeGTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    @Test
    public void ep() throws Exception {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        ProjectManager.getInstance().setProjectPath(tmp.getRoot().getPath());
        ProjectManager.getInstance().createProject("T", 0, "", "", "", "");
        CoordSystemManager.getInstance().getProjectPar().setDCentralMeridian(21);
        CoordSystemManager.getInstance().save();
        EditCoordinateSystemActivity ed = Robolectric.buildActivity(EditCoordinateSystemActivity.class).setup().get();
        EncryptParameterSaveActivity s = Robolectric.buildActivity(EncryptParameterSaveActivity.class).setup().get();
        ((EditText) s.findViewById(R.id.editText_FileName)).setText("enc");
        ((ToggleButton) s.findViewById(R.id.mTogBtn)).setChecked(true);
        ((EditText) s.findViewById(R.id.editText_Password)).setText("pw");
        ((EditText) s.findViewById(R.id.editText_upPassword)).setText("adv");
        ((android.widget.TextView) s.findViewById(R.id.text_LimitDate)).setText("2099-12-31");
        click(s, R.id.button_OK);
        File ep = new File(ProjectManager.getInstance().getExportDir(), "enc.EP");
        System.out.println("SMOKE ep exists " + ep.exists() + " fin " + s.isFinishing());
        CoordSystemManager.getInstance().getProjectPar().setDCentralMeridian(3);
        CoordSystemManager.getInstance().save();
        ed.onTemplateSelected(2, 0, null);
        shadowOf(ed).receiveResult(shadowOf(ed).getNextStartedActivity(), 2, new Intent().putExtra("RootPath", ep.getPath()));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.edit_coordinate_password)).setText("pw");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("SMOKE cm " + CoordSystemManager.getInstance().getProjectPar().getDCentralMeridian() + " locked " + ProjectManager.getInstance().isCoordSystemLocked() + " fin " + ed.isFinishing());
    }
}
