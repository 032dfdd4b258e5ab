/*
 * Launches the compass screen from the survey activity when clicked, without asking for a result;
 * a collected activity turns the click into a no-op.
 */
package com.bratania.survey.listeners;

import android.content.Intent;
import android.view.View;

import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.compass.CompassActivity;

import java.lang.ref.WeakReference;

public class CompassClickListener implements View.OnClickListener {

    private WeakReference<MainSurveyActivity> activityRef;

    public CompassClickListener(MainSurveyActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onClick(View v) {
        MainSurveyActivity activity = activityRef.get();
        if (activity == null) return;

        // start CompassActivity
        Intent intent = new Intent(activity, CompassActivity.class);
        activity.startActivity(intent);
    }
}
