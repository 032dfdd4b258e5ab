/*
 * Exercises the coordinate-system editor and its parameter screens under Robolectric, checking
 * what CoordSystemManager converts after each change. Most tests first set UTM on WGS 84 with
 * central meridian 9. They then convert the same point, latitude 45°, longitude 10°, height 100 m,
 * so known grid values show whether an edit took effect. A row click starts a parameter screen;
 * edit builds that screen from the started Intent, done saves it and feeds a result back, and the
 * editor's OK button commits. Save and restore run through onTemplateSelected, with faked results
 * from the file picker, QR scanner and template list.
 */
package com.bratania.setting.coordsystem;

import static com.bratania.setting.SettingsScreensTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.format.SqlDatabase;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.ProjectManager;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.xyhCoord;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings › coordinate system: the editors change what the project converts with. */
@RunWith(RobolectricTestRunner.class)
public class CoordinateSystemEditorTest {
    /**
     * A new empty root per test, removed afterwards; project T and any exported files live under
     * it.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Tests replace the editor with a fresh instance when they need one that reads the current
     * saved state.
     */
    private EditCoordinateSystemActivity editor;
    /**
     * The Intent of the last screen the editor started; done answers this same Intent so the
     * editor can match the result.
     */
    private Intent started;

    @Before
    public void openEditor() {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        ProjectManager.getInstance().setProjectPath(tmp.getRoot().getPath());
        assertTrue(ProjectManager.getInstance().createProject("T", 0, "", "", "", ""));
        // Unit 0 is the unit the expected grid values below are written in; the feet test switches
        // to 1 and back to 0.
        SystemConfig.getInstance().setLengthUnit(0);
        editor = Robolectric.buildActivity(EditCoordinateSystemActivity.class).setup().get();
    }

    /** Clicks a row of the editor, fills its parameter screen and hands its result back. */
    private Activity edit(int row) {
        editor.findViewById(row).performClick();
        // The clicked row starts a parameter screen, and its Intent is kept in started for done.
        started = shadowOf(editor).getNextStartedActivity();
        try {
            // Builds whichever screen the row started, found by the Intent's class name and built
            // with that Intent so it receives the editor's extras.
            return Robolectric.buildActivity(
                    Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class fails the test instead of surfacing as a checked exception.
            throw new AssertionError(e);
        }
    }

    private void done(Activity screen) {
        screen.findViewById(R.id.btn_l).performClick();
        // The parameter screen must finish with result code 10 after btn_l.
        assertEquals(10, shadowOf(screen).getResultCode());
        // Passes code 10 with an empty Intent, so the editor gets no data from the screen's own
        // result.
        shadowOf(editor).receiveResult(started, 10, new Intent());
    }

    private void setUtm32() {
        Activity ellipsoid = edit(R.id.tuoqiu_parm);
        ((GeoDropDownSpinner) ellipsoid.findViewById(R.id.geo_spinner_EllipsoidName)).selectById(0); // WGS-84, first in the asset
        done(ellipsoid);
        // Ty 500000 is the offset on the east (Dy) value: with the meridian on the point's
        // longitude, east becomes exactly 500000.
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
        // blhToXyh returns north in Dx and east in Dy; every call here passes null as the last
        // argument.
        xyhCoord p = CoordSystemManager.getInstance().blhToXyh(45.0, 10.0, 100, null);
        assertEquals(4983436.77, p.getDx(), 0.01);   // UTM zone 32N, WGS 84
        assertEquals(578815.30, p.getDy(), 0.01);

        // Builds a new editor so it shows the parameters just saved.
        editor = Robolectric.buildActivity(EditCoordinateSystemActivity.class).setup().get();
        Activity projection = edit(R.id.touying_parm);
        ((EditText) projection.findViewById(R.id.et_ProjectParameter_CentralMeridian)).setText("10");
        done(projection);
        editor.findViewById(R.id.btn_OK).performClick();
        p = CoordSystemManager.getInstance().blhToXyh(45.0, 10.0, 100, null);
        // Moving the central meridian to 10° puts the point on it, so its east value is exactly
        // the 500000 offset.
        assertEquals(500000.0, p.getDy(), 0.01);
    }

    @Test
    public void krovakKeepsTheCentralMeridianTyped() {
        // With no setUtm32 and no OK click, the project parameters hold the Krovak meridian as
        // soon as the parameter screen returns.
        Activity projection = edit(R.id.touying_parm);
        ((GeoDropDownSpinner) projection.findViewById(R.id.geo_spinner_project_type)).selectById(CoordinateSystem_ProjectType.PRJ_KROVAK.swigValue());
        ((EditText) projection.findViewById(R.id.et_ProjectParameter_CentralMeridian)).setText("25");
        done(projection);
        assertEquals(25.0, CoordSystemManager.getInstance().getProjectPar().getDCentralMeridian(), 1e-9);
    }

    @Test
    public void aSavedSpFileRestoresTheSystem() {
        setUtm32();
        editor = Robolectric.buildActivity(EditCoordinateSystemActivity.class).setup().get();
        // Starts the save screen, which writes utm32.SP to the export folder.
        editor.onTemplateSelected(1, 0, null);                       // Save › local file
        started = shadowOf(editor).getNextStartedActivity();
        EncryptParameterSaveActivity save = Robolectric.buildActivity(EncryptParameterSaveActivity.class, started).setup().get();
        ((EditText) save.findViewById(R.id.editText_FileName)).setText("utm32");
        click(save, R.id.button_OK);
        File sp = new File(ProjectManager.getInstance().getExportDir(), "utm32.SP");
        assertTrue(sp.exists());

        // Sets the meridian to 15 and stores that, so only the file restore can bring back 9.
        CoordSystemManager.getInstance().getProjectPar().setDCentralMeridian(15);
        CoordSystemManager.getInstance().save();
        editor.onTemplateSelected(2, 0, null);                       // Restore › local file
        // Fakes the file picker's answer: result code 2 with the SP file's path.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), 2,
                new Intent().putExtra("RootPath", sp.getPath()));
        assertEquals(9.0, CoordSystemManager.getInstance().getProjectPar().getDCentralMeridian(), 1e-9);
        // 578815.30 is the east value under meridian 9 from setUtm32, so the conversion itself
        // uses the restored system, not only the stored field.
        assertEquals(578815.30, CoordSystemManager.getInstance().blhToXyh(45.0, 10.0, 100, null).getDy(), 0.01);
    }

    @Test
    public void aQrCodeScannedRestoresTheSystem() {
        setUtm32();
        // Captures the whole system encoded as the text a QR code would carry.
        String qr = CoordSystemManager.getInstance().toEncodedString();
        // Only the in-memory value changes here; the scan must restore it.
        CoordSystemManager.getInstance().getProjectPar().setDCentralMeridian(15);
        editor.onTemplateSelected(2, 1, null);                       // Restore › QR code
        Intent scan = shadowOf(editor).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner's text arrives under SCAN_RESULT together with RESULT_OK.
        shadowOf(editor).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", qr));
        assertEquals(578815.30, CoordSystemManager.getInstance().blhToXyh(45.0, 10.0, 100, null).getDy(), 0.01);
    }

    @Test
    public void aTemplateFromTheListIsApplied() throws Exception {
        editor.onTemplateSelected(2, 2, null);                       // Restore › template
        started = shadowOf(editor).getNextStartedActivity();
        CoordModelActivity list = Robolectric.buildActivity(CoordModelActivity.class, started).setup().get();
        GeoDropDownSpinner country = list.findViewById(R.id.spinner_Country);
        // Waits up to 100 rounds of 50 ms, about 5 seconds, until the country spinner holds at
        // least two items.
        for (int i = 0; i < 100 && country.getItemCount() < 2; i++) {   // the list loads in the background
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((EditText) list.findViewById(R.id.edit_key)).setText("zone 33N");
        ListView rows = list.findViewById(R.id.listViewData);
        // The key filter must leave exactly one template row.
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        list.findViewById(R.id.button_select).performClick();
        // Hands the list screen's own result code and data back to the editor.
        shadowOf(editor).receiveResult(started, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("WGS 84 / UTM zone 33N", CoordSystemManager.getInstance().getStrName());
        // UTM zone 33 has central meridian 6·33 − 183 = 15°.
        assertEquals(15.0, CoordSystemManager.getInstance().getProjectPar().getDCentralMeridian(), 1e-9);
    }

    /** Opens a parameter editor, switches its parameters on, types the values (id, text, ...) and saves the system. */
    private void useParameters(int row, Object... values) {
        // Each call starts from a new editor, so parameter sets saved by earlier calls stay in the
        // system and add up.
        editor = Robolectric.buildActivity(EditCoordinateSystemActivity.class).setup().get();
        Activity screen = edit(row);
        ((CompoundButton) screen.findViewById(R.id.mTogBtn)).setChecked(true);
        // Values come in pairs of view id and text; an odd count throws on values[i + 1], and
        // wrong types throw ClassCastException.
        for (int i = 0; i < values.length; i += 2) {
            ((TextView) screen.findViewById((Integer) values[i])).setText((String) values[i + 1]);
        }
        done(screen);
        editor.findViewById(R.id.btn_OK).performClick();
    }

    private static void assertGrid(double north, double east, double height) {
        xyhCoord p = CoordSystemManager.getInstance().blhToXyh(45.0, 10.0, 100, null);
        assertEquals(north, p.getDx(), 0.01);
        assertEquals(east, p.getDy(), 0.01);
        // Height is checked to 1 mm, north and east to 1 cm.
        assertEquals(height, p.getDh(), 0.001);
    }

    @Test
    public void eachParameterEditorMovesTheGridCoordinates() throws Exception {
        setUtm32();
        // Shifts north by Cx 10 and east by Cy −20 with no rotation and scale 1, giving 4983436.77
        // + 10 and 578815.30 − 20.
        useParameters(R.id.si_parm, R.id.et_FourParameter_Cx, "10", R.id.et_FourParameter_Cy, "-20",
                R.id.et_FourParameter_Ca, "0", R.id.et_FourParameter_K, "1");
        assertGrid(4983446.77, 578795.30, 100);
        useParameters(R.id.nihe_parm, R.id.et_HeightFittingParameter_A0, "3");
        // A height fitting constant A0 of 3 raises the height from 100 to 103.
        assertGrid(4983446.77, 578795.30, 103);
        useParameters(R.id.shuzhi_parm, R.id.et_VerticalParameter_DH, "-4");
        // DH −4 applies on top of the fitting, 103 − 4 = 99, so the earlier parameters stay in
        // force.
        assertGrid(4983446.77, 578795.30, 99);
        useParameters(R.id.pinyi_parm, R.id.et_CorrectParameter_dx, "1", R.id.et_CorrectParameter_dy, "2", R.id.et_CorrectParameter_dh, "3");
        // The correction adds 1 north, 2 east and 3 height: 4983447.77, 578797.30 and 99 + 3 =
        // 102.
        assertGrid(4983447.77, 578797.30, 102);

        File geoid = new File(ProjectManager.getInstance().getGeoidDir(), "flat40.GGF");   // ISG text grid, N = 40 m
        geoid.getParentFile().mkdirs();
        // The header covers latitude 44–46 and longitude 9–11 in 1° steps, a 3 by 3 node grid all
        // at 40 m, with the test point on the middle node.
        Files.write(geoid.toPath(), ("begin_of_head\nlat min = 44\nlat max = 46\nlon min = 9\nlon max = 11\n"
                + "delta lat = 1\ndelta lon = 1\nend_of_head\n40 40 40\n40 40 40\n40 40 40\n").getBytes());
        useParameters(R.id.Geoidal_parm, R.id.textView_FilePath, geoid.getPath());
        // The 40 m geoid height is taken off the previous 102, so 102 − 40 = 62, with north and
        // east unchanged.
        assertGrid(4983447.77, 578797.30, 62);

        useParameters(R.id.qi_parm, R.id.et_SevenParameter_DX, "100", R.id.et_SevenParameter_DY, "0", R.id.et_SevenParameter_DZ, "0",
                R.id.et_SevenParameter_RX, "0", R.id.et_SevenParameter_RY, "0", R.id.et_SevenParameter_RZ, "0", R.id.et_SevenParameter_K, "0");
        xyhCoord moved = CoordSystemManager.getInstance().blhToXyh(45.0, 10.0, 100, null);
        // Only a large change is checked, not an exact value, because a datum shift moves the
        // ellipsoid position before projection.
        assertTrue(Math.abs(moved.getDx() - 4983447.77) > 10);   // a 100 m shift of the datum
    }

    @Test
    public void aCorrectionTypedInFeetIsStoredInMetres() {
        // Switches the length unit to the international foot, 0.3048 m.
        SystemConfig.getInstance().setLengthUnit(1);                  // international foot
        try {
            useParameters(R.id.pinyi_parm, R.id.et_CorrectParameter_dx, "10", R.id.et_CorrectParameter_dy, "0", R.id.et_CorrectParameter_dh, "0");
        } finally {
            // Restores unit 0 in finally so a failure here doesn't leave later code working in
            // feet.
            SystemConfig.getInstance().setLengthUnit(0);
        }
        // 10 ft × 0.3048 = 3.048 m is what the correction parameters must hold.
        assertEquals(3.048, CoordSystemManager.getInstance().getCorrectPar().getDdx(), 1e-9);
    }

    @Test
    public void theConverterHeightFittingLeavesTheSystemsOwn() {
        // Records the system's own fitting constant before the converter screen runs.
        double own = CoordSystemManager.getInstance().getHeightFittingPar().getA0();
        Activity screen = Robolectric.buildActivity(HeightFittingParameterActivity.class,
                new Intent().putExtra("UseRtem1021_1027", true)).setup().get();
        ((CompoundButton) screen.findViewById(R.id.mTogUseInputBtn)).setChecked(true);
        ((CompoundButton) screen.findViewById(R.id.mTogBtn)).setChecked(true);
        ((TextView) screen.findViewById(R.id.et_HeightFittingParameter_A0)).setText("7");
        // With the extra set, btn_l saves the value into the RTK converter's parameters.
        screen.findViewById(R.id.btn_l).performClick();
        assertEquals(7.0, CoordSystemManager.getInstance().getRtkConverter().getHeightFittingPar().getA0(), 1e-9);
        // The project's own A0 must be unchanged.
        assertEquals(own, CoordSystemManager.getInstance().getHeightFittingPar().getA0(), 1e-9);
    }

    @Test
    public void anEncryptedFileIsRestoredOnlyWithItsPassword() {
        setUtm32();
        editor = Robolectric.buildActivity(EditCoordinateSystemActivity.class).setup().get();
        editor.onTemplateSelected(1, 0, null);                       // Save › local file
        started = shadowOf(editor).getNextStartedActivity();
        EncryptParameterSaveActivity save = Robolectric.buildActivity(EncryptParameterSaveActivity.class, started).setup().get();
        ((EditText) save.findViewById(R.id.editText_FileName)).setText("locked");
        ((CompoundButton) save.findViewById(R.id.mTogBtn)).setChecked(true);
        ((EditText) save.findViewById(R.id.editText_Password)).setText("pw");
        ((EditText) save.findViewById(R.id.editText_upPassword)).setText("admin");
        // With the toggle on, the file is saved encrypted as locked.EP in the export folder.
        click(save, R.id.button_OK);
        File ep = new File(ProjectManager.getInstance().getExportDir(), "locked.EP");
        assertTrue(ep.exists());

        // Creates a second project, B, whose meridian is then set to 15 and saved so that a
        // restore is visible.
        assertTrue(ProjectManager.getInstance().createProject("B", 0, "", "", "", ""));
        CoordSystemManager.getInstance().getProjectPar().setDCentralMeridian(15);
        CoordSystemManager.getInstance().save();
        // Tries the wrong password first, which must not lock the system; pw then must lock it.
        for (String password : new String[]{"wrong", "pw"}) {
            editor = Robolectric.buildActivity(EditCoordinateSystemActivity.class).setup().get();
            editor.onTemplateSelected(2, 0, null);                   // Restore › local file
            // Picks the EP file, after which the editor asks for its password in a dialog.
            shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), 2, new Intent().putExtra("RootPath", ep.getPath()));
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) ask.findViewById(R.id.edit_coordinate_password)).setText(password);
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // isCoordSystemLocked must be false after the wrong password and true after pw.
            assertEquals(password.equals("pw"), ProjectManager.getInstance().isCoordSystemLocked());
        }
        ProjectManager.getInstance().resetProjectState(); // the app starts again
        assertEquals(SqlDatabase.DbStatus.None, ProjectManager.getInstance().openProject("B"));
        // The lock and the restored meridian 9 (east 578815.30) must come back from storage, and a
        // file B.EP must exist in project B's folder.
        assertTrue(ProjectManager.getInstance().isCoordSystemLocked());
        assertEquals(578815.30, CoordSystemManager.getInstance().blhToXyh(45.0, 10.0, 100, null).getDy(), 0.01);
        assertTrue(new File(ProjectManager.getInstance().getProjectFolder(), "B.EP").exists());
    }
}
