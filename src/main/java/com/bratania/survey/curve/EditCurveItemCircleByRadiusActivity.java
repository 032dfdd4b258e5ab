/*
 * Edits a circular curve given by radius, mileage, turn side and start and end coordinates, and
 * hands the result back to the screen that started it. When the launching intent has EditMode set,
 * onCreate copies its extras into the fields. The two library buttons open PointLibraryActivity,
 * and onActivityResult writes the picked point into the start or end fields. OK runs saveCurve,
 * which reads the fields into a CurveParams and lets CurveDesigner.calculate check it. Only on
 * success does it return the values with result code 10, under the keys onCreate reads plus
 * StartMileage and TotalLength.
 */
package com.bratania.survey.curve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.cube.v4.R;
import com.bratania.project.data.PointLibraryActivity;

import java.util.Locale;

public class EditCurveItemCircleByRadiusActivity extends GeoBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_curve_circle_radius);
		Intent intent = getIntent();
		// Without EditMode this code prefills no field and checks no turn-side radio, so the form
		// opens as the layout defines it.
		if (intent.getBooleanExtra("EditMode", false)) {
			setTextViewText(R.id.editText_Name, intent.getStringExtra("CurveName"));
			// Radius and mileage are shown with String.valueOf of the converted value, not the
			// three-decimal pattern used for the coordinates below.
			setTextViewText(R.id.editText_Radius, String.valueOf(NumberUtils.toDisplayUnit(intent.getDoubleExtra("CurveRadius",0.0))));
			setTextViewText(R.id.editText_Mileage, String.valueOf(NumberUtils.toDisplayUnit(intent.getDoubleExtra("Mileage", 0.0))));
			// Only 0 and 1 select a radio; any other CenterType leaves both radios as the layout
			// has them. saveCurve writes twoPointTurnRight back under this key, so the value 1
			// maps to radio_Offset_Right on both paths.
			int centerType = intent.getIntExtra("CenterType", 0);
			if (centerType ==0) { //左圆心
				((RadioButton)findViewById(R.id.radio_Offset_Left)).setChecked(true);
			}else if (centerType ==1) { //右圆心
				((RadioButton)findViewById(R.id.radio_Offset_Right)).setChecked(true);
			}
			
			// Coordinates go through toDisplayUnit and are formatted to three decimals, so a
			// converted north of 1234.56789 shows as 1234.568; onActivityResult uses the same
			// pattern for a picked point.
			setTextViewText(R.id.editText_North1, Formats.format(Locale.CHINESE, "%.3f",NumberUtils.toDisplayUnit(intent.getDoubleExtra("StartNorth",0.0))));
			setTextViewText(R.id.editText_East1, Formats.format(Locale.CHINESE, "%.3f",NumberUtils.toDisplayUnit(intent.getDoubleExtra("StartEast",0.0))));
			setTextViewText(R.id.editText_Height1, Formats.format(Locale.CHINESE, "%.3f",NumberUtils.toDisplayUnit(intent.getDoubleExtra("StartHeight",0.0))));
			
			setTextViewText(R.id.editText_North2, Formats.format(Locale.CHINESE, "%.3f",NumberUtils.toDisplayUnit(intent.getDoubleExtra("EndNorth",0.0))));
			setTextViewText(R.id.editText_East2, Formats.format(Locale.CHINESE, "%.3f",NumberUtils.toDisplayUnit(intent.getDoubleExtra("EndEast",0.0))));
			setTextViewText(R.id.editText_Height2, Formats.format(Locale.CHINESE, "%.3f",NumberUtils.toDisplayUnit(intent.getDoubleExtra("EndHeight",0.0))));			
		}
		
		((ImageButton)findViewById(R.id.btn_start_from_lib)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btn_end_from_lib)).setOnClickListener(this);
		((Button)findViewById(R.id.button_Back)).setOnClickListener(this);
		((Button)findViewById(R.id.button_OK)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both library buttons open the same picker with PointLibraryFlag 1. Only the request
		// code, 1 for start and 2 for end, tells onActivityResult which field group to fill.
		if (R.id.btn_start_from_lib == v.getId()) {
			Intent intent = new Intent();
			intent.putExtra("PointLibraryFlag", 1);
			intent.setClass(this, PointLibraryActivity.class);
			startActivityForResult(intent, 1);
		}else if(R.id.btn_end_from_lib == v.getId()){
			Intent intent = new Intent();
			intent.putExtra("PointLibraryFlag", 1);
			intent.setClass(this, PointLibraryActivity.class);
			startActivityForResult(intent, 2);
		}else if (R.id.button_Back == v.getId()) {
			// Back finishes without setResult, so the caller receives a cancelled result and no
			// curve data.
			finish();
		}else if (R.id.button_OK == v.getId()) {
			saveCurve();
		}
	}
	
	/**
	 * 保存曲线
	 */
	private void saveCurve(){
		// A fresh CurveParams is built on every OK press, and only what the fields currently show
		// goes into it.
		CurveParams curveParams = new CurveParams();		
		// These type values are fixed for this screen. The line form uses curveType 1 and sets no
		// circleMethod.
		curveParams.curveType = 2;
		curveParams.circleMethod = 1;
		curveParams.name = getTextViewText(R.id.editText_Name);
		// An empty name is the only input check made before calculate; the method stops with a
		// toast and the screen stays open.
		if (curveParams.name.isEmpty()) {
			showToastById(R.string.toast_input_name, false);
			return;
		}
		curveParams.radius = NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_Radius));
		
		String mStation = getTextViewText(R.id.editText_Mileage);
		curveParams.mileage = NumberUtils.parseDisplayValue(mStation);
		// 曲线方向
		if(((RadioButton) findViewById(R.id.radio_Offset_Right)).isChecked()){
			// If neither radio is checked, twoPointTurnRight keeps the value CurveParams starts with.
			curveParams.twoPointTurnRight = 1;//右转
		}else if (((RadioButton) findViewById(R.id.radio_Offset_Left)).isChecked()) {
			curveParams.twoPointTurnRight = 0;//左转
		}
		
		//起始点坐标值
		String sNorth = getTextViewText(R.id.editText_North1);
		curveParams.startPoint.position.north = NumberUtils.parseDisplayValue(sNorth);
		String sEast = getTextViewText(R.id.editText_East1);
		curveParams.startPoint.position.east = NumberUtils.parseDisplayValue(sEast);
		String sHeight = getTextViewText(R.id.editText_Height1);
		curveParams.startPoint.position.height = NumberUtils.parseDisplayValue(sHeight);
		//结束点坐标值
		String eNorth = getTextViewText(R.id.editText_North2);
		curveParams.endPoint.position.north = NumberUtils.parseDisplayValue(eNorth);
		String eEast = getTextViewText(R.id.editText_East2);
		curveParams.endPoint.position.east = NumberUtils.parseDisplayValue(eEast);
		String eHeight = getTextViewText(R.id.editText_Height2);
		curveParams.endPoint.position.height = NumberUtils.parseDisplayValue(eHeight);
		// calculate decides whether anything is returned. startMileage and totalLength are read
		// from curveParams only after it returns true.
		CurveDesigner curveDesigner = new CurveDesigner();
		//如果计算失败，提示不保存，并Return
		if (!curveDesigner.calculate(curveParams)) {
			showToastById(R.string.toast_curve_design_calculate_fail, false);
			return;
		}
		
		//保存数据
		Intent intent = new Intent();
		intent.putExtra("EditMode", true);
		intent.putExtra("CurveName", curveParams.name);
		intent.putExtra("CurveRadius", curveParams.radius);
		intent.putExtra("Mileage", curveParams.mileage);
		// twoPointTurnRight goes out under CenterType, the key onCreate reads to choose the radio.
		intent.putExtra("CenterType", curveParams.twoPointTurnRight);
		intent.putExtra("StartNorth", curveParams.startPoint.position.north);
		intent.putExtra("StartEast", curveParams.startPoint.position.east);
		intent.putExtra("StartHeight", curveParams.startPoint.position.height);
		intent.putExtra("EndNorth", curveParams.endPoint.position.north);
		intent.putExtra("EndEast", curveParams.endPoint.position.east);
		intent.putExtra("EndHeight", curveParams.endPoint.position.height);
		// onCreate does not read these two extras back; they carry values taken from curveParams
		// after calculate.
		intent.putExtra("StartMileage", curveParams.startMileage);
		intent.putExtra("TotalLength", curveParams.totalLength);
		// The caller gets code 10 with this intent, and the form closes right after.
		setResult(10, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picker closed without returning data leaves the fields unchanged, as does any result
		// code other than 10.
		if (data == null) return;
		if (resultCode == 10) {
			if(requestCode == 1){
				// The library returns point_N, point_E and point_Z, which are converted and
				// formatted exactly like the start coordinates in onCreate.
				setTextViewText(R.id.editText_North1, Formats.format(Locale.CHINESE, "%.3f",NumberUtils.toDisplayUnit(data.getDoubleExtra("point_N", 0.0))));
				setTextViewText(R.id.editText_East1, Formats.format(Locale.CHINESE, "%.3f",NumberUtils.toDisplayUnit(data.getDoubleExtra("point_E", 0.0))));
				setTextViewText(R.id.editText_Height1, Formats.format(Locale.CHINESE, "%.3f",  NumberUtils.toDisplayUnit(data.getDoubleExtra("point_Z", 0.0))));
			
			}else if (requestCode == 2) {
				setTextViewText(R.id.editText_North2, Formats.format(Locale.CHINESE, "%.3f",NumberUtils.toDisplayUnit(data.getDoubleExtra("point_N", 0.0))));
				setTextViewText(R.id.editText_East2, Formats.format(Locale.CHINESE, "%.3f",NumberUtils.toDisplayUnit(data.getDoubleExtra("point_E", 0.0))));
				setTextViewText(R.id.editText_Height2, Formats.format(Locale.CHINESE, "%.3f",NumberUtils.toDisplayUnit(data.getDoubleExtra("point_Z", 0.0))));
			}
		}
	}
}
