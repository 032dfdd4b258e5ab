/*
 * Opens the display options from the activity. It first re-centres the draw panel on the device
 * when the helper's boolean under the fixed key is true, treating an unset key as false.
 */
package com.bratania.survey.listeners;

import android.view.View;

import com.bratania.survey.MainSurveyActivity;

import java.lang.ref.WeakReference;

public class ShowOptionClickListener implements View.OnClickListener {

    private WeakReference<MainSurveyActivity> activityRef;

    public ShowOptionClickListener(MainSurveyActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onClick(View v) {
        MainSurveyActivity activity = activityRef.get();
        if (activity == null) return;

        if (activity.getHelper().getBoolean("{E7312C41-44BF-40ef-856B-2DE1B07E668B}", false)) {
            activity.getDrawPanelView().recenterOnDevice();
        }
        activity.openShowOptions();
    }
}
