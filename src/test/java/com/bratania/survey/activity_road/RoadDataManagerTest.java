/*
 * Checks the alignment computed by RoadDataManager against closed-form geometry. road() builds a
 * right-hand line, spiral and arc from a start point and runs DesignCalculate, and expectedAt200()
 * works out the north, east and heading that station 200 must have; other test classes in the
 * package reuse both. The tests cover station-to-coordinate and coordinate-to-station queries, a
 * station equation, a road built from intersection points, and an XML save followed by a load,
 * after which calculate() runs again before stations are queried.
 */
package com.bratania.survey.activity_road;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellatec.roadlib.eRoadDesignType;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagBrokenChainItem;
import com.pellatec.roadlib.tagElementItem;
import com.pellatec.roadlib.tagIntersectItem;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.roadlib.tagVtcSectionItem;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoadDataManagerTest {

    /**
     * Appends one element of the given type, length and start and end radius. Every element gets
     * setDirectionR(true), which makes road() turn right and puts the arc centre to the east of
     * the tangent in expectedAt200().
     */
    private static void element(RoadDataManager road, tagElementItem.eElementType type, double length, double r1, double r2) {
        tagElementItem item = new tagElementItem();
        item.setType(type);
        item.setLength(length);
        item.setStartRadius(r1);
        item.setEndRadius(r2);
        item.setDirectionR(true);
        road.AddElementItem(item);
    }

    /** Start (1000, 500) heading north, line 100, spiral 60 to R 300, arc R 300 of 100, right turns. */
    static RoadDataManager road() {
        // The start point is added before the elements because it fixes position (1000, 500) and
        // azimuth 0. DesignCalculate must return SUCCEED, so a bad design fails here rather than
        // in a later query.
        RoadDataManager road = new RoadDataManager();
        tagElementItem start = new tagElementItem();
        start.setType(tagElementItem.eElementType.ELEMENT_TYPE_POINT);
        start.setNorth(1000);
        start.setEast(500);
        start.setAzimuth(0);
        road.AddElementItem(start);
        element(road, tagElementItem.eElementType.ELEMENT_TYPE_LINE, 100, -1, -1);
        element(road, tagElementItem.eElementType.ELEMENT_TYPE_EASE, 60, -1, 300);
        element(road, tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE, 100, 300, 300);
        // With start mileage 0, the line spans stations 0 to 100, the spiral 100 to 160 and the
        // arc 160 to 260, which is the end mileage asserted below.
        road.SetStartMileage(0);
        road.setDesignType(eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT);
        assertEquals(eStakeErrorType.SUCCEED, road.DesignCalculate(eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT));
        return road;
    }

    /** Station 200 lies 40 m into the arc; the spiral end comes from the clothoid series. */
    static double[] expectedAt200() {
        // tau is the heading at the spiral end, 60 / 600 = 0.1 rad; phi is the turn over 40 m of
        // arc, 40 / 300 ≈ 0.1333 rad.
        double l = 60, r = 300, tau = l / (2 * r), phi = 40 / r;
        // x and y are the spiral end in tangent axes (x along the start heading, y to the right),
        // from the first clothoid series terms: x ≈ 60 − 0.06 = 59.94 and y ≈ 2 − 0.0014.
        double x = l - Math.pow(l, 3) / (40 * r * r) + Math.pow(l, 5) / (3456 * Math.pow(r, 4));
        double y = l * l / (6 * r) - Math.pow(l, 4) / (336 * Math.pow(r, 3));
        // Because the start heading is north, tangent x adds to north and y to east from the
        // spiral start at (1100, 500). The arc centre lies r to the right of the spiral end,
        // perpendicular to heading tau.
        double cn = 1100 + x - r * Math.sin(tau), ce = 500 + y + r * Math.cos(tau);
        // On a right-hand arc, the point at heading h is centre + r·(sin h, −cos h). The third
        // value is that heading, which callers use to step sideways.
        return new double[] {cn + r * Math.sin(tau + phi), ce - r * Math.cos(tau + phi), tau + phi};
    }

    @Test
    public void roadByElementsGivesCoordinatesAtAStationAndTheStationOfAPoint() {
        RoadDataManager road = road();
        double[] expected = expectedAt200();
        tagStakeNode node = new tagStakeNode();
        // Station 200 falls inside the arc, so this query depends on both the spiral and the arc
        // being right.
        assertTrue(road.GetNodeformMileage(200, 0, 90, node));
        assertEquals(expected[0], node.getNorth(), 1e-5);
        assertEquals(expected[1], node.getEast(), 1e-5);
        assertEquals(260, road.getEndMileage(), 1e-9);

        // 5 m right of station 200
        double n = expected[0] - 5 * Math.sin(expected[2]), e = expected[1] + 5 * Math.cos(expected[2]);
        // The right-hand normal of heading h is (−sin h, cos h), so the point built above lies 5 m
        // right. StakeCalculate must map it back to station 200 with offset +5, so right offsets
        // are positive.
        tagStakeResult result = new tagStakeResult();
        assertEquals(eStakeErrorType.SUCCEED, road.StakeCalculate(n, e, 0, result));
        assertEquals(200, result.getMileage(), 1e-5);
        assertEquals(5, result.getOffset(), 1e-5);
    }

    @Test
    public void stationEquationMakesStationsOccurTwice() {
        RoadDataManager road = road();
        // The equation renumbers station 50 as 40, so stations 40 to 50 appear twice and the road
        // ends at 260 − 10 = 250.
        tagBrokenChainItem chain = new tagBrokenChainItem();
        chain.setBeforMileage(50);
        chain.setAfterMileage(40);
        road.AddChainItem(chain);
        // calculate() is rerun after the chain is added so that the station numbering reflects it.
        road.calculate();
        assertTrue(road.isDoubleMileage(45));
        assertFalse(road.isDoubleMileage(30));
        tagStakeNode front = new tagStakeNode(), back = new tagStakeNode();
        // On the straight line, north is 1000 plus the distance along. The false flag takes the
        // first pass of station 45 (45 m along, north 1045) and true takes the second (55 m along,
        // north 1055).
        assertTrue(road.GetNodeformMileage(45, 0, 90, false, front));
        assertTrue(road.GetNodeformMileage(45, 0, 90, true, back));
        assertEquals(1045, front.getNorth(), 1e-9);
        assertEquals(1055, back.getNorth(), 1e-9);
        assertEquals(250, road.getEndMileage(), 1e-9);
    }

    @Test
    public void intersectionPointsGiveSpiralArcSpiralCurves() {
        // The legs are 500 m straight: north from (0, 0) to the corner, then turned 60° toward
        // east. Only the corner gets radius 300 and 60 in A1 and A2; both ends get zeros.
        RoadDataManager road = new RoadDataManager();
        double turn = Math.toRadians(60);
        double[][] points = {{0, 0, 0}, {500, 0, 300}, {500 + 500 * Math.cos(turn), 500 * Math.sin(turn), 0}};
        for (double[] p : points) {
            tagIntersectItem item = new tagIntersectItem();
            item.setName("JD");
            item.setNorth(p[0]);
            item.setEast(p[1]);
            item.setRadius(p[2]);
            item.setA1(p[2] > 0 ? 60 : 0);
            item.setA2(p[2] > 0 ? 60 : 0);
            road.AddIntersectItem(item);
        }
        assertEquals(eStakeErrorType.SUCCEED, road.DesignCalculate(eRoadDesignType.ROAD_DESIGN_TYPE_INTERSECT));

        // The curve passes the corner at the external distance (R + p) / cos(a / 2) - R.
        double p = 60.0 * 60 / (24 * 300) - Math.pow(60, 4) / (2688 * Math.pow(300, 3));
        tagStakeResult result = new tagStakeResult();
        // Staking the corner itself: it lies outside a right-hand turn, on the left, hence the
        // negative expected offset of about 46.99.
        road.StakeCalculate(500, 0, 0, result);
        assertEquals(-((300 + p) / Math.cos(turn / 2) - 300), result.getOffset(), 1e-5);
        tagStakeNode end = new tagStakeNode();
        // The end mileage must map back onto the last intersection point.
        assertTrue(road.GetNodeformMileage(road.getEndMileage(), 0, 90, end));
        assertEquals(points[2][0], end.getNorth(), 1e-6);
        assertEquals(points[2][1], end.getEast(), 1e-6);
    }

    @Test
    public void roadFileSavedAndReopened() throws Exception {
        RoadDataManager road = road();
        // The profile rises 13 m over 260 m, 0.05 per metre, so station 200 should read 100 + 10 =
        // 110 after reopening.
        tagVtcSectionItem item = new tagVtcSectionItem();
        item.setMileage(0);
        item.setElevation(100);
        road.AddVtcSectionItem(item);
        item.setMileage(260);
        item.setElevation(113);
        road.AddVtcSectionItem(item);
        // The temp file is deleted so that saveXml writes a new file at that unique path.
        File file = File.createTempFile("road", ".rec");
        file.delete();
        assertTrue(road.saveXml(file.getPath()));

        RoadDataManager reopened = new RoadDataManager();
        assertTrue(reopened.loadXml(file.getPath()));
        // calculate() runs on the reopened manager before any station query, as it does after
        // AddChainItem above.
        reopened.calculate();
        // There are four items: the start point plus the line, spiral and arc.
        assertEquals(4, reopened.GetElementCount());
        tagStakeNode node = new tagStakeNode();
        assertTrue(reopened.GetNodeformMileage(200, 0, 90, node));
        assertEquals(expectedAt200()[0], node.getNorth(), 1e-5);
        assertEquals(110, reopened.getVtcSectionDesignHeight(200), 1e-9);
    }

    @Test
    public void fileNameWithoutExtensionIsNotLoaded() {
        // loadFile rejects a path with no extension.
        assertFalse(new RoadDataManager().loadFile("/Input/road"));
    }
}
