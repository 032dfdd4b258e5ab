/*
 * Takes a single-epoch quick point: onRecord clears forced and starts collection, and onCollected
 * saves the one buffered epoch as it is, with no averaging or record screen. The lifecycle
 * callbacks are empty, so no workMode cycle is used.
 */
package com.bratania.survey.record;

import android.app.Activity;
import android.content.Context;

import com.bratania.cube.config.StoreConfig;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.PointRecordMode;

public class QuickRecord extends PointRecorder {

    public QuickRecord() {
        limits = StoreConfig.getInstance().getQuickCondition();
    }

    @Override
    public PointRecordMode getRecordMode() {
        return PointRecordMode.POINT_RECORD_MODE_QUICK;
    }
    
    @Override
    protected void onRecord() {
        limits = StoreConfig.getInstance().getQuickCondition();
        forced = false;

        // 开始采集
        collect();
    }

    @Override
    public void onCollected() {
        try {
            // 快速点只采集一个历元，直接存储，不打开记录界面
            if (records.size() != 1) return;
            currentRecord = records.get(0);

            onStart();

            Context context = getContext();
            if (context != null) {
            	// Reports RESULT_OK under the request code LandformRecord uses when it opens the
            	// record screen from an Activity.
            	if(context instanceof MainSurveyActivity)
            		((MainSurveyActivity)context).dispatchActivityResult(
            				9999, 
            				Activity.RESULT_OK, null);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        save(false);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }
    
    @Override
    public void onPause() {
    }

    @Override
    public void onReset() {
    }
}
