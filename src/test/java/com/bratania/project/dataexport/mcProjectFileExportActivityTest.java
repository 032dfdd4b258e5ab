/*
 * Sets up project E with one GNSS point S1 and a GNSS record carrying its solution, satellites,
 * base B1 and a start time. It then exports that project through mcProjectFileExportActivity in
 * one format of each kind and checks the written files. screen() selects a format by its id from
 * project_filetype_ids and names the output "out" plus that id. export() or throughParameters()
 * starts the export, and exported() waits for the screen to finish, checks the success toast and
 * reads the file from Export/. Formats 200 and 201 go through their parameter screens.
 * User-defined formats go through UserCustomFileFormatActivity.
 */
package com.bratania.project.dataexport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.bratania.base.widget.GeoEditDropdownSpinner;
import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.v4.R;
import com.bratania.cube.export.ExportFormatFile;
import com.bratania.format.SqlDatabase;
import com.bratania.importExport.Pregeo.ActivityPregeoExportParams;
import com.bratania.importExport.RW5.ActivityRW5ExportParams;
import com.bratania.project.ProjectManager;
import com.bratania.project.TestFolders;
import com.bratania.project.SystemType;
import com.bratania.project.data.ProjectDataManager;
import com.bratania.project.data.database.GpsCoordinateTable;
import com.bratania.project.data.database.PointTable;
import com.bratania.survey.record.PointRecord;
import com.bratania.survey.record.SurveyRecordRow;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssSolutionStatus;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Exports of a project with one surveyed point from the export screen, one per family of formats. */
@RunWith(RobolectricTestRunner.class)
public class mcProjectFileExportActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** ButterKnife buttons ignore taps until the main looper runs their re-enable; run it before the next test. */
    @After
    public void runPendingTasks() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One GNSS point, S1 at N 5040000.123 E 515000.456 H 110.5, measured from base B1, as the recorder stores it. */
    @Before
    public void projectWithASurveyedPoint() {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        TestFolders.projectsIn(tmp.getRoot());
        assertTrue(ProjectManager.getInstance().createProject("E", SystemType.SYSTEM_TYPE_LOCAL.getValue(), "", "", "", ""));
        SqlDatabase db = ProjectDataManager.getInstance().getDatabase();
        PointRecord point = new PointRecord();
        point.name = "S1";
        point.code = "C1";
        point.pointType = 1;
        // The GNSS record below is found through this gpsId, which is also its name.
        point.gpsId = "20260105_101500";
        point.blhPosition.setDLatitude(45.5);
        point.blhPosition.setDLongitude(9.2);
        point.blhPosition.setDAltitude(150.0);
        point.xyhPosition.setDx(5040000.123);
        point.xyhPosition.setDy(515000.456);
        point.xyhPosition.setDh(110.5);
        PointTable.buildInsertSql(db, point);
        SurveyRecordRow gnss = new SurveyRecordRow();
        gnss.name = point.gpsId;
        gnss.pointType = 1;
        gnss.surveyPoint.setReady(true);
        // The record shares the point's latitude, longitude and altitude, which the KML and GPX
        // exports read.
        gnss.surveyPoint.setBlhPosition(point.blhPosition);
        gnss.surveyPoint.setSolutionStatus(GnssSolutionStatus.ST_RTK_FIX);
        gnss.surveyPoint.setLockedSatellites(14);
        gnss.surveyPoint.setTrackedSatellites(18);
        gnss.surveyPoint.setPdop(1.4);
        // The same time is used as both start and last time. The GPX timestamp and the RW5 GT
        // record are compared with it.
        GnssDataTime time = new GnssDataTime();
        time.setYear(2026);
        time.setMonth(1);
        time.setDay(5);
        time.setHour(10);
        time.setMinute(15);
        gnss.surveyPoint.setStartTime(time);
        gnss.surveyPoint.setLastTime(time);
        gnss.surveyPoint.getRefStation().setId("B1");
        gnss.surveyPoint.getRefStation().setLatitude(45.49);
        gnss.surveyPoint.getRefStation().setLongitude(9.19);
        gnss.surveyPoint.getRefStation().setAltitude(140.0);
        gnss.gnssInfo.setAntennaHeight(1.8);
        // insertRecord returns null on failure, so a missing GNSS record stops the setup here.
        assertTrue(GpsCoordinateTable.insertRecord(db, gnss) != null);
        for (File old : new File(ProjectManager.getInstance().getExportDir()).listFiles()) {
            old.delete(); // an existing file would stop the export for an overwrite question
        }
    }

    /**
     * Runs the main looper's pending work: view callbacks, toasts and posted results.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the export screen on the given format id (project_filetype_ids) with file name "out" + id. */
    private mcProjectFileExportActivity screen(int formatId) {
        // The spinner position is the index of the id's text in project_filetype_ids. An id
        // missing from that array gives index -1.
        mcProjectFileExportActivity screen = Robolectric.buildActivity(mcProjectFileExportActivity.class).setup().get();
        String[] ids = screen.getResources().getStringArray(R.array.project_filetype_ids);
        ((Spinner) screen.findViewById(R.id.spinner_filetype)).setSelection(Arrays.asList(ids).indexOf("" + formatId));
        ((EditText) screen.findViewById(R.id.editText_project_exportname)).setText("out" + formatId);
        // Runs the main looper so the selection and the typed name are handled before any button
        // is pressed.
        idle();
        return screen;
    }

    /** Waits for the export thread and returns the file written to Export/. */
    private String exported(mcProjectFileExportActivity screen, String name) throws Exception {
        // Polls up to 250 times at 20 ms intervals. The screen finishing marks the end of the
        // export work.
        for (int i = 0; i < 250 && !screen.isFinishing(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(screen.isFinishing());
        // The latest toast must be the success text, so a failure toast shows up here even when
        // the screen has closed.
        assertEquals(screen.getString(R.string.toast_export_file_succeeded), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        return new String(Files.readAllBytes(new File(ProjectManager.getInstance().getExportDir(), name).toPath()), StandardCharsets.UTF_8);
    }

    private String export(int formatId, String ext) throws Exception {
        mcProjectFileExportActivity screen = screen(formatId);
        screen.findViewById(R.id.button_export).performClick();
        return exported(screen, "out" + formatId + ext);
    }

    @Test
    public void writesTextCadAndEarthFormats() throws Exception {
        // Format 1 writes name, North, East, height to three decimals, then code, with a CRLF
        // ending. Format 5 writes name, code, East, North, height.
        assertEquals("S1,5040000.123,515000.456,110.500,C1\r\n", export(1, ".dat"));
        assertEquals("S1,C1,515000.456,5040000.123,110.500\r\n", export(5, ".dat"));
        String dxf = export(3, ".dxf");
        // The DXF must carry AC1009 and a POINT entity with the name in group 1. Group 10 holds
        // East 515000.456 and group 20 holds North 5040000.123.
        assertTrue(dxf.contains("AC1009") && dxf.contains("0\r\nPOINT\r\n") && dxf.contains("1\r\nS1\r\n")
                && dxf.contains("10\r\n515000.456\r\n20\r\n5040000.123\r\n"));
        String kml = export(4, ".kml");
        // The KML document takes its name from the export file name out4, and the placemark takes
        // S1 and longitude 9.2.
        assertTrue(kml.contains("<name>out4</name>") && kml.contains("<name>S1</name>") && kml.contains("9.2"));
        // K2 has only latitude and longitude and no gpsId.
        PointRecord corner = new PointRecord(); // a second point so the GPX carries bounds
        corner.name = "K2";
        corner.blhPosition.setDLatitude(45.6);
        corner.blhPosition.setDLongitude(9.3);
        PointTable.buildInsertSql(ProjectDataManager.getInstance().getDatabase(), corner);
        String gpx = export(8, ".gpx");
        assertTrue(gpx.contains("<trkpt") && gpx.contains("45.5") && gpx.contains("2026-01-05T10:15:00Z"));
        // The bounds span S1 at 45.5, 9.2 and K2 at 45.6, 9.3, each written with eleven decimals.
        assertTrue(gpx, gpx.contains("<name>out8</name>")
                && gpx.contains("<bounds minlat=\"45.50000000000\" minlon=\"9.20000000000\" maxlat=\"45.60000000000\" maxlon=\"9.30000000000\"/>"));
    }

    @Test
    public void escapesAnAmpersandInAKmlName() throws Exception {
        PointRecord point = new PointRecord();
        point.name = "P&Q";
        point.blhPosition.setDLatitude(45.6);
        point.blhPosition.setDLongitude(9.3);
        PointTable.buildInsertSql(ProjectDataManager.getInstance().getDatabase(), point);
        String kml = export(4, ".kml");
        // The name P&Q must appear with its ampersand written as &amp; so the KML stays
        // well-formed XML.
        assertTrue(kml, kml.contains("<name>P&amp;Q</name>"));
    }

    /** Runs a parameter screen started by the export screen, presses OK and hands its result back. */
    private void throughParameters(mcProjectFileExportActivity export, Class<? extends Activity> params, int ok) {
        // Presses export, which starts the parameter screen for a result instead of writing the
        // file at once.
        export.findViewById(R.id.button_export).performClick();
        ShadowActivity.IntentForResult started = shadowOf(export).getNextStartedActivityForResult();
        assertEquals(params.getName(), started.intent.getComponent().getClassName());
        // Builds the parameter screen from the same intent, so it sees the extras the export
        // screen sent.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(params, started.intent).setup();
        idle();
        controller.get().findViewById(ok).performClick();
        idle();
        ShadowActivity shadow = shadowOf(controller.get());
        // Hands the parameter screen's result code and intent back to the export screen as its
        // activity result, which lets it go on and write the file.
        shadowOf(export).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void writesPregeoThroughItsParameters() throws Exception {
        // Id 200 writes a file ending in upper-case .DAT. Its first field is 0, and it holds the
        // fields |MILANO|F205|1| with the parameter screen's values left as they open.
        mcProjectFileExportActivity export = screen(200);
        throughParameters(export, ActivityPregeoExportParams.class, R.id.button_ok);
        String dat = exported(export, "out200.DAT");
        assertTrue(dat, dat.startsWith("0|"));
        assertTrue(dat, dat.contains("|MILANO|F205|1|"));
    }

    @Test
    public void writesRw5ThroughItsParameters() throws Exception {
        // Id 201 writes .rw5 starting with a JB,NM record, and S1 appears as PNS1.
        mcProjectFileExportActivity export = screen(201);
        throughParameters(export, ActivityRW5ExportParams.class, R.id.button_ok);
        String rw5 = exported(export, "out201.rw5");
        assertTrue(rw5, rw5.startsWith("JB,NM"));
        assertTrue(rw5, rw5.contains("PNS1"));
    }

    /** The GT record of an RW5 file gives the observation's start, 2026-01-05 10:15:00, not its end. */
    @Test
    public void rw5ObservationTimeBeginsAtItsStart() throws Exception {
        // Moves the record's UTCTime 100 seconds past the start time. The GT record is still
        // expected to hold values taken from the start.
        ProjectDataManager.getInstance().getDatabase().execSql("update GPSCoordinate set UTCTime = '10:16:40';");
        mcProjectFileExportActivity export = screen(201);
        throughParameters(export, ActivityRW5ExportParams.class, R.id.button_ok);
        String rw5 = exported(export, "out201.rw5");
        assertTrue(rw5, rw5.contains("--GT,PNS1,SW2400,ST123300000,"));
    }

    @Test
    public void importingAFormatDefinitionKeepsTheExportFolder() throws Exception {
        // Saves a format-definition file with no entries into the Input folder.
        File ded = new File(ProjectManager.getInstance().getInputDir(), "mine.ded");
        ExportFormatFile definitions = new ExportFormatFile(ded.getPath());
        definitions.setEntries(new ArrayList<>());
        assertTrue(definitions.save());
        mcProjectFileExportActivity export = screen(1);
        export.findViewById(R.id.btn_format_define_import).performClick();
        // The import button starts a file chooser. Its result hands back the definition file's
        // path with result code 2.
        shadowOf(export).receiveResult(shadowOf(export).getNextStartedActivity(), 2, new Intent().putExtra("RootPath", ded.getPath()));
        export.findViewById(R.id.button_export).performClick();
        // Format 1 still writes out1.dat into Export/, where exported() reads it, so the import
        // left the export folder unchanged.
        assertEquals("S1,5040000.123,515000.456,110.500,C1\r\n", exported(export, "out1.dat"));
    }

    @Test
    public void writesAUserDefinedFormat() throws Exception {
        // Id 0 selects user-defined formats. The new-format button opens the editor for a result.
        mcProjectFileExportActivity export = screen(0);
        export.findViewById(R.id.btn_format_define_new).performClick();
        ShadowActivity.IntentForResult started = shadowOf(export).getNextStartedActivityForResult();
        UserCustomFileFormatActivity editor = Robolectric.buildActivity(UserCustomFileFormatActivity.class, started.intent).setup().get();
        ((EditText) editor.findViewById(R.id.editText_Name)).setText("NameCode");
        editor.findViewById(R.id.button_Add).performClick(); // Name, the first field, selected at the start
        editor.findViewById(R.id.button_Add).performClick(); // Code, now first in the list
        editor.findViewById(R.id.button_OK).performClick();
        // Passes the editor's result back so the export screen adds the format NameCode to its
        // list.
        shadowOf(export).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        ListView formats = export.findViewById(R.id.format_define_list);
        assertEquals(1, formats.getAdapter().getCount());
        shadowOf(formats).performItemClick(0);
        export.findViewById(R.id.button_export).performClick();
        // The user format writes a header line of its field names, then the values in the same
        // order and with the same separator.
        assertEquals("Name,Code\r\nS1,C1\r\n", exported(export, "out0.dat"));
    }

    @Test
    public void keepsASpaceSeparatorInTheSavedFormats() throws Exception {
        File formatFile = new File(ProjectManager.getInstance().getConfigPath(), "config.ded");
        // Deleting the saved formats both here and at the end keeps NameCode the only entry at row
        // 0. It also stops it from leaving a second entry for writesAUserDefinedFormat, which
        // expects one.
        formatFile.delete(); // the user formats are kept outside the project
        mcProjectFileExportActivity export = screen(0);
        export.findViewById(R.id.btn_format_define_new).performClick();
        ShadowActivity.IntentForResult started = shadowOf(export).getNextStartedActivityForResult();
        UserCustomFileFormatActivity editor = Robolectric.buildActivity(UserCustomFileFormatActivity.class, started.intent).setup().get();
        ((EditText) editor.findViewById(R.id.editText_Name)).setText("NameCode");
        ((GeoEditDropdownSpinner) editor.findViewById(R.id.geo_spinner_splitor)).selectByText("Space");
        editor.findViewById(R.id.button_Add).performClick();
        editor.findViewById(R.id.button_Add).performClick();
        editor.findViewById(R.id.button_OK).performClick();
        shadowOf(export).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // A new export screen reads the formats back from config.ded, so the space separator must
        // survive saving and loading.
        export = screen(0); // the formats are read back from their file
        shadowOf((ListView) export.findViewById(R.id.format_define_list)).performItemClick(0);
        export.findViewById(R.id.button_export).performClick();
        assertEquals("Name Code\r\nS1 C1\r\n", exported(export, "out0.dat"));
        formatFile.delete();
    }
}
