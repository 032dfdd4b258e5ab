/*
 * Lets the user choose a stake-out interval and whether stakes fall on whole marks or whole
 * spacings, then returns both to the calling screen. onCreate does not read the launching intent,
 * so every visit starts at an interval of 20 with the integral-mark option checked. submitSettings
 * reads the text field and the two radio buttons, and it finishes only when the interval text is
 * non-empty.
 */
package com.bratania.survey.curve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.pellatec.roadlib.eMakeType;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.v4.R;

public class CurveStakeoutSettingActivity extends GeoBaseActivity implements View.OnClickListener {
	
	// 控件
	protected EditText intervalEdit;
	protected RadioButton markRadio, spaceRadio;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_curve_stakeout_setting);
		
		((Button)findViewById(R.id.btn_ok)).setOnClickListener(this);
		((Button)findViewById(R.id.btn_cancel)).setOnClickListener(this);
		
		intervalEdit = (EditText_new)findViewById(R.id.editText_JianGe);
		markRadio = (RadioButton) findViewById(R.id.radio0);//整桩
		spaceRadio = (RadioButton) findViewById(R.id.radio1);//整数
		//默认参数
		eMakeType type = eMakeType.MAKE_TYPE_INTEGRAL_MARK;
		// This is a fixed default, so nothing the caller passes in replaces it.
		int interval = 20;
		intervalEdit.setText(String.valueOf(interval));
		//显示参数
		if(type == eMakeType.MAKE_TYPE_INTEGRAL_MARK){
			markRadio.setChecked(true);
			spaceRadio.setChecked(false);
		}else if(type == eMakeType.MAKE_TYPE_INTEGRAL_SPACE){
			markRadio.setChecked(false);
			spaceRadio.setChecked(true);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(R.id.btn_ok == v.getId()){
			submitSettings();
		}else if(R.id.btn_cancel == v.getId()){
			finish();
		}
	}
	
	private void submitSettings(){
		// Only non-empty text is accepted. Empty text shows a toast and the screen stays open with
		// no result set.
		if(intervalEdit.getText().toString() != null && !intervalEdit.getText().toString().isEmpty()){
			double interval = NumberUtils.parseDouble(intervalEdit.getText().toString());
			//取出字段
			eMakeType type = eMakeType.MAKE_TYPE_INTEGRAL_MARK;
			if(markRadio.isChecked()){
				type = eMakeType.MAKE_TYPE_INTEGRAL_MARK;
			}else if(spaceRadio.isChecked()){
				type = eMakeType.MAKE_TYPE_INTEGRAL_SPACE;
			}
			//传回参数
			Intent intent = new Intent();
			// The type is sent as the enum's integer value, so the receiver must map it back
			// through the same enum.
			intent.putExtra("MakeType", type.swigValue());
			intent.putExtra("StakeInterval", interval);
			// Result code 30 marks a confirmed setting. Cancel finishes without setting any
			// result.
			setResult(30, intent);
			finish();
		}else{
			showToastById(R.string.toast_input_can_not_none, false);
		}
	}
}
