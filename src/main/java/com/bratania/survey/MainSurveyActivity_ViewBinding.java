/*
 * Looks up the views of MainSurveyActivity's layout by id and stores each in an activity field, in
 * the Butter Knife style. The required lookups fail at bind time when a view is missing, while the
 * Bing map and the findViewById lookups simply give null. unbind only drops this object's activity
 * reference.
 */
package com.bratania.survey;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratania.bingandroid.MapView;
import com.bratania.cube.v4.R;

public class MainSurveyActivity_ViewBinding implements Unbinder {
    private MainSurveyActivity activity;

    public MainSurveyActivity_ViewBinding(MainSurveyActivity activity, View view) {
        this.activity = activity;
        // The description string names the field in the error raised when the view is absent or of
        // another type.
        activity.mDrawPanelView = Utils.findRequiredViewAsType(view, R.id.view3d, "field 'mDrawPanelView'", DrawPanelView.class);
        activity.compassSeekBarLayout = Utils.findRequiredViewAsType(view, R.id.debugecompasslayout, "field 'compassSeekBarLayout'",
                LinearLayout.class);
        activity.mECompassSeekBar = Utils.findRequiredViewAsType(view, R.id.ecompassseekbar, "field 'mECompassSeekBar'", SeekBar.class);
        activity.cbUseECompassSeekBar = Utils.findRequiredViewAsType(view, R.id.cbuseecompassseekbar, "field 'cbUseECompassSeekBar'", CheckBox.class);
        activity.mGLView = Utils.findRequiredViewAsType(view, R.id.glView, "field 'mGLView'",
                GLSurfaceView.class);
        // findViewById returns null when the layout has no such id, so this field and the ones at
        // 522 and 523 may be null.
        activity.mViewGoogleMap = view.findViewById(R.id.layout_google_map);

        activity.mViewBingMaps = Utils.findOptionalViewAsType(view, R.id.bingmapview, "field 'mViewBingMaps'", MapView.class);

        activity.mViewOSMMap = view.findViewById(R.id.osmmap);
        activity.mViewStreetView = view.findViewById(R.id.layout_streetview);

        activity.mTopBarContainer = Utils.findRequiredView(view, R.id.gnss_top_bar_container, "field 'mTopBarContainer'");
    }

    @Override
    public void unbind() {
        // The activity's view fields keep their values; only this binding's reference is cleared.
        activity = null;
    }
}
