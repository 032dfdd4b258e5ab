/*
 * Handles clicks on the GNSS top bar of the main survey screen. Only zone clicks are handled, and
 * the bundle's "zoneid" names the tapped panel. Depending on the panel, the screen finishes, one
 * of the activity's popup menus opens at the tapped view, the data link settings open, the GPS
 * state screen opens, or the current point record mode restarts. The activity is held by a strong
 * reference for the listener's lifetime.
 */
package com.bratania.survey.gnssinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratania.base.AppHelper;
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.v4.R;
import com.bratania.device.DataLinkSelectDialog;
import com.bratania.device.DeviceType;
import com.bratania.device.activity.GpsStateActivity;
import com.bratania.device.config.DeviceConfig;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.rtk_setting.DataLink_Set_Activity;
import com.bratania.survey.GnssTopBarFragment;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.PointRecordMode;
import com.bratania.survey.record.PointRecorder;

public class GnssBoxClickListener implements GnssTopBarFragment.OnZoneClickListener {
	
	//所依附的Activity
	private MainSurveyActivity activity;
	
	public GnssBoxClickListener(MainSurveyActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(View v, GnssTopBarFragment.ZoneClickType zoneClickType, Bundle bundle) {
		switch (zoneClickType) {
		case itZoneClick:
			// Zone clicks without a bundle carry no zone id and are ignored.
			if(bundle == null) {
				return;
			}
			
			switch (bundle.getInt("zoneid")) {
			case R.id.gnssbox_backbtn_panel:
				this.activity.finish();
				break;
			case R.id.gnssbox_acqmode_panel:
				if(v == null || this.activity.leftMenu == null) {
					return;
				}
				// The tapped view anchors the popup, so a null view aborts.
				this.activity.leftMenu.show(v, null);
				break;
			case R.id.gnssbox_sensor_panel:
				if(v == null || this.activity.sensorMenu == null) {
					return;
				}
				this.activity.sensorMenu.show(v, null);
				break;
			case R.id.gnssbox_rtcm_panel:
					// False only when no device is connected; either way control leaves the
					// switch.
					if(!setDataLink()) {
						return;
					}
				break;
			case R.id.gnssbox_fix_panel:
			// The fix and satellite panels both open the GPS state screen.
			case R.id.gnssbox_sat_panel:
				this.openGpsState();
				break;
			case R.id.gnssbox_rms_panel:
				showRmsInfo();
				break;
			}
				
			break;
		default:
			break;
		}
	}
	
	private void showRmsInfo() {
		PointRecorder pointRecorder = PointRecorder.getInstance();
		if(pointRecorder == null) {
			return;
		}
		
		// Re-enters whatever mode the recorder is already in, through the activity.
		PointRecordMode mode = pointRecorder.getRecordMode();
		this.activity.startRecordMode(mode);
	}

	
	private void openGpsState() {
		Intent intent = new Intent();
		intent.setClass(this.activity, GpsStateActivity.class);
		this.activity.startActivity(intent);
	}
	
	private void openDataLinkSelect() {
    	// Started from the currently active activity rather than from the survey activity passed
    	// in.
    	Activity activeActivity = AppHelper.getActiveGeoActivity();
    	Intent intent = new Intent(activeActivity, DataLinkSelectDialog.class);
    	activeActivity.startActivity(intent);
    }
	
	private boolean setDataLink() {
		// Runs first, so no settings screen opens without a connected device.
		if(!this.activity.checkDeviceConnected()) {
    		return false;
    	}
    	
    	Intent intent = new Intent();
        if(GpsConfig.getInstance().getRtkType().isGenericOrS800()) {
        	// In static working mode the data link cannot be set, so a toast is shown instead of
        	// the settings screen.
        	if(ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Static) {
        		//静态模式无法设置数据链
        		this.activity.showToastById(R.string.toast_static_not_allowed_to_set_datalink, false);
        	} else {
	        	intent.setClass(this.activity, DataLink_Set_Activity.class);
	        	this.activity.startActivity(intent);
        	}
        } else if(GpsConfig.getInstance().getRtkType() == DeviceType.BrataniaS5RTK) {
        	// Copies the receiver's current data link into the global settings, so those settings
        	// hold the receiver's values when the dialog opens.
        	DeviceConfig deviceConfig = new DeviceConfig(ReceiverProtocol.getInstance().settings.dataLink);
			GpsConfigManager.getInstance().getSettings().dataLink = deviceConfig;
        	openDataLinkSelect();
        } else {
        	this.activity.showToastById(R.string.toast_notsupportedbycurrentdevice, false);
        }
        
        // Reached for every connected device, including when only a toast was shown.
        return true;
	}
}
