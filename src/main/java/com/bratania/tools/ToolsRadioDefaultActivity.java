/*
 * Shows three named radio presets in a spinner and fills eight channel fields with that preset's
 * fixed frequencies whenever the selection changes; the user may then edit any field. Pressing OK
 * reads the spinner position and the eight fields into a DisplaySettings, asks the CommandFactory
 * singleton to turn it into a command list, and hands that list to the CommandQueue singleton
 * before opening CommandSendActivity. The spinner and the eight channel fields are the only state
 * shared between selection, filling and submitting.
 */
package com.bratania.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.cube.v4.R;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.DisplaySettings;
import com.bratania.device.data.CommandFactory;
import com.bratania.device.data.CommandQueue;

import java.util.ArrayList;

public class ToolsRadioDefaultActivity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	/**
	 * Read again in submitSettings, so the protocol sent follows the spinner's position at the
	 * moment OK is pressed, even if channel fields were edited afterwards.
	 */
	private Spinner modeSpinner = null;
	private String[] modeNames = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_radio_default_settings);
		
		initViews();
	}
	
	private void initViews(){
		Button btn = (Button)findViewById(R.id.btn_ok);
		if(btn != null){
			btn.setOnClickListener(this);
		}
		
		btn = (Button)findViewById(R.id.btn_back);
		if(btn != null){
			btn.setOnClickListener(this);
		}
		
		switch (AppHelper.appId) {
		default:
			break;
		}
		
		// Positions 0, 1 and 2 of this array are the cases handled by both onItemSelected and
		// submitSettings, so adding, removing or reordering names needs matching changes in both
		// methods.
		modeNames = new String[]{"Norvane","UniStrong","South"};
		
		modeSpinner = (Spinner)findViewById(R.id.spinner_RTK_Mode);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, modeNames){
    	};
        	
        modeSpinner.setAdapter(spinnerAdapter);
        if(modeSpinner != null){
        	modeSpinner.setOnItemSelectedListener(this);
        }
        
        // Selecting position 0 makes the spinner report a selection to onItemSelected once laid
        // out, so the eight channel fields open already filled with the first preset.
        modeSpinner.setSelection(0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			submitSettings();
			break;
		
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Takes the field values as they stand, so typed edits are sent rather than the preset values.
	 */
	private void submitSettings(){
		DisplaySettings config = new DisplaySettings();
		// Positions 0 and 1 share protocol value 3 and position 2 gives 4; any other position
		// leaves protocol as DisplaySettings sets it.
		if((modeSpinner.getSelectedItemPosition() == 0) || (modeSpinner.getSelectedItemPosition() == 1)){
			config.protocol = 3;
		}
		else if(modeSpinner.getSelectedItemPosition() == 2){
			config.protocol = 4;	// SOUTH
		}
		
		// Channel field N goes to frequencies[N-1], so the frequencies array must hold at least
		// eight entries.
		config.frequencies[0] = NumberUtils.parseDouble(getTextViewText(R.id.editText_Channel1));
		config.frequencies[1] = NumberUtils.parseDouble(getTextViewText(R.id.editText_Channel2));
		config.frequencies[2] = NumberUtils.parseDouble(getTextViewText(R.id.editText_Channel3));
		config.frequencies[3] = NumberUtils.parseDouble(getTextViewText(R.id.editText_Channel4));
		config.frequencies[4] = NumberUtils.parseDouble(getTextViewText(R.id.editText_Channel5));
		config.frequencies[5] = NumberUtils.parseDouble(getTextViewText(R.id.editText_Channel6));
		config.frequencies[6] = NumberUtils.parseDouble(getTextViewText(R.id.editText_Channel7));
		config.frequencies[7] = NumberUtils.parseDouble(getTextViewText(R.id.editText_Channel8));
		
		ArrayList commands = CommandFactory.getInstance().buildRadioCommand(config, true);
		// When the factory returns null nothing is queued and the screen stays open; otherwise the
		// queue is filled first, the send screen starts, and this screen closes.
		if(commands != null){
			CommandQueue.getInstance().setCommands(commands);
			Intent intent = new Intent();
			intent.setClass(this, CommandSendActivity.class);
			startActivity(intent);
			
			finish();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Boxed array: a position outside 0 to 2 leaves every element null, and fillChannels then
		// writes the text "null" into each field.
		Double[] cArray = new Double[8];
		
		switch (position) {
		case 0:
			cArray[0] = 438.125;
			cArray[1] = 440.125;
			cArray[2] = 441.125;
			cArray[3] = 442.125;
			cArray[4] = 443.125;
			cArray[5] = 444.125;
			cArray[6] = 446.125;
			cArray[7] = 447.125;
			break;
		
		case 1:
			// UNISTRONG
			cArray[0] = 441.0;
			cArray[1] = 442.0;
			cArray[2] = 443.0;
			cArray[3] = 444.0;
			cArray[4] = 445.0;
			cArray[5] = 446.0;
			cArray[6] = 447.0;
			cArray[7] = 448.0;
			break;
			
		case 2:
			// SOUTH
			cArray[0] = 463.125;
			cArray[1] = 464.125;
			cArray[2] = 465.125;
			cArray[3] = 466.125;
			// Fields 5 to 8 of this preset sit half a unit above fields 1 to 4, e.g. channel 5 is
			// 463.625 beside channel 1's 463.125.
			cArray[4] = 463.625;
			cArray[5] = 464.625;
			cArray[6] = 465.625;
			cArray[7] = 466.625;
			break;

		default:
			break;
		}
		
		fillChannels(cArray);
	}
	
	/**
	 * Writes cArray[i] into channel field i+1 by string concatenation, so 441.0 is shown as
	 * "441.0"; the array needs at least eight elements.
	 */
	private void fillChannels(Double[] cArray){
		setTextViewText(R.id.editText_Channel1, cArray[0] + "");
		setTextViewText(R.id.editText_Channel2, cArray[1] + "");
		setTextViewText(R.id.editText_Channel3, cArray[2] + "");
		setTextViewText(R.id.editText_Channel4, cArray[3] + "");
		setTextViewText(R.id.editText_Channel5, cArray[4] + "");
		setTextViewText(R.id.editText_Channel6, cArray[5] + "");
		setTextViewText(R.id.editText_Channel7, cArray[6] + "");
		setTextViewText(R.id.editText_Channel8, cArray[7] + "");
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
