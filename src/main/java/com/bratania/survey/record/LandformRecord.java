/*
 * Records landform points by averaging a configured number of epochs. onRecord reloads the limits
 * and starts collection. onCollected picks the record screen from the survey work mode and
 * electric settings, then arms collection. onReset buffers each epoch that passes the quality
 * check until the sample count is reached, and onPause averages the buffer, posts the result and
 * triggers a hint.
 */
package com.bratania.survey.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bratania.base.AppHelper;
import com.bratania.cube.config.ElectricConfig;
import com.bratania.cube.config.StoreConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.event.CoordEventPoster;
import com.bratania.survey.PointRecordMode;
import com.bratania.survey.StoreRecordMode;
import com.bratania.survey.SurveyController;
import com.bratania.survey.SurveyWorkModeManager;
import com.bratania.survey.WorkMode;
import com.bratania.survey.electric.RecordPointDHActivity;
import com.bratania.survey.electric.RecordPointSWActivity;
import com.bratania.survey.electric.RecordPointTowerActivity;

public class LandformRecord extends PointRecorder {
    /**
     * Read by the survey screen: when set, a new landform recorder replaces this one on opening.
     */
    public boolean pollCount = false;

    public LandformRecord() {
        limits = StoreConfig.getInstance().getLandFormCondition();
    }

    @Override
    public PointRecordMode getRecordMode() {
        return PointRecordMode.POINT_RECORD_MODE_LANDFORM;
    }
    
    @Override
    protected void onRecord() {
        limits = StoreConfig.getInstance().getLandFormCondition();

        // 开始采集
        collect();
    }

    @Override
    public void onCollected() {
        try {
		    Context context = getContext();
    		if (context != null) {
			    Intent i = new Intent();
                // In electric survey mode, survey types 0 and 1 pick their screens; any other type
                // returns before a screen opens and leaves workMode unchanged.
                if (SurveyWorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_ELECTRIC_SURVEY) {
                	if(ElectricConfig.getInstance().getSurveyType() == 0)
                		i.setClass(context, RecordPointDHActivity.class);
                	else if(ElectricConfig.getInstance().getSurveyType() == 1)
                		i.setClass(context, RecordPointSWActivity.class);
                	else
                		return;
                }
                // 配电杆采集
                else if (SurveyWorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_ELECTRIC_TOWER &&
                		ElectricConfig.getInstance().isEnabled()) {
                    i.setClass(context, RecordPointTowerActivity.class);
                }
                else if(SurveyWorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_SURVEY){
                    i.setClass(context, RecordPointActivity.class);
                    // Only plain survey mode passes forced and silent to the screen, under the
                    // hideptnameandcode and hideantennaheight keys.
                    i.putExtra("hideptnameandcode", forced);
                    i.putExtra("hideantennaheight", silent);
                }
                else {
                	i.setClass(context, RecordPointActivity.class);
                }

            	// From an Activity the screen is started for request code 9999, the same code
            	// QuickRecord dispatches to MainSurveyActivity.
            	if (context instanceof Activity) {
            		((Activity)context).startActivityForResult(i, 9999);
            	}
            	else {
            		context.startActivity(i);
            	}
            	
                // Collection is armed only after the screen is started, so onReset buffers epochs
                // from here on.
                workMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_START;

            	// With exactly one sample configured, onPause is called on
            	// PointRecorder.getInstance() at once.
            	if (1 == limits.sampleCount) {
                    PointRecorder.getInstance().onPause();
                }
    		}
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        // Passes the inherited recording flag to save, where the other recorders here pass false.
        save(recording);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
        workMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_START;
    }
	
    @Override
    public void onPause() {
        if (workMode == StoreRecordMode.STORERECORD_MODE_NULL) {
            return;
        }

        workMode = StoreRecordMode.STORERECORD_MODE_NULL;

        // Success posts event 2, plus hint 12 only for multi-sample points; failure posts event 3
        // and hint 2.
        if (computeAverage()) {
            // 通知回调和界面采集了一个点
            CoordEventPoster.postRecord(2, 
            		"<" + getRecordCount() + "/" + getMaxCount() + "> " + AppHelper.getResString(R.string.string_collected), 
            		currentRecord);
            
            if (getMaxCount() > 1)
            	SurveyController.getInstance().hintIfEnabled(12);
        }
        else {
            // 通知回调和界面采点失败
        	CoordEventPoster.postRecord(3, 
        			AppHelper.getResString(R.string.dialog_message_collect_data_failed), 
        			currentRecord);
			
			SurveyController.getInstance().hintIfEnabled(2);
        }
    }
	
	@Override
	public void onReset() {
        if (workMode != StoreRecordMode.STORERECORD_MODE_CONTINUE_START) {
            return;
        }

        // 采集够数量时跳出
        if (getRecordCount() >= getMaxCount() && currentRecord == null) {
            onPause();
            return;
        }
        
    	SurveyPointState currentData = GnssLocationInfo.getInstance().buildRecord();

    	String errorMsg = checkQuality(currentData);
    	if (errorMsg != null && !errorMsg.isEmpty()) {
    		CoordEventPoster.postRecord(1, 
        			"<" + getRecordCount() + "/" + getMaxCount() + "> " + errorMsg, 
        			currentData);
    		return;
    	}
        
        // Hint 11 is given before each buffered epoch of a multi-sample point.
        if (getMaxCount() > 1) {
        	SurveyController.getInstance().hintIfEnabled(11);
        }
		
        // 采集到缓存
		records.add(currentData);
        
        // 发送采集的点到界面
        CoordEventPoster.postRecord(0, 
        		"<" + getRecordCount() + "/" + getMaxCount() + "> " + AppHelper.getResString(R.string.string_collecting), 
        		currentData);
		
		// 自动停止
		if (getRecordCount() >= getMaxCount()) {
			onPause();
		}
	}
}
