/*
 * Lets the user set up the receiver as a rover: data link, sample rate, raw recording, satellite
 * systems, elevation mask, antenna height and the ARTK fixed-life timeout. onCreate puts a
 * ReceiverSettings built from the protocol's settings, with workingMode set to Rover, into
 * GpsConfigManager and edits whatever the manager returns as config. The data-link spinner and the
 * measure-type spinner share onItemSelected, which updates config and the height display as the
 * user picks. OK reads the views into config, may ask about raw recording, then builds and queues
 * rover commands and opens CommandSendActivity; the save button instead writes config to a named
 * .set file.
 */
package com.bratania.device.rtk_setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pellatec.parse.GnssDataTime;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.format.Formats;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.AntennaRegistry;
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.config.NtripConfig;
import com.bratania.cube.config.RtkConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.MeasureHeightCalc;
import com.bratania.device.config.MeasureType;
import com.bratania.device.config.NetworkKind;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.config.ReceiverSettings;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.data.CommandFactory;
import com.bratania.device.data.CommandQueue;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.project.ProjectManager;

import java.util.ArrayList;
import java.util.Locale;

public class RoverSetActivity extends GeoBaseActivity implements AdapterView.OnItemSelectedListener {

	/**
	 * Positions 0 to 3 stand for sample intervals 1000, 500, 200 and 100 in loadConfigToViews and
	 * readViewsToConfig, so this order must match both switches.
	 */
	private static String[] collectionIntervals = new String[] {
			"1HZ",
			"2HZ",
			"5HZ",
			"10HZ"
	};

	/**
	 * Holds the raw-recording flag as loaded; the toggle listener does not update it, so
	 * onBtnOkClickClicked compares the loaded state with the value read back into config.
	 */
	private boolean recordRaw = false;
	/**
	 * The settings being edited; null until onCreate takes them from GpsConfigManager, and every
	 * view read and write goes through it.
	 */
	ReceiverSettings config = null;
	private Spinner spinnerDataLink;
	private Spinner spinnerInterval;

	@BindView(R.id.ExtAntennaType)
	LinearLayout llExtAntennaType;
	@BindView(R.id.spnExtAntennaType)
	Spinner spinnerExtAntennaType;

	private EditText_new editMeasuringHeight;
	private EditText_new editHeightMeters;
	/**
	 * Holds the measure type and antenna height and computes the pole height shown in
	 * editHeightMeters; seeded from AntennaConfig in initEditors and written back to AntennaConfig
	 * in readViewsToConfig.
	 */
	MeasureHeightCalc heightModel = new MeasureHeightCalc();
	/**
	 * Measure-type values lined up by position with the entries of spinner_2, so onItemSelected
	 * can turn a position into a MeasureType.
	 */
	private ArrayList<Integer> itemIds;

	/**
	 * Set from the RTK type in onCreate; decides whether the external-antenna row is shown.
	 */
	private boolean hasExtAntenna = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rover_set);
		ButterKnife.bind(this);

		// Order matters: initEditors seeds heightModel and finds spinnerDataLink, which
		// initLinkSpinners then reads and fills, and initIntervalSpinner must set spinnerInterval
		// before loadConfigToViews selects in it.
		initEditors();
		initLinkSpinners();
		initIntervalSpinner();

		setVisibilityById(R.id.Layout_Galileo,  ReceiverProtocol.getInstance().supportsGalileo() ? View.VISIBLE : View.GONE);

		// Changing workingMode on this new object rather than on ReceiverProtocol's settings lets
		// onBtnOkClickClicked still test the protocol's own current mode.
		ReceiverSettings temp = new ReceiverSettings(ReceiverProtocol.getInstance().settings);
		temp.workingMode = ReceiverRole.Rover;
		GpsConfigManager.getInstance().setSettings(temp);
		config = GpsConfigManager.getInstance().getSettings();
		// Loaded here so saveConfig can attach NtripConfig's copy when a named configuration file
		// is written.
		NtripConfig.getInstance().load();

		// The data-link listener is already attached, so the selection made here reaches
		// onItemSelected, which sets the link button label and the ARTK rows for that link.
		loadConfigToViews();

		// 判断RTK模块是否有外接天线类型
		hasExtAntenna = GpsConfig.getInstance().getRtkType().hasExternalAntenna();
		// Without an external antenna the row is hidden; otherwise it lists the registry's display
		// names with the first selected. Its selections reach onItemSelected, which reacts only to
		// spinner1 and spinner_2, so picking an antenna changes nothing in config.
		if (!hasExtAntenna) {
			llExtAntennaType.setVisibility(View.GONE);
		} else {
			llExtAntennaType.setVisibility(View.VISIBLE);
			// 获取外接天线型号并显示
			String[] allAntennaName = AntennaRegistry.getInstance().getDisplayNames();
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(RoverSetActivity.this, android.R.layout.simple_spinner_dropdown_item, allAntennaName) {
			};
			spinnerExtAntennaType.setAdapter(adapter);
			spinnerExtAntennaType.setOnItemSelectedListener(this);
			spinnerExtAntennaType.setSelection(0);
		}
	}

	private void initEditors() {
		// heightModel must hold the stored type and height before initLinkSpinners asks it for the
		// current type index.
		heightModel.setMeasureType(AntennaConfig.getInstance().getMeasureType());
		heightModel.setAntennaHeight(AntennaConfig.getInstance().getAntennaHeight());

		spinnerDataLink = (Spinner)findViewById(R.id.spinner1);
		if (spinnerDataLink != null) {
			spinnerDataLink.setOnItemSelectedListener(this);
		}
		// 输入杆高
		editMeasuringHeight  = (EditText_new)findViewById(R.id.editText_Measuringheight);
		// 换算结果（杆高）
		editHeightMeters = (EditText_new) findViewById(R.id.edittext7);
		// On every edit the text is parsed, converted from the display unit with
		// NumberUtils.fromDisplayUnit, stored as the antenna height, and the recomputed pole
		// height is shown with three decimals.
		editMeasuringHeight.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				double value = NumberUtils.fromDisplayUnit(NumberUtils.parseDouble(editMeasuringHeight.getText().toString()));
				heightModel.setAntennaHeight(value);
				double result = NumberUtils.toDisplayUnit(heightModel.calcPoleHeight());
				editHeightMeters.setText(Formats.format(Locale.CHINESE, "%.3f", result));
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}
		});

	}

	private void loadConfigToViews() {
		// Maps the link type to the same positions readViewsToConfig and onItemSelected use: None
		// 0, Network 1, UHF 2, ExtendSerialPort 3, ExtendSource 4, L_Band 5. Any other type shows
		// UHF.
		if (config.dataLink.type == NetworkKind.None) 				spinnerDataLink.setSelection(0);
		else if (config.dataLink.type == NetworkKind.Network)		spinnerDataLink.setSelection(1);
		else if (config.dataLink.type == NetworkKind.UHF)			spinnerDataLink.setSelection(2);
		else if (config.dataLink.type == NetworkKind.ExtendSerialPort)	spinnerDataLink.setSelection(3);
		else if (config.dataLink.type == NetworkKind.ExtendSource)	spinnerDataLink.setSelection(4);
		else if (config.dataLink.type == NetworkKind.L_Band)
		{
			// Position 5 exists only when the list has at least six entries; with a shorter list
			// L_Band falls back to position 0, which onItemSelected then turns into None.
			int count = spinnerDataLink.getCount();
			if (count >= 6)	spinnerDataLink.setSelection(5);
			else 			spinnerDataLink.setSelection(0);
		}
		else												spinnerDataLink.setSelection(2);

		// For example, a sampleInterval of 200 gives index 2, "5HZ"; 1000 or any value other than
		// 100, 200 or 500 gives index 0, "1HZ".
		int iIndex = 0;
		switch (config.roverSettings.sampleInterval) {
		case 100: iIndex = 3; break;
		case 200: iIndex = 2; break;
		case 500: iIndex = 1; break;
		default:  iIndex = 0; break;
		}
		spinnerInterval.setSelection(iIndex);

		recordRaw = config.roverSettings.recordRaw;
		ToggleButton recordRawButton = (ToggleButton) findViewById(R.id.CheckBox_RoverRecordRaw);
		recordRawButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setVisibilityById(R.id.linearLayout_PointName, isChecked ? View.VISIBLE : View.GONE);
				setVisibilityById(R.id.layoutrawrecordrate, isChecked ? View.VISIBLE : View.GONE);
			}
		});
		recordRawButton.setChecked(recordRaw);
		// setChecked calls the listener only when the state changes, so the rows are also set
		// directly for the case where the toggle already matched recordRaw.
		setVisibilityById(R.id.linearLayout_PointName, recordRaw ? View.VISIBLE : View.GONE);
		setVisibilityById(R.id.layoutrawrecordrate, recordRaw ? View.VISIBLE : View.GONE);

		setTextViewText(R.id.editText_PointName, config.roverSettings.pointName);

		setToggleButtonChecked(R.id.mTogBtn_Gps, config.options.gps);
		setToggleButtonChecked(R.id.mTogBtn_Glnass, config.options.glonass);
		setToggleButtonChecked(R.id.mTogBtn_BeiDou, config.options.beidou);
		setToggleButtonChecked(R.id.mTogBtn_SBAS, config.options.sbas);
		setToggleButtonChecked(R.id.mTogBtn_Galileo, config.options.galileo);

		// The fixed-life row is shown first and hidden again below if the receiver lacks ARTK or
		// the link is None or L-Band; in those cases the toggle is also cleared.
		setVisibilityById(R.id.Layout_FixedLife, View.VISIBLE);
		setToggleButtonChecked(R.id.CheckBox_Fixed_Life, config.dataLink.useFixedLife);
		// The thresholds sit halfway between the 300, 600, 900 and 1200 that readViewsToConfig
		// writes, so each stored value returns to its own button: 600 is not below 450 but is
		// below 750, so 10m is checked.
		if (RtkConfig.getInstance().getTimeout() < 450.0f){
			setRadioButtonChecked(R.id.radio_artk_5m, true);
		}else if (RtkConfig.getInstance().getTimeout() < 750.0f) {
			setRadioButtonChecked(R.id.radio_artk_10m, true);
		}else if (RtkConfig.getInstance().getTimeout() < 1050.0f) {
			setRadioButtonChecked(R.id.radio_artk_15m, true);
		}else {
			setRadioButtonChecked(R.id.radio_artk_20m, true);
		}
		if (!ReceiverProtocol.getInstance().supportsArtk()) {
			setVisibilityById(R.id.Layout_FixedLife,  View.GONE);
			setVisibilityById(R.id.radiogroup_artk_timeouts,  View.GONE);
			setToggleButtonChecked(R.id.CheckBox_Fixed_Life, false);
		}
		if (config.dataLink.type == NetworkKind.None || config.dataLink.type == NetworkKind.L_Band) {
			setVisibilityById(R.id.Layout_FixedLife,  View.GONE);
			setVisibilityById(R.id.radiogroup_artk_timeouts,  View.GONE);
			setToggleButtonChecked(R.id.CheckBox_Fixed_Life, false);
		}
		setTextViewText(R.id.edittext4, String.valueOf(config.roverSettings.elevationMask));
		double tempMeasureHeight = NumberUtils.toDisplayUnit(heightModel.getAntennaHeight());
		// Setting this text runs the height watcher, which writes a three-decimal pole height; the
		// String.valueOf result set on the next lines replaces that text.
		editMeasuringHeight.setText(String.valueOf(tempMeasureHeight));
		double a = NumberUtils.toDisplayUnit(heightModel.calcPoleHeight());
		editHeightMeters.setText(String.valueOf(a));
	}

	private void initIntervalSpinner() {
		spinnerInterval = (Spinner)findViewById(R.id.spinner_Collection_interval);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, collectionIntervals) {
		};
		spinnerInterval.setAdapter(adapter);
	}

	private void initLinkSpinners() {
		// The measure-type spinner is filled from heightModel with the current type selected; its
		// selections go to onItemSelected through itemIds.
		itemIds = heightModel.getTypes();
		String[] names = heightModel.getTypeNames();
		int currentTypeIndex = heightModel.getIndex();

		Spinner spinnerType = (Spinner) findViewById(R.id.spinner_2);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, names) {
		};
		spinnerType.setAdapter(adapter);
		spinnerType.setOnItemSelectedListener(this);
		spinnerType.setSelection(currentTypeIndex);

		// 数据链列表（是否含L-Band）
		ArrayAdapter<CharSequence> adapterData;  
		// The same supportsLband check picks the label array in onItemSelected, so labels stay aligned
		// with positions.
		if (ReceiverProtocol.getInstance().supportsLband()) {
			adapterData = ArrayAdapter.createFromResource(this, R.array.data_link_rover_have_lband, android.R.layout.simple_spinner_item);
		} else {
			adapterData = ArrayAdapter.createFromResource(this, R.array.data_link_rover_not_have_lband, android.R.layout.simple_spinner_item);
		}
		adapterData.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerDataLink.setAdapter(adapterData);
	}

	/**
	 * readViewsToConfig writes config, RtkConfig and AntennaConfig before any prompt, so
	 * cancelling the dialog below still leaves those changes in place. The raw-recording prompt
	 * appears only when the protocol is already in Rover mode and raw recording was on both when
	 * loaded and now; otherwise commands are sent at once.
	 */
	@OnClick(R.id.button_OK)
	void onBtnOkClickClicked()
	{
		// 检查数据
		if (readViewsToConfig() == false) {
			return;
		}
		// 检查记录原始数据
		if (ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Rover
				&& recordRaw && config.roverSettings.recordRaw) {
			String msg = getString(R.string.setting_raver_record_raw_prompt);
			new AlertDialog.Builder(this).setIcon(R.drawable.menu_icon_3_pressed).setTitle(R.string.dialog_prompt)
					.setMessage(msg).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface di, int which) {
					saveAndSend();
				}
			}).setNegativeButton(R.string.button_cancel, null).show();
		}
		else {
			saveAndSend();
		}
	}

	@OnClick(R.id.button_Cannel)
	void onClickBtnCancelClicked()
	{
		finish();
	}

	/**
	 * Reads the views exactly as OK does, including saving RtkConfig and AntennaConfig, but then
	 * asks for a file name instead of sending commands.
	 */
	@OnClick(R.id.btn_Save_GPS_config)
	void onSaveGPSConfigClicked()
	{
		if (readViewsToConfig() == true){
			showSaveNameDialog();
		}
	}

	@OnClick(R.id.btn_set)
	void onBtnSetClicked()
	{
		openLinkSettings();
	}

	/**
	 * Opens the setup screen for the link type that onItemSelected keeps in step with the spinner.
	 * None and L_Band open nothing, and L_Band also makes the button unclickable; the UHF screen
	 * is told through WorkModeBase that this is not base mode.
	 */
	private void openLinkSettings() {
		Intent intent = null;
		switch (config.dataLink.type) {
		case Network:
			intent = new Intent();
			intent.setClass(this, RoverNetworkSetActivity.class);
			break;
		case UHF:
			setClickableById(R.id.btn_set, true);
			intent = new Intent();
			intent.putExtra("WorkModeBase", false);
			intent.setClass(this, RadioSetActivity.class);
			break;
		case ExtendSerialPort:
			setClickableById(R.id.btn_set, true);
			intent = new Intent();
			intent.setClass(this, ExternalRadioSetActivity.class);
			break;
		case ExtendSource:
			setClickableById(R.id.btn_set, true);
			intent = new Intent();
			intent.setClass(this, DaraLink_BlueTooth_Activity.class);
			break;
		case L_Band:
			setClickableById(R.id.btn_set, false);
			break;
		default: break;
		}
		if(null != intent){
			startActivity(intent);
		}
	}

	/**
	 * Returns true on every path. The fixed-life check uses config.dataLink.type before the
	 * spinner position is written back further down, which holds because onItemSelected already
	 * set the type on each pick.
	 */
	private boolean readViewsToConfig() {
		config.workingMode = ReceiverRole.Rover;

		config.options.gps = isToggleButtonChecked(R.id.mTogBtn_Gps);
		config.options.glonass = isToggleButtonChecked(R.id.mTogBtn_Glnass);
		config.options.beidou = isToggleButtonChecked(R.id.mTogBtn_BeiDou);
		config.options.sbas = isToggleButtonChecked(R.id.mTogBtn_SBAS);
		config.options.galileo = isToggleButtonChecked(R.id.mTogBtn_Galileo);

		if (config.dataLink.type == NetworkKind.None || config.dataLink.type == NetworkKind.L_Band) {
			config.dataLink.useFixedLife = false;
		}
		else {
			config.dataLink.useFixedLife = isToggleButtonChecked(R.id.CheckBox_Fixed_Life);
			// With no timeout button checked, RtkConfig keeps its timeout; the save below runs
			// whichever branch was taken.
			if (isRadioButtonChecked(R.id.radio_artk_5m))
			{
				RtkConfig.getInstance().setTimeout(300);
			}
			else if (isRadioButtonChecked(R.id.radio_artk_10m))
			{
				RtkConfig.getInstance().setTimeout(600);
			}
			else if (isRadioButtonChecked(R.id.radio_artk_15m))
			{
				RtkConfig.getInstance().setTimeout(900);
			}
			else if (isRadioButtonChecked(R.id.radio_artk_20m))
			{
				RtkConfig.getInstance().setTimeout(1200);
			}
		}
		RtkConfig.getInstance().saveConfig();

		config.roverSettings.recordRaw = isToggleButtonChecked(R.id.CheckBox_RoverRecordRaw);

		// For example, position 2 ("5HZ") stores 200; position 0 or an unexpected position stores
		// 1000.
		switch (spinnerInterval.getSelectedItemPosition())
		{
		case 1: config.roverSettings.sampleInterval = 500; break;
		case 2: config.roverSettings.sampleInterval = 200; break;
		case 3: config.roverSettings.sampleInterval = 100; break;
		case 0:
		default:
			config.roverSettings.sampleInterval = 1000;
			break;
		}

		config.roverSettings.pointName =  getTextViewText(R.id.editText_PointName);

		config.roverSettings.elevationMask =  NumberUtils.parseInt(getTextViewText(R.id.edittext4));

		AntennaConfig.getInstance().setMeasureType(heightModel.getMeasureType());
		AntennaConfig.getInstance().setAntennaHeight(heightModel.getAntennaHeight());
		AntennaConfig.getInstance().save();

		// Only position 5 sets useLband; positions 0 to 4 change the type and leave useLband as it
		// was.
		if (spinnerDataLink.getSelectedItemPosition() == 0) 		config.dataLink.type = NetworkKind.None;
		else if (spinnerDataLink.getSelectedItemPosition() == 1)	config.dataLink.type = NetworkKind.Network;
		else if (spinnerDataLink.getSelectedItemPosition() == 2)	config.dataLink.type = NetworkKind.UHF;
		else if (spinnerDataLink.getSelectedItemPosition() == 3)	config.dataLink.type = NetworkKind.ExtendSerialPort;
		else if (spinnerDataLink.getSelectedItemPosition() == 4)	config.dataLink.type = NetworkKind.ExtendSource;
		else if (spinnerDataLink.getSelectedItemPosition() == 5)
		{
			config.dataLink.type = NetworkKind.L_Band;
			config.dataLink.useLband = true;
		}

		// Location is turned on for every link except ExtendSource and Network, which includes
		// None, UHF, ExtendSerialPort and L_Band.
		if (config.dataLink.type != NetworkKind.ExtendSource && config.dataLink.type != NetworkKind.Network)
		{
			DeviceConnector.getInstance().setLocationEnabled(true);
		}
		return true;
	}

	private void showSaveNameDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.workmode_set_name, null);
		GnssDataTime datatime = GnssLocationInfo.getInstance().getDatatime();
		// The default name is "Rover_" followed by the GNSS date and time as
		// year-month-day_hour_minute, with month, day, hour and minute padded to two digits.
		String configname = Formats.format(Locale.ENGLISH, "Rover_%d-%02d-%02d_%02d_%02d",
				datatime.getYear(),
				datatime.getMonth(),
				datatime.getDay(),
				datatime.getHour(),
				datatime.getMinute());

		final EditText editText = (EditText) textEntryView.findViewById(R.id.editText1);
		editText.setText(configname);

		builder.setIcon(R.drawable.menu_icon_3_pressed).setTitle(R.string.dialog_title_input_setting_name).setView(textEntryView)
		.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// The typed name is used as it stands in the file name, and an empty name is not
				// rejected here.
				String name = editText.getText().toString();
				saveConfig(name);
			}
		}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		}).create().show();		
	}

	private void saveConfig(String name) {
		// NtripConfig's copy is attached before writing, so the .set file, placed under the
		// project's config path, includes it.
		GpsConfigManager.getInstance().setBluetoothSettings(NtripConfig.getInstance().copy());
		GpsConfigManager.getInstance().saveConfigFile(ProjectManager.getInstance().getConfigPath() + name + ".set");

		// The toast appears after saveConfigFile returns; this method does not check any result
		// from it.
		showToastByIdWithFlags(R.string.toast_save_config_success, false, false);
	}

	private void saveAndSend() {
		// Commands are built from the rover settings, data link and satellite options, and the
		// queue is replaced only when the factory returns a list.
		ArrayList commands = CommandFactory.getInstance().buildRoverModeCommand(config.roverSettings, config.dataLink, config.options);
		if (commands != null)
		{
			CommandQueue.getInstance().setCommands(commands);
		}

		// 保存
		GpsConfigManager.getInstance().setSettings(config);
		GpsConfigManager.getInstance().loadGpsConfig();
		Intent intent = new Intent();
		intent.setClass(this, CommandSendActivity.class);
		startActivity(intent);

		finish();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.spinner1)
		{
			if (ReceiverProtocol.getInstance().supportsLband()) {
				// The button label is taken by position from the same array initLinkSpinners chose
				// with supportsLband, so labels and positions stay aligned.
				setTextViewText(R.id.btn_set, getResources().getStringArray(R.array.data_link_rover_have_lband)[position]);
			} else {
				setTextViewText(R.id.btn_set, getResources().getStringArray(R.array.data_link_rover_not_have_lband)[position]);
			}
			switch (position) {

			// Position 0 hides the ARTK rows whatever the receiver supports. Positions 1 to 4 show
			// them only with ARTK support, and position 5 hides them only then, since without ARTK
			// loadConfigToViews already hid them.
			case 0:
				config.dataLink.type = NetworkKind.None;
				setClickableById(R.id.btn_set, false);
				setVisibilityById(R.id.Layout_FixedLife,  View.GONE);
				setVisibilityById(R.id.radiogroup_artk_timeouts,  View.GONE);
				break;

			case 1:
				config.dataLink.type = NetworkKind.Network;
				setClickableById(R.id.btn_set, true);
				if (ReceiverProtocol.getInstance().supportsArtk()) {
					setVisibilityById(R.id.Layout_FixedLife,  View.VISIBLE);
					setVisibilityById(R.id.radiogroup_artk_timeouts,  View.VISIBLE);
				}
				break;

			case 2:
				config.dataLink.type = NetworkKind.UHF;
				setClickableById(R.id.btn_set, true);
				if (ReceiverProtocol.getInstance().supportsArtk()) {
					setVisibilityById(R.id.Layout_FixedLife,  View.VISIBLE);
					setVisibilityById(R.id.radiogroup_artk_timeouts,  View.VISIBLE);
				}
				break;

			case 3:
				config.dataLink.type = NetworkKind.ExtendSerialPort;
				setClickableById(R.id.btn_set, true);
				if (ReceiverProtocol.getInstance().supportsArtk()) {
					setVisibilityById(R.id.Layout_FixedLife,  View.VISIBLE);
					setVisibilityById(R.id.radiogroup_artk_timeouts,  View.VISIBLE);
				}
				break;

			case 4:
				config.dataLink.type = NetworkKind.ExtendSource;
				setClickableById(R.id.btn_set, true);
				if (ReceiverProtocol.getInstance().supportsArtk()) {
					setVisibilityById(R.id.Layout_FixedLife,  View.VISIBLE);
					setVisibilityById(R.id.radiogroup_artk_timeouts,  View.VISIBLE);
				}
				break;

			case 5:
				config.dataLink.type = NetworkKind.L_Band;
				setClickableById(R.id.btn_set, false);	
				if (ReceiverProtocol.getInstance().supportsArtk()) {
					setVisibilityById(R.id.Layout_FixedLife,  View.GONE);
					setVisibilityById(R.id.radiogroup_artk_timeouts,  View.GONE);
				}
				break;
			}
		}
		else if (parent.getId() == R.id.spinner_2)
		{
			// The position is turned into a measure type through itemIds, and the pole height is
			// recomputed with the antenna height heightModel already holds.
			int type = itemIds.get(position);
			heightModel.setMeasureType(MeasureType.fromValue(type));
			double a = NumberUtils.toDisplayUnit(heightModel.calcPoleHeight());
			editHeightMeters.setText(Formats.format(Locale.ENGLISH, "%.3f", a));
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
