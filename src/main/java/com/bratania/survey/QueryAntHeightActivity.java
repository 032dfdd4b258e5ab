/*
 * Edits the antenna height and its measurement type. onCreate copies the current values from the
 * AntennaConfig singleton into a local MeasureHeightCalc. It fills the height field and the type
 * spinner from that copy and wires the OK and Cancel buttons and the keyboard Done action. OK and
 * Done both lead to saveHeight. That method parses the field and maps the spinner position to a
 * type id through the heights list. It rejects heights under 0.1 in two record modes. Otherwise it
 * writes the values back to AntennaConfig, saves them and closes with RESULT_OK. Cancel closes
 * without writing.
 */
package com.bratania.survey;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.config.MeasureHeightCalc;
import com.bratania.device.config.MeasureType;
import com.bratania.survey.record.PointRecorder;

import java.util.ArrayList;

public class QueryAntHeightActivity extends GeoBaseActivity implements
		View.OnClickListener {
	/**
	 * Working copy that seeds the screen. Later edits are read straight from the widgets, not from
	 * this object.
	 */
	private MeasureHeightCalc antennaStore = new MeasureHeightCalc();
	/**
	 * Type ids indexed by spinner position, set in onCreate. saveHeight reads it to turn the
	 * selected position into a MeasureType value.
	 */
	private ArrayList<Integer> heights;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_queryantheight);
		
		Button btn = (Button) findViewById(R.id.button_OK);
		if (btn != null) {
			btn.setOnClickListener(this);
		}
		btn = (Button) findViewById(R.id.button_Cancel);
		if (btn != null) {
			btn.setOnClickListener(this);
		}

		AntennaConfig antennaConfig = AntennaConfig.getInstance();
		// If there is no config instance, the store keeps its own initial values for the display.
		if (antennaConfig != null) {
			antennaStore.setAntennaHeight(antennaConfig.getAntennaHeight());
			antennaStore.setSlantHeight(antennaConfig.getSlantHeight());
			antennaStore.setMeasureType(antennaConfig.getMeasureType());
		}

		EditText_new editText = (EditText_new) findViewById(R.id.editText_height);
		editText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					saveAndExit();					
					return true;
				}
				return false;
			}
		});
		// populate antenna height dropdown spinner
		heights = antennaStore.getTypes();
		// Runs after the store has been seeded, so the field and spinner show the configured
		// values.
		fillHeightField();
		fillPointHeightSpinner();
	}
	
	/***
	 *	填充天线高
	 * */
	private void fillHeightField() {
		EditText_new height = (EditText_new) findViewById(R.id.editText_height);
		if (height != null) {
			String heightString = String.valueOf(NumberUtils.toDisplayUnit(antennaStore.getAntennaHeight()));
			height.setText(heightString);
			// Places the cursor after the last character so typing continues at the end of the
			// shown value.
			int pos = heightString.length();
			Editable etext = height.getText();
			Selection.setSelection(etext, pos);	
		}
	}
	
	/***
	 * 天线高类型
	 * */
	private void fillPointHeightSpinner() {
		String[] list = antennaStore.getTypeNames();
		int index = antennaStore.getIndex();
		GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_point_height);
		if(spinner != null) {
			// saveHeight looks up heights at the spinner's selected id, so the order of these
			// names is what ties each entry to its type id.
			for(int i = 0; i < list.length; i++) {
				spinner.addItem(list[i]);
			}
			// Preselects the entry for the store's current type.
			spinner.selectById(index);
		}
	}

	// do the actual saving
	private boolean saveHeight() {
		EditText height = (EditText) findViewById(R.id.editText_height);
		if (height == null) {
			return false;
		}

		GeoDropDownSpinner spinnerPointHeight = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_point_height);
		if (spinnerPointHeight == null) {
			return false;
		}

		if (AntennaConfig.getInstance() == null) {
			return false;
		}

		// The text is in display units and is converted back with parseDisplayValue, the
		// counterpart of toDisplayUnit used when filling the field.
		double heightValue = NumberUtils.parseDisplayValue(height.getText().toString());
		int typeId = heights.get(spinnerPointHeight.getSelectedId());
		MeasureType antennaHeightType = MeasureType.fromValue(typeId);
		// House-corner and tilt record modes need a real antenna height. For example, 0.05 shows a
		// toast and returns false, so the screen stays open for correction.
		if ((PointRecorder.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER
				|| PointRecorder.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_TILT)
				&& heightValue < 0.1) {
			showToastById(R.string.toast_antenna_value_error, false);
			return false;
		}

		// Values are only applied and persisted after all checks pass, so a rejected entry leaves
		// the stored config unchanged.
		AntennaConfig.getInstance().setMeasureType(antennaHeightType);
		AntennaConfig.getInstance().setAntennaHeight(heightValue);
		AntennaConfig.getInstance().save();
		return true;
	}

	// do the actual saving and return to main activity if successful
	private void saveAndExit() {
		// The screen closes only when saving succeeded. On failure the user stays on the form.
		if (saveHeight()) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_OK:
			saveAndExit();
			break;
		case R.id.button_Cancel:
			finish();
			break;
		default:
			break;
		}
	}

}
