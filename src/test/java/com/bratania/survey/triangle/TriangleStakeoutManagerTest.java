/*
 * Unit checks that TriangleStakeoutManager turns a stored record into a design height. Type 1 is a
 * plane through three points; type 2 is a datum point with a vertical slope along the direction
 * given by the record's offset. Each test clears the singleton TriangleStore, adds one record and
 * selects index 0 on a new manager.
 */
package com.bratania.survey.triangle;

import static org.junit.Assert.assertEquals;

import com.pellatec.roadlib.tagStakeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TriangleStakeoutManagerTest {

    @Test
    public void triangleGivesTheDesignHeightOfItsPlane() {
        TriangleRecord record = new TriangleRecord();
        record.type = 1;
        record.name = "T1";
        record.triangleItem.setPt1North(0);
        record.triangleItem.setPt1East(0);
        record.triangleItem.setPt1Height(10);
        record.triangleItem.setPt2North(100);
        record.triangleItem.setPt2East(0);
        record.triangleItem.setPt2Height(12);
        record.triangleItem.setPt3North(0);
        record.triangleItem.setPt3East(100);
        record.triangleItem.setPt3Height(11);
        TriangleStore.getInstance().clear();
        TriangleStore.getInstance().add(record);
        TriangleStakeoutManager manager = new TriangleStakeoutManager();
        manager.select(0);

        tagStakeResult result = manager.stake(20, 30, 10);

        // 2 % rise to the north, 1 % to the east.
        assertEquals(10.7, result.getDesignHgt(), 1e-9);
        // The difference is the design height less the measured 10: 10.7 − 10 = 0.7.
        assertEquals(0.7, result.getDetalH(), 1e-9);
    }

    @Test
    public void twoPointSlopeRisesAlongItsLine() {
        TriangleRecord record = new TriangleRecord();
        record.type = 2;
        record.datum.setDatumNorth(0);
        record.datum.setDatumEast(0);
        record.datum.setDatumHeight(50);
        record.datum.setVerticalSlope(0.05);
        record.offset.setDx(0);
        record.offset.setDy(100);
        TriangleStore.getInstance().clear();
        TriangleStore.getInstance().add(record);
        TriangleStakeoutManager manager = new TriangleStakeoutManager();
        manager.select(0);

        // 40 m along the line to the east and 7 m off it.
        assertEquals(52, manager.stake(-7, 40, 0).getDesignHgt(), 1e-9);
    }
}
