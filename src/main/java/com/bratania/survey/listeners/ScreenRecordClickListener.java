/*
 * Toggles tap-to-select-point recording on the activity's draw panel and reports the new state
 * with a short toast. The panel is given the activity along with the new value. The toast text is
 * picked from the panel state read after the change.
 */
package com.bratania.survey.listeners;

import android.view.View;
import android.widget.ImageButton;

import com.bratania.cube.v4.R;
import com.bratania.survey.DrawPanelView;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.SurveyWorkModeManager;
import com.bratania.survey.WorkMode;

import java.lang.ref.WeakReference;

public class ScreenRecordClickListener implements View.OnClickListener {

    private WeakReference<MainSurveyActivity> activityRef;

    public ScreenRecordClickListener(MainSurveyActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onClick(View v) {
        MainSurveyActivity activity = activityRef.get();
        if (activity == null) return;

        // The cast requires this listener to be attached to an ImageButton; any other view throws
        // ClassCastException.
        ImageButton btn = (ImageButton) v;
        DrawPanelView draw = activity.getDrawPanelView();
        draw.setUseScreenRecord(!draw.getUseScreenRecord(), activity);
        WorkMode smr = SurveyWorkModeManager.getInstance().getWorkMode();
        switch (smr) {
            default:
                break;
        }
        // The panel is re-read after the set, so the toast reports the state the panel actually
        // holds.
        if (draw.getUseScreenRecord())
            activity.showToastById(R.string.clicktoselectpointenabled, false);
        else
            activity.showToastById(R.string.clicktoselectpointdisabled, false);
    }
}
