/*
 * Runs the house corner measuring screen on top of the shared PointRecorder. Creation resumes the
 * recorder, and every resume refreshes the work mode, data link and connection buttons. Each
 * RecordEvent posted on the main thread updates the status texts and the DrawHouseCornerPointView.
 * Event ids drive the flow: 0 clears the drawn corners, 1 adds the record's position as a corner,
 * 2 hands over to RecordPointActivity, and 3 only shows its name as a toast. Leaving through
 * finish or the stop button pauses the recorder.
 */
package com.bratania.survey.record;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bratania.base.GeoBaseFragmentActivity;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.config.RtkConfig;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.DeviceType;
import com.bratania.device.activity.DeviceConnectActivity;
import com.bratania.device.activity.GpsStateActivity;
import com.bratania.device.config.LevelType;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.data.ConnectionType;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.demo.DeviceListener;
import com.bratania.device.event.CoordEvents;
import com.bratania.device.rtk_setting.BaseSetActivity;
import com.bratania.device.rtk_setting.DataLink_Set_Activity;
import com.bratania.device.rtk_setting.RoverSetActivity;
import com.bratania.device.rtk_setting.StaticSetActivity;
import com.bratania.project.data.SurveyPoint;
import com.bratania.project.data.SurveyPointManager;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * All buttons registered in onCreate are handled by the single onClick switch.
 */
public class HouseCornerPointMeasureActivity extends GeoBaseFragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_corner_point_measure);
		
		findViewById(R.id.imageButton_DataLink).setOnClickListener(this);
		findViewById(R.id.imageButton_Connected).setOnClickListener(this);
		findViewById(R.id.imageButton_WorkMode).setOnClickListener(this);
		findViewById(R.id.imageButton_Sat).setOnClickListener(this);
		findViewById(R.id.btn_stop).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_help).setOnClickListener(this);
		findViewById(R.id.btn_setting).setOnClickListener(this);
		// The settings button is registered for clicks but hidden when the screen is created.
		setVisibilityById(R.id.btn_setting, View.GONE);
		// Resumes the current recorder when the screen is created; finish and the stop button
		// pause it again.
		PointRecorder.getInstance().onResume();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshed on every resume so that changes made in the settings or connection screens
		// launched from here show on return.
		refreshButtons();
		updateConnectedButton();
	}

	/**
	 * 刷新右上的几个实时按钮的状态
	 */
	private void refreshButtons() {
		// 工作模式
		ImageButton imgButton = (ImageButton) findViewById(R.id.imageButton_WorkMode);
		// Roles other than Static, Base and Rover leave the icon unchanged.
		if (ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Static) {
			imgButton.setBackgroundResource(R.drawable.image_btn_workmode_static_press);
		} else if (ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Base) {
			imgButton.setBackgroundResource(R.drawable.image_btn_workmode_base_press);
		} else if (ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Rover) {
			imgButton.setBackgroundResource(R.drawable.image_btn_workmode_rover_press);
		}

		// 数据链
		ImageButton imgButton2 = (ImageButton) findViewById(R.id.imageButton_DataLink);
		// 先清空
		setTextViewText(R.id.textView_Channel, "");
		// The channel text is cleared first so only the UHF case shows a channel number; link
		// types not listed keep the previous icon.
		switch (ReceiverProtocol.getInstance().settings.dataLink.type) {
		case None:
			imgButton2.setBackgroundResource(R.drawable.image_btn_datalink_none_press);
			break;
		case UHF:
			setTextViewText(R.id.textView_Channel, String.valueOf(ReceiverProtocol.getInstance().settings.dataLink.radio.channel));
			imgButton2.setBackgroundResource(R.drawable.image_btn_datalink_uhf_press);
			break;
		case Network:
			imgButton2.setBackgroundResource(R.drawable.image_btn_datalink_network_press);
			break;
		case L_Band:
			imgButton2.setBackgroundResource(R.drawable.image_btn_datalink_artk_press);
			break;
		case ExtendSerialPort:
			imgButton2.setBackgroundResource(R.drawable.image_btn_datalink_serialport_press);
			break;
		case ExtendSource:
			imgButton2.setBackgroundResource(R.drawable.image_btn_datalink_bluetooth_press);
			break;
		case DUAL:
			imgButton2.setBackgroundResource(R.drawable.image_btn_datalink_dual_press);
			break;
		}
	}

	/**
	 * 更新接收机状态
	 */
	private void updateSolutionInfo(final SurveyPointState state) {
		int nSatNum = state.getLockedSatellites();
		setTextViewText(R.id.textView_LockNum, "" + state.getTrackedSatellites());
		setTextViewText(R.id.textView_TrackNum, "" + nSatNum);
		String h = "";
		String v = "";
		DeviceConnector deviceConnector = DeviceConnector.getInstance();
		// Internal GPS connections show NA for both precisions; other links show HRMS and VRMS
		// converted to the display unit with four decimals.
		if (ConnectionType.INTERNALGPS == deviceConnector.getLinkType()) {
			h = "H: NA";
			v = "V: NA";
		} else {
			double hrms = NumberUtils.toDisplayUnit(state.getHrms());
			h = Formats.format(Locale.CHINESE, "H:%1$.4f", hrms);
			double vrms = NumberUtils.toDisplayUnit(state.getVrms());
			v = Formats.format(Locale.CHINESE, "V:%1$.4f", vrms);
		}

		setTextViewText(R.id.textView_H, h);
		setTextViewText(R.id.textView_V, v);

		// With encryption enabled on an Incline-level receiver the differential age is appended to
		// the state label in brackets, e.g. age 2 gives label[2]; otherwise it goes in its own
		// field after a caption.
		if (SystemConfig.getInstance().getParEncrypt() != SystemConfig.EncryptMode.smDisabled && ReceiverProtocol.getInstance().deviceInfo.levelType == LevelType.Incline) {
			setTextViewText(R.id.textView_State, state.getLabel() + "[" + String.valueOf(state.getDiffAge()) + "]");
		} else {
			setTextViewText(R.id.textView_Diff_Age, getString(R.string.main_survey_title_age) + String.valueOf(state.getDiffAge()));
			setTextViewText(R.id.textView_State, state.getLabel());
		}

		String pointName = "";
		// Shows the name of the last point in the manager's list, or an empty name when the list
		// is empty.
		ArrayList<SurveyPoint> points = SurveyPointManager.getInstance().getPoints();
		if (points.size() > 0) {
			pointName = points.get(points.size() - 1).getName();
		}
		setTextViewText(R.id.activity_control_point_text_info_1, Formats.format(Locale.CHINESE, "%s:%s", getString(R.string.string_display_bar_name), pointName));
		// The north field shows getDx and the east field getDy of the record's local position,
		// each to three decimals.
		setTextViewText(R.id.activity_control_point_text_info_2, Formats.format(Locale.CHINESE, "%s:%.3f",
				getString(R.string.project_file_export_define_north), state.getXyhPosition().getDx()));
		setTextViewText(R.id.activity_control_point_text_info_3, Formats.format(Locale.CHINESE, "%s:%.3f",
				getString(R.string.project_file_export_define_east), state.getXyhPosition().getDy()));
		setTextViewText(R.id.activity_control_point_text_info_4, Formats.format(Locale.CHINESE, "%s:%.3f",
				getString(R.string.string_display_bar_height), state.getXyhPosition().getDh()));

		// Battery, connection and fixed-life icons are refreshed on every record event, not only
		// on resume.
		updateBattery();
		updateConnectedButton();
		updateFixedLifeIcon();
	}

	/**
	 * 更新电量
	 */
	private void updateBattery() {
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar_dianliang);
		// With no battery text the progress bar keeps its last value.
		if (ReceiverProtocol.getInstance().deviceInfo.battery == null || ReceiverProtocol.getInstance().deviceInfo.battery.isEmpty()) {
			return;
		}

		// A value with a bar holds two readings that are averaged and truncated: "80|60" gives 70,
		// and "80|" splits into one part, so the missing reading counts as 0 and the result is 40.
		// A single value has its percent sign removed first, so "75%" gives 75.
		if (ReceiverProtocol.getInstance().deviceInfo.battery.contains("|")) {
			String[] infobats = ReceiverProtocol.getInstance().deviceInfo.battery.split("\\|");

			int first =0;
			int second = 0;
			if(infobats != null && infobats.length > 0) {
				first = NumberUtils.parseInt(infobats[0]);
			}

			if(infobats != null && infobats.length > 1) {
				second = NumberUtils.parseInt(infobats[1]);
			}
			double bat = (double)(first + second) / 2;
			progressBar.setProgress((int) (bat));
		} else {
			double batery = NumberUtils.parseInt(ReceiverProtocol.getInstance().deviceInfo.battery.replace("%", ""));
			progressBar.setProgress((int) batery);
		}
	}

	/**
	 * 更新右上的连接按钮
	 */
	private void updateConnectedButton() {
		ImageButton imgButton = (ImageButton)findViewById(R.id.imageButton_Connected);
		// While not connected, the connect button shows the not-connected icon and the data link,
		// work mode and satellite buttons are disabled.
		if(DeviceListener.ResultCode.SUCCESS != DeviceConnector.getInstance().getConnectState()) {
			setVisibilityById(R.id.imageButton_Connected, View.VISIBLE);
			imgButton.setBackgroundResource(R.drawable.image_btn_not_connected_press);
			setEnabledById(R.id.imageButton_DataLink, false);
			setEnabledById(R.id.imageButton_WorkMode, false);
			setEnabledById(R.id.imageButton_Sat, false);
		} else {
			setVisibilityById(R.id.imageButton_Connected, View.VISIBLE);
			imgButton.setBackgroundResource(R.drawable.image_btn_connected_press);
			setEnabledById(R.id.imageButton_DataLink, true);
			setEnabledById(R.id.imageButton_WorkMode, true);
			setEnabledById(R.id.imageButton_Sat, true);
		}
	}

	/**
	 * 更新数据链按钮的图标
	 */
	private void updateFixedLifeIcon() {
		// Switches the data link icon to the fixed-life one only when all five conditions hold:
		// rover mode, base id 4715, the receiver's RTK timeout equal to the configured one, fixed
		// life enabled, and a differential age of at least 30. The icon is not switched back here;
		// refreshButtons resets it on the next resume.
		if (ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Rover&& GnssLocationInfo.getInstance().getNBaseId() == 4715 && ReceiverProtocol.getInstance().deviceInfo.rtkTimeout == RtkConfig.getInstance().getTimeout()
				&& ReceiverProtocol.getInstance().settings.dataLink.useFixedLife == true && GnssLocationInfo.getInstance().getAgeOfDiff() >= 30) {
			ImageButton imgBtn = (ImageButton) findViewById(R.id.imageButton_DataLink);
			imgBtn.setBackgroundResource(R.drawable.image_btn_fixedlife_press);
		}
	}

	/**
	 * 实时数据通知
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final CoordEvents.RecordEvent event) {
		if (event == null) {
			return;
		}

		// Id 3 only shows the event name as a toast and returns before the drawing view or texts
		// are touched.
		if (event.getId() == 3) {
			Toast.makeText(this, event.getName(), Toast.LENGTH_SHORT).show();
			return;
		}

		DrawHouseCornerPointView houseCornerPointView = (DrawHouseCornerPointView) findViewById(R.id.view3d);

		// All other events redraw the corner view and refresh the status, even those with an empty
		// name.
		houseCornerPointView.invalidate();
		setTextViewText(R.id.text_state, event.getName());
		updateSolutionInfo(event.getRecord());

		// An empty name is a status-only update with no corner action.
		if (event.getName().equals("")) {
			return;
		}

		// Id 0 clears the drawn corners, id 1 adds the record's local position as a new corner,
		// and id 2 replaces this screen with RecordPointActivity; finish pauses the recorder on
		// the way out.
		if (event.getId() == 0) {
			houseCornerPointView.clearCorners();
			return;
		} else if (event.getId() == 1) {
			houseCornerPointView.addCorner(event.getRecord().getXyhPosition());
			return;
		} else if (event.getId() == 2) {
			Intent intent = new Intent();
			intent.setClass(this, RecordPointActivity.class);
			startActivity(intent);
			finish();
		} else if (event.getId() == 3) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton_WorkMode:
			openWorkModeSettings();
			break;
		case R.id.imageButton_Connected:
			Intent intent = new Intent();
			intent.setClass(this, DeviceConnectActivity.class);
			startActivity(intent);
			break;
		case R.id.imageButton_DataLink:
			openDataLinkSettings();
			break;
		case R.id.imageButton_Sat:
			Intent intent1 = new Intent();
			intent1.setClass(this, GpsStateActivity.class);
			startActivity(intent1);
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_help:
			showHelpDialog();
			break;
		case R.id.btn_stop:
			// Stop pauses the recorder; if no record remains the screen closes through
			// super.finish, skipping the second pause in finish, otherwise it stays open.
			PointRecorder.getInstance().onPause();
			if(!PointRecorder.getInstance().hasCurrentRecord()) {
				super.finish();
				return;
			}
			
			break;
		case R.id.btn_setting:
			
			Intent antenaIntent = new Intent();
			antenaIntent.setClass(this, AntennaSettingActivity.class);
			startActivity(antenaIntent);
			break;
		}
	}

	@Override
	public void finish() {
		// Each call to finish, from the back button or an id 2 event, pauses the recorder that
		// onCreate resumed.
		PointRecorder.getInstance().onPause();
		super.finish();
	}

	/**
	 * 打开数据链设置
	 */
	private void openDataLinkSettings() {
		Intent intent = new Intent();

		// Generic and S800 receivers open the data link settings unless they are in static mode;
		// the BrataniaS5RTK type does nothing, and all other types get a not-supported toast.
		DeviceType config = GpsConfig.getInstance().getRtkType();
		if (config.isGenericOrS800()) {// 静态模式下不允许设置数据链
			if (ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Static) {
				showToastById(R.string.toast_static_not_allowed_to_set_datalink, false);
				return;
			}

			intent.setClass(this, DataLink_Set_Activity.class);
			startActivity(intent);
		} else if (GpsConfig.getInstance().getRtkType() != DeviceType.BrataniaS5RTK) {
			showToastById(R.string.toast_notsupportedbycurrentdevice, false);
		}
	}

	/**
	 * 打开工作模式设置
	 */
	private void openWorkModeSettings() {
		DeviceType rtkConfig = GpsConfig.getInstance().getRtkType();
		// RTK types, or types that support work mode setting, open the settings screen matching
		// the current role; others get a centred not-supported toast.
		if (rtkConfig.isRtk() || rtkConfig.supportsWorkModeSetting()) {
			Intent intent = new Intent();
			if (ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Static) {
				intent = new Intent(this, StaticSetActivity.class);
			} else if (ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Base) {
				intent = new Intent(this, BaseSetActivity.class);
			} else if (ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Rover) {
				intent = new Intent(this, RoverSetActivity.class);
			}
			startActivity(intent);
		} else {
			showToastWithGravity(R.string.toast_notsupportedbycurrentdevice, Gravity.CENTER, false);
		}
	}

	/**
	 * 帮助
	 */
	private void showHelpDialog() {
		// Shows the help text in a dialog whose OK button only dismisses it.
		new AlertDialog.Builder(this).setTitle(R.string.head_title_help).setIcon(R.drawable.menu_icon_3_pressed)
				.setMessage(getString(R.string.activity_house_corner_point_measure_help))
				.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}
}
