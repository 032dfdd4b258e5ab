/*
 * Opens settings screens under Robolectric inside a fresh project, types values into their fields
 * and saves them. It checks each stored value two ways: by reloading the backing config singleton
 * from storage and by opening the screen again. Screens are built through open, filled through
 * type and saved through click, which idles the main looper so posted work finishes before the
 * assertions. Tests that send settings to a receiver first connect the app's demo receiver, whose
 * echoed replies collect in a buffer that waitFor polls. The public helpers click,
 * connectDemoReceiver and waitFor can be reused by other test classes.
 */
package com.bratania.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bratania.base.custom.FileSelectActivity;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.config.DisplayConfig;
import com.bratania.cube.config.StakeoutPointSettings;
import com.bratania.cube.config.StakeoutLineConfig;
import com.bratania.cube.config.StakeoutRoadSettings;
import com.bratania.cube.config.StoreConfig;
import com.bratania.cube.config.SurveyRangeStore;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.DeviceType;
import com.bratania.device.data.ConnectionType;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.demo.DataReceiver;
import com.bratania.drawing.LayerManager;
import com.bratania.project.ProjectManager;
import com.bratania.survey.stakeout.EditLinePointActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.robolectric.Shadows.shadowOf;

/** Settings screens store what they edit and show it again when reopened. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * Each test gets a new empty root folder, deleted afterwards, so stored settings and files
     * never leak between tests.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void openProject() {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        ProjectManager.getInstance().setProjectPath(tmp.getRoot().getPath());
        // Creates project "T" with system type 0 in the temporary root; later tests read its map,
        // config and coordinate folders.
        assertTrue(ProjectManager.getInstance().createProject("T", 0, "", "", "", ""));
    }

    static <T extends Activity> T open(Class<T> screen) {
        // windowFocusChanged(true) runs after setup, so any handling of the focus change has run
        // before a test reads or types into the screen.
        return Robolectric.buildActivity(screen).setup().windowFocusChanged(true).get();
    }

    /**
     * Sets the field text directly, with no key events; the screen only sees the value when it
     * reads the field, for example on save.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks as a user would; the bound buttons take the next click only once the main thread ran. */
    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen a click started: the demo receiver an earlier test connected may open the projection screen (meridian check) meanwhile. */
    static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent intent;
        // Discards started Intents for other screens. When the queue runs out without a match the
        // loop ends on null, so a caller gets null rather than the wrong screen.
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && !intent.getComponent().getClassName().equals(screen.getName()));
        return intent;
    }

    static String text(Activity a, int id) {
        // Returns the field's text exactly as shown, so callers can compare it as a string or
        // parse it as a number.
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    @Test
    public void quickPointLimitsAreStoredAndShownAgain() {
        SettingFastpointConfigActivity a = open(SettingFastpointConfigActivity.class);
        type(a, R.id.editText1, "0.025");
        type(a, R.id.editText2, "0.04");
        // Saving goes through click so the main looper runs, after which the screen finishes by
        // itself.
        click(a, R.id.btn_save);
        assertTrue(a.isFinishing());

        // Reloading from storage makes the check fail if the value was only held in memory.
        StoreConfig.getInstance().load();
        assertEquals(0.025, StoreConfig.getInstance().getQuickCondition().horizontalTolerance, 1e-9);
        a = open(SettingFastpointConfigActivity.class);
        assertEquals(0.04, Double.parseDouble(text(a, R.id.editText2)), 1e-9);
    }

    @Test
    public void displaySettingsAreStoredAndShownAgain() {
        SettingShowConfigActivity a = open(SettingShowConfigActivity.class);
        ((RadioButton) a.findViewById(R.id.radio1)).setChecked(true);
        ((RadioButton) a.findViewById(R.id.radio3)).setChecked(true);
        type(a, R.id.editText_showset1, "TREE");
        // The last-point count is typed as text and must come back as the integer 7 from
        // getLastPtCount.
        type(a, R.id.editText_showset2, "7");
        click(a, R.id.button1);

        DisplayConfig.getInstance().load();
        assertEquals(7, DisplayConfig.getInstance().getLastPtCount());
        a = open(SettingShowConfigActivity.class);
        // Both radio choices must come back checked on a new screen instance, which has only
        // storage to read them from.
        assertTrue(((RadioButton) a.findViewById(R.id.radio1)).isChecked());
        assertTrue(((RadioButton) a.findViewById(R.id.radio3)).isChecked());
        assertEquals("TREE", text(a, R.id.editText_showset1));
    }

    @Test
    public void scanAndGoSettingsAreStoredAndShownAgain() {
        ScanAndGoSurveyConfigActivity a = open(ScanAndGoSurveyConfigActivity.class);
        // The radius 2.5 is checked in SystemConfig after reloading; the prefix S is checked on
        // the reopened screen.
        type(a, R.id.ed_scanandgo_radius, "2.5");
        type(a, R.id.ed_scanandgo_scanptpfx, "S");
        click(a, R.id.btn_ok);

        SystemConfig.getInstance().loadConfig();
        assertEquals(2.5, SystemConfig.getInstance().getLastScanRadius(), 1e-9);
        a = open(ScanAndGoSurveyConfigActivity.class);
        assertEquals("S", text(a, R.id.ed_scanandgo_scanptpfx));
    }

    /** The app's own demo receiver, with the replies it sends (it echoes each command it takes). */
    public static StringBuffer connectDemoReceiver() {
        // StringBuffer's methods are synchronized, so the listener can append while waitFor reads.
        final StringBuffer replies = new StringBuffer();
        // The RTK type in GpsConfig and the connector's device type are both set to the same
        // generic RTK receiver before connecting.
        GpsConfig.getInstance().setRtkType(DeviceType.BrataniaGenericRTKGNSS);
        DeviceConnector connector = DeviceConnector.getInstance();
        connector.setDeviceType(DeviceType.BrataniaGenericRTKGNSS);
        // The DEMO link uses the app's own simulated receiver, so no hardware is needed.
        connector.setLinkType(ConnectionType.DEMO);
        connector.connect("");
        // Every byte the receiver sends lands in replies; the listener is attached before
        // startConnect.
        connector.setDataListener(new DataReceiver() {
            @Override
            public void onDataReceived(int count, byte[] data) {
                // Only the first count bytes are valid; they are decoded with the platform default
                // charset.
                replies.append(new String(data, 0, count));
            }
        });
        connector.startConnect();
        // Runs whatever the connection posted to the main thread before the caller opens a screen.
        shadowOf(Looper.getMainLooper()).idle();
        return replies;
    }

    public static boolean waitFor(StringBuffer replies, String text) throws InterruptedException {
        // Polls up to 300 rounds of 100 ms, about 30 seconds. Each round idles the main looper so
        // queued work can send commands and deliver replies.
        for (int i = 0; i < 300 && replies.indexOf(text) < 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Checks once more after the loop so a reply that arrived during the last sleep still
        // counts; false means the wait timed out.
        return replies.indexOf(text) >= 0;
    }

    @Test
    public void systemSettingsAreStoredAndSentToTheReceiver() throws Exception {
        StringBuffer replies = connectDemoReceiver();
        SettingSystemConfigActivity a = open(SettingSystemConfigActivity.class);
        // Every listed control must sit in a row whose first child is a non-empty caption and
        // whose second child is the control itself.
        for (int id : new int[] {R.id.spinner_SoluType, R.id.spinner_AtlasLbandZone, R.id.spinner_Unit, R.id.edittext_LandformPoint,
                R.id.edittext_ControlPoint, R.id.edittext_QuickPoint, R.id.edittext_ContinuumPoint, R.id.edittext_HouseCornerPoint,
                R.id.edittext_TiltPoint, R.id.edittext_farthest_point, R.id.edittext_latest_point, R.id.edittext_survey_point,
                R.id.edittext_last_point, R.id.edittext_next_point, R.id.spinner_ZoneTime, R.id.spinner_maps_provider, R.id.spinner_mileage_format}) {
            ViewGroup row = (ViewGroup) a.findViewById(id).getParent();           // a caption, then the control
            assertTrue(row.getChildAt(1) == a.findViewById(id) && ((TextView) row.getChildAt(0)).length() > 0);
        }
        ((GeoDropDownSpinner) a.findViewById(R.id.spinner_SoluType)).selectById(1);    // strict
        // A single save both stores the solution type and sends it to the receiver.
        click(a, R.id.button_OK);
        // The demo receiver echoes the command followed by OK; the strict solution type goes out
        // as SUREFIX.
        assertTrue(waitFor(replies, "@GNSS,SET,GPS.RTKFIXMODE,SUREFIX,OK"));

        SystemConfig.getInstance().loadConfig();
        // Type id 1, chosen on the spinner, must be stored as arithmetic type 1 and be selected
        // again on the reopened screen.
        assertEquals(1, SystemConfig.getInstance().getArithmeticType());
        a = open(SettingSystemConfigActivity.class);
        assertEquals(1, ((GeoDropDownSpinner) a.findViewById(R.id.spinner_SoluType)).getSelectedId());
    }

    @Test
    public void pointStakeoutSettingsAreStoredAndShownAgain() {
        SettingStakeoutPointActivity a = open(SettingStakeoutPointActivity.class);
        // The show size 0.5 is checked on the reopened screen and the 2D record range 0.02 after
        // reloading StakeoutPointSettings; the height range is only typed.
        type(a, R.id.edittext_show_size, "0.5");
        type(a, R.id.EditText_Record_Range2D, "0.02");
        type(a, R.id.EditText_Record_RangeZ, "0.03");
        click(a, R.id.button1);
        assertTrue(a.isFinishing());

        StakeoutPointSettings.getInstance().load();
        assertEquals(0.02, StakeoutPointSettings.getInstance().getRecordRange2D(), 1e-9);
        a = open(SettingStakeoutPointActivity.class);
        assertEquals(0.5, Double.parseDouble(text(a, R.id.edittext_show_size)), 1e-9);
    }

    @Test
    public void aDxfFromTheMapFolderBecomesALayerThatCanBeEdited() throws Exception {
        File dxf = new File(ProjectManager.getInstance().getMapDir(), "roads.dxf");
        dxf.getParentFile().mkdirs();
        // A minimal DXF with one ENTITIES section holding a LINE on layer 0 from (0, 0) to (10,
        // 10); group codes 10/20 and 11/21 are its start and end coordinates.
        Files.write(dxf.toPath(), "0\nSECTION\n2\nENTITIES\n0\nLINE\n8\n0\n10\n0\n20\n0\n11\n10\n21\n10\n0\nENDSEC\n0\nEOF\n".getBytes());
        SettingLayersConfigActivity layers = open(SettingLayersConfigActivity.class);
        click(layers, R.id.btn_Add);
        // Fakes the file picker's answer with result code 2 and the path under "RootPath"; the
        // layer list must then hold exactly this one layer.
        shadowOf(layers).receiveResult(shadowOf(layers).getNextStartedActivity(), 2,
                new Intent().putExtra("RootPath", dxf.getPath()));
        assertEquals(1, LayerManager.getInstance().getLayerCount());

        // Index 0 names the layer just added, so the edit screen must show that layer's file path.
        Intent edit = new Intent().putExtra("Index", 0);
        EditLayersDXFActivity a = Robolectric.buildActivity(EditLayersDXFActivity.class, edit).setup().get();
        assertEquals(dxf.getPath(), ((EditText) a.findViewById(R.id.editText_Path)).getText().toString());
        type(a, R.id.editText_layername, "Roads");
        click(a, R.id.button_ok);
        assertEquals("Roads", LayerManager.getInstance().getLayer(0).name);
        // The new name must reach LayerConfig.cfg in the project's config folder, not only the
        // in-memory layer.
        String saved = new String(Files.readAllBytes(new File(ProjectManager.getInstance().getConfigPath(), "LayerConfig.cfg").toPath()));
        assertTrue(saved.contains("Roads"));
    }

    @Test
    public void recordLimitsOfEachPointTypeAreStoredAndShownAgain() {
        SettingLandFormConfigActivity landform = open(SettingLandFormConfigActivity.class);
        // Each point type keeps its own condition. The landform HRMS limit 0.031 goes to the
        // landform condition's horizontalTolerance, and the control screen's editText6 value 11
        // goes to the control condition's groupSize.
        type(landform, R.id.edHRMSLimit, "0.031");
        type(landform, R.id.edDiffAgeLimit, "7");
        click(landform, R.id.btn_Save);
        SettingControlConfigActivity control = open(SettingControlConfigActivity.class);
        type(control, R.id.editText1, "0.012");
        type(control, R.id.editText6, "11");
        click(control, R.id.button1);

        StoreConfig.getInstance().load();
        assertEquals(0.031, StoreConfig.getInstance().getLandFormCondition().horizontalTolerance, 1e-9);
        assertEquals(11, StoreConfig.getInstance().getControlCondition().groupSize);
        // The age limit must come back as the exact text "7", with no decimal places added.
        assertEquals("7", text(open(SettingLandFormConfigActivity.class), R.id.edDiffAgeLimit));
        assertEquals(0.012, Double.parseDouble(text(open(SettingControlConfigActivity.class), R.id.editText1)), 1e-9);
    }

    @Test
    public void lineAndRoadStakeoutSettingsAreStoredAndShownAgain() {
        SettingStakeoutLineActivity line = open(SettingStakeoutLineActivity.class);
        // The line screen stores step 20 and warning range 3 in StakeoutLineConfig. The road
        // screen keeps its own step, 25, in StakeoutRoadSettings, although both screens use the
        // same field id.
        type(line, R.id.edittext_show_Mileage, "20");
        type(line, R.id.edittext_show_Warning_Range, "3");
        click(line, R.id.button1);
        SettingStakeoutRoadActivity road = open(SettingStakeoutRoadActivity.class);
        type(road, R.id.edittext_show_Mileage, "25");
        click(road, R.id.button1);

        StakeoutLineConfig.getInstance().load();
        StakeoutRoadSettings.getInstance().load();
        assertEquals(20, StakeoutLineConfig.getInstance().getMileagePromptStep(), 1e-9);
        assertEquals(3, StakeoutLineConfig.getInstance().getMileagePromptRange(), 1e-9);
        assertEquals(25, StakeoutRoadSettings.getInstance().getMileagePromptStep(), 1e-9);
        assertEquals(20, Double.parseDouble(text(open(SettingStakeoutLineActivity.class), R.id.edittext_show_Mileage)), 1e-9);
    }

    @Test
    public void stopAndGoSendsTheRawRecordingRateToTheReceiver() throws Exception {
        StringBuffer replies = connectDemoReceiver();
        SettingStopAndGoConfigActivity a = open(SettingStopAndGoConfigActivity.class);
        ((android.widget.ToggleButton) a.findViewById(R.id.CheckBox_RoverRecordRaw)).setChecked(true);
        ((android.widget.Spinner) a.findViewById(R.id.spinner_Collection_interval)).setSelection(2);   // 5 Hz
        // Saving sends both the rate and the raw-recording switch, and each is echoed back as its
        // own OK line.
        click(a, R.id.btn_save);
        // Spinner position 2 goes out as 5Hz.
        assertTrue(waitFor(replies, "@GNSS,SET,DEVICE.RECORD.INTERVAL,5Hz,OK"));
        assertTrue(waitFor(replies, "@GNSS,SET,DEVICE.RTK.RECORD_RAW,YES,OK"));
    }

    @Test
    public void stopAndGoShowsTheStoredRateAndKeepsItOnSave() {
        // Places a stored interval of 500 ms straight into the settings before the screen opens,
        // so the screen has to read it from there.
        GpsConfigManager.getInstance().getSettings().roverSettings.sampleInterval = 500;
        SettingStopAndGoConfigActivity a = open(SettingStopAndGoConfigActivity.class);
        // 1000 / 500 ms = 2 Hz, which is spinner position 1.
        assertEquals(1, ((android.widget.Spinner) a.findViewById(R.id.spinner_Collection_interval)).getSelectedItemPosition());   // 2 Hz
        click(a, R.id.btn_save);
        // Saving without touching the spinner must leave the stored interval at 500.
        assertEquals(500, GpsConfigManager.getInstance().getSettings().roverSettings.sampleInterval);
    }

    @Test
    public void surveyAreaPointsAddedAndImportedAreKept() throws Exception {
        File csv = new File(ProjectManager.getInstance().getCoordinateDir(), "area.csv");
        csv.getParentFile().mkdirs();
        Files.write(csv.toPath(), "B1,300,400,6\r\n".getBytes());   // name, east, north, height
        SurveyAreaSettingActivity area = open(SurveyAreaSettingActivity.class);
        click(area, R.id.btn_Input);
        // Result code 2 with the file path imports point B1 from the CSV.
        shadowOf(area).receiveResult(started(area, FileSelectActivity.class), 2, new Intent().putExtra("RootPath", csv.getPath()));
        click(area, R.id.btn_Add);
        Intent add = started(area, EditLinePointActivity.class);
        // The point editor is built from the Intent the area screen started, so it receives that
        // screen's extras.
        EditLinePointActivity point = Robolectric.buildActivity(EditLinePointActivity.class, add).setup().get();
        type(point, R.id.editText1, "A1");
        // editText2 and editText3 take north 100 and east 200; item 1 is later checked for east
        // 200.
        type(point, R.id.editText2, "100");
        type(point, R.id.editText3, "200");
        type(point, R.id.editText4, "5");
        click(point, R.id.button4);
        // Hands the editor's own result code and data back to the area screen, as the system would
        // on return.
        shadowOf(area).receiveResult(add, shadowOf(point).getResultCode(), shadowOf(point).getResultIntent());
        click(area, R.id.btn_ok);

        // Reloads the stored survey area. B1 from the file is item 0 (north 400) and A1 is item 1,
        // so the order of input is kept.
        SurveyRangeStore.getInstance().loadDefault();
        assertEquals(2, SurveyRangeStore.getInstance().getCount());
        assertEquals(400, SurveyRangeStore.getInstance().getItem(0).position.north, 1e-9);
        assertEquals("A1", SurveyRangeStore.getInstance().getItem(1).name);
        assertEquals(200, SurveyRangeStore.getInstance().getItem(1).position.east, 1e-9);
    }
}
