/*
 * Chooses the data-link type for the receiver's working mode, opens the matching detail screen,
 * and on OK turns the settings into queued commands. onCreate copies the receiver's current link
 * settings into a new DeviceConfig. It then places that object and the working mode into
 * GpsConfigManager's settings, so GpsConfigManager holds the very object this screen edits.
 * Spinner positions map to NetworkKind values differently for Base and for Rover.
 * selectSpinnerItem maps the type to a position, and onItemSelected maps the position back to a
 * type. Saving builds commands from the settings, persists the configuration and hands off to
 * CommandSendActivity.
 */
package com.bratania.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.v4.R;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.DeviceConfig;
import com.bratania.device.config.NetworkKind;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.data.CommandFactory;
import com.bratania.device.data.CommandQueue;
import com.bratania.device.data.ReceiverProtocol;

import java.util.ArrayList;

public class DataLink_Set_Activity extends GeoBaseActivity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener {

	private Spinner modeSpinner;
	private ArrayAdapter<?> spinnerAdapter;
	/**
	 * Defaults to Rover but is overwritten in onCreate with the receiver's working mode.
	 */
	ReceiverRole workMode = ReceiverRole.Rover;
	DeviceConfig settings = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datalink_set);

		settings = new DeviceConfig(ReceiverProtocol.getInstance().settings.dataLink);
		workMode = ReceiverProtocol.getInstance().settings.workingMode;

		// GpsConfigManager is given the same DeviceConfig object edited here, not a copy, so later
		// changes to settings.type or useFixedLife are what save() persists.
		GpsConfigManager.getInstance().getSettings().dataLink = settings;
		GpsConfigManager.getInstance().getSettings().workingMode = workMode;

		// setupViews must run first because it assigns modeSpinner, which selectSpinnerItem uses.
		setupViews();
		selectSpinnerItem();
	}

	/**
	 * The L-band flag overrides the stored type. DUAL and ExtendSource share position 4, since
	 * Base lists DUAL there and Rover lists ExtendSource. Any other type falls back to position 2
	 * (UHF). setSelection fires onItemSelected, which writes settings.type back from the position;
	 * for example useLband true gives L_Band, then position 5, then L_Band with the detail button
	 * unclickable.
	 */
	private void selectSpinnerItem() {
		if(settings.useLband)
			settings.type = NetworkKind.L_Band;
		
		if (settings.type == NetworkKind.None)
			modeSpinner.setSelection(0);
		else if (settings.type == NetworkKind.Network)
			modeSpinner.setSelection(1);
		else if (settings.type == NetworkKind.UHF)
			modeSpinner.setSelection(2);
		else if (settings.type == NetworkKind.ExtendSerialPort)
			modeSpinner.setSelection(3);
		else if (settings.type == NetworkKind.DUAL)
			modeSpinner.setSelection(4);
		else if (settings.type == NetworkKind.ExtendSource)
			modeSpinner.setSelection(4);	
		else if (settings.type == NetworkKind.L_Band)
			modeSpinner.setSelection(5);	
		else
			modeSpinner.setSelection(2);
	}

	private void setupViews() {
		Button button = (Button) findViewById(R.id.btn_set);
		if (null != button)
			button.setOnClickListener(this);

		button = (Button) findViewById(R.id.button_Cannel);
		if (null != button)
			button.setOnClickListener(this);

		button = (Button) findViewById(R.id.button_OK);
		if (null != button)
			button.setOnClickListener(this);

		modeSpinner = (Spinner) findViewById(R.id.spinner1);
		updateWorkModeView();

		// onItemSelected tests the same conditions, so the label array it indexes matches the one
		// shown in the spinner.
		if (workMode == ReceiverRole.Base) {
			spinnerAdapter = ArrayAdapter.createFromResource(this,
					R.array.data_link, android.R.layout.simple_spinner_item);
		} else if (ReceiverProtocol.getInstance().supportsLband()
				|| settings.useLband) {
			spinnerAdapter = ArrayAdapter.createFromResource(this,
					R.array.data_link_rover_have_lband, android.R.layout.simple_spinner_item);
		} else {
			spinnerAdapter = ArrayAdapter.createFromResource(this,
					R.array.data_link_rover_not_have_lband, android.R.layout.simple_spinner_item);
		}
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		modeSpinner.setAdapter(spinnerAdapter);
		modeSpinner.setOnItemSelectedListener(this);
	}

	private void updateWorkModeView() {
		switch (workMode) {
		case Static:
			setTextViewText(R.id.edittext_WorkMode,
					getString(R.string.string_work_mode_static));
			setVisibilityById(R.id.Layout_FixedLife, View.GONE);
			break;

		case Base:
			setTextViewText(R.id.edittext_WorkMode,
					getString(R.string.string_work_mode_base));
			setVisibilityById(R.id.Layout_FixedLife, View.GONE);
			break;

		case Rover:
			setTextViewText(R.id.edittext_WorkMode,
					getString(R.string.string_work_mode_rover));
			setVisibilityById(R.id.Layout_FixedLife, View.VISIBLE);
			// Starts from the stored flag, and the two checks below may then hide and clear it.
			setToggleButtonChecked(R.id.CheckBox_Fixed_Life, settings.useFixedLife);

			// Without ARTK support, the fixed-life option is hidden and unchecked.
			if(!ReceiverProtocol.getInstance().supportsArtk())
			{
				setVisibilityById(R.id.Layout_FixedLife, View.GONE);
				setToggleButtonChecked(R.id.CheckBox_Fixed_Life, false);
			}

			// No fixed-life option is offered with no link or with L-band.
			if((settings.type == NetworkKind.None) ||(settings.type == NetworkKind.L_Band))
			{
				setVisibilityById(R.id.Layout_FixedLife, View.GONE);
				setToggleButtonChecked(R.id.CheckBox_Fixed_Life, false);
			}

			break;

		default:
			// Any role other than Static, Base or Rover shows an empty mode label.
			setTextViewText(R.id.edittext_WorkMode, "");
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		if (workMode == ReceiverRole.Base) {
			setTextViewText(
					R.id.btn_set,
					getResources().getStringArray(R.array.data_link)[position]);

			switch (position) {
			case 0:
				settings.type = NetworkKind.None;
				// None has no detail screen, so the button is made unclickable; openLinkSettings
				// would open nothing for it anyway.
				setClickableById(R.id.btn_set, false);
				break;
			case 1:
				settings.type = NetworkKind.Network;
				setClickableById(R.id.btn_set, true);
				break;
			case 2:
				settings.type = NetworkKind.UHF;
				setClickableById(R.id.btn_set, true);
				break;
			case 3:
				settings.type = NetworkKind.ExtendSerialPort;
				setClickableById(R.id.btn_set, true);
				break;
			case 4:
				settings.type = NetworkKind.DUAL;
				setClickableById(R.id.btn_set, true);
				break;

			default:
				break;
			}
			
		} else { 
			if (ReceiverProtocol.getInstance().supportsLband()
					|| settings.useLband) {
				setTextViewText(
						R.id.btn_set,
						getResources().getStringArray(
								R.array.data_link_rover_have_lband)[position]);
			} else {
				setTextViewText(
						R.id.btn_set,
						getResources().getStringArray(
								R.array.data_link_rover_not_have_lband)[position]);
			}

			switch (position) {
			case 0:
				settings.type = NetworkKind.None;
				setClickableById(R.id.btn_set, false);
				// Visibility changes only when supportsArtk() is true. Otherwise updateWorkModeView
				// has already hidden the layout.
				if(ReceiverProtocol.getInstance().supportsArtk())
					setVisibilityById(R.id.Layout_FixedLife, View.GONE);
				break;
			case 1:
				settings.type = NetworkKind.Network;
				setClickableById(R.id.btn_set, true);
				if(ReceiverProtocol.getInstance().supportsArtk())
					setVisibilityById(R.id.Layout_FixedLife, View.VISIBLE);
				break;
			case 2:
				settings.type = NetworkKind.UHF;
				setClickableById(R.id.btn_set, true);
				if(ReceiverProtocol.getInstance().supportsArtk())
					setVisibilityById(R.id.Layout_FixedLife, View.VISIBLE);
				break;
			case 3:
				settings.type = NetworkKind.ExtendSerialPort;
				setClickableById(R.id.btn_set, true);
				if(ReceiverProtocol.getInstance().supportsArtk())
					setVisibilityById(R.id.Layout_FixedLife, View.VISIBLE);
				break;
			case 4:
				// Rover position 4 means ExtendSource, whereas Base position 4 means DUAL.
				settings.type = NetworkKind.ExtendSource;
				setClickableById(R.id.btn_set, true);
				if(ReceiverProtocol.getInstance().supportsArtk())
					setVisibilityById(R.id.Layout_FixedLife, View.VISIBLE);
				break;
			case 5:
				settings.type = NetworkKind.L_Band;
				// L-band, like None, has no detail screen. Its fixed-life flag is cleared in
				// saveSettings even if the checkbox stays checked.
				setClickableById(R.id.btn_set, false);
				if(ReceiverProtocol.getInstance().supportsArtk())
					setVisibilityById(R.id.Layout_FixedLife, View.GONE);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_set:
			openLinkSettings();
			break;
		case R.id.button_OK:
			saveSettings();
			break;
		case R.id.button_Cannel:
			finish();
			break;
		default:
			break;
		}
	}

	private void openLinkSettings() {
		// Static mode opens no detail screen at all.
		if (workMode == ReceiverRole.Static)
			return;

		Intent intent = null;

		switch (settings.type) {
		case Network:
			intent = new Intent();
			if (workMode == ReceiverRole.Base) {
				intent.setClass(this, BaseNetworkSetActivity.class);
			} else {
				intent.setClass(this, RoverNetworkSetActivity.class);
			}
			break;
		case UHF:
			intent = new Intent();
			// The radio screen receives only a flag saying whether the role is Base.
			intent.putExtra("WorkModeBase", workMode == ReceiverRole.Base);
			intent.setClass(this, RadioSetActivity.class);
			break;
		case ExtendSerialPort:
			intent = new Intent();
			intent.setClass(this, ExternalRadioSetActivity.class);
			break;
		case DUAL:
			intent = new Intent();
			intent.putExtra("WorkModeBase", workMode == ReceiverRole.Base);	
			
			// A model string containing "S6" or "G99" selects the G99 variant of the dual screen.
			if((ReceiverProtocol.getInstance().deviceInfo.model.contains("S6"))
				||(ReceiverProtocol.getInstance().deviceInfo.model.contains("G99")))
			{
				intent.setClass(this, DualSetActivity_G99.class);
			}
			else
			{
				intent.setClass(this, DualSetActivity.class);
			}
			break;
		case ExtendSource:
			intent = new Intent();
			intent.setClass(this, DaraLink_BlueTooth_Activity.class);
			break;
		default:
			break;
		}

		// None, L_Band and any other type leave intent null, so nothing opens.
		if (null != intent)
			startActivity(intent);
	}

	private void saveSettings() {

		ArrayList commands = null;

		// The only difference between Base and Rover here is the third argument: true for Base,
		// false for Rover.
		if (workMode == ReceiverRole.Base) {
			commands = CommandFactory.getInstance().buildDataLinkCommand(settings,
					true, true);
		} else if (workMode == ReceiverRole.Rover) {	
			// The checkbox is read only for Rover, and the result is forced to false for None and
			// L-band whatever its state.
			settings.useFixedLife = isToggleButtonChecked(R.id.CheckBox_Fixed_Life);
			
			if((settings.type == NetworkKind.None) ||(settings.type == NetworkKind.L_Band))
			{
				settings.useFixedLife = false;
			}
			commands = CommandFactory.getInstance().buildDataLinkCommand(settings,
					true, false);
		}

		// In Static mode commands stays null and the queue is untouched, but the configuration is
		// still saved and CommandSendActivity still opens.
		if (null != commands)
			CommandQueue.getInstance().setCommands(commands);

		// Persists the shared settings object, including any changes made on the detail screens.
		GpsConfigManager.getInstance().save();

		Intent intent = new Intent();
		intent.setClass(this, CommandSendActivity.class);

		startActivity(intent);
		finish();
	}
}
