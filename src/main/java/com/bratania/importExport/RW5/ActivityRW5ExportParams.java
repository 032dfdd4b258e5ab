/*
 * Shows a form for RW5 export settings and hands them back to the calling activity. onCreate reads
 * the current settings from the "rw5_params_json" extra, then binds the views and fills them. OK
 * or Back validates the form into a new ExportSettings and returns it as JSON, together with the
 * "file_extension" extra echoed back unchanged. Cancel closes without setting a result. The
 * settings keep the month zero-based, while the date picker shows it one-based.
 */
package com.bratania.importExport.RW5;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.widget.DatePicker_new;
import com.bratania.base.widget.SpinnerHelper;
import com.bratania.cube.v4.R;
import com.bratania.software.version.VersionUtils;

/**
 * Activity presenting the parameters for rw5 exports.
 */
public class ActivityRW5ExportParams extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
	private EditText_new jobNameField;
	private DatePicker_new datePicker;
	private TimePicker timePicker;
	private Spinner linearUnitSpinner;
	private Spinner angularUnitSpinner;
	private Button backButton;
	private Button cancelButton;
	private Button okButton;

	String fileExtension = null;
	ExportSettings exportParams = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rw5_export_params);

		fileExtension = getIntent().getStringExtra("file_extension");

		String exportParamsJSON = getIntent().getStringExtra("rw5_params_json");
		// The input is parsed with a plain Gson, so every field in the JSON is read, whereas the
		// result is written with @Expose fields only.
		exportParams = new Gson().fromJson(exportParamsJSON, ExportSettings.class);

		bindViews();
		populateFields();
	}

	/**
	 * Binds UI items to objects.
	 */
	private void bindViews()
	{
		View view;
		int resId;

		view = findViewById(R.id.view_JobName);
		jobNameField = (EditText_new)view.findViewById(R.id.editText_JobName);

		view = findViewById(R.id.view_DatePicker);
		datePicker = (DatePicker_new)view.findViewById(R.id.datePicker);

		view = findViewById(R.id.view_TimePicker);
		timePicker = (TimePicker)view.findViewById(R.id.timePicker);

		view = findViewById(R.id.view_LinearUnit);
		resId = R.id.geo_spinner_LinearUnit;
		linearUnitSpinner = (Spinner)view.findViewById(resId);
		String[] list = { getString(R.string.rw5_linearunit_feet), getString(R.string.rw5_linearunit_meter), getString(R.string.rw5_linearunit_usfeet) };
		SpinnerHelper.setupSpinner(this, view.getId(), linearUnitSpinner.getId(), list, null);

		view = findViewById(R.id.view_AngularUnit);
		resId = R.id.geo_spinner_AngularUnit;
		angularUnitSpinner = (Spinner)view.findViewById(resId);
		list = new String[] { getString(R.string.rw5_angularunit_deg), getString(R.string.rw5_angularunit_grad) };
		SpinnerHelper.setupSpinner(this, view.getId(), angularUnitSpinner.getId(), list, null);

		// Barra azioni
		view = findViewById(R.id._bar);
		backButton = (Button)view.findViewById(R.id.button_back); 
		backButton.setOnClickListener(this);

		view = findViewById(R.id.view_Buttons);
		cancelButton = (Button)view.findViewById(R.id.button_cancel);
		cancelButton.setOnClickListener(this);
		okButton = (Button)view.findViewById(R.id.button_ok);
		okButton.setOnClickListener(this);
	}

	/**
	 * Populates UI items.
	 */
	private void populateFields()
	{
		// An empty job name is replaced by the default no-name text, so the field never starts
		// empty.
		if (exportParams.jobName.isEmpty())
			exportParams.jobName = getString(R.string.rw5_noname);
		jobNameField.setText(exportParams.jobName);
		
		// The settings store the month zero-based and the picker wants it one-based, so month 0 is
		// shown as 1.
		datePicker.setDateValues(exportParams.year, exportParams.month + 1, exportParams.day);
		timePicker.setCurrentHour(exportParams.hour);
		timePicker.setCurrentMinute(exportParams.minute);

		// If the stored unit id matches no spinner item, position 1 is selected instead.
		if (!SpinnerHelper.selectItemById(linearUnitSpinner, exportParams.distanceUnit))
			SpinnerHelper.selectPosition(linearUnitSpinner, 1);

		if (!SpinnerHelper.selectItemById(angularUnitSpinner, exportParams.angularUnit))
			SpinnerHelper.selectPosition(angularUnitSpinner, 1);

	}

	/**
	 * Gathers user input and displays a toast if there are validation errors.
	 * @return True if the input is valid, otherwise false.
	 */
	private final boolean collectParams()
	{
		String errorText = "";

		// A new settings object is filled instead of the received one, so any setting not assigned
		// below takes its value from the ExportSettings constructor, not from the incoming JSON.
		ExportSettings settings = new ExportSettings(VersionUtils.loadVersion(getBaseContext()));

		// Nome lavoro
		if (errorText.isEmpty())
		{
			settings.jobName = jobNameField.getText().toString().trim();
			if (settings.jobName.indexOf(',') >= 0)
				errorText = getString(R.string.rw5_params_err_foundcomma);
			else if (settings.jobName.isEmpty())
				errorText = getString(R.string.rw5_params_err_enterjobname);
		}
			
		// Data e ora
		if (errorText.isEmpty())
		{
			settings.day = datePicker.getDay();
			// The month is converted back to zero-based, so picker month 12 is stored as 11.
			settings.month = datePicker.getMonth() - 1;
			settings.year = datePicker.getYear();

			settings.hour = timePicker.getCurrentHour();
			settings.minute = timePicker.getCurrentMinute();
			// The form offers no seconds, so seconds are always saved as 0.
			settings.second = 0;
		}
			
		// Righello
		if (errorText.isEmpty())
		{
			settings.distanceUnit = (int)linearUnitSpinner.getSelectedItemId();
			// A negative id, such as AdapterView.INVALID_ROW_ID when nothing is selected, counts
			// as a missing unit.
			if (settings.distanceUnit < 0)
				errorText = getString(R.string.rw5_params_err_enterlinearunit);
		}

		// Goniometro
		if (errorText.isEmpty())
		{
			settings.angularUnit = (int)angularUnitSpinner.getSelectedItemId();
			if (settings.angularUnit < 0)
				errorText = getString(R.string.rw5_params_err_enterangularunit);
		}
		
		if (!errorText.isEmpty())
		{
			showToast(errorText, false);
			return false;
		}
		else
		{
			// Only a fully valid form replaces exportParams, so a failed attempt keeps the earlier
			// values.
			exportParams = settings;
			return true;
		}
	}

	@Override
	public void onClick(View view)
	{
		// Back behaves like OK: the screen returns only when the form is valid, so an invalid form
		// keeps the user here.
		if (R.id.button_ok == view.getId() || R.id.button_back == view.getId())
		{
			if (collectParams())
				returnResult();
		}
		else if (R.id.button_cancel == view.getId())
			finish();
	}
	
	/**
	 * Returns the result to the calling activity.
	 */
	private void returnResult()
	{
		Intent intent = new Intent();
		intent.putExtra("file_extension", fileExtension);

		// Serializza il risultato
		GsonBuilder gb = new GsonBuilder();
		// Only fields marked @Expose in ExportSettings are written to the result JSON.
		gb.excludeFieldsWithoutExposeAnnotation();
		intent.putExtra("rw5_params_json", gb.create().toJson(exportParams));
		
		setResult(RESULT_OK, intent);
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
