/*
 * Checks the sensor calibration screens end to end: the commands that reach the demo receiver and
 * the samples the magnetometer page collects. The helpers from SettingsScreensTest connect the
 * demo receiver and wait on its reply text. The magnetometer tests instead feed synthetic pose
 * events through EventBus, one level turn and then one upright turn, and look at what the page
 * enables or starts. Each test first builds MainNavigationActivity so the app is running before
 * the calibration screens open.
 */
package com.bratania.calibration.fragment;

import static com.bratania.setting.SettingsScreensTest.connectDemoReceiver;
import static com.bratania.setting.SettingsScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.v4.R;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.event.PoseEvents;
import com.bratania.survey.record.SurveyPointState;
import com.pellatec.parse.GnssPoseSensorData;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Adjust › sensor: the tilt receiver's level and magnetometer calibrations and the e-bubble calibration reach the receiver. */
@RunWith(RobolectricTestRunner.class)
public class CalibrationActivityTest {

    @Test
    public void levelCalibrationIsSentToTheReceiver() throws Exception {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        StringBuffer replies = connectDemoReceiver();
        CalibrationActivity a = Robolectric.buildActivity(CalibrationActivity.class).setup().get();
        // Waiting for this reply confirms the screen has spoken to the receiver before the button
        // is clicked.
        assertTrue(waitFor(replies, "@GNSS,SET,SENSOR.FREQUENCY,5,OK"));   // the level page samples fast
        a.findViewById(R.id.btn_l).performClick();                           // the level page's button
        assertTrue(waitFor(replies, "@GNSS,SET,SENSOR.CALIBRATE.LEVEL"));
    }

    /** One full turn of both magnetometers around a field of 300 off-centre by (20, -10), level or upright. */
    private static void turn(boolean upright) {
        // 400 one-degree steps make a full circle plus a 40-degree overlap, so every heading is
        // sampled at least once.
        for (int i = 0; i < 400; i++) {
            // Each sample lies on a circle of radius 300 centred at (20, -10), for example (320,
            // -10) at i = 0 and about (20, 290) at i = 90.
            double a = Math.toRadians(i), c = 300 * Math.cos(a) + 20, s = 300 * Math.sin(a) - 10;
            GnssPoseSensorData pose = new GnssPoseSensorData();
            // Roll 90 marks the upright turn, where the field sweeps the x–z plane, and roll 0
            // marks the level turn, where it sweeps x–y.
            pose.setDRoll(upright ? 90 : 0);
            pose.setDAcc_z(9.8);
            pose.setDMag_x(c);
            // The second magnetometer reads the same circle shifted by (5, 3), so each sensor has
            // its own offset.
            pose.setDMag_x_2(c + 5);
            if (upright) {
                pose.setDMag_z(s);
                pose.setDMag_z_2(s + 3);
            } else {
                pose.setDMag_y(s);
                pose.setDMag_y_2(s + 3);
            }
            EventBus.getDefault().post(new PoseEvents.PoseEvent(pose));
        }
        // Runs the work the posts queued on the main looper before the caller checks the page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app, opens the magnetometer page and collects the level turn. */
    private static CalibrationActivity magnetometerPageAfterTheLevelTurn() {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        CalibrationActivity a = Robolectric.buildActivity(CalibrationActivity.class).setup().get();
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Idling lets the switch to page 1 complete before its buttons are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // The level button starts collection, and only then are the level samples posted.
        a.findViewById(R.id.btn_horizontal).performClick();
        turn(false);
        return a;
    }

    @Test
    public void magnetometerCalibrationIsQueuedForTheReceiver() {
        CalibrationActivity a = magnetometerPageAfterTheLevelTurn();
        a.findViewById(R.id.btn_vertical).performClick();
        turn(true);
        // With both turns collected, correcting asks for confirmation, and the positive button
        // leads to CommandSendActivity being started.
        a.findViewById(R.id.btn_correct).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CommandSendActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clearAndResetDropTheCollectedSamples() {
        CalibrationActivity a = magnetometerPageAfterTheLevelTurn();
        // Only the upright turn is collected after the clear, which is not enough to enable the
        // correct button.
        a.findViewById(R.id.btn_clear).performClick();
        a.findViewById(R.id.btn_vertical).performClick();
        turn(true);
        assertFalse(a.findViewById(R.id.btn_correct).isEnabled());         // the level turn is gone

        // Page 2 is the tilt fragment. Its record lists are filled by hand so the reset button has
        // something to drop.
        InclineCalibrationFragment tilt = (InclineCalibrationFragment) a.pages.get(2);
        tilt.centerRecords.add(new SurveyPointState());
        tilt.inclineRecords.add(new SurveyPointState());
        tilt.getView().findViewById(R.id.btn_r).performClick();
        assertTrue(tilt.centerRecords.isEmpty() && tilt.inclineRecords.isEmpty());
    }

    @Test
    public void eBubbleLevelCalibrationIsSentToTheReceiver() throws Exception {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        StringBuffer replies = connectDemoReceiver();
        EBubbleCalibrationActivity a = Robolectric.buildActivity(EBubbleCalibrationActivity.class).setup().get();
        // Opening the e-bubble screen asks for GEPOSE at 5 Hz, and the level calibration is sent
        // after the cancel button is clicked.
        assertTrue(waitFor(replies, "@GNSS,LOG,GEPOSE,ONTIME,5Hz"));
        a.findViewById(R.id.btn_cancel).performClick();
        assertTrue(waitFor(replies, "@GNSS,SET,SENSOR.CALIBRATE.LEVEL"));
    }
}
