/*
 * Checks that CurveDesigner, given start, reference and end points, lays the curve on the circle
 * through all three. The points (0, 0), (100, 100) and (200, 0) fix the circle about (100, 0) with
 * radius 100.
 */
package com.bratania.survey.curve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pellatec.roadlib.tagStakeNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CurveDesignerTest {

    @Test
    public void curveByThreePointsRunsOnTheCircleThroughThem() {
        CurveParams params = new CurveParams();
        params.curveType = 2;
        params.circleMethod = 2;
        params.mileage = 1000;
        params.startPoint.position.north = 0;
        params.startPoint.position.east = 0;
        params.refPoint.position.north = 100;
        params.refPoint.position.east = 100;
        params.endPoint.position.north = 200;
        params.endPoint.position.east = 0;
        CurveDesigner designer = new CurveDesigner();

        assertTrue(designer.calculate(params));

        // A half circle of radius 100 centred at (100, 0).
        assertEquals(1000, params.startMileage, 1e-9);
        assertEquals(Math.PI * 100, params.totalLength, 1e-6);
        tagStakeNode node = new tagStakeNode();
        // Halfway along, at 1000 + 50π, the curve must reach the reference point (100, 100).
        assertTrue(designer.GetNodeformMileage(1000 + Math.PI * 50, 0, 90, node));
        assertEquals(100, node.getNorth(), 1e-6);
        assertEquals(100, node.getEast(), 1e-6);
    }
}
