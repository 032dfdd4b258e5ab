/*
 * Routes the four zoom buttons of the main survey screen to its drawing panel. The activity is
 * held weakly, and clicks are ignored once it is gone.
 */
package com.bratania.survey.listeners;

import android.view.View;

import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.survey.MainSurveyActivity;

import java.lang.ref.WeakReference;

public class ZoomClickListener implements View.OnClickListener {
	
	private WeakReference<MainSurveyActivity> activityRef;
	
	public ZoomClickListener(MainSurveyActivity activity) {
		activityRef = new WeakReference<MainSurveyActivity>(activity);
	}

	@Override
	public void onClick(View v) {
		MainSurveyActivity activity = activityRef.get();
		if(activity == null) {
			return;
		}
		
		int id = v.getId();
		switch(id)
		{
		case R.id.btnZoomAuto:
			//底部自动缩放按钮
			GnssLocationInfo cf = GnssLocationInfo.getInstance();
			// Centres the view on a record built from the latest GNSS location, passing 2.0 to
			// zoomToStakeout.
			activity.mDrawPanelView.zoomToStakeout(cf.buildRecord(), 2.0);
			break;
		case R.id.btnZoomIn:
			//底部放大按钮: zoomOut halves the scale (units per pixel), which enlarges the map
			activity.mDrawPanelView.zoomOut();
			break;
		case R.id.btnZoomOut:
			//底部缩小按钮: zoomIn doubles the scale
			activity.mDrawPanelView.zoomIn();
			break;
		case R.id.btnZoomAll:
			//底部全局按钮
			activity.mDrawPanelView.zoomToFitBounds();
			break;
		}
	}

}
