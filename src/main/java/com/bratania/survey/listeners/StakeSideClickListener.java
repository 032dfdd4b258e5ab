/*
 * Handles the two stake side buttons through the work-mode manager singleton: left removes the
 * last stake and right undoes the last stake. The draw views are redrawn only when the manager
 * returns true, so a click that changes nothing causes no redraw; any other id is ignored.
 */
package com.bratania.survey.listeners;

import android.view.View;

import com.bratania.cube.v4.R;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.SurveyWorkModeManager;

import java.lang.ref.WeakReference;

public class StakeSideClickListener implements View.OnClickListener {

    private WeakReference<MainSurveyActivity> activityRef;

    public StakeSideClickListener(MainSurveyActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onClick(View v) {
        MainSurveyActivity activity = activityRef.get();
        if (activity == null) return;

        int id = v.getId();
        switch (id) {
            case R.id.imageButton_StakeLeft:
                if (SurveyWorkModeManager.getInstance().removeLastStake()) activity.invalidateDrawViews();
                break;
            case R.id.imageButton_StakeRight:
                if (SurveyWorkModeManager.getInstance().undoLastStake()) activity.invalidateDrawViews();
                break;
            default:
                break;
        }
    }
}
