/*
 * Exercises point recording end to end. Each test opens MainSurveyActivity on a fresh project and
 * feeds synthetic GNSS epochs, either straight into the GnssLocationInfo singleton or through a
 * demo receiver spliced into DeviceConnector. It then drives the measure and record screens and
 * reads the stored rows back from the project database with raw SQL. epoch() publishes a position,
 * calls onReset on the installed PointRecorder and idles the main looper. Screens are opened
 * through open() so tearDown can destroy them, and started() pulls launched intents off the
 * application's queue to find the next screen. setUp clears the recorder, and tearDown stops the
 * connection and restores the level type and RTK type.
 */
package com.bratania.survey.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratania.base.widget.GeoEditDropdownSpinner;
import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.config.StoreConfig;
import com.bratania.cube.config.SurveySettings;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.DeviceType;
import com.bratania.device.config.LevelType;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.connection.InclineCorrection;
import com.bratania.device.data.ConnectionType;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.data.GnssDeviceLink;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.demo.DataReceiver;
import com.bratania.device.demo.DemoDevice;
import com.bratania.device.event.CoordEvents;
import com.bratania.format.KeyValueStore;
import com.bratania.project.CodeLibraryManager;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.ProjectGroup;
import com.bratania.project.ProjectItem;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.ProjectDataManager;
import com.bratania.project.data.SurveyPointManager;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.PointRecordMode;
import com.bratania.survey.StoreRecordMode;
import com.bratania.survey.SurveyWorkModeManager;
import com.bratania.survey.TitlePopupWindow;
import com.bratania.survey.WorkMode;
import com.bratania.survey.electric.ElectricOffsetPointActivity;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssLocationData;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.parse.GnssSolutionStatus;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Points recorded from the survey screen in the record modes, stored in the project database. */
@RunWith(RobolectricTestRunner.class)
public class PointRecordingTest {
    /**
     * Root of the project created in setUp; a new directory per test, so database rows never carry
     * over.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private MainSurveyActivity survey;
    /**
     * Record events collected while registered; the rejection and no-position checks read the last
     * one.
     */
    private final List<CoordEvents.RecordEvent> events = new ArrayList<>();
    /**
     * Seconds counter giving each epoch a distinct time stamp: minute is second / 60 and second is
     * second % 60, so a counter of 61 stamps 10:01:01.
     */
    private int second = 0;

    /**
     * Receives each CoordEvents.RecordEvent posted on the default bus between registration in
     * setUp and tearDown.
     */
    @Subscribe
    public void onEvent(CoordEvents.RecordEvent e) {
        events.add(e);
    }

    @Before
    public void setUp() {
        // Pole height 2.0 m: heights come out 2 m below the antenna altitude, for example 225 −
        // 2.0 = 223 in the returned point_Z.
        AntennaConfig.getInstance().setAntennaHeight(2.0);
        // the app starts at the main menu, with no recorder yet
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        // Dropping the singleton recorder makes each test start without a mode a previous test
        // left behind.
        PointRecorder.setInstance(null);
        ProjectManager pm = ProjectManager.getInstance();
        pm.setProjectPath(tmp.getRoot().getPath());
        assertTrue(pm.createProject("T", 0, "", "", "", ""));
        SurveyPointManager.getInstance().reloadPoints(); // no points left from an earlier test's project
        // the demo receiver starts with single and DGNSS solutions
        StoreConfig.getInstance().getLandFormCondition().solutionStatus = GnssSolutionStatus.ST_GPS_FIX;
        StoreConfig.getInstance().getQuickCondition().solutionStatus = GnssSolutionStatus.ST_GPS_FIX;
        // The survey screen opens in the plain survey work mode; going through open() keeps its
        // controller for tearDown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainSurveyActivity.class)
                .putExtra("SurveyWorkModeId", WorkMode.WORK_MODE_SURVEY.getValue());
        survey = open(MainSurveyActivity.class, intent);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Ends a demo connection if a test made one, so it stops delivering data to later tests.
        DeviceConnector.getInstance().stopConnect();
        // The tilt and stop-and-go tests change these shared settings; they are put back to None
        // and the generic RTK type.
        ReceiverProtocol.getInstance().deviceInfo.levelType = LevelType.None;
        GpsConfig.getInstance().setRtkType(DeviceType.BrataniaGenericRTKGNSS);
        // screens left open would keep answering record events in the next test
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
    }

    /**
     * Controllers of the screens opened by open(), newest first. tearDown therefore destroys them
     * in reverse order of opening, and the survey screen, opened first, goes last.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(0, c);
        return c.get();
    }

    /** The demo receiver, keeping the lines written to it (it answers only short commands). */
    static class ListeningDemo extends DemoDevice {
        final List<String> lines = new ArrayList<>();
        /**
         * Counts data batches received; volatile because connectDemoReceiver polls it from the
         * test thread while the demo delivers data.
         */
        volatile int sentences = 0;

        @Override
        public boolean write(int bytes, byte[] buf) {
            // Each written command is kept as text before the demo handles it, so tests can search
            // the commands in the order they were sent.
            lines.add(new String(buf, 0, bytes));
            return super.write(bytes, buf);
        }

        @Override
        protected void onDataReceived(int size, byte[] data) {
            // The superclass handles the data first, so once the count rises the position has
            // already been passed on.
            super.onDataReceived(size, data);
            sentences++;
        }
    }

    /** Connects the demo receiver as the connect screen does, with the listening one in its place. */
    private ListeningDemo connectDemoReceiver() throws Exception {
        DeviceConnector connector = DeviceConnector.getInstance();
        connector.setLinkType(ConnectionType.DEMO);
        // Private fields of the connector are reached by reflection: the demo replaces its link
        // and is handed the connector's own data receiver, so parsed sentences follow the normal
        // path.
        Field link = DeviceConnector.class.getDeclaredField("link");
        Field handler = DeviceConnector.class.getDeclaredField("dataReceiver");
        link.setAccessible(true);
        handler.setAccessible(true);
        ListeningDemo demo = new ListeningDemo();
        demo.setDataHandler((DataReceiver) handler.get(connector));
        link.set(connector, demo);
        // Connecting happens only after the swap, so the link that starts is the listening demo.
        assertTrue(connector.startConnect());
        // the first sentence of each batch is the position
        for (int i = 0; i < 300 && demo.sentences == 0; i++)
            idle(50);
        // The wait allows at most 300 × 50 ms = 15 s for a first batch; after that, the position
        // must be fresh.
        assertTrue(GnssLocationInfo.getInstance().isFresh());
        return demo;
    }

    private static void idle(long ms) throws InterruptedException {
        // Sleeping lets background work proceed, and idling then runs whatever that work posted to
        // the main looper.
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One receiver epoch, handed on as the device connector does. */
    private void epoch(double north, double east, GnssSolutionStatus status, float hrms) {
        // Short form with altitude 225, PDOP 1.2 and a level pole (incline and azimuth 0).
        epoch(north, east, 225, status, hrms, 1.2f, 0, 0);
    }

    /** An epoch with the pole's tilt sensor reading (standing still). */
    private void epoch(double north, double east, double alt, GnssSolutionStatus status, float hrms, float pdop,
                       double incline, double azimuth) {
        // A stationary pose with the given tilt is installed before the position is copied in, so
        // both describe the same epoch when onReset runs.
        GnssPoseSensorData pose = new GnssPoseSensorData();
        pose.setBIsCalculateOK(true);
        pose.setBIsStationary(true);
        pose.setDInclineAngle(incline);
        pose.setDAzimuthAngle(azimuth);
        GnssLocationInfo.getInstance().setPoseData(pose);
        GnssLocationData d = new GnssLocationData();
        d.setSolutionType(status);
        // Offsets in metres become degrees at 111132 m per degree of latitude and 78847 m per
        // degree of longitude; north 1.2 adds about 0.0000108° to 45.12.
        d.setLatitude(45.12 + north / 111132.0);
        d.setLongitude(9.4 + east / 78847.0);
        d.setAltitude(alt);
        GnssDataTime t = new GnssDataTime();
        t.setYear(2024); t.setMonth(5); t.setDay(6); t.setHour(10);
        t.setMinute(second / 60); t.setSecond(second++ % 60);
        d.setDatatime(t);
        d.setHrms(hrms);
        d.setVrms(0.02f);
        d.setPdop(pdop);
        d.setAgeOfDiff(1);
        // The epoch is copied into the shared location singleton, the installed recorder (if any)
        // is told through onReset, and the main looper then runs whatever that posted.
        GnssLocationInfo.getInstance().copyFrom(d);
        if (PointRecorder.getInstance() != null) PointRecorder.getInstance().onReset();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An RTK-fixed epoch at a grid position of the project's coordinate system. */
    private void gridEpoch(double north, double east, double height, double incline, double azimuth) {
        // Converts the grid point to latitude, longitude and altitude, then undoes the metre
        // scaling of epoch(), so the published position lands back on the requested grid point.
        BLHCoord b = CoordSystemManager.getInstance().xyhToBlh(north, east, height, new KeyValueStore());
        epoch((b.getDLatitude() - 45.12) * 111132.0, (b.getDLongitude() - 9.4) * 78847.0, b.getDAltitude(),
                GnssSolutionStatus.ST_RTK_FIX, 0.01f, 1.2f, incline, azimuth);
    }

    private static xyhCoord grid(double lat, double lon, double alt) {
        // Inverse of the conversion in gridEpoch, with a fresh KeyValueStore for each call.
        return CoordSystemManager.getInstance().blhToXyh(lat, lon, alt, new KeyValueStore());
    }

    private void typeInSurveyBar(String name, String code) {
        ((TextView) survey.findViewById(R.id.acqptinfo_ptname_lbl)).setText(name);
        ((TextView) survey.findViewById(R.id.acqptinfo_ptcode_lbl)).setText(code);
    }

    /**
     * Returns the first column of each result row as text, in query order. No rows gives an empty
     * list, and try-with-resources closes the cursor.
     */
    private static List<String> rows(String sql) {
        List<String> out = new ArrayList<>();
        try (Cursor c = ProjectDataManager.getInstance().getDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        return out;
    }

    /** The next screen of this type that was started; others started meanwhile are skipped. */
    private static Intent started(Class<?> type) {
        // Intents taken off the queue are consumed, so a skipped screen cannot be found by a later
        // call; null means none of this type remained.
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            if (type.getName().equals(i.getComponent().getClassName())) return i;
        return null;
    }

    /**
     * Fails with the class name when the screen was not started; otherwise it opens the screen
     * through open().
     */
    private <T extends Activity> T next(Class<T> type) {
        Intent i = started(type);
        assertNotNull(type.getSimpleName() + " not started", i);
        return open(type, i);
    }

    @Test
    public void topoPointIsStoredWithNameAndCodeAndSentToTheReceiver() throws Exception {
        // Connects the demo first so the record commands can be found in what it was sent.
        ListeningDemo receiver = connectDemoReceiver();
        typeInSurveyBar("P7", "TREE");
        // Starting a measurement in the default topo mode opens the record screen with the typed
        // name.
        survey.findViewById(R.id.btn_StartMeasure).performClick();

        RecordPointActivity record = next(RecordPointActivity.class);
        assertEquals("P7", ((TextView) record.findViewById(R.id.editText_name)).getText().toString());
        record.findViewById(R.id.button_OK).performClick();

        // One point gives one row in each of Point, GPSCoordinate and GPSBackup.
        assertEquals("[P7|TREE]", rows("select NAME || '|' || CODE from Point").toString());
        assertEquals(1, rows("select * from GPSCoordinate").size());
        assertEquals(1, rows("select * from GPSBackup").size());
        assertEquals("P7", SurveyPointManager.getInstance().getLastPoint().getName());
        // the same rows go to the receiver's T.RTK file
        String sent = String.join("", receiver.lines);
        // The message is the whole command log, printed if the insert is missing.
        assertTrue(sent, sent.contains("SET,DEVICE.WRITETXT,T.RTK|\"insert into Point("));
        assertTrue(sent.contains("'P7','TREE'"));
        assertTrue(sent.contains("SET,DEVICE.WRITETXT,T.RTK|\"insert into GPSCoordinate"));
    }

    @Test
    public void quickPointIsStoredWithoutTheRecordScreen() throws Exception {
        connectDemoReceiver();
        // The survey screen's left menu; the item at position 2 switches to quick recording, as
        // the asserts below confirm.
        ListView menu = (ListView) ((TitlePopupWindow) survey.leftMenu).getContentView().findViewById(R.id.title_list);
        menu.performItemClick(null, 2, 2);
        typeInSurveyBar("Q1", "");
        survey.findViewById(R.id.btn_StartMeasure).performClick();

        assertTrue(PointRecorder.getInstance() instanceof QuickRecord);
        assertEquals(PointRecordMode.POINT_RECORD_MODE_QUICK, PointRecorder.getInstance().getRecordMode());
        assertEquals(1, rows("select ID from Point").size());
        // Quick mode stores at once, and no record screen was started.
        assertEquals(null, started(RecordPointActivity.class));
    }

    @Test
    public void continuousByDistanceStoresAPointEachInterval() {
        // samplingMode 1 with an interval of 1.0 m records by distance travelled, accepting GPS
        // fix or better.
        SurveySettings auto = StoreConfig.getInstance().getContinumCondition();
        auto.solutionStatus = GnssSolutionStatus.ST_GPS_FIX;
        auto.samplingMode = 1;
        auto.samplingInterval = 1.0;
        // The epoch at the origin, before recording starts, becomes C1 under the typed name.
        epoch(0, 0, GnssSolutionStatus.ST_RTK_FIX, 0.01f);
        typeInSurveyBar("C1", "");
        survey.startRecording(PointRecordMode.POINT_RECORD_MODE_CONTINUUM, false);
        // 0.4 m a step: stored at 1.2, 2.4 and 3.6 m from the start
        for (int i = 1; i <= 10; i++)
            epoch(0.4 * i, 0, GnssSolutionStatus.ST_RTK_FIX, 0.01f);

        // Names count up from C1. After the 3.6 m point, the last step to 4.0 m is only 0.4 m
        // further, under the interval, so four points in all.
        assertEquals("[C1, C2, C3, C4]", rows("select NAME from Point order by ID").toString());
    }

    @Test
    public void sampleOverTheHrmsLimitIsRejected() {
        SurveySettings topo = StoreConfig.getInstance().getLandFormCondition();
        // Three samples per point, each with an HRMS of at most 0.02 m.
        topo.sampleCount = 3;
        topo.horizontalTolerance = 0.02;
        epoch(0, 0, GnssSolutionStatus.ST_RTK_FIX, 0.01f);
        typeInSurveyBar("H1", "");
        survey.startRecording(PointRecordMode.POINT_RECORD_MODE_LANDFORM, false);
        // The epoch published before start already counts as the first sample.
        assertEquals(1, PointRecorder.getInstance().getRecordCount());

        events.clear();
        // HRMS 0.05 exceeds the 0.02 limit, so the count stays 1 and a record event with id 1
        // carries the over-limit message.
        epoch(0, 0, GnssSolutionStatus.ST_RTK_FIX, 0.05f);
        assertEquals(1, PointRecorder.getInstance().getRecordCount());
        CoordEvents.RecordEvent rejected = events.get(events.size() - 1);
        assertEquals(1, rejected.getId());
        assertTrue(rejected.getName(), rejected.getName().contains(survey.getString(R.string.string_hrms_over_limit, 0.02)));

        // A good epoch afterwards is counted as the second sample; the rejection did not restart
        // the point.
        epoch(0, 0, GnssSolutionStatus.ST_RTK_FIX, 0.01f);
        assertEquals(2, PointRecorder.getInstance().getRecordCount());
    }

    @Test
    public void controlPointSessionWritesItsReport() throws Exception {
        SurveySettings control = StoreConfig.getInstance().getControlCondition();
        control.groupCount = 2;     // groups
        control.groupSize = 2;      // points a group
        control.fixedDelay = 1;          // fixed epochs to wait
        control.intervalEpochs = 1;  // epochs between samples
        epoch(0, 0, GnssSolutionStatus.ST_RTK_FIX, 0.01f);
        typeInSurveyBar("K1", "CP");
        survey.startRecording(PointRecordMode.POINT_RECORD_MODE_CONTROL, false);
        ControlPointMeasureActivity measure = next(ControlPointMeasureActivity.class);

        // Four millimetre offsets alternating in sign, one per sample of the 2 × 2 session; the
        // report below is expected to conclude that the point can be used.
        double[] offsets = {0.004, -0.004, 0.002, -0.002};
        for (double n : offsets)
            epoch(n, 0, GnssSolutionStatus.ST_RTK_FIX, 0.01f);

        RecordPointActivity record = next(RecordPointActivity.class);
        record.findViewById(R.id.button_OK).performClick();
        // Saving raises a confirmation dialog; its positive button continues, and the idle runs
        // the step that posts the report.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The report screen gets the written HTML file's path in its filepath extra and loads it
        // into its web view as a file URL.
        ControlPointReportActivity report = next(ControlPointReportActivity.class);
        String path = report.getIntent().getStringExtra("filepath");
        String html = new String(Files.readAllBytes(new File(path).toPath()));
        assertTrue(html.contains(survey.getString(R.string.string_gps_control_point_report)));
        assertTrue(html.contains(survey.getString(R.string.string_gps_control_point_conclusion_point_can_used)));
        assertEquals("file://" + path, shadowOf((WebView) report.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertEquals("[K1|CP]", rows("select NAME || '|' || CODE from Point").toString());
        // The session stores one point but keeps a backup row for each of the four samples.
        assertEquals(4, rows("select * from GPSBackup").size());
    }

    @Test
    public void controlPointMeasuredAgainLabelsItsOwnSamples() throws Exception {
        SurveySettings control = StoreConfig.getInstance().getControlCondition();
        control.fixedDelay = 1;
        control.intervalEpochs = 1;
        String html = "";
        // picked from the menu with 2 groups of 2 points (a1 a2 b1 b2), then measured again with
        // the Measure button, which keeps the control recorder, as 1 group of 3 points (a1 a2 a3)
        for (int[] counts : new int[][] {{2, 2}, {1, 3}}) {
            // Before each round, every screen except the survey screen (last in screens) is
            // destroyed, so the previous round's measure and record screens stop reacting to
            // epochs.
            control.groupCount = counts[0];
            control.groupSize = counts[1];
            while (screens.size() > 1) screens.remove(0).pause().stop().destroy();
            epoch(0, 0, GnssSolutionStatus.ST_RTK_FIX, 0.01f);
            typeInSurveyBar("K" + counts[0], "CP");
            // Round one starts the control recorder from the menu call; round two passes true with
            // the landform mode, which the test expects to keep the control recorder.
            if (counts[0] == 2) survey.startRecording(PointRecordMode.POINT_RECORD_MODE_CONTROL, false);
            else survey.startRecording(PointRecordMode.POINT_RECORD_MODE_LANDFORM, true);
            next(ControlPointMeasureActivity.class);
            // One epoch per sample, alternating between 0 and 2 mm north: 4 epochs in round one
            // and 3 in round two.
            for (int i = 0; i < counts[0] * counts[1]; i++)
                epoch(0.002 * (i % 2), 0, GnssSolutionStatus.ST_RTK_FIX, 0.01f);
            next(RecordPointActivity.class).findViewById(R.id.button_OK).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            String path = next(ControlPointReportActivity.class).getIntent().getStringExtra("filepath");
            html = new String(Files.readAllBytes(new File(path).toPath()));
        }
        // Only the last report is kept. It lists a3 and no b1, so it is labelled from its own
        // three samples rather than the first round's groups.
        assertTrue(html.contains("<td>a3</td>"));
        assertFalse(html.contains("<td>b1</td>"));
    }

    @Test
    public void houseCornerIsSolvedFromTheSwungPole() {
        epoch(0, 0, GnssSolutionStatus.ST_RTK_FIX, 0.01f);
        typeInSurveyBar("HC1", "WALL");
        survey.startRecording(PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER, false);
        // House-corner mode opens its measure screen, which collects epochs until Stop is pressed.
        HouseCornerPointMeasureActivity measure = next(HouseCornerPointMeasureActivity.class);
        // the 2 m pole leant 20° about the corner (45.12, 9.4, 225) in twelve directions
        xyhCoord corner = grid(45.12, 9.4, 225);
        // A 20° lean of the 2 m pole puts the antenna r = 2·sin20° ≈ 0.684 m out from the corner
        // and up = 2·cos20° ≈ 1.879 m above it.
        double r = 2 * Math.sin(Math.toRadians(20)), up = 2 * Math.cos(Math.toRadians(20));
        // Twelve antenna positions 30° apart on that circle, all with a zero tilt reading, so only
        // the geometry fixes the corner.
        for (int i = 0; i < 12; i++)
            gridEpoch(corner.getDx() + r * Math.cos(i * Math.PI / 6), corner.getDy() + r * Math.sin(i * Math.PI / 6),
                    corner.getDh() + up, 0, 0);
        measure.findViewById(R.id.btn_stop).performClick();
        next(RecordPointActivity.class).findViewById(R.id.button_OK).performClick();

        assertEquals("[HC1|WALL]", rows("select NAME || '|' || CODE from Point").toString());
        String[] neh = rows("select North || '|' || East || '|' || Height from Point").get(0).split("\\|");
        // The solved corner must match within 1 cm in north, east and height.
        assertEquals(corner.getDx(), Double.parseDouble(neh[0]), 0.01);
        assertEquals(corner.getDy(), Double.parseDouble(neh[1]), 0.01);
        assertEquals(corner.getDh(), Double.parseDouble(neh[2]), 0.01);
        // All twelve epochs are kept as backup rows.
        assertEquals(12, rows("select * from GPSBackup").size());
    }

    @Test
    public void measureScreensOfferTheConnectButtonWhileNotConnected() {
        // No receiver is connected in this test.
        epoch(0, 0, GnssSolutionStatus.ST_RTK_FIX, 0.01f);
        typeInSurveyBar("HC2", "");
        survey.startRecording(PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER, false);
        HouseCornerPointMeasureActivity corner = next(HouseCornerPointMeasureActivity.class);
        // Both the house-corner and control measure screens show the connect button while
        // disconnected.
        assertEquals(View.VISIBLE, corner.findViewById(R.id.imageButton_Connected).getVisibility());
        survey.startRecording(PointRecordMode.POINT_RECORD_MODE_CONTROL, false);
        ControlPointMeasureActivity control = next(ControlPointMeasureActivity.class);
        assertEquals(View.VISIBLE, control.findViewById(R.id.imageButton_Connected).getVisibility());
    }

    @Test
    public void tiltPointIsSolvedFromTwoTiltedObservations() {
        // An incline-type level sensor is reported, so the tilt screen reads the pose data;
        // tearDown resets it.
        ReceiverProtocol.getInstance().deviceInfo.levelType = LevelType.Incline;
        SurveySettings tilt = StoreConfig.getInstance().getTiltCondition();
        tilt.solutionStatus = GnssSolutionStatus.ST_GPS_FIX;
        // One sample and one fixed epoch per observation.
        tilt.sampleCount = 1;
        tilt.fixedDelay = 1;
        epoch(0, 0, GnssSolutionStatus.ST_RTK_FIX, 0.01f);
        typeInSurveyBar("T1", "POLE");
        survey.startRecording(PointRecordMode.POINT_RECORD_MODE_TILT, false);
        RecordTiltPointActivity screen = next(RecordTiltPointActivity.class);
        // the 2 m pole leant 20° towards north (the sensor reading 359°, across the 360° wrap) and then east
        xyhCoord tip = grid(45.12, 9.4, 225);
        // Same lean geometry as the house corner: 0.684 m out and 1.879 m up.
        double r = 2 * Math.sin(Math.toRadians(20)), up = 2 * Math.cos(Math.toRadians(20));
        screen.findViewById(R.id.btn_record_tilt1).performClick();
        // First observation: the antenna 0.684 m north of the tip, with the sensor's azimuth at
        // 359°, one degree short of due north.
        gridEpoch(tip.getDx() + r, tip.getDy(), tip.getDh() + up, 20, 359);
        screen.findViewById(R.id.btn_record_tilt2).performClick();
        // Second observation: the antenna 0.684 m east of the tip, with azimuth 90°.
        gridEpoch(tip.getDx(), tip.getDy() + r, tip.getDh() + up, 20, 90);
        screen.findViewById(R.id.btn_save).performClick();
        next(RecordPointActivity.class).findViewById(R.id.button_OK).performClick();

        // The tip solved from both observations must match within 1 mm.
        String[] row = rows("select NAME || '|' || North || '|' || East || '|' || Height from Point").get(0).split("\\|");
        assertEquals("T1", row[0]);
        assertEquals(tip.getDx(), Double.parseDouble(row[1]), 0.001);
        assertEquals(tip.getDy(), Double.parseDouble(row[2]), 0.001);
        assertEquals(tip.getDh(), Double.parseDouble(row[3]), 0.001);
    }

    @Test
    public void tiltScreenWithoutALevelSensorAsksForTwoObservationsAndBackEndsTheSession() {
        // The level type is left as found, None after any earlier tearDown, so the screen needs
        // two observations.
        SurveySettings tilt = StoreConfig.getInstance().getTiltCondition();
        tilt.solutionStatus = GnssSolutionStatus.ST_GPS_FIX;
        tilt.sampleCount = 1;
        tilt.fixedDelay = 1;
        // The encryption mode is noted, so the check below can see the screen leaves it unchanged.
        SystemConfig.EncryptMode mode = SystemConfig.getInstance().getParEncrypt();
        epoch(0, 0, GnssSolutionStatus.ST_RTK_FIX, 0.01f);
        typeInSurveyBar("T2", "");
        survey.startRecording(PointRecordMode.POINT_RECORD_MODE_TILT, false);
        RecordTiltPointActivity screen = next(RecordTiltPointActivity.class);
        screen.findViewById(R.id.btn_record_tilt1).performClick();
        epoch(0, 0, GnssSolutionStatus.ST_RTK_FIX, 0.01f);
        // Saving with a single observation shows the not-enough toast.
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals(screen.getString(R.string.toast_tilt_point_is_not_enough), ShadowToast.getTextOfLatestToast());

        // the system back key leaves as the cancel button does
        screen.findViewById(R.id.btn_record_tilt2).performClick();
        // Back is sent as a down and up key pair after the second observation is started.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        assertEquals(mode, SystemConfig.getInstance().getParEncrypt());
        // Leaving ends the session, and the recorder's work mode is back to NULL.
        assertEquals(StoreRecordMode.STORERECORD_MODE_NULL, PointRecorder.getInstance().getWorkMode());
    }

    @Test
    public void stopAndGoDrivesTheReceiverLogging() throws Exception {
        ListeningDemo receiver = connectDemoReceiver();
        // Settings for stop-and-go; tearDown restores the RTK type.
        GpsConfig.getInstance().setRtkType(DeviceType.DeviceInternalGPS_UBlox);
        ReceiverProtocol.getInstance().settings.roverSettings.recordRaw = true; // raw logging switched on
        // Two samples per point.
        StoreConfig.getInstance().getStopAndGoCondition().sampleCount = 2;
        // The mode is chosen before the Measure button, which then opens the record screen.
        survey.startRecordMode(PointRecordMode.POINT_RECORD_MODE_STOP_AND_GO);
        typeInSurveyBar("S1", "SG");
        survey.findViewById(R.id.btn_StartMeasure).performClick();
        RecordPointActivity record = next(RecordPointActivity.class);
        // it waits for the receiver to report static logging (status 502)
        DeviceConnector.getInstance().sendCommand("SET,DEVICE.RECORD.STARTRECORD,YES\r\n");
        // Polls for up to 150 × 100 ms = 15 s until the recorder has a current record.
        for (int i = 0; i < 150 && !PointRecorder.getInstance().hasCurrentRecord(); i++)
            idle(100);
        record.findViewById(R.id.button_OK).performClick();

        assertEquals("[S1|SG]", rows("select NAME || '|' || CODE from Point").toString());
        String sent = String.join("", receiver.lines);
        int start = sent.indexOf("SET,DEVICE.RECORD.MARKER_START");
        int stop = sent.indexOf("SET,DEVICE.RECORD.MARKER_STOP");
        // Commands must appear in this order in the log: the status query, then the marker start,
        // then the marker stop.
        assertTrue(sent, sent.indexOf("GET,DEVICE.RECORD.STATUS") < start && start < stop);
        // The marker info with name and code follows the stop.
        assertTrue(sent, sent.indexOf("SET,DEVICE.RECORD.MARKER_INFO,S1|SG", stop) > 0);
    }

    /** A 10 m reading as the laser link sends it. */
    private static final byte[] TEN_METRES =
            ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(10f).array();

    /** Calibrates the tilt sensor (magnetic north) and opens the rangefinder-offset record screen for {@code name}. */
    private RecordPointActivity openRangefinderRecord(String name) {
        // The calibration string is a leading 1 followed by twenty fields: seven @1 and then
        // thirteen @0.
        StringBuilder calibration = new StringBuilder("1"); // magnetic north calibrated
        for (int i = 1; i < 21; i++) calibration.append(i < 8 ? "@1" : "@0");
        InclineCorrection.getInstance().loadParameters(calibration.toString());
        epoch(0, 0, GnssSolutionStatus.ST_RTK_FIX, 0.01f);
        // The offset mode is selected and then started, so the record screen opens in it.
        survey.startRecordMode(PointRecordMode.POINT_RECORD_MODE_LAICA_OFFSET);
        typeInSurveyBar(name, "");
        survey.startRecording(PointRecordMode.POINT_RECORD_MODE_LAICA_OFFSET, false);
        return next(RecordPointActivity.class);
    }

    /** The receiver the laser link hands its readings to. */
    private static DataReceiver laserLink() throws Exception {
        // The link singleton's private listener receives the laser readings, and the tests call it
        // directly with raw bytes.
        Field listener = GnssDeviceLink.class.getDeclaredField("dataListener");
        listener.setAccessible(true);
        return (DataReceiver) listener.get(GnssDeviceLink.getInstance(null));
    }

    @Test
    public void rangefinderOffsetStoresTheTargetPoint() throws Exception {
        RecordPointActivity record = openRangefinderRecord("L1");
        record.findViewById(R.id.button_OK).performClick(); // Start
        // the laser link reports 10 m, aimed level towards north
        laserLink().onDataReceived(4, TEN_METRES);
        // PDOP 0.05 and sensor azimuth 30 with a level incline; the stored LaicaOffsetData row
        // keeps incline 0, yaw 0 and azimuth 30.
        epoch(0, 0, 225, GnssSolutionStatus.ST_RTK_FIX, 0.01f, 0.05f, 0, 30);
        record.findViewById(R.id.button_OK).performClick();

        // The pole foot is the antenna altitude minus the 2 m pole; the target lies 10 m north of
        // it at the same height.
        xyhCoord pole = grid(45.12, 9.4, 225 - 2.0);
        String[] row = rows("select NAME || '|' || North || '|' || East || '|' || Height from Point").get(0).split("\\|");
        assertEquals("L1", row[0]);
        assertEquals(pole.getDx() + 10, Double.parseDouble(row[1]), 0.001);
        assertEquals(pole.getDy(), Double.parseDouble(row[2]), 0.001);
        assertEquals(pole.getDh(), Double.parseDouble(row[3]), 0.001);
        assertEquals("[0.0|0.0|30.0]", rows("select InclineAngle || '|' || YawAngle || '|' || AzimuthAngle from LaicaOffsetData").toString());
    }

    @Test
    public void rangefinderOffsetWaitsThroughEpochsWithoutAPosition() throws Exception {
        RecordPointActivity record = openRangefinderRecord("L2");
        DataReceiver laser = laserLink();
        // the fix is lost while the laser reports, before and after Start
        epoch(0, 0, GnssSolutionStatus.ST_INVALID_FIX, 0.01f);
        laser.onDataReceived(4, TEN_METRES);
        record.findViewById(R.id.button_OK).performClick(); // Start
        laser.onDataReceived(4, TEN_METRES);
        epoch(0, 0, GnssSolutionStatus.ST_INVALID_FIX, 0.01f);
        // With the fix lost, the recorder holds no record, and its last event reports the missing
        // position.
        assertEquals(0, PointRecorder.getInstance().getRecordCount());
        assertTrue(events.get(events.size() - 1).getName().contains(survey.getString(R.string.toast_no_gps_data)));

        // Once a fixed epoch arrives, the waiting reading completes and OK stores L2.
        epoch(0, 0, 225, GnssSolutionStatus.ST_RTK_FIX, 0.01f, 0.05f, 0, 0);
        record.findViewById(R.id.button_OK).performClick();
        assertEquals("[L2]", rows("select NAME from Point").toString());
    }

    @Test
    public void offsetCoordinateIsRecordedAsAManualPoint() {
        // A landform recorder is installed directly, since no recording was started from the
        // survey screen.
        PointRecorder.setInstance(new LandformRecord());
        // Base point A at north 5000, east 3000, height 100.
        Intent intent = new Intent(survey, ElectricOffsetPointActivity.class).putExtra("name", "A")
                .putExtra("Coordx", 5000.0).putExtra("Coordy", 3000.0).putExtra("Coordh", 100.0);
        ElectricOffsetPointActivity offset = open(ElectricOffsetPointActivity.class, intent);
        ((TextView) offset.findViewById(R.id.activity_electric_offset_point_edit_distance)).setText("10");
        ((TextView) offset.findViewById(R.id.activity_electric_offset_point_edit_offset_height)).setText("1");
        ((TextView) offset.findViewById(R.id.activity_electric_offset_point_edit_azimuth)).setText("90");
        // Distance 10 at azimuth 90 with height offset 1 gives north 5000 + 10·cos90° = 5000, east
        // 3000 + 10·sin90° = 3010 and height 101.
        offset.findViewById(R.id.activity_electric_offset_point_button_confirm).performClick();
        RecordPointActivity record = next(RecordPointActivity.class);
        ((TextView) record.findViewById(R.id.editText_name)).setText("M1");
        record.findViewById(R.id.button_OK).performClick();

        // The point is stored as type 4 under the name typed on the record screen, and east is
        // rounded to 4 places before comparing.
        assertEquals("[M1|4|5000.0|3010.0|101.0]",
                rows("select NAME || '|' || PointType || '|' || North || '|' || round(East, 4) || '|' || Height from Point").toString());
    }

    @Test
    public void recordScreenTakesCodeFromTheLibraryAntennaHeightAndPhoto() {
        // A code library of two items, TR for Tree and WL for Well, which is then made the active
        // one.
        ProjectGroup library = new ProjectGroup();
        library.name = "L";
        for (String[] code : new String[][]{{"TR", "Tree"}, {"WL", "Well"}}) {
            ProjectItem item = new ProjectItem();
            item.key = code[0];
            item.value = code[1];
            library.items.add(item);
        }
        CodeLibraryManager.getInstance().addLibrary(library);
        CodeLibraryManager.getInstance().setUsedLibraryName("L");
        epoch(0, 0, GnssSolutionStatus.ST_RTK_FIX, 0.01f);
        typeInSurveyBar("R1", "");
        survey.startRecording(PointRecordMode.POINT_RECORD_MODE_LANDFORM, false);
        RecordPointActivity record = next(RecordPointActivity.class);

        // "Well" picked from the code list puts its code in the field
        GeoEditDropdownSpinner code = (GeoEditDropdownSpinner) record.findViewById(R.id.spinner_select_code);
        Spinner list = (Spinner) code.findViewById(R.id.layout_editable_spinner_spinner);
        // Selecting 0 first and idling in between makes the later change to 1 a real selection
        // change.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WL", code.getText());
        ((TextView) record.findViewById(R.id.editText_height)).setText("1.5");
        // The photo-and-sketch area starts SketchActivity, whose extras carry the point name in
        // quoted key-value form.
        record.findViewById(R.id.layout_PhotoAndSketch).performClick();
        Intent sketch = started(com.bratania.photoandsketch.SketchActivity.class);
        assertTrue(sketch.getExtras().toString(), sketch.getExtras().toString().contains("\"pointName\":\"R1\""));
        record.findViewById(R.id.button_OK).performClick();

        // The height is the antenna altitude 225 minus the typed 1.5 m antenna height, giving
        // 223.5, and the typed value is kept as the measured antenna height.
        assertEquals("[R1|WL|223.5]", rows("select NAME || '|' || CODE || '|' || Height from Point").toString());
        assertEquals("[1.5]", rows("select Antenna_MeasureHeight from GPSCoordinate").toString());
    }

    @Test
    public void recordScreenOpensInLineStakeoutWithTheMileageAsCode() {
        // Name-and-code type (1, 1) is saved to disk, so the finally block puts back (1, 0).
        StoreConfig.getInstance().setPointNameAndCodeType(1, 1);
        try {
            SurveyWorkModeManager.getInstance().setWorkMode(WorkMode.WORK_MODE_STAKEOUT_LINE);
            PointRecorder.setInstance(new LandformRecord()); // no sample taken yet
            RecordPointActivity record = open(RecordPointActivity.class, new Intent(survey, RecordPointActivity.class));

            // With no sample taken, the code field opens empty.
            assertEquals("", ((GeoEditDropdownSpinner) record.findViewById(R.id.spinner_select_code)).getText());
        } finally {
            StoreConfig.getInstance().setPointNameAndCodeType(1, 0); // the setting is kept on disk
        }
    }

    @Test
    public void recordScreenReturnsTheMeasuredPointToItsCaller() {
        epoch(0, 0, GnssSolutionStatus.ST_RTK_FIX, 0.01f);
        PointRecorder.setInstance(new LandformRecord()); // as the callers install it
        PointRecorder.getInstance().onResume();
        RecordPointActivity record = open(RecordPointActivity.class,
                new Intent(survey, RecordPointActivity.class).putExtra("GetGpsPoint", true));
        // A fresh epoch after the screen opens supplies the point it returns.
        epoch(0, 0, GnssSolutionStatus.ST_RTK_FIX, 0.01f);
        record.findViewById(R.id.button_OK).performClick();

        // With GetGpsPoint set, the screen returns result code 10 with the point instead of
        // storing it.
        assertEquals(10, shadowOf(record).getResultCode());
        Intent result = shadowOf(record).getResultIntent();
        xyhCoord pole = grid(45.12, 9.4, 225);
        assertEquals(pole.getDx(), result.getDoubleExtra("point_N", 0), 0.001);
        assertEquals(pole.getDy(), result.getDoubleExtra("point_E", 0), 0.001);
        // point_Z is the antenna altitude less the 2 m pole height, and no Point row is written.
        assertEquals(225 - 2.0, result.getDoubleExtra("point_Z", 0), 0.001);
        assertEquals(0, rows("select * from Point").size());
    }
}
