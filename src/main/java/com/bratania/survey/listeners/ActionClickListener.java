/*
 * Opens the settings screen through the work-mode manager singleton when clicked, as long as the
 * weakly held activity still exists; otherwise the click does nothing.
 */
package com.bratania.survey.listeners;

import android.view.View;

import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.SurveyWorkModeManager;

import java.lang.ref.WeakReference;

public class ActionClickListener implements View.OnClickListener {

    private WeakReference<MainSurveyActivity> activityRef;

    public ActionClickListener(MainSurveyActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onClick(View v) {
        MainSurveyActivity activity = activityRef.get();
        if (activity == null) return;

        SurveyWorkModeManager.getInstance().startSettingActivity(activity);
    }
}
