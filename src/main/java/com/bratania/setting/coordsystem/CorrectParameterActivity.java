/*
 * Edits a correction parameter set made of a use flag and dx, dy, dh offsets, shown in display
 * units. The "UseRtem1021_1027" extra picks the mode. With it, the values come from the RTK
 * converter, and an extra toggle chooses whether the typed values are used, enabling or disabling
 * the fields. Without it, the values come straight from CoordSystemManager. Saving builds a fresh
 * parameter object from the fields, writes it back to the same source and finishes with result
 * code 10.
 */
package com.bratania.setting.coordsystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.pellatec.coordconvert.CRtcm31Convert;
import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.cube.v4.R;
import com.bratania.format.Formats;
import com.bratania.project.CoordSystemManager;

import java.util.Locale;

public class CorrectParameterActivity extends GeoBaseActivity implements View.OnClickListener {

	/**
	 * Both fields are set in onCreate. converter is non-null only in the RTK mode, and
	 * saveParameters uses it to decide where to write.
	 */
	CoordinateSystem_CorrectParameter correctParameter = null;
	CRtcm31Convert converter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coor_sys_common_correct);
		
		if (getIntent().getBooleanExtra("UseRtem1021_1027", false)) {
			setVisibilityById(R.id.linearLayout_UseInput, View.VISIBLE);
			ToggleButton mTogUseInputBtn = (ToggleButton) findViewById(R.id.mTogUseInputBtn);
			mTogUseInputBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					setInputEnabled(isChecked);
				}
			});

			converter = CoordSystemManager.getInstance().getRtkConverter();
			// The change listener fires only when the checked state actually changes. The explicit
			// setInputEnabled call on the next line enables or disables the fields even when the
			// toggle already had that state.
			mTogUseInputBtn.setChecked(converter.isUseInputCorrectPar());
			setInputEnabled(converter.isUseInputCorrectPar());
			correctParameter = converter.getCorrectPar();
		} else {
			converter = null;
			correctParameter = CoordSystemManager.getInstance().getCorrectPar();
		}
		
		showParameters();
	}

	private void setInputEnabled(boolean enabled) {
		setEnabledById(R.id.mTogBtn, enabled);
		setEnabledById(R.id.et_CorrectParameter_dx, enabled);
		setEnabledById(R.id.et_CorrectParameter_dy, enabled);
		setEnabledById(R.id.et_CorrectParameter_dh, enabled);
	}

	private void showParameters() {
		((Button)findViewById(R.id.btn_l)).setOnClickListener(this);
		((Button)findViewById(R.id.btn_r)).setOnClickListener(this);
		setToggleButtonChecked(R.id.mTogBtn, correctParameter.getBUse());
		// Stored offsets go through NumberUtils.toDisplayUnit and are shown with six decimals
		// using a fixed locale, independent of the device setting.
		setTextViewText(R.id.et_CorrectParameter_dx, Formats.format(Locale.CHINESE, "%.6f", NumberUtils.toDisplayUnit(correctParameter.getDdx())));
		setTextViewText(R.id.et_CorrectParameter_dy, Formats.format(Locale.CHINESE, "%.6f", NumberUtils.toDisplayUnit(correctParameter.getDdy())));
		setTextViewText(R.id.et_CorrectParameter_dh, Formats.format(Locale.CHINESE, "%.6f", NumberUtils.toDisplayUnit(correctParameter.getDdh())));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_r:
				finish();
				break;
			case R.id.btn_l:
				saveParameters();
				break;
			default:
				break;
		}
	}

	private void saveParameters() {
		// This local shadows the field. A new object is filled from the on-screen values, and the
		// instance loaded in onCreate is not modified.
		CoordinateSystem_CorrectParameter correctParameter = new CoordinateSystem_CorrectParameter();
		correctParameter.setBUse(isToggleButtonChecked(R.id.mTogBtn));
		correctParameter.setDdx(NumberUtils.parseDisplayValue(getTextViewText(R.id.et_CorrectParameter_dx)));
		correctParameter.setDdy(NumberUtils.parseDisplayValue(getTextViewText(R.id.et_CorrectParameter_dy)));
		correctParameter.setDdh(NumberUtils.parseDisplayValue(getTextViewText(R.id.et_CorrectParameter_dh)));

		// Read in both modes but used only when converter is set. In the other mode its layout is
		// never made visible.
		boolean useInputCorrectPar = isToggleButtonChecked(R.id.mTogUseInputBtn);
		if (converter == null) {
			CoordSystemManager.getInstance().setCorrectPar(correctParameter);
		} else {
			converter.setCorrectPar(useInputCorrectPar, correctParameter);
			// In the RTK mode the change is also written to the configuration explicitly after
			// updating the converter.
			CoordSystemManager.getInstance().saveParametersToConfig();
		}
		
		// Result code 10 with an empty intent tells the caller the parameters were saved. Closing
		// with btn_r finishes without setting it.
		setResult(10, new Intent());
		finish();
	}
}
