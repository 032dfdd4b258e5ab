/*
 * Collects line stakeout settings, returned under result code 30: whether to stake points, a
 * mileage, an interval and a mark-or-spacing mode. The toggle's initial state, the interval and
 * the mode come from StakeoutManager, and the mileage range comes from the launching intent. The
 * toggle shows or hides the parameter rows, and the mileage and interval are checked against their
 * limits only while it is on.
 */
package com.bratania.survey.stakeout;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.pellatec.roadlib.eMakeType;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.MileageType;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;

import java.util.Locale;

public class LineStakeoutSettingActivity extends GeoBaseActivity implements View.OnClickListener {

	protected RadioButton markRadio;
	protected RadioButton spaceRadio;

	/**
	 * Allowed mileage bounds from the intent, kept for the range check in submit.
	 */
	double minMileage = 0;
	double maxMileage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stakeout_line_setting_point);

		minMileage = getIntent().getDoubleExtra("MinMilage", 0.0);
		maxMileage = getIntent().getDoubleExtra("MaxMilage", 0.0);
		double stakeMileage = getIntent().getDoubleExtra("StakeMilage", 0.0);
		// An incoming mileage outside the range is replaced by the minimum.
		if (stakeMileage < minMileage || stakeMileage > maxMileage) {
			stakeMileage = minMileage;
		}

		boolean bStakePoint = StakeoutManager.getInstance().isStakeMode();
		this.setToggleButtonChecked(R.id.mTogBtnStakePoint, bStakePoint);
		((ToggleButton)findViewById(R.id.mTogBtnStakePoint)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setVisibilityById(R.id.linearLayout_Param, isChecked==true ? View.VISIBLE : View.GONE);
			}
		});
		this.setVisibilityById(R.id.linearLayout_Param, bStakePoint ? View.VISIBLE : View.GONE);
		
		((Button) findViewById(R.id.btn_ok)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_cancel)).setOnClickListener(this);

		markRadio = (RadioButton) findViewById(R.id.radio0);
		spaceRadio = (RadioButton) findViewById(R.id.radio1);
		
		MileageType mt = SystemConfig.getInstance().getMileageType();
		String strRangText = Formats.format(Locale.CHINESE, " %s～%s", 
				mt.formatMileage(NumberUtils.toDisplayUnit(minMileage)),
				mt.formatMileage(NumberUtils.toDisplayUnit(maxMileage)));
		
		// Mileage and interval are displayed through toDisplayUnit and read back in submit with
		// parseDisplayValue.
		setTextViewText(R.id.editText_Mileage, String.valueOf(NumberUtils.toDisplayUnit(stakeMileage)));
		setTextViewText(R.id.editText_Interval, String.valueOf(NumberUtils.toDisplayUnit(StakeoutManager.getInstance().getInterval())));
		setTextViewText(R.id.editText_Range, strRangText);

		eMakeType eStakeMode = StakeoutManager.getInstance().getMakeType();
		if (eStakeMode == eMakeType.MAKE_TYPE_INTEGRAL_MARK) {
			markRadio.setChecked(true);
			spaceRadio.setChecked(false);
		} else if (eStakeMode == eMakeType.MAKE_TYPE_INTEGRAL_SPACE) {
			markRadio.setChecked(false);
			spaceRadio.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.btn_ok == v.getId()) {
			submit();
		} else if (R.id.btn_cancel == v.getId()) {
			finish();
		}
	}

	private void submit() {
		String strMileage = getTextViewText(R.id.editText_Mileage);
		String strInterval = getTextViewText(R.id.editText_Interval);
		
		// An empty mileage or interval is rejected even when point staking is off.
		if (strMileage == null || strMileage.isEmpty()
			|| strInterval == null || strInterval.isEmpty()){
			showToastById(R.string.toast_input_can_not_none, false);
			return;
		}
		
		boolean bStakePoint = isToggleButtonChecked(R.id.mTogBtnStakePoint);

		double stakeMileage = NumberUtils.parseDisplayValue(strMileage);
		double interval = NumberUtils.parseDisplayValue(strInterval);

		// Mark mode is the default when neither radio button is checked.
		eMakeType stakeMode = eMakeType.MAKE_TYPE_INTEGRAL_MARK;
		if (markRadio.isChecked()) {
			stakeMode = eMakeType.MAKE_TYPE_INTEGRAL_MARK;
		} else if (spaceRadio.isChecked()) {
			stakeMode = eMakeType.MAKE_TYPE_INTEGRAL_SPACE;
		}
		
		if (bStakePoint){
			// The range check allows only 0.000001 of slack: with a maximum of 500, 500.0005 is
			// rejected.
			if (stakeMileage - minMileage < -0.000001 || stakeMileage - maxMileage > 0.000001) {
				showToastWithGravity(R.string.toast_mileage_out_of_range, Gravity.CENTER, false);
				return;
			}
			// While point staking is on, intervals under 0.1, including zero and negatives, are
			// refused.
			if (interval < 0.1) {
				showToastWithGravity(R.string.toast_stake_peg_Interval_more_than_0, Gravity.CENTER, false);
				return;
			}
		}
		
		Intent intent = new Intent();
		// StakePoint is always returned, so the caller also learns when point staking has been
		// switched off.
		intent.putExtra("StakePoint", bStakePoint);
		intent.putExtra("StakeMileage", stakeMileage);
		intent.putExtra("MakeType", stakeMode.swigValue());
		intent.putExtra("StakeInterval", interval);
		setResult(30, intent);
		finish();
		return;
	}
}
