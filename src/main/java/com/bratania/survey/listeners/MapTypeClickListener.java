/*
 * Steps the map background to its next mode on each click. It reads the current mode from the
 * activity helper, advances it through a cycle set by the configured map provider, saves it, and
 * refreshes the map button and view. Each provider has its own cycle, and any stored mode that
 * cycle does not offer goes back to off.
 */
package com.bratania.survey.listeners;

import android.view.View;

import com.bratania.cube.config.SystemConfig;
import com.bratania.survey.MainSurveyActivity;

import java.lang.ref.WeakReference;

public class MapTypeClickListener implements View.OnClickListener {

    private WeakReference<MainSurveyActivity> activityRef;

    public MapTypeClickListener(MainSurveyActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onClick(View v) {
        MainSurveyActivity activity = activityRef.get();
        if (activity == null) return;

        // Defaults to mmOff when nothing is stored, so the first click gives mmNormal.
        MainSurveyActivity.MapMode mode = activity.getHelper().get("{EA4B7092-6A74-40d1-B24F-3EDFCC0696E9}", MainSurveyActivity.MapMode.mmOff);
        SystemConfig.MapProvider mapProvider = SystemConfig.getInstance().getMapsProvider();
        switch (mapProvider) {
            // Google cycles off, normal, satellite, street view, off. Street view is reached only
            // when the helper's boolean under the second key is true; otherwise satellite goes
            // straight back to off.
            case GoogleMaps:
                switch (mode) {
                    case mmOff:
                        mode = MainSurveyActivity.MapMode.mmNormal;
                        break;
                    case mmNormal:
                        mode = MainSurveyActivity.MapMode.mmSatellite;
                        break;
                    case mmSatellite: {
                        if (!activity.getHelper().getBoolean("{CC9DEC1F-C6DF-4bbe-9A2D-50613C327497}", false)) mode = MainSurveyActivity.MapMode.mmOff;
                        else mode = MainSurveyActivity.MapMode.mmStreetView;
                    }
                    break;
                    case mmStreetView:
                    default:
                        mode = MainSurveyActivity.MapMode.mmOff;
                        break;
                }
                break;
            // Here the cycle is off and normal only. A satellite mode left over from another
            // provider resets to off.
            case OpenStreetMap:
                switch (mode) {
                    case mmOff:
                        mode = MainSurveyActivity.MapMode.mmNormal;
                        break;
                    case mmNormal:
                        mode = MainSurveyActivity.MapMode.mmOff;
                        break;
                    default:
                        mode = MainSurveyActivity.MapMode.mmOff;
                        break;
                }
                break;
            case OpenStreetMapWithGoogle:
            case OpenStreetMapWithBing:
                switch (mode) {
                    case mmOff:
                        mode = MainSurveyActivity.MapMode.mmNormal;
                        break;
                    case mmNormal:
                        mode = MainSurveyActivity.MapMode.mmSatellite;
                        break;
                    case mmSatellite:
                    default:
                        mode = MainSurveyActivity.MapMode.mmOff;
                        break;
                }
                break;
            case BingMaps:
                switch (mode) {
                    case mmOff:
                        mode = MainSurveyActivity.MapMode.mmNormal;
                        break;
                    case mmNormal:
                        mode = MainSurveyActivity.MapMode.mmSatellite;
                        break;
                    case mmSatellite:
                    default:
                        mode = MainSurveyActivity.MapMode.mmOff;
                        break;
                }
                break;
        }
        // Saved under the same key it was read from, so the next click continues the cycle from
        // here.
        activity.getHelper().put("{EA4B7092-6A74-40d1-B24F-3EDFCC0696E9}", mode);
        activity.updateMapModeButton();
        activity.updateMapView(false, null);
    }
}
