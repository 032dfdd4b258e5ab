/*
 * Edits the geoid settings: a use flag, one of three interpolation modes and a geoid file chosen
 * through FileSelectActivity. The UseRtem1021_1027 extra picks where the values come from and go
 * back to: either the RTK converter, with a use-input toggle, or CoordSystemManager directly. The
 * Open button starts the file picker with request code 1, and onActivityResult puts the picked
 * path into the path text. The left button checks the inputs, stores a new GeoidParProxy built
 * from the toggle, spinner and path, and closes with result code 10.
 */
package com.bratania.setting.coordsystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.format.Formats;
import com.bratania.cube.GeoidParProxy;
import com.bratania.cube.Rtcm31Converter;
import com.bratania.cube.v4.R;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.ProjectManager;

import java.util.ArrayList;
import java.util.Locale;

public class GeoidFileActivity extends GeoBaseActivity implements
		View.OnClickListener {

	private Spinner geoidModeSpinner;

	GeoidParProxy geoidPar = null;
	/**
	 * Null means the plain mode; updateInputMode reads it, so that method may only run in the RTCM
	 * branch.
	 */
	private Rtcm31Converter rtcmConvert = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coor_sys_geoid);
		Intent intent = getIntent();
		boolean bUseRtem1021_1027 = intent.getBooleanExtra("UseRtem1021_1027",
				false);
		if (bUseRtem1021_1027) {
			setVisibilityById(R.id.linearLayout_UseInput, View.VISIBLE);

			ToggleButton button = (ToggleButton) findViewById(R.id.mTogUseInputBtn);
			button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0,
						boolean newValue) {
					updateInputMode(newValue);
				}
			});
			// Must be assigned before setChecked below, which can fire the listener and so call
			// updateInputMode.
			rtcmConvert = CoordSystemManager.getInstance().getRtkConverter();
			boolean checked = rtcmConvert.isUseInputGeoidPar ();
			button.setChecked(checked);
			updateInputMode(checked);

			geoidPar = rtcmConvert.getGeoidParInfo();
		} else {
			rtcmConvert = null;
			geoidPar = CoordSystemManager.getInstance().getGeoidParProxy();
		}

		initViews();

	}

	private void updateInputMode(boolean checked) {
		setEnabledById(R.id.mTogBtn, checked);
		setEnabledById(R.id.spinner, checked);
		setEnabledById(R.id.btn_Open, checked);
		// Checked shows the parameter inputs; unchecked hides them and instead shows the height
		// offset from the converter's geoid parameters, to three decimals.
		setVisibilityById(R.id.linearLayout_Param, checked ? View.VISIBLE : View.GONE);
		setVisibilityById(R.id.linearLayout_Height, !checked ? View.VISIBLE : View.GONE);
		
		setTextViewText(R.id.textView_Height, Formats.format(Locale.CHINESE, "%.3f", rtcmConvert.getGeoidPar().getDHeightOffset()));
	}

	private void initViews() {

		((Button) findViewById(R.id.btn_Open)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_l)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_r)).setOnClickListener(this);

		geoidModeSpinner = (Spinner) findViewById(R.id.spinner);
		ArrayList<String> list = new ArrayList<String>();
		list.add(getString(R.string.spinner_item_geoid_mode_bilinear));
		list.add(getString(R.string.spinner_item_geoid_mode_biquadratic));
		list.add(getString(R.string.spinner_item_geoid_mode_double_spline));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, list) {
		};
		geoidModeSpinner.setAdapter(adapter);

		setToggleButtonChecked(R.id.mTogBtn, geoidPar.getBUse());
		int geoidMode = geoidPar.getNGeoidMode();
		// Spinner positions 0 to 2 are the modes in list order; a stored value outside that range,
		// such as 3 or -1, is shown as position 0.
		if (geoidMode < 0 || geoidMode > 2) {
			geoidMode = 0;
		}
		geoidModeSpinner.setSelection(geoidMode);
		setTextViewText(R.id.textView_FilePath, geoidPar.getSzGeoidFile());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_Open:

			openFileSelect();

			break;

		case R.id.btn_l:

			saveGeoidPar();

			break;

		case R.id.btn_r:

			finish();

			break;
		default:
			break;
		}
	}

	private void openFileSelect() {
		Intent intent = new Intent(GeoidFileActivity.this,
				FileSelectActivity.class);
		ArrayList<String> fileFormatList = new ArrayList<String>();
		// Only these four extensions are offered, starting in the project's geoid folder.
		fileFormatList.add("*.GGF");
		fileFormatList.add("*.SGF");
		fileFormatList.add("*.UGF");
		fileFormatList.add("*.BIN");

		intent.putExtra("RootPath", ProjectManager.getInstance()
				.getGeoidDir());
		intent.putStringArrayListExtra("FileFormatList", fileFormatList);

		startActivityForResult(intent, 1);
	}

	private void saveGeoidPar() {

		boolean useInput = isToggleButtonChecked(R.id.mTogUseInputBtn); 
		boolean use = isToggleButtonChecked(R.id.mTogBtn);
		String filePath = getTextViewText(R.id.textView_FilePath);
		if (use) {
			if (filePath.isEmpty()) {
				// An enabled geoid with no file is refused without a message, except in RTCM mode
				// with the use-input toggle off. For example, use on, path empty, rtcmConvert set
				// and useInput false still saves.
				if (rtcmConvert == null || useInput) {
					return;
				}
			}
		}

		// Only the use flag, mode and file are set on the new object; the geoidPar shown on screen
		// is not modified.
		GeoidParProxy par = new GeoidParProxy();
		par.setBUse(use);
		par.setNGeoidMode(geoidModeSpinner.getSelectedItemPosition());
		par.setSzGeoidFile(filePath);

		if (rtcmConvert == null) {
			CoordSystemManager.getInstance().setGeoidPar(par);
		} else {
			rtcmConvert.setGeoidPar(useInput, par);
			CoordSystemManager.getInstance().saveParametersToConfig();
		}

		Intent intent = new Intent();
		setResult(10, intent);
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}

		switch (requestCode) {
		// The picked file comes back under the same RootPath key used for the starting folder; a
		// missing value keeps the old path.
		case 1:
			String geoidfile = data.getStringExtra("RootPath");
			if (geoidfile == null) {
				return;
			}
			setTextViewText(R.id.textView_FilePath, geoidfile);
			break;

		default:
			break;
		}
	}
}
