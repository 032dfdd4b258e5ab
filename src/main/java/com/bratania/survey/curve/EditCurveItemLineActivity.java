/*
 * Edits a straight-line curve item from a name, a mileage tied to either its start or its end
 * point, and the coordinates of both points, then returns it to the screen that started it. In
 * EditMode, onCreate fills the fields and the start/end radio from intent extras. The library
 * buttons open PointLibraryActivity, and onActivityResult puts the picked point into the start or
 * end fields. OK runs saveCurve, which builds a CurveParams with curveType 1 and has
 * CurveDesigner.calculate check it. On success it returns result code 10 with the keys onCreate
 * reads plus StartMileage and TotalLength; no radius or CenterType is read or returned.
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

public class EditCurveItemLineActivity extends GeoBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_curve_line);
		Intent intent = getIntent();
		
		// 编辑模式
		if (intent.getBooleanExtra("EditMode", false)) {
			setTextViewText(R.id.editText_Name, intent.getStringExtra("CurveName"));
			// Mileage uses String.valueOf of the converted value, while the coordinates below use
			// three decimals.
			setTextViewText(R.id.editText_Mileage, String.valueOf(NumberUtils.toDisplayUnit(intent.getDoubleExtra("Mileage", 0.0))));
			// Only 0 selects the start point. Any other MileageType, such as the 1 that saveCurve
			// writes for an end point, selects the end point.
			int mType = intent.getIntExtra("MileageType", 0);
			if (mType ==0) //在起点
			{
				((RadioButton) findViewById(R.id.radio_Startpoint)).setChecked(true);
				((RadioButton) findViewById(R.id.radio_Endpoint)).setChecked(false);
			}else {
				((RadioButton) findViewById(R.id.radio_Startpoint)).setChecked(false);
				((RadioButton) findViewById(R.id.radio_Endpoint)).setChecked(true);
			}
			
			// Each coordinate is converted with toDisplayUnit and formatted to three decimals,
			// matching what onActivityResult writes for a picked point.
			setTextViewText(R.id.editText_North1, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(intent.getDoubleExtra("StartNorth", 0.0))));
			setTextViewText(R.id.editText_East1, Formats.format(Locale.CHINESE, "%.3f",  NumberUtils.toDisplayUnit(intent.getDoubleExtra("StartEast", 0.0))));
			setTextViewText(R.id.editText_Height1, Formats.format(Locale.CHINESE, "%.3f",  NumberUtils.toDisplayUnit(intent.getDoubleExtra("StartHeight", 0.0))));
			
			setTextViewText(R.id.editText_North2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(intent.getDoubleExtra("EndNorth", 0.0))));
			setTextViewText(R.id.editText_East2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(intent.getDoubleExtra("EndEast", 0.0))));
			setTextViewText(R.id.editText_Height2, Formats.format(Locale.CHINESE, "%.3f",  NumberUtils.toDisplayUnit(intent.getDoubleExtra("EndHeight", 0.0))));
		}
		
		// register event
		((RadioButton)findViewById(R.id.radio_Startpoint)).setOnClickListener(this);
		((RadioButton)findViewById(R.id.radio_Endpoint)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btn_start_from_lib)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btn_end_from_lib)).setOnClickListener(this);
		((Button)findViewById(R.id.button_Back)).setOnClickListener(this);
		((Button)findViewById(R.id.button_OK)).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result, as from a picker closed without data, changes nothing; neither does any
		// result code other than 10.
		if (data == null) return;
		if (resultCode == 10) {
			// Request code 1 comes from the start-point library button and 2 from the end-point
			// one.
			if (requestCode == 1) {
				setTextViewText(R.id.editText_North1, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_N", 0.0))));
				setTextViewText(R.id.editText_East1, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_E", 0.0))));
				setTextViewText(R.id.editText_Height1, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_Z", 0.0))));
			} else if(requestCode == 2) {
				setTextViewText(R.id.editText_North2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_N", 0.0))));
				setTextViewText(R.id.editText_East2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_E", 0.0))));
				setTextViewText(R.id.editText_Height2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_Z", 0.0))));
			}
		}
	}

	/**
	 * Clicking either radio checks it and unchecks the other, so after any click exactly one
	 * mileage reference is selected for saveCurve.
	 */
	@Override
	public void onClick(View v) {
		// Both pickers open with PointLibraryFlag 1 and differ only in request code.
		if (R.id.btn_start_from_lib == v.getId()) {
			Intent intent = new Intent();
			intent.putExtra("PointLibraryFlag", 1);
			intent.setClass(this, PointLibraryActivity.class);
			startActivityForResult(intent, 1);
		}else if (R.id.btn_end_from_lib == v.getId()) {
			Intent intent = new Intent();
			intent.putExtra("PointLibraryFlag", 1);
			intent.setClass(this, PointLibraryActivity.class);
			startActivityForResult(intent, 2);
		}else if (R.id.radio_Startpoint == v.getId()) {
			((RadioButton) findViewById(R.id.radio_Startpoint)).setChecked(true);
			((RadioButton) findViewById(R.id.radio_Endpoint)).setChecked(false);
		}else if(R.id.radio_Endpoint == v.getId()){
			((RadioButton) findViewById(R.id.radio_Startpoint)).setChecked(false);
			((RadioButton) findViewById(R.id.radio_Endpoint)).setChecked(true);
		}else if(R.id.button_Back == v.getId()){
			// Back finishes without setResult, so the caller gets a cancelled result.
			finish();
		}else if (R.id.button_OK == v.getId()) {
			saveCurve();
		}
	}

	/**
	 * 保存线曲线
	 */
	private void saveCurve() {
		// A new CurveParams is filled from the fields on every OK press.
		CurveParams curveParams = new CurveParams();
		// The line form sets curveType 1 and, unlike the circle form, no circleMethod or radius.
		curveParams.curveType = 1;
		
		curveParams.name = getTextViewText(R.id.editText_Name);
		// An empty name is the only check before calculate; the method stops with a toast and the
		// screen stays open.
		if (curveParams.name.isEmpty()) {
			showToastById(R.string.toast_input_name, false);
			return;
		}
		String mileage = getTextViewText(R.id.editText_Mileage);
		curveParams.mileage = NumberUtils.parseDisplayValue(mileage);
		// If neither radio is checked, as on a new form before any click, mileageType keeps the
		// value CurveParams starts with. End is tested first, so it wins if both were ever
		// checked.
		if (((RadioButton) findViewById(R.id.radio_Endpoint)).isChecked()){
			curveParams.mileageType = 1;//指定点终点
		}else if(((RadioButton) findViewById(R.id.radio_Startpoint)).isChecked()){
			curveParams.mileageType = 0;//指定点起点
		}
		//起点的坐标值
		String strLat = getTextViewText(R.id.editText_North1);
		curveParams.startPoint.position.north = NumberUtils.parseDisplayValue(strLat);
		String strLon = getTextViewText(R.id.editText_East1);
		curveParams.startPoint.position.east = NumberUtils.parseDisplayValue(strLon);
		String strHeight = getTextViewText(R.id.editText_Height1);
		curveParams.startPoint.position.height = NumberUtils.parseDisplayValue(strHeight);
		//终点的坐标值
		String eLat = getTextViewText(R.id.editText_North2);
		curveParams.endPoint.position.north = NumberUtils.parseDisplayValue(eLat);
		String eLon = getTextViewText(R.id.editText_East2);
		curveParams.endPoint.position.east = NumberUtils.parseDisplayValue(eLon);
		String eHeight = getTextViewText(R.id.editText_Height2);
		curveParams.endPoint.position.height = NumberUtils.parseDisplayValue(eHeight);
		
		// calculate gates the save: on false the toast shows and nothing is returned to the
		// caller.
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
		intent.putExtra("Mileage", curveParams.mileage);
		// In this result, MileageType takes the place of the circle form's CurveRadius and
		// CenterType keys.
		intent.putExtra("MileageType", curveParams.mileageType);
		intent.putExtra("StartNorth", curveParams.startPoint.position.north);
		intent.putExtra("StartEast", curveParams.startPoint.position.east);
		intent.putExtra("StartHeight", curveParams.startPoint.position.height);		
		intent.putExtra("EndNorth", curveParams.endPoint.position.north);
		intent.putExtra("EndEast", curveParams.endPoint.position.east);
		intent.putExtra("EndHeight", curveParams.endPoint.position.height);
		// StartMileage and TotalLength are read from curveParams after calculate succeeded;
		// onCreate does not read them back.
		intent.putExtra("StartMileage", curveParams.startMileage);
		intent.putExtra("TotalLength", curveParams.totalLength);
		
		// Result code 10 and this intent go back to the caller, and finish closes the form.
		setResult(10, intent);
		finish();
	}
}
