/*
 * Line stakeout settings screen. Three distances (prompt range, mileage prompt step and mileage
 * prompt range) and a show-track choice are loaded from StakeoutLineConfig, and the distances are
 * converted with NumberUtils.toDisplayUnit for the text fields. Each distance field has a picker
 * dialog of preset values, and the defaults button refills all four controls without storing
 * anything. saveSettings rejects an empty field, converts the texts back with fromDisplayUnit,
 * writes and saves StakeoutLineConfig, and closes. In electric survey mode the title changes and a
 * survey type spinner is shown and filled; its choice goes to ElectricConfig on save.
 */
package com.bratania.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.cube.config.ElectricConfig;
import com.bratania.cube.config.StakeoutLineConfig;
import com.bratania.cube.v4.R;
import com.bratania.survey.SurveyWorkModeManager;
import com.bratania.survey.WorkMode;

import java.util.ArrayList;

public class SettingStakeoutLineActivity extends GeoBaseActivity implements View.OnClickListener {

	/**
	 * Text fields for the prompt range, mileage prompt step and mileage prompt range, all in
	 * display units.
	 */
	private EditText sizeEdit;
	private EditText mileageEdit;
	private EditText warningEdit;
	
	/**
	 * Preset strings for the three picker dialogs, each paired with the field of the same prefix
	 * and loaded in onCreate from string-array resources.
	 */
	private String[] sizeValues;
	private String[] mileageValues;
	private String[] warningValues;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fangyang_line_set);
			
		// Only in electric survey mode is the survey type row made visible and its spinner given
		// an adapter; the stored survey type is used directly as the spinner index.
		if (WorkMode.WORK_MODE_ELECTRIC_SURVEY == SurveyWorkModeManager.getInstance().getWorkMode()) {
			setTextViewText(R.id.TextView_Title, getString(R.string.string_electric_survey_setting));
			setVisibilityById(R.id.linearLayout_SurveyType, View.VISIBLE);
			
			Spinner spinner_SurveyType = (Spinner) findViewById(R.id.spinner_SurveyType);
			ArrayList<String> dataList = new ArrayList<String>();
			dataList.add(getString(R.string.string_electric_survey_type_dh));
			dataList.add(getString(R.string.string_electric_survey_type_sw));
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, dataList);
			arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_SurveyType.setAdapter(arrayAdapter);
			spinner_SurveyType.setSelection(ElectricConfig.getInstance().getSurveyType());
		}
		sizeValues = getResources().getStringArray(R.array.Setting_size);
		mileageValues = getResources().getStringArray(R.array.Mileage_show);
		warningValues = getResources().getStringArray(R.array.Setting_size);
		// The spinner index encodes the track flag: 1 means shown and 0 hidden, and saveSettings
		// maps position 1 back to true.
		int trackIndex = StakeoutLineConfig.getInstance().isShowTrack() ? 1 : 0;
		
		((Button) findViewById(R.id.button1)).setOnClickListener(this);
		((Button) findViewById(R.id.button2)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_Default_Settings)).setOnClickListener(this);
		
		this.sizeEdit = (EditText) findViewById(R.id.edittext_show_size);
		this.mileageEdit = (EditText) findViewById(R.id.edittext_show_Mileage);
		this.warningEdit = (EditText) findViewById(R.id.edittext_show_Warning_Range);
		
		final Spinner spinner = (Spinner) findViewById(R.id.spinner_Show_GuiJi);
		
		((ImageView) findViewById(R.id.btn_select_show_size)).setOnClickListener(this);
		((ImageView) findViewById(R.id.btn_select_show_Mileage)).setOnClickListener(this);
		((ImageView) findViewById(R.id.btn_select_show_Warning_Range)).setOnClickListener(this);

		ArrayAdapter<CharSequence> adapter_guiji = ArrayAdapter.createFromResource(this,
				R.array.Setting_guiji,
				android.R.layout.simple_spinner_item);
		adapter_guiji.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter_guiji);
		spinner.setSelection(trackIndex);

		// Stored distances are converted for display here and converted back with fromDisplayUnit
		// in saveSettings.
		double dbShowData = NumberUtils.toDisplayUnit(StakeoutLineConfig.getInstance().getMileagePromptRange());
		warningEdit.setText(String.valueOf(dbShowData));

		// A stored step of zero or less is not converted; the field starts with the first entry of
		// the size list instead.
		if (StakeoutLineConfig.getInstance().getMileagePromptStep() <= 0.0) {
			mileageEdit.setText(sizeValues[0]);
		} else {
			dbShowData = StakeoutLineConfig.getInstance().getMileagePromptStep();
			String szText = String.valueOf(NumberUtils.toDisplayUnit(dbShowData));
			mileageEdit.setText(szText);
		}

		dbShowData = NumberUtils.toDisplayUnit(StakeoutLineConfig.getInstance().getPromptRange());
		sizeEdit.setText(String.valueOf(dbShowData));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each picker button opens the dialog for its matching field; button1 saves and button2
		// closes without saving.
		case R.id.btn_Default_Settings:
			setDefaults();
			break;
		case R.id.btn_select_show_Mileage:
			pickMileage();
			break;
		case R.id.btn_select_show_Warning_Range:
			pickWarningRange();
			break;
		case R.id.btn_select_show_size:
			pickSize();
			break;
		case R.id.button1:
			saveSettings();
			break;
		case R.id.button2:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void setDefaults() {
		// The defaults are 1.0, 50.0 and 5.0 in stored units, converted for display, plus track
		// shown. Nothing is stored until button1 saves.
		setTextViewText(R.id.edittext_show_size, "" + NumberUtils.toDisplayUnit(1.0));
		setTextViewText(R.id.edittext_show_Mileage, "" + NumberUtils.toDisplayUnit(50.0));
		setTextViewText(R.id.edittext_show_Warning_Range, "" + NumberUtils.toDisplayUnit(5.0));
		((Spinner) findViewById(R.id.spinner_Show_GuiJi)).setSelection(1);
		
	}
	
	private void pickWarningRange() {
		// The dialog preselects the first preset within 0.01 of the field's value; e.g. a field of
		// 5.004 matches a preset "5" because the gap of 0.004 is under 0.01. With no match, the
		// first preset is marked.
		double value = NumberUtils.parseDouble(warningEdit.getText().toString());
		int selectIndex = 0;
		for (selectIndex = 0; selectIndex < warningValues.length; selectIndex++) {
			if (Math.abs(NumberUtils.parseDouble(warningValues[selectIndex]) - value)  < 0.01) {
				break;
			}
		}
		if (selectIndex == warningValues.length) {
			selectIndex = 0;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setSingleChoiceItems(warningValues, selectIndex, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The chosen preset string is copied into the field unchanged, and
						// saveSettings later converts it from display units.
						warningEdit.setText(warningValues[which]);
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		Display d = getWindowManager().getDefaultDisplay();
		// setLayout follows show(), so the shown dialog spans the display width and is 800 pixels
		// high.
		dialog.show();
		dialog.getWindow().setLayout(d.getWidth(), 800);
	}
	
	private void pickMileage() {
		// Same matching as pickWarningRange, against the mileage presets.
		double value = NumberUtils.parseDouble(mileageEdit.getText().toString());
		int selectIndex = 0;
		for (selectIndex = 0; selectIndex < mileageValues.length; selectIndex++) {
			if (Math.abs(NumberUtils.parseDouble(mileageValues[selectIndex]) - value)  < 0.01) {
				break;
			}
		}
		if (selectIndex == mileageValues.length) {
			selectIndex = 0;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setSingleChoiceItems(mileageValues, selectIndex, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mileageEdit.setText(mileageValues[which]);
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		Display d = getWindowManager().getDefaultDisplay();
		dialog.show();
		dialog.getWindow().setLayout(d.getWidth(), 800);
	}
	
	private void pickSize() {
		// Same matching as pickWarningRange, against the size presets.
		double value = NumberUtils.parseDouble(sizeEdit.getText().toString());
		int selectIndex = 0;
		for (selectIndex = 0; selectIndex < sizeValues.length; selectIndex++) {
			if (Math.abs(NumberUtils.parseDouble(sizeValues[selectIndex]) - value)  < 0.01) {
				break;
			}
		}
		if (selectIndex == sizeValues.length) {
			selectIndex = 0;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setSingleChoiceItems(sizeValues, selectIndex, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						sizeEdit.setText(sizeValues[which]);
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		Display d = getWindowManager().getDefaultDisplay();
		dialog.show();
		dialog.getWindow().setLayout(d.getWidth(), 800);
	}
	
	private void saveSettings() {
		String szShowData;
		double dbShowData;
		// range for 2D survey
		szShowData = sizeEdit.getText().toString();
		// The fields are checked in the order size, mileage, warning. The first empty one shows
		// its own toast, and the method returns before anything is written.
		if (szShowData.isEmpty() || szShowData.equalsIgnoreCase("") || szShowData == null) {
			showToastWithGravity(R.string.toast_input_range_prompt2D, Gravity.CENTER, false);
			return;
		}
		
		// Mileage
		szShowData = mileageEdit.getText().toString();
		if (szShowData.isEmpty() || szShowData.equalsIgnoreCase("") || szShowData == null) {
			showToastWithGravity(R.string.toast_input_mileage_prompt, Gravity.CENTER, false);
			return;
		}
		
		// warning range
		szShowData = warningEdit.getText().toString();
		if (szShowData.isEmpty() || szShowData.equalsIgnoreCase("") || szShowData == null) {
			showToastWithGravity(R.string.toast_input_warning_prompt, Gravity.CENTER, false);
			return;
		}
		
		// save to configure file
		dbShowData = NumberUtils.fromDisplayUnit(NumberUtils.parseDouble(sizeEdit.getText().toString()));
		double dbMileage = NumberUtils.fromDisplayUnit(NumberUtils.parseDouble(mileageEdit.getText().toString()));
		double dbWarningRange = NumberUtils.fromDisplayUnit(NumberUtils.parseDouble(warningEdit.getText().toString()));
		Spinner spinner = (Spinner) findViewById(R.id.spinner_Show_GuiJi);
		
		StakeoutLineConfig.getInstance().setPromptRange(dbShowData);
		StakeoutLineConfig.getInstance().setMileagePromptStep(dbMileage);
		StakeoutLineConfig.getInstance().setMileagePromptRange(dbWarningRange);
		StakeoutLineConfig.getInstance().setShowTrack(spinner.getSelectedItemPosition() == 1);
		// All four values are set before a single save() call.
		StakeoutLineConfig.getInstance().save();
		
		Spinner spinner_SurveyType = (Spinner) findViewById(R.id.spinner_SurveyType);
		// The survey type is written only when the spinner exists and reports a selection, as it
		// does once onCreate has filled it in electric survey mode.
		if (spinner_SurveyType != null && spinner_SurveyType.getSelectedItemPosition() != Spinner.INVALID_POSITION) {
			ElectricConfig.getInstance().setSurveyType(spinner_SurveyType.getSelectedItemPosition());
		}
		finish();
	}

}
