/*
 * Records points continuously: each call to onReset takes the latest GNSS epoch and drops it if it
 * fails the quality check. It keeps an epoch only once the configured time or distance has passed
 * since the previous point. A kept epoch pauses the cycle and becomes the only buffered sample,
 * then onCollected averages it, posts it, and either opens the record screen or saves at once and
 * resumes. The shared workMode drives this: onResume arms, onStop parks after a point, onPause
 * returns to the idle state that onRecord needs.
 */
package com.bratania.survey.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pellatec.parse.GnssDataTime;
import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.calibration.fragment.ElectronBubbleActivity;
import com.bratania.cube.config.StoreConfig;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.config.LevelType;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.event.CoordEventPoster;
import com.bratania.survey.PointRecordMode;
import com.bratania.survey.StoreRecordMode;

public class ContinuumRecord extends PointRecorder {
	// Toast 要放在UI线程中，通过Handler的方法来解决
	private Handler toastHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				String data = msg.getData().getString("Toast_Data");
				if (data != null && !data.isEmpty()) {
					Context context = getContext();
					if (context != null) {
						Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
					}
				}
			}
				break;
			}
		};
	};

	public ContinuumRecord() {
		limits = StoreConfig.getInstance().getContinumCondition();
	}

	@Override
	public PointRecordMode getRecordMode() {
		return PointRecordMode.POINT_RECORD_MODE_CONTINUUM;
	}
	
	@Override
	protected void onRecord() {
		// A session starts only from idle; calls while armed or parked after a point are ignored.
		if (StoreRecordMode.STORERECORD_MODE_NULL != workMode) {
			return;
		}
		
		limits = StoreConfig.getInstance().getContinumCondition();

		// 开始采集
		collect();
	}

	@Override
	public void onCollected() {
		try {
			// A failed average re-arms the cycle instead of stopping it, so the next qualifying
			// epoch is tried.
			if (!computeAverage()) {
				onResume();
				return;
			}
			
			CoordEventPoster.postRecord(2, 
					AppHelper.getResString(R.string.string_collected), 
					currentRecord);
			
			// From idle, and unless forced, the user confirms the point in RecordPointActivity;
			// otherwise it is saved and collection resumes with no screen.
			if (StoreRecordMode.STORERECORD_MODE_NULL == workMode) {
				if (!forced) {
				    Context context = getContext();
            		if (context != null) {
			            Intent intent = new Intent();
			            intent.setClass(context, RecordPointActivity.class);
			            context.startActivity(intent);
            		}
				} else {
					onStart();
				}
				
			} else {
				onStart();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		// 执行存储操作 
		save(false);
		
		onResume();
	}

	@Override
	public void onStop() {
		workMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_PAUSE;
	}
	
	@Override
	public void onResume() {
		workMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_START;
	}
	
	@Override
	public void onPause() {
		workMode = StoreRecordMode.STORERECORD_MODE_NULL;
	}
	
	private void showToast(String data) {
		if (data == null || data.isEmpty()) {
			return;
		}
		
		Message msg = new Message();
		msg.what = 0;
		Bundle b = new Bundle();
		b.putString("Toast_Data", data);
		msg.setData(b);
		if (toastHandler != null) {
			toastHandler.sendMessage(msg);
		}
	}
	
	@Override
	public void onReset() {	
		if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START != workMode) {
			return;
		}

		SurveyPointState currentData = GnssLocationInfo.getInstance().buildRecord();

		String errorMsg = checkQuality(currentData);
		
		if (errorMsg != null && !errorMsg.isEmpty()) {
			// The counter counts consecutive rejected epochs and is reset by a good one, so the
			// error shows on the 3rd, 8th, 13th failure and so on, not every epoch.
			toastCount++; 
			if (toastCount%5 == 3) {
				showToast(errorMsg);
			}
			return;
		}
		toastCount = 0;
		
        // With no earlier point the first good epoch is taken at once; a sampling mode other than
        // 0 or 1 never accepts a further point.
        if (currentRecord != null) {
            if (limits.samplingMode == 0) {
                // 按时间间隔采样
                GnssDataTime st1 = currentRecord.getStartTime();
                GnssDataTime st2 = currentData.getStartTime();
                int s1 = st2.getHour()*3600 + st2.getMinute()*60 + st2.getSecond() - 
                        (st1.getHour()*3600 + st1.getMinute()*60 + st1.getSecond());
                // Seconds of day are subtracted, so crossing midnight goes negative: 23:59:50 to
                // 00:00:05 gives 5 - 86390 = -86385, plus 86400 = 15 s.
                if (s1 < 0) s1 += 3600 * 24;    // 跨天
                if ((float)s1 < limits.samplingInterval)
                    return;
            }
            else if (limits.samplingMode == 1) {
                // 按距离间隔采样
                double d = NumberUtils.distance(currentRecord.getXyhPosition(), currentData.getXyhPosition());
                if (d < limits.samplingInterval)
                    return;
            }
            else
                return;
        }
		
		// 采集到一个点后暂停连续采集
		onStop();
		
        loadNames();
        
        // 清空记录缓冲
        currentRecord = null;
        // Clearing both buffers leaves the kept epoch as the only sample computeAverage sees.
        records.clear();
        
        // With an electronic-bubble or incline level under this encryption mode the epoch is
        // dropped and the bubble screen opens instead, leaving the cycle paused with empty
        // buffers.
        if ((ReceiverProtocol.getInstance().deviceInfo.levelType == LevelType.E_Bubble ||
					ReceiverProtocol.getInstance().deviceInfo.levelType == LevelType.Incline) &&
				SystemConfig.getInstance().getParEncrypt() == SystemConfig.EncryptMode.smEBubble) {

			Context context = getContext();
			if (context != null) {
				Intent i = new Intent();
				i.setClass(context, ElectronBubbleActivity.class);
				context.startActivity(i);
			}

			return;
		}

        // 直接采集到缓存
        records.add(currentData);
        
        // 调用回调函数
        onCollected();
	}
}
