/*
 * Toggles area measurement on the shared MeasureTrack singleton and sets the button image to
 * match. Both branches call reset first, so switching measurement on always starts from a reset
 * track, and the draw views are redrawn either way.
 */
package com.bratania.survey.listeners;

import android.view.View;
import android.widget.ImageButton;

import com.bratania.cube.v4.R;
import com.bratania.map.MeasureTrack;
import com.bratania.survey.MainSurveyActivity;

import java.lang.ref.WeakReference;

public class MeasureAreaClickListener implements View.OnClickListener {
    private WeakReference<MainSurveyActivity> activityRef;

    public MeasureAreaClickListener(MainSurveyActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onClick(View v) {
        MainSurveyActivity activity = activityRef.get();
        if (activity == null) return;

        ImageButton button = (ImageButton) v;
        if (button == null) return;

        if (MeasureTrack.getInstance().isActive()) {
            MeasureTrack.getInstance().reset();
            activity.invalidateDrawViews();
        } else {
            MeasureTrack.getInstance().reset();
            MeasureTrack.getInstance().start();
            activity.invalidateDrawViews();
        }
        // The icon is chosen from isActive after the toggle, not from the branch taken, so it
        // follows the track's actual state.
        if (MeasureTrack.getInstance().isActive())
            button.setImageResource(R.drawable.btnmsarea_active);
        else
            button.setImageResource(R.drawable.btnmsarea_normal);
    }
}
