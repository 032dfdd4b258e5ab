/*
 * Toggles tap selection on the activity's draw panel and updates the select button's icon to
 * match. It works only when the layer manager holds at least one layer; otherwise the click is
 * ignored and the icon is left alone.
 */
package com.bratania.survey.listeners;

import android.view.View;
import android.widget.ImageButton;

import com.bratania.cube.v4.R;
import com.bratania.drawing.LayerManager;
import com.bratania.survey.MainSurveyActivity;

import java.lang.ref.WeakReference;

public class TapSelectClickListener implements View.OnClickListener {

    private WeakReference<MainSurveyActivity> activityRef;

    public TapSelectClickListener(MainSurveyActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onClick(View v) {
        MainSurveyActivity activity = activityRef.get();
        if (activity == null) return;

        // gis layer count > 0
        LayerManager lm = LayerManager.getInstance();
        if (lm.getLayerCount() <= 0) return;
        // The negation of the current state, so hasSelect is the new state that is passed on.
        boolean hasSelect = !activity.mDrawPanelView.getUseSelect();
        activity.mDrawPanelView.setUseSelect(hasSelect, activity);
        refreshSelectIcon();
    }

    /**
     * The button is looked up by its fixed id rather than taken from the clicked view, and the
     * icon follows the panel state read after the change.
     */
    private void refreshSelectIcon() {
        MainSurveyActivity activity = activityRef.get();
        if (activity == null) return;

        ImageButton selbtn = (ImageButton) activity.findViewById(R.id.btn_choose_cadelementbytap);
        if (activity.mDrawPanelView.getUseSelect())
            selbtn.setImageResource(R.drawable.findptsneartap_active);
        else
            selbtn.setImageResource(R.drawable.findptsneartap_normal);
    }
}
