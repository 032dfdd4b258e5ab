package com.bratania.calibration.fragment;

import static com.bratania.setting.SettingsScreensTest.connectDemoReceiver;
import static com.bratania.setting.SettingsScreensTest.waitFor;
import static org.junit.Assert.assertTrue;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.v4.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Adjust › sensor: the tilt receiver's level calibration reaches the receiver. */
@RunWith(RobolectricTestRunner.class)
public class CalibrationActivityTest {

    @Test
    public void levelCalibrationIsSentToTheReceiver() throws Exception {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        StringBuffer replies = connectDemoReceiver();
        CalibrationActivity a = Robolectric.buildActivity(CalibrationActivity.class).setup().get();
        assertTrue(waitFor(replies, "@GNSS,SET,SENSOR.FREQUENCY,5,OK"));   // the level page samples fast
        a.findViewById(R.id.btn_l).performClick();                           // the level page's button
        assertTrue(waitFor(replies, "@GNSS,SET,SENSOR.CALIBRATE.LEVEL"));
    }
}
