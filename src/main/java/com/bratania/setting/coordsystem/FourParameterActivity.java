/*
 * Edits the four-parameter set and writes it back: the DCx and DCy values, the angle DCa, DCk, the
 * origin DOrgx and DOrgy, and a use flag. As in the ellipsoid screen, the UseRtem1021_1027 extra
 * chooses the source. With it, the RTK converter's parameters are used together with a use-input
 * toggle; without it, CoordSystemManager's are used directly. initViews formats the stored values
 * into the fields. saveParameters parses them back with the inverse of each format, stores them
 * and closes with result code 10.
 */
package com.bratania.setting.coordsystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.pellatec.coordconvert.CRtcm31Convert;
import com.pellatec.coordconvert.CoordinateSystem_FourParameter;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.cube.v4.R;
import com.bratania.project.CoordSystemManager;

import java.util.Locale;

public class FourParameterActivity extends GeoBaseActivity implements
		View.OnClickListener {

	CoordinateSystem_FourParameter fourPar = null;
	/**
	 * Null means the plain mode; saveParameters then takes the CoordSystemManager path.
	 */
	private CRtcm31Convert rtcmConvert = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coor_sys_common_four);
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
			rtcmConvert = CoordSystemManager.getInstance().getRtkConverter();
			boolean checked = rtcmConvert.isUseInputFourPar();
			button.setChecked(checked);
			// Also applied directly, because setChecked runs the listener only when the state
			// changes.
			updateInputMode(checked);

			fourPar = rtcmConvert.getFourPar();
		} else {
			rtcmConvert = null;
			fourPar = CoordSystemManager.getInstance().getFourPar();
		}

		initViews();
	}

	/**
	 * Unchecked disables every editable control, so the converter's values are only shown.
	 */
	private void updateInputMode(boolean checked) {
		setEnabledById(R.id.mTogBtn, checked);
		setEnabledById(R.id.et_FourParameter_Cx, checked);
		setEnabledById(R.id.et_FourParameter_Cy, checked);
		setEnabledById(R.id.et_FourParameter_Ca, checked);
		setEnabledById(R.id.et_FourParameter_K, checked);
		setEnabledById(R.id.et_FourParameter_CF_Orgx, checked);
		setEnabledById(R.id.et_FourParameter_CF_Orgy, checked);
	}

	private void initViews() {
		((Button) findViewById(R.id.btn_l)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_r)).setOnClickListener(this);

		// The use-flag toggle mirrors getBUse; in RTCM mode it is enabled only while the use-input
		// toggle is on.
		setToggleButtonChecked(R.id.mTogBtn, fourPar.getBUse());
		// Distances go through toDisplayUnit with six decimals. A fixed locale keeps the
		// decimal separator independent of the device.
		setTextViewText(
				R.id.et_FourParameter_Cx,
				Formats.format(Locale.CHINESE, "%.6f",
						NumberUtils.toDisplayUnit(fourPar.getDCx())));
		setTextViewText(
				R.id.et_FourParameter_Cy,
				Formats.format(Locale.CHINESE, "%.6f",
						NumberUtils.toDisplayUnit(fourPar.getDCy())));
		// The angle uses AngleConverter with mode 0 and six decimals; saveParameters parses it
		// back with the same mode 0.
		setTextViewText(R.id.et_FourParameter_Ca,
				AngleConverter.format(fourPar.getDCa(), 0, 6));
		// DCk is not unit-converted and keeps sixteen decimals.
		setTextViewText(
				R.id.et_FourParameter_K,
				Formats.format(Locale.CHINESE, "%.16f", fourPar.getDCk()));
		setTextViewText(R.id.et_FourParameter_CF_Orgx, Formats.format(Locale.CHINESE, "%.6f",
				NumberUtils.toDisplayUnit(fourPar.getDOrgx())));
		setTextViewText(R.id.et_FourParameter_CF_Orgy, Formats.format(Locale.CHINESE, "%.6f",
				NumberUtils.toDisplayUnit(fourPar.getDOrgy())));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_l:

			saveParameters();

			break;

		case R.id.btn_r:
			// Falls through into default, which only breaks.
			finish();
		default:
			break;
		}
	}

	private void saveParameters() {

		// Starts from the object shown (the converter's copy in RTCM mode), and overwrites every
		// field.
		CoordinateSystem_FourParameter par = fourPar;

		par.setBUse(isToggleButtonChecked(R.id.mTogBtn));
		// parseDisplayValue undoes toDisplayUnit for each distance field; DCk goes through
		// parseDouble because it was shown raw.
		par.setDCx(NumberUtils.parseDisplayValue(getTextViewText(R.id.et_FourParameter_Cx)));
		par.setDCy(NumberUtils.parseDisplayValue(getTextViewText(R.id.et_FourParameter_Cy)));
		par.setDCa(AngleConverter.parse(
				getTextViewText(R.id.et_FourParameter_Ca), 0));
		par.setDCk(NumberUtils.parseDouble(getTextViewText(R.id.et_FourParameter_K)));
		par.setDOrgx(NumberUtils.parseDisplayValue(getTextViewText(R.id.et_FourParameter_CF_Orgx)));
		par.setDOrgy(NumberUtils.parseDisplayValue(getTextViewText(R.id.et_FourParameter_CF_Orgy)));

		// Read in both modes but used only on the converter path.
		boolean useInput = isToggleButtonChecked(R.id.mTogUseInputBtn);
		// Only the converter path calls saveParametersToConfig here.
		if (rtcmConvert == null) {
			CoordSystemManager.getInstance().setFourPar(par);
		} else {
			rtcmConvert.setFourPar(useInput, par);
			CoordSystemManager.getInstance().saveParametersToConfig();
		}

		Intent intent = new Intent();
		setResult(10, intent);
		finish();
	}
}
