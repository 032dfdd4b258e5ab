/*
 * Opens the work-mode activity through the manager singleton with request code 10000 and two empty
 * strings. The stakeout handler's point-list button makes the same call.
 */
package com.bratania.survey.listeners;

import android.view.View;

import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.SurveyWorkModeManager;

import java.lang.ref.WeakReference;

public class PointListClickListener implements View.OnClickListener {

    private WeakReference<MainSurveyActivity> activityRef;

    public PointListClickListener(MainSurveyActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onClick(View v) {
        MainSurveyActivity activity = activityRef.get();
        if (activity == null) return;

        SurveyWorkModeManager.getInstance().startWorkModeActivity(activity, 10000, "", "");
    }
}
