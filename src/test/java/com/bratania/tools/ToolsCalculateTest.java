/*
 * Robolectric tests that open each survey calculation screen, type known values, click its button
 * and compare the dialog text, field values or saved point with answers worked by hand. click
 * returns the message of the dialog left showing, or null when none is. A null result means the
 * input was refused, and the test then checks a toast. confirm presses a save dialog's positive
 * button, and saved looks a point up by name in the project database. Every test gets a fresh
 * project in a temporary folder. Tests that change the length unit, the default Locale or
 * AppHelper.demoMode restore them in finally, since all three are shared.
 */
package com.bratania.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratania.base.AngleConverter;
import com.bratania.base.AppHelper;
import com.bratania.base.custom.GridMenuAdapter;
import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.MenuType;
import com.bratania.cube.config.CorrectConfig;
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.event.FloatEvents;
import com.bratania.format.SqlDatabase;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.project.data.ProjectDataManager;
import com.bratania.project.data.database.PointTable;
import com.bratania.setting.SettingsScreensTest;
import com.bratania.survey.record.PointRecord;
import com.bratania.survey.stakeout.StakeoutLineLibraryActivity;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssLocationData;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.parse.GnssSolutionStatus;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The survey calculation tools driven from their screens, with known inputs and answers. */
@RunWith(RobolectricTestRunner.class)
public class ToolsCalculateTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        ProjectManager pm = ProjectManager.getInstance();
        pm.setProjectPath(tmp.getRoot().getPath());
        assertTrue(pm.createProject("T", 0, "", "", "", ""));
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Arguments come in pairs of view id and text. An odd count ends in an
     * ArrayIndexOutOfBoundsException, and an id that is not an Integer ends in a
     * ClassCastException.
     */
    private static void type(Activity a, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2)
            ((TextView) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
    }

    private static String click(Activity a, int id) {
        // Resetting first keeps a dialog from an earlier click from being taken for this click's
        // answer.
        ShadowAlertDialog.reset();
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog counts as none, so a refusal that closes its dialog still gives null.
        return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long saved(String name) {
        // The tests treat an id above 0 as proof that a point of that name was stored.
        return PointTable.getIdByName(ProjectDataManager.getInstance().getDatabase(), name);
    }

    @Test
    public void menuListsTheToolsAndTheLaserEntryOnlyInDemoMode() {
        ToolsSurveyCalculateActivity menu = open(ToolsSurveyCalculateActivity.class, null);
        GridView grid = menu.findViewById(R.id.gridview);
        // Outside demo mode the grid has 9 tools. Position 5 starts the two-point calculation in
        // mode 0.
        assertEquals(9, grid.getAdapter().getCount());
        grid.performItemClick(grid, 5, 5);
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(ToolsTwoPointCalculateActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("CalculateMode", -1));

        // With demoMode on, the grid gains a tenth entry at index 9, the laser rangefinder tool.
        AppHelper.demoMode = true;
        try {
            GridMenuAdapter withLaser = (GridMenuAdapter) ((GridView) open(ToolsSurveyCalculateActivity.class, null)
                    .findViewById(R.id.gridview)).getAdapter();
            assertEquals(MenuType.MENU_TYPE_TOOLS_COORD_CALCULATE_PT_LAICA_DIASTIMETER.getValue(), withLaser.getItemType(9));
        } finally {
            AppHelper.demoMode = false;
        }
    }

    @Test
    public void azimuthAndDistanceRefusesAnEmptyHeight() {
        ToolsAzimuthAngleActivity a = open(ToolsAzimuthAngleActivity.class, null);
        type(a, R.id.editText_N1, "0", R.id.editText_E1, "0", R.id.editText_N2, "3", R.id.editText_E2, "4", R.id.editText_Z2, "12");
        // The first point's height is still empty, so no result dialog shows and a toast asks for
        // the point.
        assertNull(click(a, R.id.button_jisuan));
        assertEquals(a.getString(R.string.toast_point_not_setting), ShadowToast.getTextOfLatestToast());

        type(a, R.id.editText_Z1, "0");
        String result = click(a, R.id.button_jisuan);
        // From (0, 0) to (3, 4) the plane distance is 5. The azimuth is atan2(4, 3) = 53.1301°,
        // which is 53°07′48.3685″. With a 12 m rise the 3D distance is √(25 + 144) = 13.
        assertTrue(result, result.contains("Plane distance: 5.000"));
        assertTrue(result, result.contains("Azimuth: 53\u00b007\u203248.3685\u2033"));
        assertTrue(result, result.contains("3D distance: 13.000"));
    }

    @Test
    public void offsetFromALine() {
        ToolsOffSetAngleActivity a = open(ToolsOffSetAngleActivity.class, null);
        type(a, R.id.editText_N1, "0", R.id.editText_E1, "0", R.id.editText_N2, "10", R.id.editText_E2, "0",
                R.id.editText_N3, "5", R.id.editText_E3, "3");
        String result = click(a, R.id.button_jisuan);
        // The line runs 10 m north from (0, 0) and the point is (5, 3). Its distance from the
        // start is √34 = 5.831 and its offset from the line is 3. The text ends with the angle
        // atan(3 / 5) = 30.964°.
        assertTrue(result, result.contains("5.831"));
        assertTrue(result, result.contains(a.getString(R.string.textview_offset_distance) + "3.000"));
        assertTrue(result, result.endsWith("30.964"));
    }

    @Test
    public void spaceDistanceAndIncludedAngle() {
        ToolsSpaceDistanceActiity s = open(ToolsSpaceDistanceActiity.class, null);
        type(s, R.id.editText_P1_Coord1, "0", R.id.editText_P1_Coord2, "0", R.id.editText_P1_Coord3, "0",
                R.id.editText_P2_Coord1, "3", R.id.editText_P2_Coord2, "4", R.id.editText_P2_Coord3, "12");
        String result = click(s, R.id.button_calculate);
        // √(9 + 16 + 144) = 13 in 3D, and √(9 + 16) = 5 in plan.
        assertTrue(result, result.startsWith("3D distance: 13.000\r\n2D distance: 5.000"));

        ToolsIncludedAngleActivity a = open(ToolsIncludedAngleActivity.class, null);
        type(a, R.id.editText_North1, "0", R.id.editText_East1, "0", R.id.editText_North2, "10", R.id.editText_East2, "0",
                R.id.editText_North3, "0", R.id.editText_East3, "0", R.id.editText_North4, "5", R.id.editText_East4, "5");
        // One line runs due north and the other runs at 45° from the same origin, so they meet at
        // 45°.
        assertEquals("Intersection angle:45\u00b000\u203200.000000\u2033\r\n", click(a, R.id.btn_OK));
    }

    @Test
    public void spaceDistanceTakesTheGnssPointInACommaLocale() {
        GnssLocationData fix = rtkFix();
        Locale before = Locale.getDefault();
        // The German locale writes decimals with a comma, so the point filled from the GNSS fix
        // must still read back as a number.
        Locale.setDefault(Locale.GERMANY);
        try {
            ToolsSpaceDistanceActiity s = open(ToolsSpaceDistanceActiity.class, null);
            // The fix is copied in after the screen opens and before the GPS button is clicked, so
            // that click picks it up.
            GnssLocationInfo.getInstance().copyFrom(fix);
            xyhCoord p = GnssLocationInfo.getInstance().getXyhCoord();
            s.findViewById(R.id.btn_start_from_gps).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            type(s, R.id.editText_P2_Coord1, "0", R.id.editText_P2_Coord2, "0", R.id.editText_P2_Coord3, "0");
            String result = click(s, R.id.button_calculate);
            // The expected distance uses the fix's plane coordinates rounded to three decimals,
            // measured to the origin typed as point 2.
            String expected = String.format(Locale.ENGLISH, "2D distance: %.3f",
                    Math.hypot(Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", p.getDx())),
                            Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", p.getDy()))));
            assertTrue(result, result.contains(expected));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void fourKnownPointsAndPointFromDistanceAndAzimuthAreSaved() {
        ToolsFourKnownPointCalculateActivity a = open(ToolsFourKnownPointCalculateActivity.class, null);
        type(a, R.id.editText_North1, "0", R.id.editText_East1, "0", R.id.editText_North2, "10", R.id.editText_East2, "10",
                R.id.editText_Height2, "10", R.id.editText_North3, "0", R.id.editText_East3, "10",
                R.id.editText_North4, "10", R.id.editText_East4, "0", R.id.editText_Height4, "12");
        // The line from (0, 0) to (10, 10) and the line from (0, 10) to (10, 0) cross at (5, 5).
        assertEquals("Result: N 5.000, E 5.000, H 11.000. Save it?", click(a, R.id.btn_OK));
        confirm();
        assertTrue(saved("Cal_4Pt") > 0);

        // point A is the one just saved, picked from the point library
        ToolsOnePointLineAngleCalculateActivity p = open(ToolsOnePointLineAngleCalculateActivity.class, null);
        // btn_from_lib1 starts the point library for a result. Row 0 is Cal_4Pt, the only point
        // saved so far in this test.
        p.findViewById(R.id.btn_from_lib1).performClick();
        Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
        PointLibraryActivity library = open(PointLibraryActivity.class, pick);
        ListView rows = library.findViewById(R.id.listViewData);
        rows.performItemClick(null, 0, 0);
        library.findViewById(R.id.btn_l).performClick();
        shadowOf(p).receiveResult(pick, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
        type(p, R.id.editText_L1, "10", R.id.editText_L2, "90");
        // 10 m at azimuth 90 from (5, 5) lands at east 15, and the picked point's height of 11
        // carries over.
        assertEquals("Result: N 5.000, E 15.000, H 11.000. Save it?", click(p, R.id.btn_OK));
        confirm();
        assertTrue(saved("Cal_1PtDirectionDistance") > 0);
    }

    @Test
    public void pointFromDistanceAndAzimuthTypedInFeetIsSavedInMetres() {
        SystemConfig.getInstance().setLengthUnit(1); // international foot
        try {
            ToolsOnePointLineAngleCalculateActivity p = open(ToolsOnePointLineAngleCalculateActivity.class, null);
            type(p, R.id.editText_North1, "100", R.id.editText_East1, "200", R.id.editText_Height1, "10",
                    R.id.editText_L1, "10", R.id.editText_L2, "90");
            // The dialog shows the typed feet. The stored point is in metres: 100 ft = 30.48, 210
            // ft = 64.008 and 10 ft = 3.048.
            assertEquals("Result: N 100.000, E 210.000, H 10.000. Save it?", click(p, R.id.btn_OK));
            confirm();
            PointRecord point = PointTable.getPointById(ProjectDataManager.getInstance().getDatabase(),
                    saved("Cal_1PtDirectionDistance"), null);
            assertEquals(30.48, point.xyhPosition.getDx(), 1e-6);
            assertEquals(64.008, point.xyhPosition.getDy(), 1e-6);
            assertEquals(3.048, point.xyhPosition.getDh(), 1e-6);
        } finally {
            SystemConfig.getInstance().setLengthUnit(0);
        }
    }

    /**
     * The two points are A (0, 0, 10) and B (0, 6, 12), 6 m apart along east. The two lengths are
     * typed as l1 and l2, whose meaning depends on the mode.
     */
    private String twoPoints(int mode, String l1, String l2) {
        ToolsTwoPointCalculateActivity a = open(ToolsTwoPointCalculateActivity.class,
                new Intent().putExtra("CalculateMode", mode));
        type(a, R.id.editText_North1, "0", R.id.editText_East1, "0", R.id.editText_Height1, "10",
                R.id.editText_North2, "0", R.id.editText_East2, "6", R.id.editText_Height2, "12",
                R.id.editText_L1, l1, R.id.editText_L2, l2);
        // Only mode 0 takes names for the new point and its two auxiliary points. The other modes
        // save under fixed names.
        if (mode == 0)
            type(a, R.id.editText_NewPtName, "NP", R.id.editText_Aux1Name, "A1", R.id.editText_Aux2Name, "A2");
        String result = click(a, R.id.btn_OK);
        confirm();
        return result;
    }

    @Test
    public void twoPointConstructionsAreSavedWithTheirAuxiliaryPoints() {
        // Circles of 5 m around points 6 m apart meet 3 m along AB and 4 m to the side. The answer
        // is the north crossing, with the midpoint height of 11.
        assertEquals("Result: N 4.000, E 3.000, H 11.000. Save it?", twoPoints(0, "5", "5"));
        assertTrue(saved("NP") > 0);
        assertTrue(saved("A1") > 0);
        assertTrue(saved("A2") > 0);
        SqlDatabase db = ProjectDataManager.getInstance().getDatabase();
        // The CalcPtInfo row links the new point's id to the first auxiliary point's name and id.
        try (Cursor c = db.rawQuery("select PointID, ParamS1, ParamI1 from CalcPtInfo", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(saved("NP"), c.getLong(0));
            assertEquals("A1", c.getString(1));
            assertEquals(saved("A1"), c.getLong(2));
        }

        // Mode 1 uses 45° at both ends, putting the point 3 m along AB and 3 m to the side. Mode 2
        // gives a point 5 m from B at right angles to AB, with B's height.
        assertEquals("Result: N 3.000, E 3.000, H 11.000. Save it?", twoPoints(1, "45", "45"));
        assertTrue(saved("Cal_2Pt2Angle") > 0);
        assertEquals("Result: N -5.000, E 6.000, H 12.000. Save it?", twoPoints(2, "5", "90"));
        assertTrue(saved("Cal__2PtDistanceAngle") > 0);
    }

    @Test
    public void twoLengthsTooShortToMeetAreRefused() {
        ToolsTwoPointCalculateActivity a = open(ToolsTwoPointCalculateActivity.class,
                new Intent().putExtra("CalculateMode", 0));
        type(a, R.id.editText_North1, "0", R.id.editText_East1, "0", R.id.editText_Height1, "10",
                R.id.editText_North2, "0", R.id.editText_East2, "6", R.id.editText_Height2, "12",
                R.id.editText_L1, "2", R.id.editText_L2, "2",
                R.id.editText_NewPtName, "NP", R.id.editText_Aux1Name, "A1", R.id.editText_Aux2Name, "A2");
        // 2 m + 2 m cannot reach across 6 m, so no result dialog opens and a length error toast
        // shows instead.
        assertNull(click(a, R.id.btn_OK));
        assertEquals(a.getString(R.string.toast_length_setting_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void transformCoordinateRoundTrip() {
        ToolsTransformCoordinateActivity a = open(ToolsTransformCoordinateActivity.class, null);
        // Latitude and longitude are typed as degrees and minutes, 30°30′ and 114°15′. The
        // expected plane coordinates use these as 30.5 and 114.25.
        type(a, R.id.editText_B, "30.3000", R.id.editText_L, "114.1500", R.id.editText_H, "50");
        click(a, R.id.btn_blh_to_xyh);
        xyhCoord expected = CoordSystemManager.getInstance().blhToXyh(30.5, 114.25, 50, null);
        assertEquals(expected.getDx(), Double.parseDouble(((TextView) a.findViewById(R.id.editText_N)).getText().toString()), 1e-3);
        assertEquals(expected.getDy(), Double.parseDouble(((TextView) a.findViewById(R.id.editText_E)).getText().toString()), 1e-3);
        // Clearing B and L before the reverse conversion means any values they show afterwards
        // come from N, E and H.
        type(a, R.id.editText_B, "", R.id.editText_L, "");
        click(a, R.id.btn_xyh_to_blh);
        assertEquals(30.5, AngleConverter.parse(((TextView) a.findViewById(R.id.editText_B)).getText().toString(), 0), 1e-8);
        assertEquals(114.25, AngleConverter.parse(((TextView) a.findViewById(R.id.editText_L)).getText().toString(), 0), 1e-8);
    }

    @Test
    public void radioPresetReachesTheReceiver() throws Exception {
        ToolsRadioDefaultActivity a = open(ToolsRadioDefaultActivity.class, null);
        // replies collects what the demo receiver answers, so the test can wait for the command it
        // should receive.
        StringBuffer replies = SettingsScreensTest.connectDemoReceiver();
        ((Spinner) a.findViewById(R.id.spinner_RTK_Mode)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing spinner entry 2 loads a preset, whose eighth channel is 466.625.
        assertEquals("466.625", ((TextView) a.findViewById(R.id.editText_Channel8)).getText().toString());
        click(a, R.id.btn_ok);
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals(CommandSendActivity.class.getName(), send.getComponent().getClassName());
        // Opening the command screen from the started intent is what sends the frequencies to the
        // receiver.
        open(CommandSendActivity.class, send);
        String expected = "SET,RADIO.FREQUENCY,463.125|464.125|465.125|466.125|463.625|464.625|465.625|466.625,OK";
        boolean sent = SettingsScreensTest.waitFor(replies, expected);
        // The connection is stopped before the assertion, so it is closed even when the command
        // never arrived.
        DeviceConnector.getInstance().stopConnect();
        assertTrue(replies.toString(), sent);
    }

    @Test
    public void inputLibraryMenuOpensTheLineLibrary() {
        ToolsInputManageActivity a = open(ToolsInputManageActivity.class, null);
        GridView grid = a.findViewById(R.id.gridview);
        // Position 1 of the input management grid starts the line library.
        grid.performItemClick(grid, 1, 1);
        assertEquals(StakeoutLineLibraryActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** An RTK-fixed position at 30.5 N, 114.25 E, 50 m. */
    private static GnssLocationData rtkFix() {
        GnssLocationData fix = new GnssLocationData();
        fix.setLatitude(30.5);
        fix.setLongitude(114.25);
        fix.setAltitude(50);
        fix.setSolutionType(GnssSolutionStatus.ST_RTK_FIX);
        return fix;
    }

    @Test
    public void laserOffsetPointKeepsTheFirstStillFixedSample() {
        GnssLocationData fix = rtkFix();
        GnssLocationInfo location = GnssLocationInfo.getInstance();
        location.copyFrom(fix);
        GnssPoseSensorData pose = new GnssPoseSensorData();
        pose.setBIsCalculateOK(true);
        pose.setBIsStationary(true);
        // A stationary pose at 30° incline and 90° yaw, with calculation OK, is what the start
        // clicks sample.
        pose.setDInclineAngle(30);
        pose.setDYaw(90);
        location.setPoseData(pose);

        ToolsLaicaOffsetPointActivity a = open(ToolsLaicaOffsetPointActivity.class, null);
        a.findViewById(R.id.button_Start).performClick();
        a.findViewById(R.id.button_Start).performClick();
        // After two clicks the start button is disabled, so no further sample is taken.
        assertFalse(a.findViewById(R.id.button_Start).isEnabled());
        location.copyFrom(fix);
        // The event's 10 m is the measured distance. Idling delivers the event to the screen,
        // which then computes the point.
        EventBus.getDefault().post(new FloatEvents.AltitudeEvent(10f));
        shadowOf(Looper.getMainLooper()).idle();

        xyhCoord origin = location.getXyhForHeight(CorrectConfig.getInstance().getParameter().correctHeight);
        // The expected values treat the beam as 60° from the vertical. It runs east because of the
        // 90° yaw, giving a run of 10 sin 60° = 8.660 and a drop of 10 cos 60° = 5.
        double run = 10 * Math.sin(Math.toRadians(60)), drop = 10 * Math.cos(Math.toRadians(60));
        assertEquals(origin.getDy() + run, Double.parseDouble(((TextView) a.findViewById(R.id.editText_E)).getText().toString()), 1e-3);
        assertEquals(origin.getDh() - drop, Double.parseDouble(((TextView) a.findViewById(R.id.editText_H)).getText().toString()), 1e-3);
        // The state text is the failure message, so a disabled Save button reports why.
        assertTrue(((TextView) a.findViewById(R.id.editText_State)).getText().toString(), a.findViewById(R.id.button_Save).isEnabled());
        a.findViewById(R.id.button_Save).performClick();
        assertTrue(saved("Cal_Pt") > 0);
    }
}
