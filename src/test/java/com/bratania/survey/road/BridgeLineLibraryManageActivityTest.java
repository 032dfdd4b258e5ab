/*
 * Checks that a skew-bridge cap-beam line keeps its station when it is opened for edit and saved
 * unchanged. The test saves a road of a start point and a 300 m line to a project file and adds it
 * to the road library. It then walks the library, bridge line list and line editor screens through
 * the `open` helper, which must be called in the order the screens launch one another. At the end
 * it reads the stakeout mode, station and peg azimuth from the `RoadStakeoutActivity` and
 * `PegRecordStore` singletons.
 */
package com.bratania.survey.road;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bratania.base.AppHelper;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.activity_road.RoadDataManager;
import com.bratania.survey.activity_road.RoadLibraryActivity;
import com.bratania.survey.activity_road.RoadLibraryItem;
import com.bratania.survey.activity_road.RoadLibraryManager;
import com.bratania.survey.activity_road.RoadStakeoutActivity;
import com.pellatec.roadlib.eRoadDesignType;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.roadlib.tagElementItem;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Skew-bridge stakeout: a cap-beam line typed, edited and chosen from the bridge line library. */
@RunWith(RobolectricTestRunner.class)
public class BridgeLineLibraryManageActivityTest {
    /**
     * Each run gets an empty folder as project root, so the project and road file created below
     * never collide with another test's.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Takes the screen the parent last started for result and builds it from that same intent with
     * its extras, so it gets the launch data the real flow gives it. Once `work` has run, the
     * child's result code and intent go back to the parent as if the child had finished. The
     * parent must have a pending start; otherwise `started` is null and `started.intent` throws a
     * NullPointerException.
     */
    private static Activity open(Activity parent, java.util.function.Consumer<Activity> work) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        // The class comes from the intent's component name, so one helper serves the bridge line
        // list and the line editor alike.
        Activity child = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                .asSubclass(Activity.class), started.intent).setup().get();
        work.accept(child);
        // The result is read only after `work`, so `work` must press the button that sets the
        // child's result before returning.
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        return child;
    }

    @Test
    public void editedBridgeLineKeepsItsStation() throws Exception {
        AppHelper.init(RuntimeEnvironment.getApplication());
        ProjectManager.getInstance().setProjectPath(tmp.getRoot().getPath());
        // The test stops here if the project can't be created, since saving the road file below
        // depends on it.
        assertTrue(ProjectManager.getInstance().createProject("T", 0, "", "", "", ""));
        // The peg store is a singleton shared between tests, so it is emptied first; `get(0)` at
        // the end then reads the line this test confirmed.
        PegRecordStore.getInstance().clear();
        // A separate manager, not the shared instance, writes the road file; the library reads the
        // road back from `filePath`.
        RoadDataManager road = new RoadDataManager();
        tagElementItem start = new tagElementItem();
        start.setType(tagElementItem.eElementType.ELEMENT_TYPE_POINT);
        start.setNorth(1000);
        start.setEast(500);
        road.AddElementItem(start);
        tagElementItem line = new tagElementItem();
        line.setType(tagElementItem.eElementType.ELEMENT_TYPE_LINE);
        line.setLength(300);
        road.AddElementItem(line);
        road.setDesignType(eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT);
        // The saved path is the one stored in the library item below, so choosing the item loads
        // this road.
        assertTrue(road.saveXml("@/Data/B.rec"));
        RoadLibraryItem item = new RoadLibraryItem();
        item.name = "B";
        item.filePath = "@/Data/B.rec";
        RoadLibraryManager.getInstance().addItem(item);

        RoadLibraryActivity library = Robolectric.buildActivity(RoadLibraryActivity.class,
                new Intent().putExtra("RoadLibraryFlag", 0)).setup().get();
        ((ListView) library.findViewById(R.id.listViewData)).performItemClick(null, RoadLibraryManager.getInstance().getCount() - 1, 0);
        // With these template arguments the library starts the bridge line list for result, the
        // start that the outer `open` picks up next.
        library.onTemplateSelected(2, 4, new ArrayList<String>());
        open(library, bridges -> {
            try {
                // Add starts the line editor for result, which the inner `open` takes up.
                bridges.findViewById(R.id.button_Add).performClick();
                open(bridges, editor -> {
                    ((EditText) editor.findViewById(R.id.editText_Mieagle)).setText("100");
                    ((EditText) editor.findViewById(R.id.editText_Angle)).setText("45");
                    // OK ends the editor with station 100 and angle 45, and the inner `open` hands
                    // that result to the bridge line list.
                    editor.findViewById(R.id.button_OK).performClick();
                });
                ((ListView) bridges.findViewById(R.id.listViewData)).performItemClick(null, 0, 0);
                // Row 0 is the only line in the list, the one just added, so Edit opens it with
                // station 100.
                bridges.findViewById(R.id.button_Edit).performClick();
                // Saved unchanged, the edited line keeps the station it was shown with.
                open(bridges, editor -> editor.findViewById(R.id.button_OK).performClick());
                // OK here ends the bridge line list; the outer `open` returns its result to the
                // library, which then moves on to the survey screen.
                bridges.findViewById(R.id.button_OK).performClick();
            } catch (Exception e) {
                // `Consumer` can't throw checked exceptions, so any failure is rethrown unchecked
                // and fails the test.
                throw new AssertionError(e);
            }
        });

        // The survey screen is started plainly, not for result, so it is read with
        // `getNextStartedActivity`.
        Intent next = shadowOf(library).getNextStartedActivity();
        assertEquals(MainSurveyActivity.class.getName(), next.getComponent().getClassName());
        RoadStakeoutActivity stakeout = RoadStakeoutActivity.getInstance();
        assertEquals(eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE, stakeout.GetStakeMode());
        // Station 100 is the one typed when the line was added; it survives the unchanged edit.
        assertEquals(100, stakeout.getStakeoutMileage(), 1e-9);
        assertEquals(45, PegRecordStore.getInstance().get(0).azimuth, 1e-9);
    }
}
