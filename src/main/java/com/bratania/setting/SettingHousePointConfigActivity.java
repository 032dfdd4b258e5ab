/*
 * Edits the survey limits held by StoreConfig's corner condition. onCreate inflates the layout and
 * calls loadSettings, which fills the four limit boxes, sets up a disabled solution-status spinner
 * and a sample-count spinner, and routes both buttons to onClick. solutionStatus and
 * spinnerEditText carry the user's choices from loading to saving. OK writes the boxes and both
 * choices back through setCornerCondition and closes; Cancel only closes.
 */
package com.bratania.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.pellatec.parse.GnssSolutionStatus;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.NumberUtils;
import com.bratania.cube.config.StoreConfig;
import com.bratania.cube.config.SurveySettings;
import com.bratania.cube.v4.R;

public class SettingHousePointConfigActivity extends GeoBaseActivity implements
		View.OnClickListener {

	protected GnssSolutionStatus solutionStatus;
	protected Spinner spinnerEditText;
	/**
	 * Sample counts offered in the second spinner; the index selected there is read back into this
	 * array on save.
	 */
	String[] choices = {"15", "20", "25", "30"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configure_recordset_house_point);

		loadSettings();
	}

	private void loadSettings() {
		SurveySettings setting = StoreConfig.getInstance().getCornerCondition();
		// Forces RTK fixed status, shown at position 3 in the spinner that is disabled below, so
		// every save stores RTK.
		setting.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
		EditText_new editHRMSLimit = (EditText_new) findViewById(R.id.editText1);
		editHRMSLimit.setText(String.valueOf(NumberUtils
				.formatDouble(setting.horizontalTolerance)));
		EditText_new editVRMSLimit = (EditText_new) findViewById(R.id.editText2);
		editVRMSLimit.setText(String.valueOf(NumberUtils
				.formatDouble(setting.verticalTolerance)));
		EditText_new editDiffAgeLimit = (EditText_new) findViewById(R.id.editText3);
		editDiffAgeLimit.setText(String.valueOf(setting.diffAgeLimit));
		EditText_new editPDOPLimit = (EditText_new) findViewById(R.id.editText_PDOP);
		editPDOPLimit.setText(String.valueOf(setting.pdopLimit));

		Spinner spnSolutionStatus = (Spinner) findViewById(R.id.spinner_roadpoint1);
		String[] solutionChoices = getResources().getStringArray(
				R.array.point_solution_state);

		ArrayAdapter<String> spnAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, solutionChoices) {
		};
		spnSolutionStatus.setAdapter(spnAdapter);
		spnSolutionStatus.setEnabled(false);
		solutionStatus = setting.solutionStatus;

		// Status to position: GPS 0, DGPS 1, FRTK 2, RTK 3; the listener below applies the
		// inverse.
		switch (solutionStatus) {
		case ST_GPS_FIX:
			spnSolutionStatus.setSelection(0);
			break;
		case ST_DGPS_FIX:
			spnSolutionStatus.setSelection(1);
			break;
		case ST_RTK_FIX:
			spnSolutionStatus.setSelection(3);
			break;
		case ST_FRTK_FIX:
			spnSolutionStatus.setSelection(2);
			break;
		default:
			break;
		}

		spnSolutionStatus
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						switch (position) 
						{
						case 0:
							solutionStatus = GnssSolutionStatus.ST_GPS_FIX;
							break;
						case 1:
							solutionStatus = GnssSolutionStatus.ST_DGPS_FIX;
							break;
						case 2:
							solutionStatus = GnssSolutionStatus.ST_FRTK_FIX;
							break;
						case 3:
							solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
							break;
						default:
							break;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		// Second spinner for the sample count, kept in a field so onClick can read its selection.
		spinnerEditText = (Spinner) findViewById(R.id.Spinner_edittext);
		spinnerEditText.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, choices) {
		});

		int point_count = setting.sampleCount;
		// Matches the stored sample count to a choice; a count not in the list, such as 10,
		// selects 20 at index 1, which is what OK then saves.
		switch (point_count) {
		case 15:
			spinnerEditText.setSelection(0);
			break;
		case 20:
			spinnerEditText.setSelection(1);
			break;
		case 25:
			spinnerEditText.setSelection(2);
			break;
		case 30:
			spinnerEditText.setSelection(3);
			break;
		default:
			spinnerEditText.setSelection(1);
			break;
		}

		Button btnOK = (Button) findViewById(R.id.button1);
		btnOK.setOnClickListener(this);
		Button btnCancel = (Button) findViewById(R.id.button2);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// Reads the boxes through getTextViewText by id rather than holding view references, then
		// overwrites the re-fetched corner condition.
		if (R.id.button1 == id) {
			SurveySettings setting = StoreConfig.getInstance()
					.getCornerCondition();
			setting.horizontalTolerance = NumberUtils
					.parseDouble(getTextViewText(R.id.editText1));
			setting.verticalTolerance = NumberUtils
					.parseDouble(getTextViewText(R.id.editText2));
			setting.pdopLimit = NumberUtils
					.parseFloat(getTextViewText(R.id.editText_PDOP));
			setting.diffAgeLimit = NumberUtils
					.parseInt(getTextViewText(R.id.editText3));
			setting.solutionStatus = solutionStatus;
			// Sample count comes from the selected spinner entry; e.g. position 2 parses 25.
			setting.sampleCount = NumberUtils
					.parseInt(choices[spinnerEditText.getSelectedItemPosition()]);
			// Sampling mode 0 and interval 1.0 are fixed, not edited here.
			setting.samplingMode = 0;
			setting.samplingInterval = 1.0d;
			StoreConfig.getInstance().setCornerCondition(setting);

			finish();
		}
		else if (R.id.button2 == id) {
			finish();
		}
	}
}
