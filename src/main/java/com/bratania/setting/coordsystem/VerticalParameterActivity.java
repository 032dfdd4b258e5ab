/*
 * Screen for editing a vertical balancing parameter set: a height offset, north and east slopes,
 * an X/Y origin and an enable flag. Started with the "UseRtem1021_1027" extra, it edits the RTK
 * converter's parameters and shows a toggle that enables the inputs; otherwise it edits the
 * CoordSystemManager's own set. onCreate picks the object and populateFields() shows it. The left
 * button stores the fields through saveParameters(), and the right button closes without saving.
 */
package com.bratania.setting.coordsystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.pellatec.coordconvert.CRtcm31Convert;
import com.pellatec.coordconvert.CoordinateSystem_VerticalBalancingParameter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.cube.v4.R;
import com.bratania.project.CoordSystemManager;

import java.util.Locale;

public class VerticalParameterActivity extends GeoBaseActivity implements View.OnClickListener {

	/**
	 * Assigned in onCreate before populateFields(), which reads it and so needs it non-null.
	 */
	CoordinateSystem_VerticalBalancingParameter verticalPar = null;
	/**
	 * Non-null only in RTCM mode; saveParameters() uses it to choose where the edited values go.
	 */
	CRtcm31Convert converter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coor_sys_common_vertical);

		boolean useRtcm = getIntent().getBooleanExtra("UseRtem1021_1027", false);
		if (useRtcm) {
			// show and initialize rtcm controls
			setVisibilityById(R.id.linearLayout_UseInput, View.VISIBLE);
			ToggleButton togUseInputBtn = (ToggleButton) findViewById(R.id.mTogUseInputBtn);
			togUseInputBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					setInputsEnabled(isChecked);
				}
			});

			// get converter parameters
			converter = CoordSystemManager.getInstance().getRtkConverter();
			// The listener is attached first so that setChecked() applies the state. A
			// CompoundButton does not notify its listener when the state is unchanged, so the
			// explicit setInputsEnabled() call covers that case.
			togUseInputBtn.setChecked(converter.isUseInputVerticalBalancingPar());
			setInputsEnabled(converter.isUseInputVerticalBalancingPar());
			verticalPar = converter.getVerticalBalancingPar();
		} else {
			converter = null;
			verticalPar = CoordSystemManager.getInstance().getVerPar();
		}

		// Fill input controls
		populateFields();
	}

	private void setInputsEnabled(boolean enable) {
		setEnabledById(R.id.mTogBtn, enable);
		setEnabledById(R.id.et_VerticalParameter_DH, enable);
		setEnabledById(R.id.et_VerticalParameter_NorthSlope, enable);
		setEnabledById(R.id.et_VerticalParameter_EastSlope, enable);
		setEnabledById(R.id.et_CF_Orgx, enable);
		setEnabledById(R.id.et_CF_Orgy, enable);
	}

	private void populateFields() {
		((Button) findViewById(R.id.btn_l)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_r)).setOnClickListener(this);

		setToggleButtonChecked(R.id.mTogBtn, verticalPar.getBUse());
		// The height offset and origins go through toDisplayUnit(), while the slopes are shown
		// raw; saveParameters() parses them back the same way, with parseDisplayValue() for the
		// first group and parseDouble() for the slopes.
		setTextViewText(R.id.et_VerticalParameter_DH,
			Formats.format(Locale.CHINESE, "%.6f", NumberUtils.toDisplayUnit(verticalPar.getDdH())));
		setTextViewText(R.id.et_VerticalParameter_NorthSlope,
			Formats.format(Locale.CHINESE, "%.6f", verticalPar.getDNorthSlope()));
		setTextViewText(R.id.et_VerticalParameter_EastSlope,
			Formats.format(Locale.CHINESE, "%.6f", verticalPar.getDEastSlope()));
		setTextViewText(R.id.et_CF_Orgx, Formats.format(Locale.CHINESE, "%.6f", NumberUtils.toDisplayUnit(verticalPar.getDOrgx())));
		setTextViewText(R.id.et_CF_Orgy, Formats.format(Locale.CHINESE, "%.6f", NumberUtils.toDisplayUnit(verticalPar.getDOrgy())));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_l:
			// 存数据
			saveParameters();
			break;
		case R.id.btn_r:
			finish();
			break;
		}
	}

	private void saveParameters() {
		// Save input controls to VerticalPar
		CoordinateSystem_VerticalBalancingParameter par = verticalPar;
		
		par.setBUse(super.isToggleButtonChecked(R.id.mTogBtn));
		par.setDdH(NumberUtils.parseDisplayValue(getTextViewText(R.id.et_VerticalParameter_DH)));
		par.setDNorthSlope(NumberUtils.parseDouble(getTextViewText(R.id.et_VerticalParameter_NorthSlope)));
		par.setDEastSlope(NumberUtils.parseDouble(getTextViewText(R.id.et_VerticalParameter_EastSlope)));
		par.setDOrgx(NumberUtils.parseDisplayValue(getTextViewText(R.id.et_CF_Orgx)));
		par.setDOrgy(NumberUtils.parseDisplayValue(getTextViewText(R.id.et_CF_Orgy)));

		// This toggle is visible only in RTCM mode; its state is read every time but used only in
		// the converter branch.
		boolean m_bUseRtcmSetting = super.isToggleButtonChecked(R.id.mTogUseInputBtn); 
		
		if (converter == null)
			CoordSystemManager.getInstance().setVerPar(par);
		else {
			converter.setVerticalBalancingPar(m_bUseRtcmSetting, par);
			CoordSystemManager.getInstance().saveParametersToConfig();
		}

		// Result code 10 tells the caller the parameters were saved; the right button finishes
		// without setting a result.
		setResult(10, new Intent());
		finish();
	}

}
