/*
 * Shows and edits the control-point survey limits held by StoreConfig's control condition.
 * onCreate inflates the layout and calls loadSettings, which copies each stored tolerance, limit
 * and count into its edit box, sets up the solution-status spinner and routes both buttons to
 * onClick. The spinner's listener keeps the chosen status in the solutionStatus field, the only
 * state carried from loading to saving. OK re-reads every box, writes the values and that status
 * back through setControlCondition and closes; Cancel closes without writing.
 */
package com.bratania.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.pellatec.parse.GnssSolutionStatus;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.NumberUtils;
import com.bratania.cube.config.StoreConfig;
import com.bratania.cube.config.SurveySettings;
import com.bratania.cube.v4.R;

public class SettingControlConfigActivity extends GeoBaseActivity implements View.OnClickListener
{
	/**
	 * Status picked in the spinner; set from the stored settings in loadSettings and copied into
	 * the settings on OK.
	 */
	GnssSolutionStatus solutionStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configure_recordset_control_new);
		
		loadSettings();
	}
	
	/**
	 * Must run after setContentView, since every findViewById here looks up views in that layout.
	 */
	private void loadSettings()
	{
		SurveySettings setting = StoreConfig.getInstance().getControlCondition();
		// Forces RTK fixed status before the spinner is set, so it always shows position 3; with
		// the spinner disabled below, OK writes RTK back whatever was stored.
		setting.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
		EditText_new editHRMSLimit = (EditText_new)findViewById(R.id.editText1);
		editHRMSLimit.setText(String.valueOf(NumberUtils.formatDouble(setting.horizontalTolerance)));
		EditText_new editVRMSLimit = (EditText_new)findViewById(R.id.editText2);
		editVRMSLimit.setText(String.valueOf(NumberUtils.formatDouble(setting.verticalTolerance)));
		EditText_new editPDOPLimit = (EditText_new)findViewById(R.id.editText_PDOP);
		editPDOPLimit.setText(String.valueOf(setting.pdopLimit));
		EditText_new editDiffAgeLimit = (EditText_new)findViewById(R.id.editText3);
		editDiffAgeLimit.setText(String.valueOf(setting.diffAgeLimit));
		// editText4 and editText5 carry planeLimit and heightLimit, and editText6 carries
		// groupSize, matching the fields onClick reads them back into.
		EditText_new editPDOP = (EditText_new)findViewById(R.id.editText4);
		editPDOP.setText(String.valueOf(NumberUtils.formatDouble(setting.planeLimit)));
		EditText_new editHDOP = (EditText_new)findViewById(R.id.editText5);
		editHDOP.setText(String.valueOf(NumberUtils.formatDouble(setting.heightLimit)));
		EditText_new editRetries = (EditText_new)findViewById(R.id.editText6);
		editRetries.setText(String.valueOf(setting.groupSize));
		EditText_new editTimeOut = (EditText_new)findViewById(R.id.editText7);
		editTimeOut.setText(String.valueOf(setting.intervalEpochs));
		EditText_new editFixCount = (EditText_new)findViewById(R.id.editText8);
		editFixCount.setText(String.valueOf(setting.groupCount));
		EditText_new editMaxAge = (EditText_new)findViewById(R.id.editText9);
		editMaxAge.setText(String.valueOf(setting.fixedDelay));
		
		Spinner spnSolutionStatus = (Spinner)findViewById(R.id.spinner_controlpoint1);
		String[] solutionChoices = getResources().getStringArray(R.array.point_solution_state);
		
		ArrayAdapter<String> spnAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, solutionChoices)
		{
		};
		spnSolutionStatus.setAdapter(spnAdapter);
		// Disabled so the forced RTK choice cannot be changed on this screen.
		spnSolutionStatus.setEnabled(false);
		solutionStatus = setting.solutionStatus;
		
		// Maps status to spinner position: GPS 0, DGPS 1, FRTK 2, RTK 3; any other status leaves
		// the spinner at its default position while solutionStatus keeps that status.
		switch (solutionStatus) 
		{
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
		
		spnSolutionStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) 
			{
				// Exact inverse of the mapping above, so a callback for the initial selection
				// leaves solutionStatus unchanged; e.g. position 3 gives RTK back.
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
		
		Button btnOK = (Button)findViewById(R.id.button1);
		btnOK.setOnClickListener(this);
		Button btnCancel = (Button)findViewById(R.id.button2);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		int id = v.getId();
		
		if (R.id.button1 == id)
		{
			// Fetches the control condition again and overwrites its fields from the boxes, so
			// every value shown is saved, not only changed ones.
			SurveySettings setting = StoreConfig.getInstance().getControlCondition();
			setting.solutionStatus = solutionStatus;
			
			EditText editHRMSLimit = (EditText_new)findViewById(R.id.editText1);
			EditText editVRMSLimit = (EditText_new)findViewById(R.id.editText2);
			EditText editDiffAgeLimit = (EditText_new)findViewById(R.id.editText3);
			EditText editPDOP = (EditText_new)findViewById(R.id.editText4);
			EditText editHDOP = (EditText_new)findViewById(R.id.editText5);
			EditText editRetries = (EditText_new)findViewById(R.id.editText6);
			EditText editTimeOut = (EditText_new)findViewById(R.id.editText7);
			EditText editFixCount = (EditText_new)findViewById(R.id.editText8);
			EditText editMaxAge = (EditText_new)findViewById(R.id.editText9);
			EditText editPDOPLimit = (EditText_new)findViewById(R.id.editText_PDOP);
			setting.horizontalTolerance = NumberUtils.parseDouble(editHRMSLimit.getText().toString());
			setting.verticalTolerance = NumberUtils.parseDouble(editVRMSLimit.getText().toString());
			
			setting.pdopLimit = NumberUtils.parseFloat(editPDOPLimit.getText().toString());
			
			setting.diffAgeLimit = NumberUtils.parseInt(editDiffAgeLimit.getText().toString());
			setting.planeLimit = NumberUtils.parseDouble(editPDOP.getText().toString());
			setting.heightLimit = NumberUtils.parseDouble(editHDOP.getText().toString());
			// sampleCount and groupSize are both parsed from editText6, so they always get the
			// same value.
			setting.sampleCount = NumberUtils.parseInt(editRetries.getText().toString());
			// Sampling mode and interval are not shown on this screen; they are fixed at 0 and 1.0
			// on every save.
			setting.samplingMode = 0;
			setting.samplingInterval = 1.0d;
			setting.groupSize = NumberUtils.parseInt(editRetries.getText().toString());
			setting.intervalEpochs = NumberUtils.parseInt(editTimeOut.getText().toString());
			setting.groupCount = NumberUtils.parseInt(editFixCount.getText().toString());
			setting.fixedDelay = NumberUtils.parseInt(editMaxAge.getText().toString());
			// Hands the edited settings back to StoreConfig before closing.
			StoreConfig.getInstance().setControlCondition(setting);
			
			finish();
		}
		else if (R.id.button2 == id)
		{
			finish();
		}
	}
}
