/*
 * Configures the receiver as a base station and sends the resulting commands. onCreate takes the
 * settings from GpsConfigManager, forces the Base role and rebuilds the data link from
 * ReceiverProtocol's current link, then refreshUi copies those values into the widgets. The radio
 * group, the link spinner and the coordinate screen edit baseSettings and baseCoord in place. OK
 * runs validateAndCollect, which checks and gathers the form, and only on success does saveAndSend
 * build the base-mode commands, queue them, store the settings and open CommandSendActivity.
 */
package com.bratania.device.rtk_setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.pellatec.coordconvert.BLHCoord;
import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.v4.R;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.DataFormat;
import com.bratania.device.config.DeviceConfig;
import com.bratania.device.config.NetworkKind;
import com.bratania.device.config.NetworkMode;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.config.ReceiverSettings;
import com.bratania.device.data.CommandFactory;
import com.bratania.device.data.CommandQueue;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.connection.GnssLocationInfo;

import java.util.ArrayList;

public class FoifBaseSetActivity extends GeoBaseActivity implements
		 View.OnClickListener, AdapterView.OnItemSelectedListener,
		RadioGroup.OnCheckedChangeListener {
	private Spinner formatSpinner;
	private Spinner linkSpinner;
	private RadioGroup radioGroup;
	private RadioButton singleRadio;
	private RadioButton repeatRadio;

	/**
	 * Settings being edited. The radio group and spinner listeners write into this object, so
	 * choices made before OK are already in it even if validation later fails.
	 */
	ReceiverSettings baseSettings = null;
	/**
	 * Base coordinate exchanged with BaseCoordinateSetActivity. Its altitude excludes the antenna
	 * pole height, which is subtracted on load and added back when a repeat-mode base is saved.
	 */
	BLHCoord baseCoord = new BLHCoord();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.south_base_set);
		baseSettings = GpsConfigManager.getInstance().getSettings();
		baseSettings.workingMode = ReceiverRole.Base;
		// The data link is replaced by a new DeviceConfig built from the link ReceiverProtocol
		// currently holds, so the form starts from that link rather than the one in
		// GpsConfigManager.
		baseSettings.dataLink = new DeviceConfig(ReceiverProtocol
				.getInstance().settings.dataLink);
		initViews();
		initAdapters();
		// 如果该基站坐标是有数据的，则进入页面显示该坐标
		baseCoord.setDLatitude(baseSettings.baseSettings.location.getDLatitude());
		baseCoord
				.setDLongitude(baseSettings.baseSettings.location.getDLongitude());
		// Example: a stored altitude of 105.0 with calcPoleHeight 1.8 shows 103.2.
		// validateAndCollect adds the 1.8 back in repeat mode, so an untouched coordinate
		// round-trips unchanged if the pole height has not changed.
		baseCoord.setDAltitude((baseSettings.baseSettings.location
				.getDAltitude() - GpsConfigManager.getInstance().getAntenna()
				.calcPoleHeight()));

		refreshUi();

	}

	private void initAdapters() {
		ArrayAdapter<CharSequence> adapterFormat = null;
		if (ReceiverProtocol.getInstance().settings.baseSettings.availableDiffTypes == null) {
			adapterFormat = ArrayAdapter.createFromResource(this,
					R.array.diff_pattern_foif, android.R.layout.simple_spinner_item);
		} else {
			adapterFormat = new ArrayAdapter<CharSequence>(FoifBaseSetActivity.this,
					android.R.layout.simple_spinner_item,
					ReceiverProtocol.getInstance().settings.baseSettings.availableDiffTypes);
		}
		ArrayAdapter<CharSequence> adapterLink = ArrayAdapter
				.createFromResource(this, R.array.data_link_south_base,
						android.R.layout.simple_spinner_item);

		adapterFormat
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.formatSpinner.setAdapter(adapterFormat);

		adapterLink
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.linkSpinner.setAdapter(adapterLink);
	}

	private void initViews() {
		Button btnOk = (Button) findViewById(R.id.button_OK);
		if (btnOk != null)
			btnOk.setOnClickListener(this);
		Button btnCancel = (Button) findViewById(R.id.button_Cannel);
		if (btnCancel != null)
			btnCancel.setOnClickListener(this);
		Button btnBaseCoord = (Button) findViewById(R.id.button1);
		if (btnBaseCoord != null)
			btnBaseCoord.setOnClickListener(this);
		Button btnAntenna = (Button) findViewById(R.id.button2);
		if (btnAntenna != null)
			btnAntenna.setOnClickListener(this);
		Button btnSet = (Button) findViewById(R.id.btn_set);
		if (btnSet != null)
			btnSet.setOnClickListener(this);

		radioGroup = (RadioGroup) findViewById(R.id.radiogroup1);
		if (radioGroup != null) {
			radioGroup.setOnCheckedChangeListener(this);
		}
		singleRadio = (RadioButton) findViewById(R.id.radioButton1);
		repeatRadio = (RadioButton) findViewById(R.id.radioButton2);

		formatSpinner = (Spinner) findViewById(R.id.spinner2);

		linkSpinner = (Spinner) findViewById(R.id.spinner1);
		if (linkSpinner != null) {
			linkSpinner.setOnItemSelectedListener(this);
		}

	}

	private void refreshUi() {

		// Spinner positions follow the data_link_south_base order also used in onItemSelected and
		// validateAndCollect: 0 Network, 1 UHF, 2 extended serial port. Any other link type shows
		// as UHF.
		if (baseSettings.dataLink.type == NetworkKind.Network) {
			this.linkSpinner.setSelection(0);
		} else if (baseSettings.dataLink.type == NetworkKind.UHF) {
			this.linkSpinner.setSelection(1);
		} else if (baseSettings.dataLink.type == NetworkKind.ExtendSerialPort) {
			this.linkSpinner.setSelection(2);
		} else {
			this.linkSpinner.setSelection(1);
		}

		setTextViewText(R.id.edittext4,
				String.valueOf(baseSettings.roverSettings.elevationMask));

		selectFormatItem();
		setTextViewText(R.id.edittext1, baseSettings.baseSettings.siteId);
		setTextViewText(R.id.edittext2,
				String.valueOf(baseSettings.baseSettings.antennaHeight));

		// Any mode other than Single is shown as Repeat. When the check changes, the radio group
		// also fires onCheckedChanged, which writes the mode and sets the button text colours.
		if (baseSettings.baseSettings.mode == NetworkMode.Single) {
			radioGroup.check(singleRadio.getId());
			singleRadio.setChecked(true);
			setClickableById(R.id.button1, false);
			setClickableById(R.id.button2, false);
		} else {
			radioGroup.check(repeatRadio.getId());
			repeatRadio.setChecked(true);
			setClickableById(R.id.button1, true);
			setClickableById(R.id.button2, true);
		}

	}

	// 校正接收机支持的差分格式
	private void selectFormatItem() {
		// 查询到的接收机能力
		if (ReceiverProtocol.getInstance().settings.baseSettings.availableDiffTypes != null) {
			// When the receiver reported its formats, the spinner shows the position of the entry
			// whose parsed format equals the stored protocol.
			int res = findFormatIndex();
			this.formatSpinner.setSelection(res);
		} else {
			// These are fallback positions into diff_pattern_foif. Both RTCM 2 variants map to 0,
			// RTCM3 and RTCM32 to 1, CMR to 2 and sCMRx to 3. Other protocols leave the spinner
			// where it is.
			switch (baseSettings.roverSettings.protocol) {
			case RTCM3:
				this.formatSpinner.setSelection(1);
				break;
			case CMR:
				this.formatSpinner.setSelection(2);
				break;
			case RTCM_RTK:
				this.formatSpinner.setSelection(0);
				break;
			case RTCM_RTD:
				this.formatSpinner.setSelection(0);
				break;
			case RTCM32:
				this.formatSpinner.setSelection(1);
				break;
			
			case sCMRx:
				this.formatSpinner.setSelection(3);
				break;
			 
			default:
				break;
			}
		}
	}

	/**
	 * Linear search over the receiver-reported names: the first match wins and no match yields 0.
	 * Example: names {"CMR", "RTCM3.x"} with protocol RTCM3 give 1, because parseFormat maps
	 * "RTCM3.x" to RTCM3.
	 */
	private int findFormatIndex() {
		int res = 0;
		for (res = 0; res < ReceiverProtocol.getInstance().settings.baseSettings.availableDiffTypes.length; res++) {
			DataFormat format = parseFormat(ReceiverProtocol
					.getInstance().settings.baseSettings.availableDiffTypes[res]);
			if (format == baseSettings.roverSettings.protocol)
				break;
		}
		if (res >= ReceiverProtocol.getInstance().settings.baseSettings.availableDiffTypes.length)
			res = 0;
		return res;
	}

	// 单点差分和重复都切换则设置按键颜色，（点击UI控件，保存所选值临时变量）
	@Override
	public void onCheckedChanged(RadioGroup radiogroup, int index) {
		RadioButton b = (RadioButton) findViewById(radiogroup
				.getCheckedRadioButtonId());
		// "tag1" selects single mode and greys out the coordinate and antenna buttons, while
		// "tag2" selects repeat mode and enables them. Any other tag changes nothing.
		if (b.getTag().equals("tag1")) {
			baseSettings.baseSettings.mode = NetworkMode.Single;
			setClickableById(R.id.button1, false);
			setClickableById(R.id.button2, false);
			setButtonTextColor(R.id.button1, Color.GRAY);
			setButtonTextColor(R.id.button2, Color.GRAY);

		} else if (b.getTag().equals("tag2")) {
			baseSettings.baseSettings.mode = NetworkMode.Repeat;
			setClickableById(R.id.button1, true);
			setClickableById(R.id.button2, true);
			setButtonTextColor(R.id.button1, Color.BLACK);
			setButtonTextColor(R.id.button2, Color.BLACK);
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int index, long id) {
		// The set button's label becomes the selected link name, read from the same array the
		// adapter was built from, so the index lines up.
		setTextViewText(
				R.id.btn_set,
				getResources().getStringArray(R.array.data_link_south_base)[index]);
		// Positions 0 to 2 map to the three link kinds, and a later index leaves the type
		// unchanged.
		switch (index) {
		case 0:
			baseSettings.dataLink.type = NetworkKind.Network;
			setClickableById(R.id.btn_set, true);
			break;
		case 1:
			baseSettings.dataLink.type = NetworkKind.UHF;
			setClickableById(R.id.btn_set, true);
			break;
		case 2:
			baseSettings.dataLink.type = NetworkKind.ExtendSerialPort;
			setClickableById(R.id.btn_set, true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_set:
			openLinkSettings();
			break;

		case R.id.button1:
			Intent intentBase = new Intent();
			intentBase.setClass(FoifBaseSetActivity.this,
					BaseCoordinateSetActivity.class);
			// The current base coordinate is passed out under these keys, and onActivityResult
			// reads the edited one back under the same keys for request code 2.
			intentBase.putExtra("point_B", baseCoord.getDLatitude());
			intentBase.putExtra("point_L", baseCoord.getDLongitude());
			intentBase.putExtra("point_H", baseCoord.getDAltitude());
			startActivityForResult(intentBase, 2);// 请求码为2
			break;
		case R.id.button2:
			Intent intentAnt = new Intent();
			intentAnt.setClass(FoifBaseSetActivity.this,
					SetBaseAntennaActivity.class);
			startActivity(intentAnt);
			break;
		case R.id.button_Cannel:
			finish();
			break;
		case R.id.button_OK:
			// Nothing is sent unless every check passes. A failed check leaves the screen open
			// with a message or toast.
			if (validateAndCollect()) {
				saveAndSend();
			}
			break;
		default:
			break;
		}
	}

	protected void openLinkSettings() {
		Intent openLink = null;
		// Each of the three link types opens its own settings screen, and any other type opens
		// nothing.
		switch (baseSettings.dataLink.type) {
		// link setting
		case Network:
			openLink = new Intent();
			openLink.setClass(this, SouthBaseNetworkSetActivity.class);
			break;
		case UHF:
			openLink = new Intent();
			openLink.setClass(this, FoifRadioSetActivity.class);
			break;
		case ExtendSerialPort:
			openLink = new Intent();
			openLink.setClass(this, ExternalRadioSetActivity.class);
			break;
		default:
			break;
		}
		if (openLink != null)
			this.startActivity(openLink);
	}

	private void showMessage(String msgStr) {
		new AlertDialog.Builder(this).setCancelable(false)
				.setIcon(R.drawable.menu_icon_3_pressed)
				.setTitle(R.string.dialog_prompt).setMessage(msgStr)
				.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private boolean validateAndCollect() {
		// 天线高高于99.9
		double antennaHeight = NumberUtils.parseDouble(
				getTextViewText(R.id.edittext2));
		// The accepted range is 0 to 99.9 inclusive, so 100.0 or -0.5 is rejected.
		if (antennaHeight > 99.9 || antennaHeight < 0) {
			showMessage(getString(R.string.prompt_podp_limit));
			return false;
		}

		String stationName = getTextViewText(R.id.edittext1);
		// The station name text doubles as the numeric station ID for the range check, while
		// siteId below keeps the raw text.
		int stationID = NumberUtils.parseInt(stationName);
		DataFormat format = parseFormat(formatSpinner.getSelectedItem()
				.toString());

		/** 检查电台ID 填写的电台预检验 */
		if ((format == DataFormat.CMR && (stationID < 0 || stationID > 31))
				|| (format == DataFormat.RTCM_RTK && (stationID < 0 || stationID > 1023))
				|| (format == DataFormat.RTCM_RTD && (stationID < 0 || stationID > 1023))
				|| (format == DataFormat.RTCM3 && (stationID < 0 || stationID > 4095))
				|| (format == DataFormat.RTCM32 && (stationID < 0 || stationID > 4095))) {
			// Example: CMR with ID 40 fails (its limit is 31), but RTCM3 accepts it. Formats not
			// listed in the check, such as sCMRx or NONE, are not range-checked.
			showMessage(AppHelper
					.getResString(R.string.string_base_id_over_limit)
					+ "\r\n\r\n"
					+ AppHelper.getResString(R.string.string_base_id_range)
					+ "\r\n    RTCM23: 0-1023\r\n    RTCM3: 0-4095"
					+ "\r\n    RTCM3.2: 0-4095\r\n    CMR:0-31\r\n");
			return false;
		}

		// From here the form is copied into baseSettings. In single mode a stale fix still returns
		// false after these fields are written.
		baseSettings.roverSettings.protocol = format;// 差分格式
		baseSettings.roverSettings.elevationMask = NumberUtils.parseInt(getTextViewText(R.id.edittext4)); // 截止角
		baseSettings.baseSettings.siteId =String.valueOf(stationName); // 电台ID
		baseSettings.baseSettings.antennaHeight = antennaHeight;

		// Single mode needs a fresh GNSS fix and stores it as the base location. Repeat mode uses
		// baseCoord with the pole height added back.
		if (this.singleRadio.isChecked()) {
			baseSettings.baseSettings.mode = NetworkMode.Single;
			if (!GnssLocationInfo.getInstance().isFresh()) {
				showToastWithGravity(R.string.toast_check_connection,
						Gravity.CENTER, false);
				return false;
			}
			baseSettings.baseSettings.location.setDLongitude(GnssLocationInfo
					.getInstance().getLongitude());
			baseSettings.baseSettings.location.setDLatitude(GnssLocationInfo
					.getInstance().getLatitude());
			baseSettings.baseSettings.location.setDAltitude(GnssLocationInfo
					.getInstance().getAltitude());
		} else if (this.repeatRadio.isChecked()) {
			baseSettings.baseSettings.mode = NetworkMode.Repeat;
			baseSettings.baseSettings.location.setDLongitude(baseCoord
					.getDLongitude());
			baseSettings.baseSettings.location.setDLatitude(baseCoord
					.getDLatitude());
			baseSettings.baseSettings.location.setDAltitude(baseCoord
					.getDAltitude()
					+ GpsConfigManager.getInstance().getAntenna().calcPoleHeight());
		}

		// Uses the same position mapping as onItemSelected, with any other position falling back
		// to UHF.
		if (this.linkSpinner.getSelectedItemPosition() == 0) {
			baseSettings.dataLink.type = NetworkKind.Network;
		} else if (this.linkSpinner.getSelectedItemPosition() == 1) {
			baseSettings.dataLink.type = NetworkKind.UHF;
		} else if (this.linkSpinner.getSelectedItemPosition() == 2) {
			baseSettings.dataLink.type = NetworkKind.ExtendSerialPort;
		} else {
			baseSettings.dataLink.type = NetworkKind.UHF;
		}

		return true;
	}

	/**
	 * Maps a format label to DataFormat case-insensitively, accepting several aliases per format,
	 * and unmatched text gives NONE. Example: "rtcm3.x" gives RTCM3, while "RTCM32" gives RTCM32.
	 */
	private DataFormat parseFormat(String format) {
		DataFormat formatName = DataFormat.NONE;
		if (format.equalsIgnoreCase("RTCM30")
				|| format.equalsIgnoreCase("RTCM3")
				|| format.equalsIgnoreCase("RTCM3.x")) // same as RTCM30
			formatName = DataFormat.RTCM3;
		else if (format.equalsIgnoreCase("CMR"))
			formatName = DataFormat.CMR;
		else if (format.equalsIgnoreCase("RTCA"))
			formatName = DataFormat.RTCA;
		else if (format.equalsIgnoreCase("RTCM(RTK)")
				|| format.equalsIgnoreCase("RTCM2")
				|| format.equalsIgnoreCase("RTCM2.x")) // RTCM23 = RTCMRTK
			formatName = DataFormat.RTCM_RTK;
		else if (format.equalsIgnoreCase("RTCM(RTD)")
				|| format.equalsIgnoreCase("DGPS")) // DGPS = RTCM_RTD
			formatName = DataFormat.RTCM_RTD;
		else if (format.equalsIgnoreCase("NOVATELX"))
			formatName = DataFormat.NOVATELX;
		else if (format.equalsIgnoreCase("RTCM32")) {
			formatName = DataFormat.RTCM32;
		} else if (format.equalsIgnoreCase("sCMRx"))
			formatName = DataFormat.sCMRx;
		else if (format.equalsIgnoreCase("ROX"))
			formatName = DataFormat.ROX;
		// CMR+
		else if (format.equalsIgnoreCase("CMR+")
				|| format.equalsIgnoreCase("CMRPLUS"))
			formatName = DataFormat.CMRPlus;
		return formatName;
	}

	private void saveAndSend() {
		// 先把命令行存起来
		ArrayList commands = null;
		// Commands are built from the validated settings before anything is stored. A null result
		// leaves the queue as it was, yet the settings are still saved and the send screen still
		// opens.
		commands = CommandFactory.getInstance().buildBaseModeCommand(
				baseSettings.baseSettings, baseSettings.roverSettings,
				baseSettings.dataLink, baseSettings.options);
		if (commands != null) {
			CommandQueue.getInstance().setCommands(commands);
		}
		// The settings are stored, the GPS config is reloaded, and ReceiverProtocol gets a new
		// ReceiverSettings built from baseSettings, so both GpsConfigManager and ReceiverProtocol
		// hold the base configuration.
		GpsConfigManager.getInstance().setSettings(baseSettings);
		GpsConfigManager.getInstance().loadGpsConfig();

		ReceiverProtocol.getInstance().settings = new ReceiverSettings(
				baseSettings);

		// 发送命令
		Intent intentCmdSend = new Intent();
		intentCmdSend.setClass(FoifBaseSetActivity.this,
				CommandSendActivity.class);
		startActivity(intentCmdSend);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data is ignored entirely, including the super call.
		if (data == null)
			return;
		// Only result code 10 for request 2 updates baseCoord, and missing extras read as 0.0.
		if (resultCode == 10) {
			if (requestCode == 2) {
				baseCoord.setDLatitude(data.getDoubleExtra("point_B", 0.0));
				baseCoord.setDLongitude(data.getDoubleExtra("point_L", 0.0));
				baseCoord.setDAltitude(data.getDoubleExtra("point_H", 0.0));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
