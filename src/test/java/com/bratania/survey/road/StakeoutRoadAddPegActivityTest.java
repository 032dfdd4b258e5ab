/*
 * Checks the peg screen of road stakeout by point against a straight road held in the
 * `RoadStakeoutActivity` singleton. The road starts at station 100 and runs 300 m north, and it
 * must be calculated before the stake mode is set. The survey screen in road stakeout mode starts
 * the peg screen for result, and the test builds that screen from the same intent. It types a
 * station and offset, reads the north and east shown, and confirms. It then checks the singleton's
 * current node and the deltas from a nearby pole.
 */
package com.bratania.survey.road;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;
import com.bratania.survey.activity_road.RoadStakeoutActivity;
import com.pellatec.roadlib.eRoadDesignType;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.roadlib.tagElementItem;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** In road stakeout by point, the peg screen shows and sets the target at a station and offset. */
@RunWith(RobolectricTestRunner.class)
public class StakeoutRoadAddPegActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pegAtStationAndOffsetBecomesTheTarget() throws Exception {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        ProjectManager.getInstance().setProjectPath(tmp.getRoot().getPath());
        assertTrue(ProjectManager.getInstance().createProject("T", 0, "", "", "", ""));
        // This singleton is shared with the survey and peg screens, so it is reset and built here
        // before either screen opens.
        RoadStakeoutActivity road = RoadStakeoutActivity.getInstance();
        road.reset();
        // Start (1000, 500) heading north, then 300 m straight from station 100.
        tagElementItem item = new tagElementItem();
        item.setType(tagElementItem.eElementType.ELEMENT_TYPE_POINT);
        item.setNorth(1000);
        item.setEast(500);
        road.AddElementItem(item);
        item.setType(tagElementItem.eElementType.ELEMENT_TYPE_LINE);
        item.setLength(300);
        road.AddElementItem(item);
        road.SetStartMileage(100);
        road.setDesignType(eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT);
        road.SetMileageInterval(-1.0);
        // The road is calculated after its elements, start station and design type are all set.
        road.calculate();
        road.setStakeMode(eRoadStakeMode.ROAD_STAKE_TYPE_POINT, 100, 90, 0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainSurveyActivity.class)
                .putExtra("SurveyWorkModeId", WorkMode.WORK_MODE_STAKEOUT_ROAD.getValue());
        MainSurveyActivity survey = Robolectric.buildActivity(MainSurveyActivity.class, intent).setup().get();
        survey.findViewById(R.id.imageButton_Peg).performClick();
        // Tapping Peg starts the peg screen for result; building it from that intent gives it the
        // same extras.
        ShadowActivity.IntentForResult started = shadowOf(survey).getNextStartedActivityForResult();
        Activity peg = Robolectric.buildActivity(StakeoutRoadAddPegActivity.class, started.intent).setup().get();
        ((EditText) peg.findViewById(R.id.editText_LiCheng)).setText("250");
        ((EditText) peg.findViewById(R.id.editText_PianJu)).setText("-5");
        // Station 250 is 250 - 100 = 150 m along from the start, so north is 1000 + 150 = 1150.
        // The screen shows this as soon as the text is set, before OK.
        assertEquals("1150.000", ((TextView) peg.findViewById(R.id.editText_north)).getText().toString());
        // Offset -5 goes left of a north-running line, which is west, so east is 500 - 5 = 495.
        assertEquals("495.000", ((TextView) peg.findViewById(R.id.editText_east)).getText().toString());
        // OK sets the peg as the road's current node.
        peg.findViewById(R.id.button_OK).performClick();

        tagStakeNode target = road.getCurrentNode();
        assertEquals(250, target.getMileage(), 1e-9);
        assertEquals(-5, target.getOffset(), 1e-9);
        // The pole stands 2 m north of the target at (1150, 495), so the deltas, target minus
        // pole, are north 1150 - 1152 = -2 and east 0.
        tagStakeResult result = road.computeStake(1152, 495, 0);
        assertEquals(-2, result.getDetalN(), 1e-6);
        assertEquals(0, result.getDetalE(), 1e-6);
    }
}
