/*
 * Starts a point recorder from the soft left key broadcasts: both the up and down actions map to
 * key code 0, and any other action keeps -1. The code is compared with the configured landform,
 * control, quick and continuum key codes in that order. The first match installs a new recorder of
 * that kind only when no record mode is active, and then the current recorder runs with both flags
 * false. With no match nothing runs.
 */
package com.bratania.survey.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratania.cube.config.SystemConfig;
import com.bratania.survey.StoreRecordMode;

public class ReceiveBroadCaster extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int keyCode = -1;
		if(intent.getAction().equals("android.intent.action.SOFT_LEFT_UP_BUTTON")) {
			keyCode = 0;
		}else if (intent.getAction().equals("android.intent.action.SOFT_LEFT_DOWN_BUTTON")) {
			keyCode = 0;
		}
		if(SystemConfig.getInstance().getKeyCodeLandformPoint() == keyCode) {
			if(PointRecorder.getInstance().getWorkMode() == StoreRecordMode.STORERECORD_MODE_NULL) {
				PointRecorder.setInstance(new LandformRecord());
			}
		}else if (SystemConfig.getInstance().getKeyCodeControlPoint() == keyCode) {
			if(PointRecorder.getInstance().getWorkMode() == StoreRecordMode.STORERECORD_MODE_NULL) {
				PointRecorder.setInstance(new ControlPointRecorder());
			}
		}else if (SystemConfig.getInstance().getKeyCodeQuickPoint() == keyCode) {
			if(PointRecorder.getInstance().getWorkMode() == StoreRecordMode.STORERECORD_MODE_NULL) {
				PointRecorder.setInstance(new QuickRecord());
			}
		}else if (SystemConfig.getInstance().getKeyCodeContinuumPoint() == keyCode) {
			if(PointRecorder.getInstance().getWorkMode() == StoreRecordMode.STORERECORD_MODE_NULL) {
				PointRecorder.setInstance(new ContinuumRecord());
			}
		}else {
			return;
		}
		PointRecorder.getInstance().runWithFlags(false, false);
	}

}
