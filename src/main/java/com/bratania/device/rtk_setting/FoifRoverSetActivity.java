/*
 * Configures the receiver as a rover by choosing the data link, elevation mask, antenna measure
 * type and antenna height, then hands a rover command list to the command-sending screen. onCreate
 * builds a settings copy with the Rover role, registers it with GpsConfigManager and fills the
 * widgets from it. heightModel is loaded from AntennaConfig and recomputes the pole height when
 * the height text or measure type changes. OK writes the widgets back, queues the commands and
 * republishes the settings before opening CommandSendActivity; the set button opens the setup
 * screen for the chosen link.
 */
package com.bratania.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.format.Formats;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.v4.R;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.MeasureHeightCalc;
import com.bratania.device.config.MeasureType;
import com.bratania.device.config.NetworkKind;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.config.ReceiverSettings;
import com.bratania.device.data.CommandFactory;
import com.bratania.device.data.CommandQueue;
import com.bratania.device.data.ReceiverProtocol;

import java.util.ArrayList;
import java.util.Locale;

public class FoifRoverSetActivity extends GeoBaseActivity implements
		View.OnClickListener,AdapterView.OnItemSelectedListener {
	private EditText_new measuringHeightEdit;
	private EditText_new resultHeightEdit;
	private Spinner dataLinkSpinner;
	private Spinner planetSpinner;
	/**
	 * Working settings; after onCreate this is whatever GpsConfigManager returns, and saveSettings
	 * and finishSetup act on that object.
	 */
	ReceiverSettings settings=null;
	/**
	 * Holds the measure type and antenna height in internal units; these reach AntennaConfig only
	 * in saveSettings.
	 */
	MeasureHeightCalc heightModel=new MeasureHeightCalc();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.south_rover_set);
		
		// initViews must run before initSpinners, because initSpinners uses the spinner fields it
		// looks up.
		initViews();
		initSpinners();
		// The Rover role is set on this new object rather than on the protocol's own settings,
		// which finishSetup replaces later.
		settings=new ReceiverSettings(ReceiverProtocol.getInstance().settings);
		settings.workingMode=ReceiverRole.Rover;
		GpsConfigManager.getInstance().setSettings(settings);
		settings = GpsConfigManager.getInstance().getSettings();
		loadSettings();
	}

	/**
	 * Entry order in both arrays matters: planets positions are MeasureType values, and
	 * data_link_south positions follow the 0–3 link mapping used in loadSettings, saveSettings and
	 * openNextSetActivity.
	 */
	private void initSpinners() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.planets, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		planetSpinner.setAdapter(adapter);
		adapter = ArrayAdapter.createFromResource(
				this, R.array.data_link_south, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dataLinkSpinner.setAdapter(adapter);
	}
	private void initViews() {
		Button btnOK = (Button) findViewById(R.id.button_OK);
		if (btnOK != null) {
			btnOK.setOnClickListener(this);
		}
		Button btnCannel = (Button) findViewById(R.id.button_Cannel);
		if (btnCannel != null) {
			btnCannel.setOnClickListener(this);
		}
		Button btnSet = (Button) findViewById(R.id.btn_set);
		if (btnSet != null) {
			btnSet.setOnClickListener(this);
		}
		dataLinkSpinner = (Spinner) findViewById(R.id.spinner1);		
		if (dataLinkSpinner != null ) {		
			dataLinkSpinner.setOnItemSelectedListener(this);
	    }
		planetSpinner = (Spinner) findViewById(R.id.spinner_2);
		if (planetSpinner != null) {		
            planetSpinner.setOnItemSelectedListener(this);			
		}
		measuringHeightEdit = (EditText_new) findViewById(R.id.editText_Measuringheight);	
		resultHeightEdit = (EditText_new) findViewById(R.id.edittext7);
		measuringHeightEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				double value;
				value=NumberUtils.fromDisplayUnit(NumberUtils.parseDouble(measuringHeightEdit.getText().toString()));				
				heightModel.setAntennaHeight(value);	
				value = NumberUtils.toDisplayUnit(heightModel.calcPoleHeight());
				resultHeightEdit.setText(Formats.format(Locale.CHINESE,"%.11f",value));
			}
		});
	}
    /**
     * Maps the link kind to a spinner index: Network 0, UHF 1, ExtendSerialPort 2, ExtendSource 3;
     * any other kind selects index 1.
     */
    private void loadSettings(){  	
    	if(settings.dataLink.type==NetworkKind.Network){
    		dataLinkSpinner.setSelection(0);
    	}else if(settings.dataLink.type==NetworkKind.UHF){
    		dataLinkSpinner.setSelection(1);
    	}else if(settings.dataLink.type==NetworkKind.ExtendSerialPort){
    		dataLinkSpinner.setSelection(2);
        }else if(settings.dataLink.type==NetworkKind.ExtendSource){
       		dataLinkSpinner.setSelection(3);
     	}else{
     		dataLinkSpinner.setSelection(1);
     	}   	
    	setTextViewText(R.id.edittext4,String.valueOf(settings.roverSettings.elevationMask));
		// Antenna type and height come from AntennaConfig rather than from settings, and
		// saveSettings writes them back there.
		heightModel.setMeasureType(AntennaConfig.getInstance().getMeasureType());
		heightModel.setAntennaHeight(AntennaConfig.getInstance().getAntennaHeight());
    	// The inverse of MeasureType.fromValue in onItemSelected, so the type's value doubles as
    	// the spinner position.
    	planetSpinner.setSelection(heightModel.getMeasureType().getValue());	
    	double value = NumberUtils.toDisplayUnit(heightModel.getAntennaHeight());
    	measuringHeightEdit.setText(String.valueOf(value));
    	value = NumberUtils.toDisplayUnit(heightModel.calcPoleHeight());
    	resultHeightEdit.setText(String.valueOf(value));
    }

	/**
	 * The link spinner only relabels and enables the set button, and settings is not changed here
	 * because saveSettings reads the spinner position on OK. The measure spinner updates
	 * heightModel at once and shows the pole height to three decimals.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if(parent.getId()==R.id.spinner1){
			String[] items = getResources().getStringArray(
					R.array.data_link_south);
			String str = items[position];
			setTextViewText(R.id.btn_set, str);
			setClickableById(R.id.btn_set, true);
		}else if(parent.getId()==R.id.spinner_2){
			heightModel.setMeasureType(MeasureType.fromValue(planetSpinner.getSelectedItemPosition()));
			double value = NumberUtils.toDisplayUnit(heightModel.calcPoleHeight());
			String valueStr = Formats.format(Locale.CHINESE,"%.3f",value);
			resultHeightEdit.setText(valueStr);
		}
	}
	public void onNothingSelected(AdapterView<?> parent) {

	}	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_OK:
			saveSettings();
			finishSetup();
			break;
		case R.id.button_Cannel:
			finish();
			break;
		case R.id.btn_set:
			openNextSetActivity();
			break;
		}
	}
	/**
	 * AntennaConfig.save() runs here, while the receiver settings stay in memory until finishSetup
	 * publishes them. A link position outside 0–3 leaves dataLink.type unchanged.
	 */
	private void saveSettings() {
		settings.workingMode=ReceiverRole.Rover;		
		settings.roverSettings.elevationMask=NumberUtils.parseInt(getTextViewText(R.id.edittext4));
		AntennaConfig.getInstance().setMeasureType(heightModel.getMeasureType());
		AntennaConfig.getInstance().setAntennaHeight(heightModel.getAntennaHeight());
		AntennaConfig.getInstance().save();
		if (dataLinkSpinner.getSelectedItemPosition() == 0){
			settings.dataLink.type=NetworkKind.Network;
		}
		else if (dataLinkSpinner.getSelectedItemPosition() == 1){
			settings.dataLink.type=NetworkKind.UHF;
		}
		else if (dataLinkSpinner.getSelectedItemPosition() == 2){
			settings.dataLink.type=NetworkKind.ExtendSerialPort;
		}
		else if (dataLinkSpinner.getSelectedItemPosition() == 3){
			settings.dataLink.type=NetworkKind.ExtendSource;
		}

	}
	/**
	 * A null command list leaves the queue as it was, but the settings are still published and
	 * CommandSendActivity still starts. The protocol receives a new ReceiverSettings built from
	 * settings, and finish() keeps back navigation from returning here.
	 */
	private void finishSetup() {

		//发送命令给主机
       ArrayList Cmd;
		Cmd =CommandFactory.getInstance().
				buildRoverModeCommand(settings.roverSettings,settings.dataLink,settings.options);
	 	if(Cmd!=null){
			CommandQueue.getInstance().setCommands(Cmd);
		}
		GpsConfigManager.getInstance().setSettings(settings);
		GpsConfigManager.getInstance().loadGpsConfig();
		ReceiverProtocol.getInstance().settings = new ReceiverSettings(settings);
		
		Intent intent = new Intent();
		intent.setClass(this, CommandSendActivity.class);
		startActivity(intent);
		finish();		
	}
	
	/**
	 * Positions 0–3 open the network, radio, external radio and DaraLink_BlueTooth_Activity
	 * screens, matching loadSettings' order; any other position starts nothing.
	 */
	private void openNextSetActivity(){
		Intent mIntent = null;
		switch (dataLinkSpinner.getSelectedItemPosition()) {
		case 0:
			mIntent = new Intent();
			mIntent.setClass(this, SouthNetworkSetActivity.class);
			break;
		case 1:
			mIntent = new Intent();
			mIntent.setClass(this, FoifRadioSetActivity.class);
			break;
		case 2:
			mIntent = new Intent();
			mIntent.setClass(this, ExternalRadioSetActivity.class);
			break;
		case 3:
			mIntent = new Intent();
			mIntent.setClass(this, DaraLink_BlueTooth_Activity.class);
			break;
		}
		if(mIntent!=null){
			startActivity(mIntent);
		}
	}
}
