/*
 * Tests the road library screen on a fresh project per test. addToLibrary() lists a project road
 * file without writing it, so each test chooses whether the file exists. Rows are picked by index,
 * the library's buttons are pressed, and the shared RoadLibraryManager, RoadStakeoutActivity and
 * RoadDataManager instances are checked. open() writes a road text file to the input folder and
 * feeds it through the file picker result; the library then starts the design hub with the road
 * read into RoadDataManager. Counts are read from the manager rather than assumed, because it is a
 * singleton the tests never clear.
 */
package com.bratania.survey.activity_road;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.bratania.base.AppHelper;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A road from the library staked out by way: the library opens it on the survey screen. */
@RunWith(RobolectricTestRunner.class)
public class RoadLibraryActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void newProject() {
        AppHelper.init(RuntimeEnvironment.getApplication());
        ProjectManager.getInstance().setProjectPath(tmp.getRoot().getPath());
        assertTrue(ProjectManager.getInstance().createProject("T", 0, "", "", "", ""));
    }

    @Test
    public void roadwayStakeoutStartsFromTheLibrary() {
        RoadDataManager road = RoadDataManagerTest.road();
        road.setRoadName("R1");
        assertTrue(road.saveXml("@/Data/R1.rec"));
        addToLibrary("R1");

        Intent intent = new Intent().putExtra("RoadLibraryFlag", 0);
        RoadLibraryActivity library = Robolectric.buildActivity(RoadLibraryActivity.class, intent).setup().get();
        ListView rows = (ListView) library.findViewById(R.id.listViewData);
        // addItem appends, so the last row is the road just listed, and clicking it selects that
        // road.
        rows.performItemClick(null, RoadLibraryManager.getInstance().getCount() - 1, 0);
        // The type choice is delivered straight to onTemplateSelected instead of through a dialog.
        library.onTemplateSelected(2, 0, new ArrayList<String>());

        // Choosing the type opens the survey screen in road stakeout mode, with the shared
        // RoadStakeoutActivity holding the road in way mode.
        Intent next = shadowOf(library).getNextStartedActivity();
        assertEquals(MainSurveyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(WorkMode.WORK_MODE_STAKEOUT_ROAD.getValue(), next.getIntExtra("SurveyWorkModeId", -1));
        RoadStakeoutActivity stakeout = RoadStakeoutActivity.getInstance();
        assertEquals(eRoadStakeMode.ROAD_STAKE_TYPE_WAY, stakeout.GetStakeMode());
        // A fix 5 m right of station 200 is reported at that station and offset.
        double[] at = RoadDataManagerTest.expectedAt200();
        tagStakeResult result = stakeout.computeStake(at[0] - 5 * Math.sin(at[2]), at[1] + 5 * Math.cos(at[2]), 0);
        assertEquals(200, result.getMileage(), 1e-5);
        assertEquals(5, result.getOffset(), 1e-5);
    }

    @Test
    public void deleteRemovesTheRoadAndItsFile() {
        assertTrue(RoadDataManagerTest.road().saveXml("@/Data/R2.rec"));
        // "@/Data/R2.rec" resolves to Data/R2.rec under the project folder, which is the file
        // deletion must remove.
        File file = new File(ProjectManager.getInstance().getProjectFolder(), "Data/R2.rec");
        assertTrue(file.exists());
        addToLibrary("R2");
        int count = RoadLibraryManager.getInstance().getCount();

        RoadLibraryActivity library = Robolectric.buildActivity(RoadLibraryActivity.class).setup().get();
        ((ListView) library.findViewById(R.id.listViewData)).performItemClick(null, count - 1, 0);
        library.findViewById(R.id.button4).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the confirmed deletion run before the count and the file are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(count - 1, RoadLibraryManager.getInstance().getCount());
        assertFalse(file.exists());
    }

    @Test
    public void stakeoutAfterAMissingRoadWasDroppedAsksForASelection() {
        // R3.rec is never written, so the listed file is missing.
        addToLibrary("R3");
        int count = RoadLibraryManager.getInstance().getCount();

        RoadLibraryActivity library = Robolectric.buildActivity(RoadLibraryActivity.class).setup().get();
        ((ListView) library.findViewById(R.id.listViewData)).performItemClick(null, count - 1, 0);
        library.findViewById(R.id.button5).performClick();
        // The file is missing, so choosing a type drops the road from the list.
        library.onTemplateSelected(2, 0, new ArrayList<String>());
        assertEquals(count - 1, RoadLibraryManager.getInstance().getCount());
        // With the row dropped, nothing is selected, so the second press shows the select-a-road
        // toast.
        library.findViewById(R.id.button5).performClick();

        assertEquals(library.getString(R.string.toast_road_select_please), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRoadNamedWithACommaIsReloadedWhole() {
        addToLibrary("R,4");
        // A save and load of the default list round-trips the row. A name containing a comma must
        // come back whole, with the path intact and easting still 0, so no field has shifted.
        RoadLibraryManager.getInstance().saveDefault();
        RoadLibraryManager.getInstance().loadDefault();
        RoadLibraryItem item = RoadLibraryManager.getInstance().getItem(RoadLibraryManager.getInstance().getCount() - 1);
        assertEquals("R,4", item.name);
        assertEquals("@/Data/R,4.rec", item.filePath);
        assertEquals(0, item.easting, 0);
    }

    /** Lists the road file Data/<name>.rec of the project in the library. */
    private static void addToLibrary(String name) {
        RoadLibraryItem item = new RoadLibraryItem();
        item.name = name;
        item.filePath = "@/Data/" + name + ".rec";
        RoadLibraryManager.getInstance().addItem(item);
    }

    /** Opens a file of the input folder from the library; the design hub opens on the road read from it. */
    private static RoadDataManager open(String name, String... lines) throws Exception {
        // Lines end in CRLF. Button2 starts the picker, and its result (code 2, with the file
        // under RootPath) makes the library read the file and start RoadDesignActivity. The road's
        // name is the file name up to the first dot, so A.RE gives A, and calculate() runs before
        // the caller queries stations.
        File file = new File(ProjectManager.getInstance().getInputDir(), name);
        // The input folder is created in case the new project lacks it.
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            for (String line : lines) {
                out.write(line + "\r\n");
            }
        }
        RoadLibraryActivity library = Robolectric.buildActivity(RoadLibraryActivity.class).setup().get();
        library.findViewById(R.id.button2).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(library).getNextStartedActivityForResult();
        shadowOf(library).receiveResult(picker.intent, 2, new Intent().putExtra("RootPath", file.getPath()));
        assertEquals(RoadDesignActivity.class.getName(), shadowOf(library).getNextStartedActivity().getComponent().getClassName());
        RoadDataManager road = RoadDataManager.getInstance();
        assertEquals(name.substring(0, name.indexOf('.')), road.getRoadName());
        road.calculate();
        return road;
    }

    private static void assertAt(RoadDataManager road, double station, double north, double east) {
        // Queries the station with the same arguments as RoadDataManagerTest, within 1e-5 in north
        // and east.
        tagStakeNode node = new tagStakeNode();
        assertTrue(road.GetNodeformMileage(station, 0, 90, node));
        assertEquals(north, node.getNorth(), 1e-5);
        assertEquals(east, node.getEast(), 1e-5);
    }

    @Test
    public void roadFilesOpenedFromTheLibraryAreRead() throws Exception {
        // Both element files start at station 100, so their station 300 lies 200 m along, where
        // expectedAt200() places station 200 of road().
        double[] at200 = RoadDataManagerTest.expectedAt200();
        // The road of RoadDataManagerTest (line 100, spiral 60, arc R 300 to the right), from station 100.
        assertAt(open("A.RE", "MILEAGE:100", "ELEMENT:1,0,1000,500,0,0,0,0,0", "ELEMENT:2,0,0,0,0,0,0,100,0",
                "ELEMENT:4,0,0,0,0,0,0,60,0", "ELEMENT:3,0,0,0,0,0,0,100,300"), 300, at200[0], at200[1]);
        // This is the same alignment written as point and line records.
        assertAt(open("B.LE", "POINTELEMENT:P,1000,500,0,100,0,0", "LINEELEMENT:1,1,0,0,100",
                "LINEELEMENT:3,1,0,300,60", "LINEELEMENT:2,1,300,300,100"), 300, at200[0], at200[1]);
        // North 500 m, then east, turning on a 100 m arc at the middle intersection point.
        RoadDataManager byPoints = open("C.IP", "MILEAGE,0", "JD0,1000,500", "JD1,1500,500,100,0,0", "JD2,1500,1000");
        // Station 450 is 50 m into the arc, 0.5 rad round, at centre + 100·(sin 0.5, −cos 0.5).
        assertAt(byPoints, 450, 1400 + 100 * Math.sin(0.5), 600 - 100 * Math.cos(0.5));
        // The road is 400 m straight, then 50π ≈ 157.08 m of arc, then 400 m east to JD2.
        assertEquals(800 + Math.PI * 50, byPoints.getEndMileage(), 1e-6);
    }
}
