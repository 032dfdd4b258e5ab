/*
 * Opens the activity's stakeout-reference popup menu anchored at the clicked button. The y
 * position is converted to a distance from the screen bottom, the same way as for the
 * acquisition-mode menu. Nothing happens if the menu is null or the id is not the reference
 * button.
 */
package com.bratania.survey.listeners;

import android.view.View;

import com.bratania.cube.v4.R;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.ViewUtils;

import java.lang.ref.WeakReference;

public class StakeoutReferenceClickListener implements View.OnClickListener {
    private WeakReference<MainSurveyActivity> activityRef;

    public StakeoutReferenceClickListener(MainSurveyActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onClick(View v) {
        MainSurveyActivity activity = activityRef.get();
        if (activity == null) return;

        int id = v.getId();
        switch (id) {
            case R.id.btn_change_stakeoutreference:
                if (activity.stakeoutRefMenu != null) {
                    int loc[] = new int[2];
                    v.getLocationOnScreen(loc);
                    // Example: with a 1920-pixel-high screen and the button's top at 1700, the
                    // menu gets 220.
                    loc[1] = ViewUtils.getScreenHeight(activity) - loc[1];
                    activity.stakeoutRefMenu.show(v, loc);
                }
                break;
        }
    }
}
