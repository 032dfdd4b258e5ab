/*
 * Records a target point from a distance reading combined with the receiver's tilt pose. onRecord
 * needs fresh GNSS data and an existing incline correction, then registers a float listener on the
 * device link. While paused the listener posts previews built from each reading; while collecting
 * it keeps only the latest reading in lastDistance. onReset builds a record from that reading each
 * epoch and buffers it if a reading exists, quality passes and the pose is stationary. Reaching
 * the sample count runs onPause, which stops the device, averages and posts the result.
 */
package com.bratania.survey.record;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssSolutionStatus;
import com.bratania.base.AppHelper;
import com.bratania.cube.config.CorrectConfig;
import com.bratania.cube.config.SurveySettings;
import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.connection.InclineCorrection;
import com.bratania.device.data.FloatListener;
import com.bratania.device.data.GnssDeviceLink;
import com.bratania.device.event.CoordEventPoster;
import com.bratania.format.Formats;
import com.bratania.format.KeyValueStore;
import com.bratania.project.CoordSystemManager;
import com.bratania.survey.PointRecordMode;
import com.bratania.survey.StoreRecordMode;

// 徕卡偏心测量
public class LaicaOffsetRecord extends PointRecorder {
    /**
     * Latest reading from the listener; -1.0 means none yet and is set again whenever a session
     * opens.
     */
    protected double lastDistance = -1.0;

    public LaicaOffsetRecord() {
        // Limits are built here, not read from StoreConfig, and onRecord never reloads them: RTK
        // fixed solution, 0.03 horizontal and 0.05 vertical tolerance.
        limits = new SurveySettings();
        limits.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
        limits.horizontalTolerance = 0.03;
        limits.verticalTolerance = 0.05;
        limits.pdopLimit = 0.10;
        limits.fixedDelay = 5;
    }
    
    @Override
    public PointRecordMode getRecordMode() {
        return PointRecordMode.POINT_RECORD_MODE_LAICA_OFFSET;
    }

    @Override
    protected void onRecord() {
    	Context context = getContext();

        if (!GnssLocationInfo.getInstance().isFresh()) {
            if (context != null) {
	            Toast.makeText(context, AppHelper.getResString(R.string.toast_no_gps_data), 
	            		Toast.LENGTH_SHORT).show();
            }
            return;
        }
    	
    	// 磁北校准状态检测
    	if(!InclineCorrection.getInstance().hasCorrection()) {
            if (context != null) {
            	Toast.makeText(context, AppHelper.getResString(R.string.toast_adjust_magnetic_north), 
            			Toast.LENGTH_SHORT).show();
            }
            return;
    	}
    	
    	// 设置接收器输入监听器
    	lastDistance = -1.0;
    	// The listener outlives this call and branches on workMode: paused means preview,
    	// collecting means keep the reading for onReset.
    	GnssDeviceLink.getInstance(context).setFloatListener(new FloatListener() {
			@Override
			public void onFloatValue(float value) {
				if (workMode == StoreRecordMode.STORERECORD_MODE_CONTINUE_PAUSE) {
					SurveyPointState newRecord = buildRecord(value);
					if (newRecord == null)
						return;
					
					CoordEventPoster.postRecord(1, 
        					!newRecord.getPoseData().getBIsStationary() ?
        							 Formats.format("<%d/%d> %s %s", 
        									getRecordCount(), getMaxCount(), newRecord.getLabel(), 
        									AppHelper.getResString(R.string.string_sports)) :
		        					 Formats.format("<%d/%d> %s %s", 
		        							getRecordCount(), getMaxCount(), newRecord.getLabel(), 
		        							AppHelper.getResString(R.string.string_still)),
		        			newRecord);
				}
				
				// 采集过程中只记录最新的距离
				if (workMode == StoreRecordMode.STORERECORD_MODE_CONTINUE_START) {
					lastDistance = value;
				}
			}
    	});
    	

    	loadNames();
        
    	onCollected();
    }

    @Override
    public void onCollected() {
        try {
            // 初始化
        	lastDistance = -1.0;

        	// The session opens paused, so the listener posts previews while RecordPointActivity
        	// is shown.
        	onStop();
            records.clear();

		    Context context = getContext();
    		if (context != null) {
			    Intent i = new Intent();
			    i.setClass(context, RecordPointActivity.class);
			    context.startActivity(i);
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
    	workMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_PAUSE;
    	
		GnssDeviceLink.getInstance(null).sendTest();
    }
    
    @Override
    public void onResume() {
    	workMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_START;
    }

    @Override
    public void onPause() {
        // Repeated pauses are ignored, so the device stop and the result post happen once.
        if (workMode == StoreRecordMode.STORERECORD_MODE_NULL) {
            return;
        }

		GnssDeviceLink.getInstance(null).sendStop();
    	
    	workMode = StoreRecordMode.STORERECORD_MODE_NULL;

        if (computeAverage()) {
            // 通知UI层采集下来了
            CoordEventPoster.postRecord(2, 
        			"<" + getRecordCount() + "/" + getMaxCount() + "> " + AppHelper.getResString(R.string.string_collected), 
        			currentRecord);
        } 
        else {
        	CoordEventPoster.postRecord(3, 
        			AppHelper.getResString(R.string.dialog_message_collect_data_failed), 
        			currentRecord);
        }
    }

    /**
     * Returns null when no epoch is available; otherwise distance, incline and yaw get the
     * CorrectConfig offsets, and the computed target replaces the epoch's plane position.
     */
    private SurveyPointState buildRecord(double m) {
		SurveyPointState newRecord = GnssLocationInfo.getInstance().buildRecord();
		if (newRecord == null)
			return null;

		PointMeasure measure = new PointMeasure();
		
		// 获取改正计算参数
		measure.crs = CorrectConfig.getInstance().getParameter();

		measure.distance = m + measure.crs.correctDiffDist;

		measure.projectedCoord = GnssLocationInfo.getInstance().getXyhForHeight(measure.crs.correctHeight);

		measure.azimuthAngle = newRecord.getPoseData().getDAzimuthAngle();

		measure.inclineAngle = newRecord.getPoseData().getDInclineAngle() + measure.crs.correctDiffAngle;

		measure.yawAngle = newRecord.getPoseData().getDYaw() + measure.crs.correctRawDiffAngle;

		newRecord.setPointMeasure(measure);

		// 由倾角、偏航角和距离推算目标点的平面坐标和高程
		double zenith = (90.0 - measure.inclineAngle) * Math.PI / 180.0;
		// Distance 10 at incline 30 gives a zenith of 60 degrees, so h is 5 below the reference
		// height and the horizontal reach zf is about 8.66.
		double h = measure.projectedCoord.getDh() - measure.distance * Math.cos(zenith);
		double zf = measure.distance * Math.sin(zenith);
		// Yaw counts from the x axis: yaw 0 puts the whole reach on x, yaw 90 all on y.
		double x = measure.projectedCoord.getDx() + Math.cos(measure.yawAngle * Math.PI / 180.0) * zf;
		double y = Math.sin(measure.yawAngle * Math.PI / 180.0) * zf + measure.projectedCoord.getDy();
		
		xyhCoord targetCoord = new xyhCoord();
		targetCoord.setDx(x);
		targetCoord.setDy(y);
		targetCoord.setDh(h);
		
		KeyValueStore countPara = new KeyValueStore();
		// The corrected BLH comes from the computed plane target, so both positions describe the
		// target, not the antenna.
		newRecord.setBlhCorrected(CoordSystemManager.getInstance().xyhToBlh(x, y, h, countPara));
		
		newRecord.setXyhPosition(targetCoord);

		return newRecord;
	}
    
    @Override
    public void onReset() {
        if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START != workMode) {
            return;
        }

        // If the count was reached but nothing is averaged yet, the session ends through onPause.
        if (getRecordCount() >= getMaxCount() && currentRecord == null) {
            onPause();
            return;
        }

        SurveyPointState currentData = buildRecord(lastDistance);
        
        // This also catches the -1.0 sentinel, so epochs before the first reading are rejected;
        // the record is still built so the status post shows the current position.
        if (lastDistance <= 0.0001) {
            CoordEventPoster.postRecord(1, 
            		Formats.format("<%d/%d> %s", getRecordCount(), getMaxCount(), 
            				AppHelper.getResString(R.string.string_diastimeter_return_failed)), 
            		currentData);
            return;
        }
        
        String errorMsg = checkQuality(currentData);
    	if (errorMsg != null && !errorMsg.isEmpty()) {
    		CoordEventPoster.postRecord(1, 
        			"<" + getRecordCount() + "/" + getMaxCount() + "> " + errorMsg, 
        			currentData);
    		return;
    	}
		
		// Moving poses are shown but not buffered; only stationary epochs enter the average.
		if (currentData.getPoseData().getBIsStationary() == false) {
			CoordEventPoster.postRecord(1, 
					Formats.format("<%d/%d> %s %s", 
							getRecordCount(), getMaxCount(), currentData.getLabel(), 
							AppHelper.getResString(R.string.string_sports)),
        			currentData);
			return;
		}
		
		// 直接采集到缓存
        records.add(currentData);
        
        // 发送到监听者
        CoordEventPoster.postRecord(0, 
        		"<" + getRecordCount() + "/" + getMaxCount() + "> " + AppHelper.getResString(R.string.string_collecting), 
        		currentData);
        
        // 自动停止
        if (getRecordCount() >= getMaxCount()) {
            onPause();
        }
    }
}
