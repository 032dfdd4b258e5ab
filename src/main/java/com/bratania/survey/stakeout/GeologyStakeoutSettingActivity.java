/*
 * Collects stakeout settings: a start mileage within an allowed range, a step interval and a
 * mark-or-spacing mode, returned under result code 30. The range and start mileage come from the
 * launching intent, while the interval and mode are preset from StakeNodeBuilder. On submit, only
 * the mileage is checked against the range.
 */
package com.bratania.survey.stakeout;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.pellatec.roadlib.eMakeType;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.MileageType;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.format.Formats;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;

import java.util.Locale;

public class GeologyStakeoutSettingActivity extends GeoBaseActivity implements View.OnClickListener {

	protected RadioButton markRadio;
	protected RadioButton spaceRadio;

	protected EditText mileageEdit;
	protected EditText intervalEdit;

	/**
	 * Bounds of the allowed mileage, set from the intent in onCreate and used again by submit.
	 */
	double minMileage = 0;
	double maxMileage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stakeout_road_setting_point);

		minMileage = getIntent().getDoubleExtra("MinMilage", 0.0);
		maxMileage = getIntent().getDoubleExtra("MaxMilage", 0.0);
		double stakeMileage = getIntent().getDoubleExtra("StakeMilage", 0.0);
		// A start mileage outside the range falls back to the minimum; for a range of 100 to 500,
		// an incoming 600 becomes 100.
		if (stakeMileage < minMileage || stakeMileage > maxMileage) {
			stakeMileage = minMileage;
		}

		((Button) findViewById(R.id.btn_ok)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_cancel)).setOnClickListener(this);

		mileageEdit = (EditText_new)findViewById(R.id.editText1);
		intervalEdit = (EditText_new)findViewById(R.id.editText_JianGe);
		EditText rangeEdit = (EditText)findViewById(R.id.editText_fanwei);

		markRadio = (RadioButton) findViewById(R.id.radio0);
		spaceRadio = (RadioButton) findViewById(R.id.radio1);

		LinearLayout faxianLayout = (LinearLayout) findViewById(R.id.LinearLayout_FaXian);
		LinearLayout lastLayout = (LinearLayout) findViewById(R.id.LinearLayout_Last);

		// These two rows are made invisible, not gone, so they still take up their space in the
		// layout.
		faxianLayout.setVisibility(View.INVISIBLE);
		lastLayout.setVisibility(View.INVISIBLE);
		
		eMakeType stakeMode = StakeNodeBuilder.getInstance().getMakeType();
		MileageType mt = SystemConfig.getInstance().getMileageType();
		String strRangText = Formats.format(Locale.CHINESE, " %s～%s", 
				mt.formatMileage(NumberUtils.toDisplayUnit(minMileage)),
				mt.formatMileage(NumberUtils.toDisplayUnit(maxMileage)));
		
		// The mileage field gets the raw value to three decimals, while the range text goes
		// through toDisplayUnit and the mileage format.
		mileageEdit.setText(Formats.format(Locale.CHINESE, "%.3f", stakeMileage));
		intervalEdit.setText(String.valueOf(StakeNodeBuilder.getInstance().getStepInterval()));
		rangeEdit.setText(strRangText);

		// If the builder's mode is neither value, no radio button is checked and submit falls back
		// to mark mode.
		if (stakeMode == eMakeType.MAKE_TYPE_INTEGRAL_MARK) {
			markRadio.setChecked(true);
			spaceRadio.setChecked(false);
		} else if (stakeMode == eMakeType.MAKE_TYPE_INTEGRAL_SPACE) {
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
		// If either field is empty, submission stops with a toast.
		if (mileageEdit.getText().toString() == null || intervalEdit.getText().toString() == null || mileageEdit.getText().toString().isEmpty()
			|| intervalEdit.getText().toString().isEmpty()
			|| mileageEdit.getText().toString().equalsIgnoreCase("")
			|| intervalEdit.getText().toString().equalsIgnoreCase("")) {
			showToastById(R.string.toast_input_can_not_none, false);
			return;
		}

		double stakeMileage = NumberUtils.parseDouble(mileageEdit.getText().toString());
		double interval = NumberUtils.parseDouble(intervalEdit.getText().toString());

		eMakeType stakeMode = eMakeType.MAKE_TYPE_INTEGRAL_MARK;
		if (markRadio.isChecked()) {
			stakeMode = eMakeType.MAKE_TYPE_INTEGRAL_MARK;
		} else if (spaceRadio.isChecked()) {
			stakeMode = eMakeType.MAKE_TYPE_INTEGRAL_SPACE;
		}

		// The range check allows 0.001 of slack: with a maximum of 500, 500.0005 passes and
		// 500.002 is rejected.
		if (stakeMileage - minMileage < -0.001 || stakeMileage - maxMileage > 0.001) {
			showToastWithGravity(R.string.toast_mileage_out_of_range, Gravity.CENTER, false);
			return;
		}
		
		Intent intent = new Intent();
		intent.putExtra("StakeMileage", stakeMileage);
		// The mode travels as its SWIG integer value, so the receiver has to map it back to
		// eMakeType.
		intent.putExtra("MakeType", stakeMode.swigValue());
		intent.putExtra("StakeInterval", interval);
		setResult(30, intent);
		finish();
		return;
	}
}
