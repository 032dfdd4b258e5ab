/*
 * Handles the close and stop buttons of the continuous recording controls on the PointRecorder
 * singleton, then has the activity refresh its continuous-record display after either. Close
 * pauses the recorder.
 */
package com.bratania.survey.listeners;

import android.view.View;

import com.bratania.cube.v4.R;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.StoreRecordMode;
import com.bratania.survey.record.PointRecorder;

import java.lang.ref.WeakReference;

public class RecordControlClickListener implements View.OnClickListener {

    private WeakReference<MainSurveyActivity> activityRef;

    public RecordControlClickListener(MainSurveyActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onClick(View v) {
        MainSurveyActivity activity = activityRef.get();
        if (activity == null) return;

        int id = v.getId();
        switch (id) {
            case R.id.button_close:
                PointRecorder.getInstance().onPause();
                activity.updateContinueShow();
                break;
            case R.id.button_stop:
                // Stop acts as a toggle. It stops the recorder only in continue-start mode and
                // resumes it in every other mode.
                if (PointRecorder.getInstance().getWorkMode() == StoreRecordMode.STORERECORD_MODE_CONTINUE_START) {
                    PointRecorder.getInstance().onStop();
                } else {
                    PointRecorder.getInstance().onResume();
                }
                activity.updateContinueShow();
                break;
        }
    }
}
