package com.bratania.setting.coordsystem;

import static com.bratania.setting.SettingsScreensTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.ProjectManager;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.xyhCoord;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings › coordinate system: the editors change what the project converts with. */
@RunWith(RobolectricTestRunner.class)
public class CoordinateSystemEditorTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private EditCoordinateSystemActivity editor;
    private Intent started;

    @Before
    public void openEditor() {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        ProjectManager.getInstance().setProjectPath(tmp.getRoot().getPath());
        assertTrue(ProjectManager.getInstance().createProject("T", 0, "", "", "", ""));
        SystemConfig.getInstance().setLengthUnit(0);
        editor = Robolectric.buildActivity(EditCoordinateSystemActivity.class).setup().get();
    }

    /** Clicks a row of the editor, fills its parameter screen and hands its result back. */
    private Activity edit(int row) {
        editor.findViewById(row).performClick();
        started = shadowOf(editor).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(
                    Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void done(Activity screen) {
        screen.findViewById(R.id.btn_l).performClick();
        assertEquals(10, shadowOf(screen).getResultCode());
        shadowOf(editor).receiveResult(started, 10, new Intent());
    }

    private void setUtm32() {
        Activity ellipsoid = edit(R.id.tuoqiu_parm);
        ((GeoDropDownSpinner) ellipsoid.findViewById(R.id.geo_spinner_EllipsoidName)).selectById(0); // WGS-84, first in the asset
        done(ellipsoid);
        Activity projection = edit(R.id.touying_parm);
        ((GeoDropDownSpinner) projection.findViewById(R.id.geo_spinner_project_type)).selectById(CoordinateSystem_ProjectType.PRJ_UTM.swigValue());
        ((EditText) projection.findViewById(R.id.et_ProjectParameter_CentralMeridian)).setText("9");
        ((EditText) projection.findViewById(R.id.et_ProjectParameter_Tx)).setText("0");
        ((EditText) projection.findViewById(R.id.et_ProjectParameter_Ty)).setText("500000");
        done(projection);
        editor.findViewById(R.id.btn_OK).performClick();
    }

    @Test
    public void theProjectionChosenMovesAPointsGridCoordinates() {
        setUtm32();
        xyhCoord p = CoordSystemManager.getInstance().blhToXyh(45.0, 10.0, 100, null);
        assertEquals(4983436.77, p.getDx(), 0.01);   // UTM zone 32N, WGS 84
        assertEquals(578815.30, p.getDy(), 0.01);

        editor = Robolectric.buildActivity(EditCoordinateSystemActivity.class).setup().get();
        Activity projection = edit(R.id.touying_parm);
        ((EditText) projection.findViewById(R.id.et_ProjectParameter_CentralMeridian)).setText("10");
        done(projection);
        editor.findViewById(R.id.btn_OK).performClick();
        p = CoordSystemManager.getInstance().blhToXyh(45.0, 10.0, 100, null);
        assertEquals(500000.0, p.getDy(), 0.01);
    }

    @Test
    public void aSavedSpFileRestoresTheSystem() {
        setUtm32();
        editor = Robolectric.buildActivity(EditCoordinateSystemActivity.class).setup().get();
        editor.onTemplateSelected(1, 0, null);                       // Save › local file
        started = shadowOf(editor).getNextStartedActivity();
        EncryptParameterSaveActivity save = Robolectric.buildActivity(EncryptParameterSaveActivity.class, started).setup().get();
        ((EditText) save.findViewById(R.id.editText_FileName)).setText("utm32");
        click(save, R.id.button_OK);
        File sp = new File(ProjectManager.getInstance().getExportDir(), "utm32.SP");
        assertTrue(sp.exists());

        CoordSystemManager.getInstance().getProjectPar().setDCentralMeridian(15);
        CoordSystemManager.getInstance().save();
        editor.onTemplateSelected(2, 0, null);                       // Restore › local file
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), 2,
                new Intent().putExtra("RootPath", sp.getPath()));
        assertEquals(9.0, CoordSystemManager.getInstance().getProjectPar().getDCentralMeridian(), 1e-9);
        assertEquals(578815.30, CoordSystemManager.getInstance().blhToXyh(45.0, 10.0, 100, null).getDy(), 0.01);
    }

    @Test
    public void aQrCodeScannedRestoresTheSystem() {
        setUtm32();
        String qr = CoordSystemManager.getInstance().toEncodedString();
        CoordSystemManager.getInstance().getProjectPar().setDCentralMeridian(15);
        editor.onTemplateSelected(2, 1, null);                       // Restore › QR code
        Intent scan = shadowOf(editor).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(editor).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", qr));
        assertEquals(578815.30, CoordSystemManager.getInstance().blhToXyh(45.0, 10.0, 100, null).getDy(), 0.01);
    }

    @Test
    public void aTemplateFromTheListIsApplied() throws Exception {
        editor.onTemplateSelected(2, 2, null);                       // Restore › template
        started = shadowOf(editor).getNextStartedActivity();
        CoordModelActivity list = Robolectric.buildActivity(CoordModelActivity.class, started).setup().get();
        GeoDropDownSpinner country = list.findViewById(R.id.spinner_Country);
        for (int i = 0; i < 100 && country.getItemCount() < 2; i++) {   // the list loads in the background
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((EditText) list.findViewById(R.id.edit_key)).setText("zone 33N");
        ListView rows = list.findViewById(R.id.listViewData);
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        list.findViewById(R.id.button_select).performClick();
        shadowOf(editor).receiveResult(started, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("WGS 84 / UTM zone 33N", CoordSystemManager.getInstance().getStrName());
        assertEquals(15.0, CoordSystemManager.getInstance().getProjectPar().getDCentralMeridian(), 1e-9);
    }
}
