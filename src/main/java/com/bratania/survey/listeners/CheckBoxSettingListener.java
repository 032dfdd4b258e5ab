/*
 * Writes a checkbox's checked state into the activity helper under a fixed key on each click. The
 * stored value is the state after the click, and nothing is written if the activity is gone.
 */
package com.bratania.survey.listeners;

import android.view.View;
import android.widget.CheckBox;

import com.bratania.survey.MainSurveyActivity;

import java.lang.ref.WeakReference;

public class CheckBoxSettingListener implements View.OnClickListener {

    private WeakReference<MainSurveyActivity> activityRef;

    public CheckBoxSettingListener(MainSurveyActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onClick(View v) {
        MainSurveyActivity activity = activityRef.get();
        if (activity == null) return;

        // The cast means this listener may only be attached to a CheckBox; any other view throws
        // ClassCastException.
        boolean check = ((CheckBox)v).isChecked();
        activity.getHelper().put("{022EE078-E7C4-412e-BB45-DF82744A6E37}", Boolean.valueOf(check));
    }
}
