/*
 * Edits either the tilt-point or the topo-point survey limits, chosen by the RecordConfigFlag
 * intent extra. onCreate reads the flag, then loadSettings puts the matching StoreConfig condition
 * in the config field, fills the boxes and sets up the solution-status spinner. The average count
 * box and its drop-down are set up once, when the window first gains focus. Save writes all boxes
 * and the chosen status into that same config object and hands it to the setter matching the flag;
 * back only closes.
 */
package com.bratania.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pellatec.parse.GnssSolutionStatus;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.cube.config.StoreConfig;
import com.bratania.cube.config.SurveySettings;
import com.bratania.cube.v4.R;

@SuppressWarnings("deprecation")
public class SettingLandFormConfigActivity extends GeoBaseActivity 
{
	@BindView(R.id.spinner_solutionlimit)
	Spinner spnSolutionLimit;
	
	/**
	 * Average counts offered in the drop-down dialog; the picked string is copied into the average
	 * count box.
	 */
	private String[] avgCountChoices = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "15", "20", "30", "50", "100", "200" };
	/**
	 * Set on the first focus change so the average count setup runs only once per activity
	 * instance.
	 */
	private boolean initialized = false;
	GnssSolutionStatus solutionStatus;
	/**
	 * Condition loaded in loadSettings and written back on save; null until loadSettings runs.
	 */
	SurveySettings config = null;
	/**
	 * 0 selects tilt settings; any other value, including the default -1 when the extra is absent,
	 * selects topo settings.
	 */
	private int recordConfigFlag = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.configure_recordset_road_new);
		ButterKnife.bind(this);
		
		recordConfigFlag = getIntent().getIntExtra("RecordConfigFlag", -1);
		loadSettings();
	}
	
	private void loadSettings()
	{
		String[] solutionChoices = getResources().getStringArray(R.array.point_solution_state);
		
		ArrayAdapter<String> spnAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, solutionChoices)
		{
		};
		spnSolutionLimit.setAdapter(spnAdapter);
		
		// Tilt settings force RTK fixed status and disable the spinner, so save always stores RTK
		// for them; topo settings keep the stored status and let the user change it.
		if (recordConfigFlag == 0)
		{
			setTextViewText(R.id.header_text_view, getString(R.string.title_tilt_point_settings));
			
			config = StoreConfig.getInstance().getTiltCondition();
			config.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
			spnSolutionLimit.setEnabled(false);
			
			// Both branches show the delay row, since fixedDelay is read on save in either case.
			setVisibilityById(R.id.layout_delay_record, View.VISIBLE);
		}
		else
		{
			setTextViewText(R.id.header_text_view, getString(R.string.title_topo_point_settings));
			
			config = StoreConfig.getInstance().getLandFormCondition();
			spnSolutionLimit.setEnabled(true);
			
			setVisibilityById(R.id.layout_delay_record, View.VISIBLE);
		}
		setTextViewText(R.id.edHRMSLimit, String.valueOf(NumberUtils.formatDouble(config.horizontalTolerance)));
		setTextViewText(R.id.edVRMSLimit, String.valueOf(NumberUtils.formatDouble(config.verticalTolerance)));
		setTextViewText(R.id.edDiffAgeLimit, String.valueOf(config.diffAgeLimit));
		setTextViewText(R.id.edPDOPLimit, String.valueOf(config.pdopLimit));
		setTextViewText(R.id.edAvgDelay, String.valueOf(config.fixedDelay));
		
		solutionStatus = config.solutionStatus;
		// Status to position: GPS 0, DGPS 1, FRTK 2, RTK 3; the listener applies the inverse.
		switch (solutionStatus) 
		{
		case ST_GPS_FIX:
			spnSolutionLimit.setSelection(0);
			break;
		case ST_DGPS_FIX:
			spnSolutionLimit.setSelection(1);
			break;
		case ST_RTK_FIX:
			spnSolutionLimit.setSelection(3);
			break;
		case ST_FRTK_FIX:
			spnSolutionLimit.setSelection(2);
			break;
		default:
			break;
		}
		
		spnSolutionLimit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) 
			{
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
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);
		// The loop body runs at most once: initialized becomes true on the first pass and stays
		// true.
		while (!initialized) 
		{
			showAvgCount();
			initialized = true;
		}
	}
	
	private void showAvgCount() 
	{
		setTextViewText(R.id.edAvgCount, String.valueOf(config.sampleCount));
		ImageView GPSCountDropDown = (ImageView) findViewById(R.id.btn_AvgGPSCountDropDown);
		GPSCountDropDown.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				showAvgCountDialog();
			}
		});
	}

	private void showAvgCountDialog() 
	{
		// The list always opens with the first entry checked, not the current count; choosing an
		// entry fills the box and closes the dialog.
		final AlertDialog dlg = new AlertDialog.Builder(this)
        .setSingleChoiceItems(avgCountChoices, 0, new DialogInterface.OnClickListener() 
        {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				setTextViewText(R.id.edAvgCount, avgCountChoices[which]);
				dialog.dismiss();
			}
        }).create();
		
		dlg.setCanceledOnTouchOutside(true);
		dlg.getWindow().setGravity(Gravity.CENTER);
		Display disp = getWindowManager().getDefaultDisplay();
		
		dlg.show();
		// Sized after show to the full display width and 800 pixels high.
		dlg.getWindow().setLayout(disp.getWidth(),800);
	}
	
	@OnClick(R.id.btn_Save)
	void OnBtnSaveClick() 
	{
		config.horizontalTolerance = NumberUtils.parseDouble(getTextViewText(R.id.edHRMSLimit));
		config.verticalTolerance = NumberUtils.parseDouble(getTextViewText(R.id.edVRMSLimit));
		config.pdopLimit = NumberUtils.parseFloat(getTextViewText(R.id.edPDOPLimit));
		config.diffAgeLimit = NumberUtils.parseInt(getTextViewText(R.id.edDiffAgeLimit));
		config.solutionStatus = solutionStatus;
		// Average count comes from the box, which holds either the stored count or a string from
		// avgCountChoices.
		config.sampleCount = NumberUtils.parseInt(getTextViewText(R.id.edAvgCount));
		config.samplingMode = 0;
		config.samplingInterval = 1.0d;
		
		config.fixedDelay = NumberUtils.parseInt(getTextViewText(R.id.edAvgDelay));
		
		if (recordConfigFlag == 0)
		{
			// Tilt points need a delay of at least 5: an entry of 3 is saved as 5, while 8 stays
			// 8.
			config.fixedDelay = Math.max(5, config.fixedDelay);
			StoreConfig.getInstance().setTiltCondition(config);
		}
		else
			StoreConfig.getInstance().setLandFormCondition(config);
		
		finish();
	}

	@OnClick(R.id.btn_Back)
	void OnBtnBackClick() 
	{
		finish();
	}
}
