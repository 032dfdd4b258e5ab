/*
 * Screen for entering one angle and switching its display among six AngleFormat notations. The
 * starting value comes from the AngleValue intent extra, and the format comes from saved state
 * when there is any. Each radio click first parses the field in the current format, then switches
 * format and rewrites the field through updateFormat, so the value carries across notations. The
 * confirm button parses once more and returns the angle under AngleValue with result code 10,
 * while the other button just closes. AngleTransformMode retitles the header and hides bButton.
 */
package com.bratania.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.bratania.base.AngleConverter.AngleFormat;
import com.bratania.cube.v4.R;

public class InputCoordinateActivity extends GeoBaseActivity implements View.OnClickListener{
	
	private EditText angleEditText ; 
	private RadioButton colonSepDmsRadio;
	private RadioButton decimalDmsRadio;
	private RadioButton decimalDegreesRadio;
	private RadioButton radiansRadio;
	private RadioButton secondsRadio;
	private RadioButton standardDmsRadio;
	
	/**
	 * Starting format; onSaveInstanceState stores it by enum name and onCreate restores it with
	 * valueOf.
	 */
	private AngleFormat angleFormat = AngleFormat.FORMAT_ANGLE_DU_DECIMAL_DMS;
	
	/**
	 * Angle as parsed from or formatted into angleEditText; it is refreshed from the field before
	 * each format switch and before returning.
	 */
	double angleValue = 0; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(savedInstanceState != null){
			this.angleFormat = AngleFormat.valueOf(savedInstanceState.getString("AngleFormat"));
		}
		
		setContentView(R.layout.coordinateset);
		
		// A missing extra gives 0, which updateFormat shows as an empty field.
		this.angleValue = getIntent().getDoubleExtra("AngleValue", 0);
		
		this.angleEditText  = (EditText)this.findViewById(R.id.editText_Angle);
		
		// In transform mode the header shows the angle-transform title and bButton is hidden; this
		// class changes nothing else for that mode.
		if(getIntent().getBooleanExtra("AngleTransformMode", false)){
			this.setTextViewText(R.id.header_text_view, getString(R.string.tool_angle_transform));
			this.setVisibilityById(R.id.bButton, View.GONE);
		}
		
		this.decimalDmsRadio = (RadioButton)this.findViewById(R.id.radioButton1);
		this.colonSepDmsRadio = (RadioButton)this.findViewById(R.id.radioButton2);
		this.standardDmsRadio = (RadioButton)this.findViewById(R.id.radioButton3);
		this.decimalDegreesRadio = (RadioButton)this.findViewById(R.id.radioButton4);
		this.secondsRadio = (RadioButton)this.findViewById(R.id.radioButton5);
		this.radiansRadio = (RadioButton)this.findViewById(R.id.radioButton6);
		
		// All six radios share onClick, which tells them apart by view id.
		this.decimalDmsRadio.setOnClickListener(this);
		this.colonSepDmsRadio .setOnClickListener(this);
		this.standardDmsRadio .setOnClickListener(this);
		this.decimalDegreesRadio .setOnClickListener(this);
		this.secondsRadio .setOnClickListener(this);
		this.radiansRadio .setOnClickListener(this);
		
		// Must run after the radios and angleEditText are looked up, since it touches all of them;
		// it sets the initial check and the field text.
		this.updateFormat();		
		((Button)this.findViewById(R.id.button4)).setOnClickListener(this);		
		((Button)this.findViewById(R.id.button3)).setOnClickListener(this);
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved by enum name to pair with valueOf in onCreate.
		outState.putString("AngleFormat", this.angleFormat.name());
	}
	
	// Checks the radio button of the current format and redisplays the angle in it
	private void updateFormat(){
		// Every radio is unchecked first, then the switch checks the one matching angleFormat; a
		// format not listed leaves all six unchecked.
		decimalDmsRadio.setChecked(false);
		colonSepDmsRadio.setChecked(false);
		standardDmsRadio.setChecked(false);		
		decimalDegreesRadio.setChecked(false);
		secondsRadio.setChecked(false);
		radiansRadio.setChecked(false);
		
		switch (this.angleFormat)
        {
            case FORMAT_ANGLE_DU_DECIMAL_DMS:
                decimalDmsRadio.setChecked(true);
                break;
            case FORMAT_ANGLE_DU_COLONSEP_DMS:
                colonSepDmsRadio.setChecked(true);
                break;
            case FORMAT_ANGLE_DU_STANDARD_DMS:
                standardDmsRadio.setChecked(true);
                break;
            case FORMAT_ANGLE_DU_DECIMALDEGREES:
                decimalDegreesRadio.setChecked(true);
                break;
            case FORMAT_ANGLE_DU_SECONDS:
                secondsRadio.setChecked(true);
                break;
            case FORMAT_ANGLE_DU_RADIANS:
                radiansRadio.setChecked(true);
                break;
            default:
                break;
        }
		
		// Magnitudes at or below 1e-10 show as an empty field instead of a formatted zero, so the
		// default 0 leaves the field blank for typing; other values are formatted in angleFormat,
		// with 6 passed as the last argument to AngleConverter.format.
		String anValue = Math.abs(angleValue)>1.0E-10? AngleConverter.format(this.angleValue, this.angleFormat, 6):"";    
		this.angleEditText.setText(anValue);
	}

	@Override
	public void onClick(View v) {
		
		if(R.id.radioButton1 == v.getId()){
			// Parsing happens while angleFormat still holds the old format, so the text is read in
			// the notation it is shown in; swapping these two lines would parse it in the new one.
			// The same order holds for the other five radios.
			this.angleValue = AngleConverter.parse(this.angleEditText.getText().toString(),this.angleFormat); 
			this.angleFormat = AngleFormat.FORMAT_ANGLE_DU_DECIMAL_DMS;
            this.updateFormat();
            return;
		}else if(R.id.radioButton2 == v.getId()){
			this.angleValue = AngleConverter.parse(this.angleEditText.getText().toString(),this.angleFormat); 
			this.angleFormat = AngleFormat.FORMAT_ANGLE_DU_COLONSEP_DMS;
            this.updateFormat();
            return;
		}else if(R.id.radioButton3 == v.getId()){
			this.angleValue = AngleConverter.parse(this.angleEditText.getText().toString(),this.angleFormat); 
			this.angleFormat = AngleFormat.FORMAT_ANGLE_DU_STANDARD_DMS;
            this.updateFormat();
            return;
		}else if(R.id.radioButton4 == v.getId()){
			this.angleValue = AngleConverter.parse(this.angleEditText.getText().toString(),this.angleFormat); 
			this.angleFormat = AngleFormat.FORMAT_ANGLE_DU_DECIMALDEGREES;
            this.updateFormat();
            return;
		}else if(R.id.radioButton5 == v.getId()){
			this.angleValue = AngleConverter.parse(this.angleEditText.getText().toString(),this.angleFormat); 
			this.angleFormat = AngleFormat.FORMAT_ANGLE_DU_SECONDS;
            this.updateFormat();
            return;
		}else if(R.id.radioButton6 == v.getId()){
			this.angleValue = AngleConverter.parse(this.angleEditText.getText().toString(),this.angleFormat); 
			this.angleFormat = AngleFormat.FORMAT_ANGLE_DU_RADIANS;
            this.updateFormat();
            return;
		}else if(R.id.button4 == v.getId()){
			// Parses again so that edits made after the last format switch are returned.
			this.angleValue = AngleConverter.parse(this.angleEditText.getText().toString(),this.angleFormat);
			Intent it = new Intent();
			it.putExtra("AngleValue", this.angleValue);
			// The result code is 10 rather than RESULT_OK, so callers must compare against 10
			// before reading the AngleValue extra.
			setResult(10,it);
			finish();
		}else if(R.id.button3 == v.getId()){
			// Closes without calling setResult, so the caller receives the default canceled
			// result.
			finish();
		}
		
		
	}
	

}
