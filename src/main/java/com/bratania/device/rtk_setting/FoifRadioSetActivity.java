/*
 * Edits the radio part of the data link. onCreate copies dataLink.radio into a new DisplaySettings
 * and hides rows by radio model: PDL hides the frequency, protocol and power rows, other models
 * hide the channel row, HX also hides power, and rover mode always hides power. onResume reloads
 * the widgets from radioSettings through loadValues. OK runs saveValues, which maps spinner
 * positions back into radioSettings and assigns it to dataLink.radio, while Cancel closes without
 * that assignment.
 */
package com.bratania.device.rtk_setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.v4.R;
import com.bratania.device.config.AccuracyLevel;
import com.bratania.device.config.DisplaySettings;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.data.RadioType;
import com.bratania.device.data.ReceiverProtocol;

public class FoifRadioSetActivity extends GeoBaseActivity implements
		View.OnClickListener{

	private Spinner channelSpinner;
	/**
	 * Created only for SATEL and HX in loadValues, so for other models modulationSpinner has no
	 * adapter.
	 */
	private ArrayAdapter<?> modulationAdapter;
	private Spinner modulationSpinner;
	private Spinner powerSpinner;
	private EditText_new channelEdit;

	/**
	 * Working copy edited by this screen. It replaces dataLink.radio only when OK is pressed.
	 */
	DisplaySettings radioSettings = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foif_radio_set);
		radioSettings = new DisplaySettings(GpsConfigManager.getInstance()
				.getSettings().dataLink.radio);
		initViews();
		
		if (ReceiverProtocol.getInstance().deviceInfo.radio.model
				.equalsIgnoreCase("PDL")) {
			// PDL不支持预设信道
			setVisibilityById(R.id.LinearLayout_Frequency, View.GONE);
			setVisibilityById(R.id.division_line1, View.GONE);
			// PDL不支持协议和功率
			setVisibilityById(R.id.LinearLayout_Protocol, View.GONE);
			setVisibilityById(R.id.division_line2, View.GONE);
			setVisibilityById(R.id.LinearLayout_Power, View.GONE);
			setVisibilityById(R.id.division_line3, View.GONE);
		} else {
			setVisibilityById(R.id.LinearLayout_Channel, View.GONE);
			setVisibilityById(R.id.division_line0, View.GONE);
			if (ReceiverProtocol.getInstance().deviceInfo.radio.model
					.equalsIgnoreCase("HX")) {// HX不需要设置功率
				setVisibilityById(R.id.LinearLayout_Power, View.GONE);
				setVisibilityById(R.id.division_line3, View.GONE);
			}
		}
		
		//在Rover的设置页面中，不允许设置功率
		if(ReceiverProtocol.getInstance().settings.workingMode==ReceiverRole.Rover)
		{
			setVisibilityById(R.id.LinearLayout_Power, View.GONE);
			setVisibilityById(R.id.division_line3, View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume rebuilds the channel adapter, re-selects the spinners and
		// rewrites the frequency field from radioSettings, so values typed but not saved are
		// replaced when the screen comes back.
		loadValues();
	}

	private void initViews() {
		Button btnOk = (Button) findViewById(R.id.button_OK);
		if (btnOk != null)
			btnOk.setOnClickListener(this);
		Button btnCancel = (Button) findViewById(R.id.button_Cannel);
		if (btnCancel != null)
			btnCancel.setOnClickListener(this);
		channelSpinner = (Spinner) findViewById(R.id.spinner1);
		channelEdit = (EditText_new) findViewById(R.id.edittext_Channel);
		modulationSpinner = (Spinner) findViewById(R.id.spinner3);
		powerSpinner = (Spinner) findViewById(R.id.spinner_power);
		// The power adapter is set once here, so powerSpinner always has a position, 0 by default.
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter
				.createFromResource(this, R.array.radio_power_foif_satel,
						android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		powerSpinner.setAdapter(adapter2);

	}

	private void loadValues() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.radio_channel,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		channelSpinner.setAdapter(adapter);
		int frequencyIndex = 0;
		// channel is a 1-based channel number. Values of 0 or below, or past the frequency
		// table, fall back to channel 1. For example, channel 3 selects index 2.
		if (radioSettings.channel <= 0
				|| radioSettings.channel - 1 >= radioSettings.frequencies.length) {
			channelSpinner.setSelection(0);
			frequencyIndex = 0;
		} else {
			int intValue = radioSettings.channel - 1;
			channelSpinner.setSelection(intValue);
			frequencyIndex = intValue;
		}
		channelEdit.setText(String
				.valueOf(radioSettings.frequencies[frequencyIndex]));

		// The modulation spinner gets an adapter only for SATEL or HX. Otherwise its position is
		// AdapterView.INVALID_POSITION (-1), which applyModulation ignores, so protocol stays
		// unchanged.
		if (ReceiverProtocol.getInstance().deviceInfo.radio.model.equalsIgnoreCase("SATEL")||ReceiverProtocol.getInstance().deviceInfo.radio.model.equalsIgnoreCase("HX")) {
			String[] modulationMode = new String[] { "3AS", "4FSK", "GMSK",
					"TrimTalk450sP" };
			int protocol = 0;
			// Protocol codes map to positions in modulationMode, and an unknown code shows
			// position 0.
			if (radioSettings.protocol == RadioType.SATEL.getCode()) {
				protocol = 0;
			} else if (radioSettings.protocol == RadioType.PCC_4FSK.getCode()) {
				protocol = 1;
			} else if (radioSettings.protocol == RadioType.PCC_GMSK.getCode()) {
				protocol = 2;
			} else if (radioSettings.protocol == RadioType.TRIMTALK_450SP
					.getCode()) {
				protocol = 3;
			}
			modulationAdapter = new ArrayAdapter<Object>(
					FoifRadioSetActivity.this,
					android.R.layout.simple_list_item_1, modulationMode);
			modulationAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			modulationSpinner.setAdapter(modulationAdapter);
			modulationSpinner.setSelection(protocol);
			modulationSpinner.setEnabled(true);
			
			if (!ReceiverProtocol.getInstance().deviceInfo.radio.model
					.equalsIgnoreCase("HX")) {//HX不需要设置功率
				// Power levels other than FOIF_1250 and FOIF_2500 leave the spinner on its default
				// first entry.
				if (radioSettings.power == AccuracyLevel.FOIF_1250) {
					powerSpinner.setSelection(0);
				} else if (radioSettings.power == AccuracyLevel.FOIF_2500) {
					powerSpinner.setSelection(1);
				}
			}
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.button_Cannel:
			finish();
			break;
		case R.id.button_OK:
			saveValues();
			finish();
			break;
		default:
			break;
		}
	}

	private void saveValues() {
		// Power is applied even when its row is hidden. For PDL, HX or models without a modulation
		// adapter, the spinner stays at position 0 unless loadValues selected another, so
		// FOIF_1250 is written.
		applyPower(powerSpinner.getSelectedItemPosition());
		applyModulation(modulationSpinner.getSelectedItemPosition());
		// For PDL the hidden edit field holds the frequency of the channel loadValues read it
		// from. The other models edit the one frequency they send, in slot 0.
		int frequencyIndex = (radioSettings.channel <= 0
				|| radioSettings.channel - 1 >= radioSettings.frequencies.length
				|| !ReceiverProtocol.getInstance().deviceInfo.radio.model.equalsIgnoreCase("PDL")) ? 0
				: radioSettings.channel - 1;
		// Stored 1-based to match how loadValues reads channel.
		radioSettings.channel = channelSpinner.getSelectedItemPosition() + 1;
		// frequencyIndex was derived from the channel before it was overwritten above. Example for
		// PDL: a loaded channel 3 shows frequencies[2], and choosing spinner position 5 stores
		// channel 6 while the typed frequency still goes to frequencies[2].
		radioSettings.frequencies[frequencyIndex] = NumberUtils.parseDouble(channelEdit.getText()
				.toString());
		// The edited object is assigned only here, so Cancel never replaces dataLink.radio.
		GpsConfigManager.getInstance().getSettings().dataLink.radio = radioSettings;
	}

	/**
	 * Only positions 0 and 1 change the power, and any other index leaves it as loaded.
	 */
	private void applyPower(int index) {
		switch (index) {
		case 0:
			radioSettings.power = AccuracyLevel.FOIF_1250;
			break;
		case 1:
			radioSettings.power = AccuracyLevel.FOIF_2500;
			break;

		}
	}

	/**
	 * Positions follow the modulationMode order built in loadValues.
	 */
	private void applyModulation(int index) {
		switch (index) {
		case 0:
			radioSettings.protocol = RadioType.SATEL.getCode();
			break;
		case 1:
			radioSettings.protocol = RadioType.PCC_4FSK.getCode();
			break;
		case 2:
			radioSettings.protocol = RadioType.PCC_GMSK.getCode();
			break;
		case 3:
			radioSettings.protocol = RadioType.TRIMTALK_450SP.getCode();
			break;
		}
	}

}
