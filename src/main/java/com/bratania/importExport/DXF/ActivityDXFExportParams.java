/*
 * Lets the user pick the distance unit for a DXF export and hands the result back to the caller.
 * onCreate reads a file extension and the parameters as JSON from the intent, builds the views and
 * preselects the stored unit. OK or back runs collectParams, then returnResult sends the extension
 * and re-encoded JSON back with RESULT_OK. Cancel finishes without setting a result.
 */
package com.bratania.importExport.DXF;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.widget.SpinnerHelper;
import com.bratania.cube.v4.R;

public class ActivityDXFExportParams extends GeoBaseActivity 
implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
	String fileExtension = null;
	DxfExportParams params = null;

	//Views
	private Spinner unitSpinner;
	private Button backButton;
	private Button cancelButton;
	private Button okButton;

	// ***** ***** ***** ***** *****
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// set view
		setContentView(R.layout.activity_dxf_export_params);

		// Intent extras
		Intent it = getIntent();
		fileExtension = it.getStringExtra("file_extension");
		String dxfParamsStr = it.getStringExtra("dxf_params_json");
		
		Gson gson = new Gson();
		params = gson.fromJson(dxfParamsStr, DxfExportParams.class);
		
		// init
		initViews();
		selectDefaultUnit();
	}

	private void initViews() 
	{
		// distance unit
		View viewUnit = (View) findViewById(R.id.view_LinearUnit);
		unitSpinner = (Spinner) viewUnit.findViewById(R.id.geo_spinner_LinearUnit);
        // The entries are listed as feet, meter, US feet, the same order as cases 0, 1 and 2 in
        // DxfExportParams.convertLength.
        String []ArrayList ={
        		getString(R.string.dxf_linearunit_feet),
        		getString(R.string.dxf_linearunit_meter),
        		getString(R.string.dxf_linearunit_usfeet),
        };
        SpinnerHelper.setupSpinner(this, viewUnit.getId(), unitSpinner.getId(), ArrayList, null);
        View topControlsLayout = findViewById(R.id._bar);
        backButton = (Button) topControlsLayout.findViewById(R.id.button_back);
        backButton.setOnClickListener(this);
        // buttons
        View v = findViewById(R.id.view_Buttons);
        cancelButton = (Button) v.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(this);
        okButton = (Button) v.findViewById(R.id.button_ok);
        okButton.setOnClickListener(this);
	}

	private void selectDefaultUnit() 
	{
		// Tries to select the entry whose item id equals the stored unit. If the helper reports no
		// match, it falls back to position DXF_DEFAULT_DISTANCE_UNIT, which is 1, the meter entry.
		if (!SpinnerHelper.selectItemById(unitSpinner, params.distanceUnit)) 
		{
			SpinnerHelper.selectPosition(unitSpinner, params.DXF_DEFAULT_DISTANCE_UNIT);
		}
	}

	// collect parameters and show error message
	// if some parameter was not input
	private boolean collectParams()
	{
		String errMsg = "";
		// A fresh object, so only distanceUnit comes from the screen. skipHiddenEntities and
		// force2D are carried over from the values received.
		DxfExportParams localParams = new DxfExportParams();
		localParams.skipHiddenEntities = params.skipHiddenEntities;
		localParams.force2D = params.force2D;

		// distance unit
		if (errMsg.isEmpty())
		{			
			// A negative id, such as Spinner's invalid row id when nothing is selected, shows the
			// error toast and leaves params unchanged.
			localParams.distanceUnit = (int) unitSpinner.getSelectedItemId();
			if (localParams.distanceUnit < 0)
			{
				errMsg = getString(R.string.dxf_params_err_enterlinearunit);
			}
		}

		if (!errMsg.isEmpty())
		{
			showToast(errMsg, false);
			return false;
		} 
		else
		{
			params = localParams;
			return true;
		}
	}

	@Override
	public void onClick(View v) 
	{
		// Back is handled like OK, so leaving through the top bar also returns the parameters; if
		// collecting fails, the screen stays open.
		if (R.id.button_ok == v.getId() 
				|| R.id.button_back == v.getId()) 
		{
			if (collectParams()) 
			{
				// go to the export
				returnResult();				
			}
		} 
		else if (R.id.button_cancel == v.getId()) 
		{
			finish();
		}
	}

	private void returnResult() 
	{
		Intent i = new Intent();
		i.putExtra("file_extension", fileExtension);
		GsonBuilder builder = new GsonBuilder();
		// Only @Expose fields are written, so the DXF_DEFAULT_ constants stay out of the JSON, and
		// the keys follow the @SerializedName values.
		builder.excludeFieldsWithoutExposeAnnotation();
		String json = builder.create().toJson(params);
		i.putExtra("dxf_params_json", json);
		setResult(Activity.RESULT_OK, i);
		finish();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	{
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{
	}
}
