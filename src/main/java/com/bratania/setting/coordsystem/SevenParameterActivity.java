/*
 * Edits the seven-parameter set of either the project coordinate system or, with the
 * UseRtem1021_1027 extra, the RTK converter. onCreate selects the parameter object, and
 * populateViews shows its use flag, mode and seven values in display form. saveSevenParameter
 * parses the fields back with the inverse scaling into that same object, passes it to
 * CoordSystemManager or the converter, and finishes with result code 10.
 */
package com.bratania.setting.coordsystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.pellatec.coordconvert.CRtcm31Convert;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.format.Formats;
import com.bratania.cube.v4.R;
import com.bratania.project.CoordSystemManager;

import java.util.Locale;

public class SevenParameterActivity extends GeoBaseActivity implements View.OnClickListener {

	/**
	 * Object that populateViews shows and saveSevenParameter modifies in place. It must be
	 * assigned before populateViews runs.
	 */
	private CoordinateSystem_SevenParameter sevenPar = null;
	private CRtcm31Convert rtcmConvert = null;// 当rtcmConvert!=null时是编辑RTK坐标系的七参数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.coor_sys_common_seven);
		// RTCM3.1格式下可设置参数强制有效性
		boolean bFromRtem = getIntent().getBooleanExtra("UseRtem1021_1027", false);
		if(bFromRtem)
		{
			setVisibilityById(R.id.linearLayout_UseInput,View.VISIBLE);
			
			ToggleButton mTogUseInputBtn = (ToggleButton)findViewById(R.id.mTogUseInputBtn);
			mTogUseInputBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					setInputEnabled(isChecked);
				}
			});
			
			rtcmConvert = CoordSystemManager.getInstance().getRtkConverter();
			// setChecked fires the listener only on a change of state, so setInputEnabled is also
			// called directly to apply the converter's starting flag.
			mTogUseInputBtn.setChecked(rtcmConvert.isUseInputSevenPar());
			setInputEnabled(rtcmConvert.isUseInputSevenPar());
			sevenPar = rtcmConvert.getSevenPar();
			
		} else {
			rtcmConvert = null;
			sevenPar = CoordSystemManager.getInstance().getSevenPar();
		}
		
		populateViews();
	}
	// 是否手动输入七参数
	private void setInputEnabled(boolean bEnable)
	{
		// Locks or unlocks the use toggle and the mode spinner as well as the seven value fields.
		setEnabledById(R.id.mTogBtn,bEnable);
		setEnabledById(R.id.geo_spinner_mode,bEnable);
		
		setEnabledById(R.id.et_SevenParameter_DX,bEnable);
		setEnabledById(R.id.et_SevenParameter_DY,bEnable);
		setEnabledById(R.id.et_SevenParameter_DZ,bEnable);
		setEnabledById(R.id.et_SevenParameter_RX,bEnable);
		setEnabledById(R.id.et_SevenParameter_RY,bEnable);
		setEnabledById(R.id.et_SevenParameter_RZ,bEnable);
		setEnabledById(R.id.et_SevenParameter_K,bEnable);
	}	
	private void populateViews() {
		
		Button mButtonL = (Button) findViewById(R.id.btn_l);
		mButtonL.setOnClickListener(this);
		Button mButtonR = (Button) findViewById(R.id.btn_r);
		mButtonR.setOnClickListener(this);

		GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_mode);
		spinner.addItem(getString(R.string.spinner_item_7parameter_mode_bursa));
		spinner.addItem(getString(R.string.spinner_item_7parameter_mode_bursa_arithmetic));
		spinner.addItem(getString(R.string.spinner_item_7parameter_mode_helmert));
		// The stored mode number is matched to the three items above through selectById.
		setToggleButtonChecked(R.id.mTogBtn, Boolean.valueOf(sevenPar.getBUse()));
		int mode = sevenPar.getNMode();
		spinner.selectById(mode);
		// In offline mode with mode 2, the three translations are shown with their sign flipped.
		// saveSevenParameter flips them again, so a stored 10.0 appears as -10.0 and saving -10.0
		// stores 10.0.
		int b = 1;
		if (AppHelper.offlineMode && mode == 2) b = -1;
		setTextViewText(R.id.et_SevenParameter_DX, Formats.format(Locale.CHINESE, "%.10f", NumberUtils.toDisplayUnit(sevenPar.getDdX()*b)));
		setTextViewText(R.id.et_SevenParameter_DY, Formats.format(Locale.CHINESE, "%.10f", NumberUtils.toDisplayUnit(sevenPar.getDdY()*b)));
		setTextViewText(R.id.et_SevenParameter_DZ, Formats.format(Locale.CHINESE, "%.10f", NumberUtils.toDisplayUnit(sevenPar.getDdZ()*b)));
		// Rotations are shown at 3600 times the stored value, and K at 1,000,000 times. For
		// example, a stored 0.001 rotation shows 3.6000000000, and a stored K of 0.0000025 shows
		// 2.5000000000000.
		setTextViewText(R.id.et_SevenParameter_RX, Formats.format(Locale.CHINESE, "%.10f", sevenPar.getDRX() * 3600));
		setTextViewText(R.id.et_SevenParameter_RY, Formats.format(Locale.CHINESE, "%.10f", sevenPar.getDRY() * 3600));
		setTextViewText(R.id.et_SevenParameter_RZ, Formats.format(Locale.CHINESE, "%.10f", sevenPar.getDRZ() * 3600));
		setTextViewText(R.id.et_SevenParameter_K, Formats.format(Locale.CHINESE, "%.13f", sevenPar.getDK() * 1000000));
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_l) {
			saveSevenParameter();
		} else if (id == R.id.btn_r) {
			finish();
		}
	}

	/**
	 * Writes all fields into the seven-parameter object shown and then stores it in the
	 * project or in the RTK converter.
	 */
	private void saveSevenParameter() {
		CoordinateSystem_SevenParameter sp = sevenPar;
		sp.setBUse(isToggleButtonChecked(R.id.mTogBtn));
		GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_mode);
		int mode = spinner.getSelectedId();
		sp.setNMode(mode);
		// The sign uses the newly selected mode, not the stored one. Switching into or out of mode
		// 2 before saving therefore changes the sign of the translations as stored.
		int b = 1;
		if (AppHelper.offlineMode && mode == 2) b = -1;
		sp.setDdX(NumberUtils.parseDisplayValue(getTextViewText(R.id.et_SevenParameter_DX))*b);
		sp.setDdY(NumberUtils.parseDisplayValue(getTextViewText(R.id.et_SevenParameter_DY))*b);
		sp.setDdZ(NumberUtils.parseDisplayValue(getTextViewText(R.id.et_SevenParameter_DZ))*b);
		// Divides by the same factors populateViews multiplied by, so values that are not edited
		// round-trip to within the printed precision.
		sp.setDRX(NumberUtils.parseDouble(getTextViewText(R.id.et_SevenParameter_RX)) / 3600);
		sp.setDRY(NumberUtils.parseDouble(getTextViewText(R.id.et_SevenParameter_RY)) / 3600);
		sp.setDRZ(NumberUtils.parseDouble(getTextViewText(R.id.et_SevenParameter_RZ)) / 3600);
		sp.setDK(NumberUtils.parseDouble(getTextViewText(R.id.et_SevenParameter_K)) / 1000000);
		
		// Read on both paths but used only when the RTK converter is being edited.
		boolean bUseInput=isToggleButtonChecked(R.id.mTogUseInputBtn);
		
		// The project path hands the object to the manager. The RTK path gives it to the converter
		// with the use-input flag and then writes the manager's parameters to the config.
		if(rtcmConvert== null)
		{
			CoordSystemManager.getInstance().setSevenPar(sp);
		}
		else
		{
			rtcmConvert.setSevenPar(bUseInput,sp);
			CoordSystemManager.getInstance().saveParametersToConfig();
		}
		
		Intent i = new Intent();
		// Returns result code 10. Cancelling through btn_r leaves the default result.
		setResult(10, i);
		finish();
	}
	
}
