/*
 * Lets the user add one extra stake, by mileage, on the curve held by CurveStakeoutManager.
 * onCreate derives the allowed range from the start mileage and from the start plus the total
 * length, converts both with NumberUtils.toDisplayUnit and shows them. OK runs confirmPegMileage,
 * which, after a confirmation dialog, hands the mileage back to the caller under "PointMileage"
 * with result code 12. Cancel, and the dialog's cancel button, finish without setting a result.
 */
package com.bratania.survey.curve;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.MileageType;
import com.bratania.base.NumberUtils;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.format.Formats;

public class CurveAddPegActivity extends GeoBaseActivity implements View.OnClickListener{

	/**
	 * Range bounds in display units, written once in onCreate and read on every OK press.
	 */
	protected double minMileage;
	protected double maxMileage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.curve_add_peg_setting);
        
        TextView textView = (TextView) findViewById(R.id.textView_MileageRange);
        minMileage = NumberUtils.toDisplayUnit(CurveStakeoutManager.getInstance().GetStartMileage());
        maxMileage = NumberUtils.toDisplayUnit(CurveStakeoutManager.getInstance().GetStartMileage() +
        		CurveStakeoutManager.getInstance().getTotalLength());
        MileageType formatMileage = SystemConfig.getInstance().getMileageType();
        textView.setText(Formats.format(getString(R.string.prompt_now_stakeout_peg_range2),
        		formatMileage.formatMileage(minMileage),formatMileage.formatMileage(maxMileage)));
    	
    	setOnClickListenerById(R.id.button_OK, this);
    	setOnClickListenerById(R.id.button_Cannel, this);
	}

	@Override
	public void onClick(View v) {
		if (R.id.button_OK == v.getId()) {
			//校验有效性
			confirmPegMileage();
		}else if (R.id.button_Cannel == v.getId()) {
			//返回
			finish();
		}
	}

	//校验里程并返回指定桩号
	private void confirmPegMileage() {
		String editText = getTextViewText(R.id.editText_Mileage);
		final double mileage = NumberUtils.fromDisplayUnit(NumberUtils.parseDouble(editText));
		// Input more than 0.000001 outside the bounds is rejected with a toast and the screen
		// stays open; e.g. with minMileage 100.0, a value of 99.9999995 is only 5e-7 below and is
		// still accepted.
		if (minMileage - mileage > 0.000001 || mileage - maxMileage > 0.000001) {
			showToastWithGravity(R.string.toast_not_within_range_please_try_again, 
					Gravity.CENTER, false);
		} else {
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.menu_icon_3_pressed)
			.setTitle(R.string.dialog_prompt)
			.setMessage(R.string.dialog_message_stakeout_this_point)
			.setPositiveButton(R.string.button_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							Intent intent =new Intent();
							intent.putExtra("PointMileage", mileage);
							// CurveStakeoutListActivity reacts to this result code only for its
							// request 2, where it passes the mileage to selectByMileage.
							setResult(12, intent);
							finish();
						}
					})
			.setNegativeButton(R.string.button_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							finish();
						}
					})
			.show();
		}
	}
}
