/*
 * Configures static recording: point name, PDOP limit, cut angle, sample interval, and the antenna
 * measuring method and height. onCreate takes the settings object from GpsConfigManager, gives it
 * the Static role and fills the widgets from it. The height text and the method spinner write
 * straight into settings.staticSettings.heightSettings and refresh the corrected height. OK runs
 * validateAndSave; only when it succeeds are static-mode commands queued and CommandSendActivity
 * opened.
 */
package com.bratania.device.rtk_setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.v4.R;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.config.ReceiverSettings;
import com.bratania.device.data.CommandFactory;
import com.bratania.device.data.CommandQueue;
import com.bratania.device.data.ReceiverProtocol;

import java.util.ArrayList;
import java.util.Locale;

public class FoifStaticSetActivity extends GeoBaseActivity implements
		View.OnClickListener,AdapterView.OnItemSelectedListener {
	/**
	 * Interval choices; loadSettings matches a rebuilt label against them ignoring case, and
	 * validateAndSave parses the selected one, so each must be a number followed by s or HZ.
	 */
	private static String[] intervalLabels = { "60s","30s","15s","10s","5s","2s","1HZ","2HZ","5HZ","10HZ","20HZ","50HZ"};
	private Spinner intervalSpinner;
	private Spinner methodSpinner;
	private EditText_new measuringHeightEdit;
	ReceiverSettings settings=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.south_static_set);
		
		initViews();
		initSpinners();
		// workingMode is set to Static before loading. Antenna edits below write into
		// settings.baseSettings.antenna as they happen, before OK is pressed.
		settings = GpsConfigManager.getInstance().getSettings();
		settings.workingMode=ReceiverRole.Static;
		loadSettings();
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
		measuringHeightEdit = (EditText_new) findViewById(R.id.editText_Measuringheight);
		measuringHeightEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				double value;
				String valueStr = measuringHeightEdit.getText().toString();
				value = NumberUtils.fromDisplayUnit(NumberUtils.parseDouble(valueStr));
				
				settings.staticSettings.heightSettings.setHeight(value);
				value = NumberUtils.toDisplayUnit(settings.staticSettings.heightSettings.getCorrectedHeight());
				
				valueStr = Formats.format(Locale.CHINESE, "%.11f",value);
				setTextViewText(R.id.edittext7,valueStr);
			}
		});


	}
	/**
	 * Only the method spinner gets this activity as its listener; the interval is read only when
	 * OK is pressed. Method positions from meassure_method are the values passed to
	 * setMeasureMethod.
	 */
	private void initSpinners() {
		intervalSpinner = (Spinner) findViewById(R.id.spinner_Collection_interval);
		methodSpinner = (Spinner) findViewById(R.id.spinner_2);
		
		String []items=getResources().getStringArray(R.array.meassure_method);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, items) {
		};	
		methodSpinner.setAdapter(adapter);
		
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
		android.R.layout.simple_spinner_dropdown_item, intervalLabels) {
		};	
		intervalSpinner.setAdapter(adapter2);
		methodSpinner.setOnItemSelectedListener(this);		 

	}
	/**
	 * The dialog cannot be cancelled, so it closes only through its OK button and the user stays
	 * on the form to correct the PDOP.
	 */
	private void showPdopLimitDialog() {
		new AlertDialog.Builder(this).setCancelable(false).setIcon(R.drawable.menu_icon_3_pressed)
		.setTitle(R.string.dialog_prompt) 
		.setMessage(getString(R.string.prompt_podp_limit) ) 
		.setPositiveButton(R.string.button_ok, 
				new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int whichButton) { 
				dialog.dismiss(); 
			} 
		})
		.show(); 
	}
	/**
	 * The PDOP check runs before anything is written, so a rejected value leaves settings as it
	 * was and onClick skips finishSetup.
	 */
	private boolean validateAndSave(){
		double value=NumberUtils.parseDouble(getTextViewText(R.id.editText_PDOP));
		if(value>99.9 || value<0 ){
			showPdopLimitDialog();
			return false;
		}
		settings.staticSettings.pointName=getTextViewText(R.id.editText_PointName);
		settings.staticSettings.pdopThreshold=value;
		settings.staticSettings.cutAngle=NumberUtils.parseInt(getTextViewText(R.id.editText_Static_Angle));		
		// Interval in milliseconds: "HZ" entries are rates, "s" entries are periods
		if( intervalSpinner.getSelectedItem().toString().toUpperCase().indexOf("HZ")!=-1){	
			int nInterval = NumberUtils.parseInt(intervalSpinner.
					getSelectedItem().toString().substring(0,intervalSpinner.
					getSelectedItem().toString().toUpperCase().indexOf("HZ")));
			settings.staticSettings.sampleInterval = 1000/nInterval;
		}else{
			// For "15s" the text before S is "15", giving 15000 ms.
			int nBase = intervalSpinner.getSelectedItem().toString().toUpperCase().indexOf("S");
			settings.staticSettings.sampleInterval =  NumberUtils.parseInt(intervalSpinner.getSelectedItem().toString().substring(0, nBase))*1000;		
		}				
		return true;
	}
    /**
     * Rebuilds a label from sampleInterval: 1000 ms or less is read as a rate, so 200 ms becomes
     * "5HZ"; above that it is a period, so 30000 ms becomes "30s".
     */
    private void loadSettings(){
  	
    	boolean found=false;
    	setTextViewText(R.id.editText_PointName, settings.staticSettings.pointName);
		setTextViewText(R.id.editText_PDOP, String.valueOf(settings.staticSettings.pdopThreshold));
		setTextViewText(R.id.editText_Static_Angle, String.valueOf(settings.staticSettings.cutAngle));
		String strInterval;
		if(settings.staticSettings.sampleInterval<=1000){
			int n = 1000/settings.staticSettings.sampleInterval;
			strInterval=String.valueOf(n)+"HZ";		
		}else{
			int n=settings.staticSettings.sampleInterval/1000;
			strInterval=String.valueOf(n)+"s";
		}
		int pos=0;
		// Stops at the first label that matches or past the end of the list. An unlisted value
		// such as 3000 ms ("3s") falls back to index 0, "60s".
		while(!found){
			if(pos >= intervalLabels.length || intervalLabels[pos].equalsIgnoreCase(strInterval))
				found=true;
			else
				pos++;
		}
		if(pos >= intervalLabels.length){
			pos=0;
		}
		intervalSpinner.setSelection(pos);
		
		// The stored method number is used directly as the spinner position, mirroring how
		// onItemSelected stores the position.
		methodSpinner.setSelection(settings.staticSettings.heightSettings.getMeasureMethod());
		double value = NumberUtils.toDisplayUnit(settings.staticSettings.heightSettings.getHeight());
		setTextViewText(R.id.editText_Measuringheight, String.valueOf(value));
		value = NumberUtils.toDisplayUnit(settings.staticSettings.heightSettings.getCorrectedHeight());
		String strvalue = String.valueOf(Formats.format(Locale.CHINESE,"%.11f",value));		
		setTextViewText(R.id.edittext7, strvalue);		
    	
    }

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Because the method spinner is the only registered spinner, no id check is needed, and
		// each choice is written immediately.
		settings.staticSettings.heightSettings.setMeasureMethod(position);		
		double value = NumberUtils.toDisplayUnit(settings.staticSettings.heightSettings.getCorrectedHeight());
		String strvalue = Formats.format(Locale.CHINESE,"%.11f",value);		
		setTextViewText(R.id.edittext7, strvalue);
	}
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_OK:
			if(validateAndSave()){
			   finishSetup();
			}
			break;
		case R.id.button_Cannel:
			finish();
			break;
		}
	}
	
	/**
	 * Same hand-over as the rover screen, but built with buildStaticModeCommand from the static settings.
	 */
	private void finishSetup() {
		//发送命令给主机
       ArrayList Cmd;
		Cmd =CommandFactory.getInstance().
				buildStaticModeCommand(settings.staticSettings,settings.options);
	 	// A null list leaves the queue unchanged, yet the settings are still published and the
	 	// send screen still opens.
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

}
