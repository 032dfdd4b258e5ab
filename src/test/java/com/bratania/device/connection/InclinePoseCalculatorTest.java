package com.bratania.device.connection;

import static org.junit.Assert.assertEquals;

import com.pellatec.parse.GnssPoseSensorData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InclinePoseCalculatorTest {

    @Test
    public void rawPoseIsSolvedWithTheLoadedCorrection() {
        // magnetometer A centred at x = 100, bias angle A 30°, as the receiver reports them
        InclineCorrection.getInstance().loadParameters("0@0@0@0@0@100@0@0@0@0@0@0@0@0@0@0@0@0@0@30@0");
        GnssPoseSensorData raw = new GnssPoseSensorData();
        raw.setDMag_x(100);
        raw.setDMag_y(100);
        GnssLocationInfo.getInstance().setPoseData(raw);
        // level, the corrected field (0, 100) points at -90°, plus the 30° bias
        assertEquals(300, GnssLocationInfo.getInstance().getPoseData().getDYaw(), 1e-6);
        InclineCorrection.getInstance().resetInstance();
    }
}
