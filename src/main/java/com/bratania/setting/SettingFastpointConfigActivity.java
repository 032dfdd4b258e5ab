/*
 * Edits the quick-point survey limits held by StoreConfig's quick condition. onCreate binds the
 * annotated views, fills the four limit boxes from the stored settings and sets up a
 * solution-status spinner whose listener keeps the choice in solutionStatus. The save handler
 * writes the boxes, that status and fixed sampling values back and closes; the back handler only
 * closes. Unlike the control and corner screens, the spinner stays enabled and the stored status
 * is shown unchanged.
 */
package com.bratania.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pellatec.parse.GnssSolutionStatus;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.NumberUtils;
import com.bratania.cube.config.StoreConfig;
import com.bratania.cube.config.SurveySettings;
import com.bratania.cube.v4.R;

public class SettingFastpointConfigActivity extends GeoBaseActivity
{
	/**
	 * Assigned directly by the matching view-binding class, so these fields cannot be private.
	 */
	@BindView(R.id.editText1)
	EditText_new edHMRSLimit;
	@BindView(R.id.editText2)
	EditText_new edVMRSLimit;
	@BindView(R.id.editText3)
	EditText_new edAgeOfDiff;
	@BindView(R.id.editText_PDOP)
	EditText_new edPDOPLimit;
	@BindView(R.id.spinner_fastpoint)
	Spinner spnSolutionState;
	@BindView(R.id.btn_Back)
	Button btnBack;
	
	GnssSolutionStatus solutionStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configure_recordset_fastpoint_new);
		// Must follow setContentView so the bound views exist; the fields below are null until
		// this call.
		ButterKnife.bind(this);
		
		SurveySettings setting = StoreConfig.getInstance().getQuickCondition();
		edHMRSLimit.setText(String.valueOf(NumberUtils.formatDouble(setting.horizontalTolerance)));
		edVMRSLimit.setText(String.valueOf(NumberUtils.formatDouble(setting.verticalTolerance)));
		edAgeOfDiff.setText(String.valueOf(setting.diffAgeLimit));
		edPDOPLimit.setText(String.valueOf(setting.pdopLimit));
		
		String[] solutionChoices = getResources().getStringArray(R.array.point_solution_state);
		
		ArrayAdapter<String> spnAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, solutionChoices)
		{
		};
		spnSolutionState.setAdapter(spnAdapter);
		solutionStatus = setting.solutionStatus;
		// Same status-to-position mapping as the other settings screens: GPS 0, DGPS 1, FRTK 2,
		// RTK 3.
		switch (solutionStatus) 
		{
		case ST_GPS_FIX:
			spnSolutionState.setSelection(0);
			break;
		case ST_DGPS_FIX:
			spnSolutionState.setSelection(1);
			break;
		case ST_RTK_FIX:
			spnSolutionState.setSelection(3);
			break;
		case ST_FRTK_FIX:
			spnSolutionState.setSelection(2);
			break;
		default:
			break;
		}
		
		spnSolutionState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) 
			{
				// Inverse of the mapping above; positions outside 0 to 3 leave the status as it
				// was.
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
			public void onNothingSelected(AdapterView<?> arg0) 
			{
				
			}
		});
	}
	
	@OnClick(R.id.btn_Back)
	void onBtnBackClick() 
	{
		finish();
	}
	
	@OnClick(R.id.btn_save)
	void onBtnSaveClick() 
	{
		// Re-fetches the quick condition and overwrites its fields rather than using the object
		// read in onCreate.
		SurveySettings setting = StoreConfig.getInstance().getQuickCondition();
		setting.solutionStatus = solutionStatus;
		setting.horizontalTolerance = NumberUtils.parseDouble(edHMRSLimit.getText().toString());
		setting.verticalTolerance = NumberUtils.parseDouble(edVMRSLimit.getText().toString());
		setting.diffAgeLimit = NumberUtils.parseInt(edAgeOfDiff.getText().toString());
		setting.pdopLimit = NumberUtils.parseFloat(edPDOPLimit.getText().toString());
		// Quick points take one sample at an interval of 1.0, whatever was stored before.
		setting.sampleCount = 1;
		setting.samplingInterval = 1.0d;
		
		StoreConfig.getInstance().setQuickCondition(setting);
		
		finish();
	}
}
