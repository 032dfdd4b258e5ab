/*
 * Unit tests of the two stakeout calculators without any screen: `StakeoutController` for points
 * and `StakeoutManager` for lines. The `at` helper builds a survey state holding only a local grid
 * position, and `StakeoutGuidanceTest` reuses it. Each calculator needs a target chosen by index
 * before it computes a result.
 */
package com.bratania.survey.stakeout;

import static org.junit.Assert.assertEquals;

import com.bratania.cube.config.SystemConfig;
import com.bratania.survey.record.SurveyPointState;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StakeoutControllerTest {

    /**
     * `dx` takes north, `dy` east and `dh` height; no geographic position or time is set.
     */
    static SurveyPointState at(double north, double east, double height) {
        SurveyPointState state = new SurveyPointState();
        xyhCoord coord = new xyhCoord();
        coord.setDx(north);
        coord.setDy(east);
        coord.setDh(height);
        state.setXyhPosition(coord);
        return state;
    }

    @Test
    public void pointStakeoutGivesTheDeltasToTheTarget() {
        // The config is a singleton shared across tests, so the North reference is set here and
        // the deltas are plain grid differences.
        SystemConfig.getInstance().setStakeoutReference(SystemConfig.ReferenceDirection.North);
        StakeoutController controller = new StakeoutController();
        tagStakeNode node = new tagStakeNode();
        node.setName("P1");
        node.setNorth(1010);
        node.setEast(2005);
        node.setHeight(50);
        controller.AddStakeNodeItem(node);
        // Without a chosen index there is no current target to measure against.
        controller.setCurrentIndex(0);

        tagStakeResult result = controller.computeResult(at(1000, 2000, 48.5));

        assertEquals("P1", result.getName());
        // Deltas are target minus pole: north 1010 - 1000 = 10, east 2005 - 2000 = 5, height 50 -
        // 48.5 = 1.5.
        assertEquals(10, result.getDetalN(), 1e-9);
        assertEquals(5, result.getDetalE(), 1e-9);
        assertEquals(1.5, result.getDetalH(), 1e-9);
        // The distance is the horizontal one, sqrt(10² + 5²), about 11.18, with the height
        // difference left out.
        assertEquals(Math.hypot(10, 5), result.getDistance(), 1e-9);
    }

    @Test
    public void lineStakeoutGivesStationAndOffset() {
        StakeoutManager manager = new StakeoutManager();
        tagPolylineItem line = new tagPolylineItem();
        line.setName("L1");
        line.setStartNorth(0);
        line.setStartEast(0);
        line.setEndNorth(0);
        line.setEndEast(100);
        // The line's start carries station 500.
        line.setMileage(500);
        manager.AddPolylineItem(line);
        manager.onSelectionChanged(0);

        // Line runs east; a point 30 m along and 4 m to the south lies 4 m right of it.
        tagStakeResult result = manager.computeStakeResult(at(-4, 30, 0));

        // The pole's foot on the line is 30 m from the start, so its station is 500 + 30 = 530.
        assertEquals(530, result.getMileage(), 1e-6);
        assertEquals(4, result.getOffset(), 1e-6);
        // The deltas point from the pole to its foot on the line at (0, 30): north 0 - (-4) = 4,
        // east 30 - 30 = 0.
        assertEquals(4, result.getDetalN(), 1e-6);
        assertEquals(0, result.getDetalE(), 1e-6);
    }
}
