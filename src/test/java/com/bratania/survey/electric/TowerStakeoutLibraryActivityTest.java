/*
 * Drives the tower library end to end under Robolectric. A two-segment line is loaded into the
 * ElectricLineStakeout singleton and a tower on it is picked. Its guy points are computed in
 * TowerCalculateActivity, and the first point is then staked out. The calculator is built from the
 * captured request intent, and its result is handed back to the library through the shadow by
 * hand. The test ends by checking the deltas ElectricStakeout computes for a fixed rover position
 * against the expected place of point A.
 */
package com.bratania.survey.electric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.bratania.base.AppHelper;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.record.SurveyPointState;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Guy points of a power-line tower computed in the tower library and staked out. */
@RunWith(RobolectricTestRunner.class)
public class TowerStakeoutLibraryActivityTest {
    /**
     * Holds the project created in the test, so each run starts from a new, empty directory.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Adds one segment to the stakeout singleton, with its end points named after the segment plus
     * 0 and 1 (L1 gives L10 and L11); only north and height are set on each end.
     */
    private static void line(String name, double n1, double h1, double n2, double h2) {
        tagPolylineItem item = new tagPolylineItem();
        item.setName(name);
        item.setStartName(name + "0");
        item.setStartNorth(n1);
        item.setStartHeight(h1);
        item.setEndName(name + "1");
        item.setEndNorth(n2);
        item.setEndHeight(h2);
        ElectricLineStakeout.getInstance().AddPolylineItem(item);
    }

    @Test
    public void guyPointsAroundTheTowerAreStakedOut() throws Exception {
        AppHelper.init(RuntimeEnvironment.getApplication());
        ProjectManager.getInstance().setProjectPath(tmp.getRoot().getPath());
        assertTrue(ProjectManager.getInstance().createProject("T", 0, "", "", "", ""));
        ElectricLineStakeout.getInstance().ClearFile();
        // A line running north through the tower at north 100, height 60.
        line("L1", 0, 50, 100, 60);
        // Starts where L1 ends, so north 100, height 60 is the node shared by both segments and
        // the tower checked below.
        line("L2", 100, 60, 200, 70);

        // The click at position 1 selects the second entry of the tower list, which the later
        // lookup of stake node 1 expects to be the tower at north 100.
        TowerStakeoutLibraryActivity library = Robolectric.buildActivity(TowerStakeoutLibraryActivity.class).setup().get();
        ((ListView) library.findViewById(R.id.listViewData_Electric)).performItemClick(null, 1, 1);
        library.findViewById(R.id.btn_Calculate).performClick();
        // Robolectric records the calculator request instead of launching it, so the test builds
        // TowerCalculateActivity itself from that intent.
        ShadowActivity.IntentForResult started = shadowOf(library).getNextStartedActivityForResult();
        Activity calculator = Robolectric.buildActivity(TowerCalculateActivity.class, started.intent).setup().get();
        ((EditText) calculator.findViewById(R.id.editText_Lenght)).setText("10");
        ((EditText) calculator.findViewById(R.id.editText_Width)).setText("0");
        // With length 10 and width 0 typed in, Calculate runs and OK sets the result delivered
        // below.
        calculator.findViewById(R.id.btn_Calculate).performClick();
        calculator.findViewById(R.id.button_OK).performClick();
        // Hands the calculator's result code and intent back to the library, as the framework
        // would on return.
        shadowOf(library).receiveResult(started.intent, shadowOf(calculator).getResultCode(), shadowOf(calculator).getResultIntent());

        ListView points = library.findViewById(R.id.listViewData);
        assertEquals(4, points.getAdapter().getCount());
        ElectricTower tower = ElectricLibrary.getInstance().findTower(ElectricLineStakeout.getInstance().getStakeNodes().get(1));
        // The tower takes the height of the shared node, 60.
        assertEquals(60, tower.getHeight(), 1e-9);
        points.performItemClick(null, 0, 0);
        // Staking out the first listed point opens the survey screen.
        library.findViewById(R.id.btn_PointStakeout).performClick();
        assertEquals(MainSurveyActivity.class.getName(), shadowOf(library).getNextStartedActivity().getComponent().getClassName());

        // Across a straight line the tower faces north; A lies 10 m away at azimuth 45°, at the
        // tower's height 60.
        SurveyPointState state = new SurveyPointState();
        xyhCoord at = new xyhCoord();
        at.setDx(100);
        at.setDy(0);
        at.setDh(50);
        state.setXyhPosition(at);
        // The rover sits at the tower's north 100 but 10 m below its height. A at 10 m and 45°
        // gives expected deltas of 10·cos45° = 10·sin45° ≈ 7.071 m north and east, and 60 − 50 =
        // 10 m in height.
        tagStakeResult result = ElectricStakeout.getInstance().calculateStake(state);
        assertEquals(10 * Math.sqrt(0.5), result.getDetalN(), 1e-6);
        assertEquals(10 * Math.sqrt(0.5), result.getDetalE(), 1e-6);
        assertEquals(10, result.getDetalH(), 1e-6);
    }
}
