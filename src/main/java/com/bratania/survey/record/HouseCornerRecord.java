/*
 * Collects a house corner point by tilt geometry: each accepted epoch goes both into the
 * tiltGeometry solver and into the records buffer. onRecord checks for fresh data and opens the
 * measuring screen through onCollected, which clears both. onResume arms collection, and onReset
 * then screens each epoch for RTK fixed solution, quality and geometric fit. When the sample count
 * is reached, or onPause is called, computeAverage solves the corner and builds one record from it
 * and from the last sample's metadata.
 */
package com.bratania.survey.record;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CTiltPosition_Geometry;
import com.pellatec.coordconvert.TiltPoint_Sensor;
import com.pellatec.coordconvert.TiltPoint_State;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssSolutionStatus;
import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.StoreConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.event.CoordEventPoster;
import com.bratania.format.Formats;
import com.bratania.format.KeyValueStore;
import com.bratania.project.CoordSystemManager;
import com.bratania.survey.PointRecordMode;
import com.bratania.survey.StoreRecordMode;

import java.util.Locale;

public class HouseCornerRecord extends PointRecorder {
    /**
     * Solver state shared by onReset, onResume, onCollected and computeAverage; it holds the same
     * points as records, which is why both are cleared and filled together.
     */
    CTiltPosition_Geometry tiltGeometry = new CTiltPosition_Geometry();
    
    public HouseCornerRecord() {
        limits = StoreConfig.getInstance().getCornerCondition();
    }

    @Override
    public PointRecordMode getRecordMode() {
        return PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER;
    }
    
    @Override
    public int getMaxCount() {
        // Counts below 15 are raised to 20 and written back into limits: a configured 10 becomes
        // 20, while 15 or more is kept.
        if (limits.sampleCount < 15)
            limits.sampleCount = 20;
        
        return limits.sampleCount;
    }
    
    @Override
    protected void onRecord() {
        if (StoreRecordMode.STORERECORD_MODE_NULL != workMode) {
            return;
        }

        // Without fresh GNSS data nothing is loaded or cleared; the user only sees a toast.
        if (!GnssLocationInfo.getInstance().isFresh()) {
            Context context = getContext();
            if (context != null) {
	            Toast.makeText(context, AppHelper.getResString(R.string.toast_no_gps_data), 
	            		Toast.LENGTH_SHORT).show();
            }
            return;
        }

        limits = StoreConfig.getInstance().getCornerCondition();
        loadNames();

        onCollected();
    }

    @Override
    public void onCollected() {
        try {
            // 清理工作
            tiltGeometry.Clear();
            records.clear();

		    Context context = getContext();
    		if (context != null) {
			    Intent i = new Intent();
			    i.setClass(context, HouseCornerPointMeasureActivity.class);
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
    }
    
    @Override
    public void onResume() {
        // Pole height is pushed into the solver each time collection is armed, so a changed height
        // is picked up.
        tiltGeometry.SetAntennaHeight(AntennaConfig.getInstance().calcPoleHeight());
        
        DeviceConnector.getInstance().sendCommand("");
    	
    	workMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_START;
    }

    @Override
    public void onPause() {
        // Repeated pauses are ignored, so the corner is solved and posted once per session; the
        // automatic stop in onReset also lands here.
        if (workMode == StoreRecordMode.STORERECORD_MODE_NULL) {
            return;
        }

        DeviceConnector.getInstance().sendCommand("");
        
        workMode = StoreRecordMode.STORERECORD_MODE_NULL;

        // Event 2 carries the solved corner; event 3 reports failure with currentRecord, which
        // computeAverage has left null.
        if (computeAverage()) {
            // 通知UI层采集下来了
            CoordEventPoster.postRecord(2, 
            		AppHelper.getResString(R.string.string_collected), 
            		currentRecord);
        }
        else {
            // 采集点失败
        	CoordEventPoster.postRecord(3, 
        			AppHelper.getResString(R.string.toast_house_corner_point_collect_failed), 
        			currentRecord);
        }
    }

    @Override
    protected boolean computeAverage() {
        currentRecord = null;
        // At least 9 accepted epochs are needed; currentRecord stays null on this path and when
        // the solver fails.
        if (records.size() <= 8)
            return false;

        tiltGeometry.SetAntennaHeight(AntennaConfig.getInstance().calcPoleHeight());

        BLHCoord blh = new BLHCoord();
        TiltPoint_State state = new TiltPoint_State();

        // HouseCornerCalculate fills blh with the corner position and state with the precision
        // figures copied below.
        if (!tiltGeometry.HouseCornerCalculate(blh, state))
        	return false;
        
        // Only the position comes from the solver; label, satellites, times, station, attitude,
        // undulation and status are taken from the last accepted sample, which the size check
        // guarantees exists.
        SurveyPointState lastData = records.get(records.size()-1);
        // 构造用于存储的记录
        currentRecord = new SurveyPointState();
        currentRecord.setReady(true);
        currentRecord.setBlhPosition(blh);

        BLHCoord coordBLH = currentRecord.computeCorrectedBlh();
        currentRecord.setBlhCorrected(coordBLH);

        KeyValueStore countPara = new KeyValueStore();
        xyhCoord result = CoordSystemManager.getInstance().blhToXyh(coordBLH.getDLatitude(), coordBLH.getDLongitude(),
                coordBLH.getDAltitude(), countPara);
        currentRecord.setXyhPosition(result);
        currentRecord.setLabel(lastData.getLabel());
        currentRecord.setLockedSatellites(lastData.getLockedSatellites());
        currentRecord.setTrackedSatellites(lastData.getTrackedSatellites());
        
        // The single DRMS value is used for both horizontal and vertical RMS.
        currentRecord.setHrms(state.getDRMS());
        currentRecord.setVrms(state.getDRMS());
        currentRecord.setHdop(state.getDHDOP());
        currentRecord.setVdop(state.getDVDOP());
        currentRecord.setRefStation(lastData.getRefStation());
        currentRecord.setStartTime(lastData.getStartTime());
        currentRecord.setLastTime(lastData.getLastTime());
        currentRecord.setCompensationType(lastData.getCompensationType());

        // distanceToBase 记录角点到最后一个采集点的距离
        currentRecord.getAttitude().distanceToBase = (float) NumberUtils.distance(coordBLH.getDLatitude(), coordBLH.getDLongitude(),
                coordBLH.getDAltitude(), lastData.getRefStation().getLatitude(), lastData.getRefStation().getLongitude(),
                lastData.getRefStation().getAltitude());
        // distanceToBase, set just above, is measured from the corner to the last sample's
        // reference station coordinates.
        currentRecord.getAttitude().direction = lastData.getAttitude().direction;
        currentRecord.getAttitude().velocity = lastData.getAttitude().velocity;

        currentRecord.setUndulation(lastData.getUndulation());
        currentRecord.setSolutionStatus(lastData.getSolutionStatus());

        return true;
    }

    @Override
    public void onReset() {
        // The epoch is read before the mode check because the idle branch also posts it for live
        // display.
        SurveyPointState currentData = GnssLocationInfo.getInstance().buildRecord();

        if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START != workMode) {
        	// While not collecting, epochs are posted as status event 1 only until a corner is
        	// solved and while the buffer is under the sample count.
        	if (hasCurrentRecord()) {
        		return;
        	}
            if (currentData != null && getRecordCount() < getMaxCount())
                CoordEventPoster.postRecord(1, "", currentData);
            return;
        }

        // 非固定解时等待
        if (currentData == null || currentData.getSolutionStatus() != GnssSolutionStatus.ST_RTK_FIX) {
        	CoordEventPoster.postRecord(1, 
        			"<" + getRecordCount() + "/" + getMaxCount() + "> " + 
        			AppHelper.getResString(R.string.string_fixed_wait), 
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

        TiltPoint_Sensor p = new TiltPoint_Sensor();
        GnssDataTime st = currentData.getStartTime();
        p.setStrName(Formats.format(Locale.CHINESE, "", 
        		st.getYear(), st.getMinute(), st.getSecond()));
        p.setBLH(currentData.getBlhPosition());
        p.setXyh(currentData.getXyhPosition());

        // The conformity tolerance is 12% of the pole height, for example 0.24 for a 2.0 pole.
        double l = AntennaConfig.getInstance().calcPoleHeight() * 0.12;

        // 检查该点是否符合角点计算条件
        if (!tiltGeometry.IsConform(p, l)) {
            // 当前点不符合要求
            CoordEventPoster.postRecord(1, 
                    "<" + getRecordCount() + "/" + getMaxCount() + "> " + AppHelper.getResString(R.string.string_collecting), 
                    currentData);
            return;
        }

        // 附加到缓存
        tiltGeometry.AddPoint(p);
        // Solver and buffer grow in the same step so their counts stay equal; event 0 marks an
        // accepted epoch, event 1 a status or rejected one.
        records.add(currentData);

        // 发送到监听者
        CoordEventPoster.postRecord(0, 
                "<" + getRecordCount() + "/" + getMaxCount() + "> " + AppHelper.getResString(R.string.string_collecting), 
                currentData);

        // 自动停止
        if (getRecordCount() >= getMaxCount()) {
            // Reaching the count ends collection through onPause, which solves the corner.
            onPause();
        }
    }
}
