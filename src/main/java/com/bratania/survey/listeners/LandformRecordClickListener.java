/*
 * Starts landform point recording, either from a click or from a direct call to recordLandform. It
 * starts only when the PointRecorder singleton exists, is in the null store-record mode, and the
 * activity reports a connected device. Any exception is printed and swallowed, so a failure leaves
 * the screen as it was.
 */
package com.bratania.survey.listeners;

import android.view.View;

import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.PointRecordMode;
import com.bratania.survey.StoreRecordMode;
import com.bratania.survey.record.PointRecorder;

import java.lang.ref.WeakReference;

public class LandformRecordClickListener implements View.OnClickListener {

    private WeakReference<MainSurveyActivity> activityRef;

    public LandformRecordClickListener(MainSurveyActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onClick(View v) {
        recordLandform();
    }

    /**
     * Public so other code can trigger the same recording without a click.
     */
    public void recordLandform() {
        MainSurveyActivity activity = activityRef.get();
        if (activity == null) return;

        try {
            PointRecorder sr = PointRecorder.getInstance();
            // A click while the recorder is in any mode other than the null mode does nothing.
            if (sr != null && sr.getWorkMode() == StoreRecordMode.STORERECORD_MODE_NULL) {
                if (activity.checkDeviceConnected()) {
                    activity.startRecording(PointRecordMode.POINT_RECORD_MODE_LANDFORM, true);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
