/*
 * Collects a circular curve given by its intersection point. The inputs are a name, a radius, a
 * station with a start/end choice, and a deflection angle with a left/right side. They also
 * include one point's coordinates and either a reference azimuth or a reference point. In edit
 * mode, fillFromIntent pre-fills every field from the same extra keys that saveCurve writes,
 * although the returned intent does not itself set EditMode. Both coordinate groups can be picked
 * from PointLibraryActivity, and onActivityResult routes the picked values by request code.
 * saveCurve builds CurveParams and runs CurveDesigner.calculate, then returns the inputs plus the
 * computed start mileage and total length with result code 10.
 */
package com.bratania.survey.curve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bratania.format.Formats;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.cube.v4.R;
import com.bratania.project.data.PointLibraryActivity;

import java.util.Locale;

public class EditCurveItemCircleByCrossPointActivity extends GeoBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_curve_circle_crosspoint);
		
		// Listeners are bound before the fields are filled. The setChecked calls in fillFromIntent
		// then reach onCheckedChanged, which makes the angle and coordinate panels match the
		// loaded RefMode.
		bindClickListeners();
		fillFromIntent();
	}
	
	private void bindClickListeners() {
		((RadioButton)findViewById(R.id.radio_Startpoint)).setOnClickListener(this);
		((RadioButton)findViewById(R.id.radio_Endpoint)).setOnClickListener(this);
		((RadioButton)findViewById(R.id.radio_Offset_Left)).setOnClickListener(this);
		((RadioButton)findViewById(R.id.radio_Offset_Right)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btn_start_from_lib)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btn_end_from_lib)).setOnClickListener(this);
		((Button)findViewById(R.id.button_Back)).setOnClickListener(this);
		((Button)findViewById(R.id.button_OK)).setOnClickListener(this);
		
		// 参考方位角/参考点切换
		RadioGroup radios = (RadioGroup)findViewById(R.id.radiogroup);
		// If the layout has no such group, the reference panels keep the visibility the layout
		// gives them.
		if (radios != null)
			radios.setOnCheckedChangeListener(this);
	}
	
	private void fillFromIntent() {
		Intent intent = getIntent();
		// Without EditMode, every field and radio button keeps the state the layout defines.
		if (intent.getBooleanExtra("EditMode", false)) {
			setTextViewText(R.id.editText_Name, intent.getStringExtra("CurveName"));
			// Stored values are converted to the display unit for editing, and saveCurve parses
			// them back with parseDisplayValue.
			setTextViewText(R.id.editText_Radius, String.valueOf(NumberUtils.toDisplayUnit(intent.getDoubleExtra("CurveRadius", 0))));
			
			// 里程
			setTextViewText(R.id.editText_Mileage, String.valueOf(NumberUtils.toDisplayUnit(intent.getDoubleExtra("Mileage", 0))));
			// MileageType 0 selects the start-point station, and any other value selects the end
			// point.
			if (intent.getIntExtra("MileageType", 0) == 0)
				setStartPointChecked(true);
			else
				setStartPointChecked(false);
			
			// 偏角
			setTextViewText(R.id.editText_Corner, AngleConverter.format(intent.getDoubleExtra("OffsetAngle", 0), 0, 6));
			// OffsetAngleType 0 selects a left deflection, and any other value selects a right
			// deflection.
			if (intent.getIntExtra("OffsetAngleType", 0) == 0)
				setOffsetLeftChecked(true);
			else
				setOffsetLeftChecked(false);
			
			// 第一点坐标
			setTextViewText(R.id.editText_North1, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(intent.getDoubleExtra("EndNorth", 0))));
			// The first coordinate group is read from the End* keys, and saveCurve writes this
			// group back as endPoint, so loading and saving use the same point.
			setTextViewText(R.id.editText_East1, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(intent.getDoubleExtra("EndEast", 0))));
			setTextViewText(R.id.editText_Height1, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(intent.getDoubleExtra("EndHeight", 0))));
			
			// 方位角/参考点
			if (intent.getIntExtra("RefMode", 0) == 0)
				((RadioButton)findViewById(R.id.RadioButton_ReferenceAngle)).setChecked(true);
			else
				((RadioButton)findViewById(R.id.RadioButton_StartPoint)).setChecked(true);
			// The azimuth and the reference coordinates are both filled whatever RefMode is. Only
			// the visible panel depends on the mode.
			setTextViewText(R.id.editText_ReferenceAngle, AngleConverter.format(intent.getDoubleExtra("RefAzimuth", 0), 0, 6));
			setTextViewText(R.id.editText_North2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(intent.getDoubleExtra("RefNorth", 0))));
			setTextViewText(R.id.editText_East2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(intent.getDoubleExtra("RefEast", 0))));
			setTextViewText(R.id.editText_Height2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(intent.getDoubleExtra("RefHeight", 0))));
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 参考方位角/参考点坐标切换
		if (R.id.RadioButton_ReferenceAngle == group.getCheckedRadioButtonId()) {
			// Azimuth mode shows only the angle panel.
			setVisibilityById(R.id.LinearLayout_Ref_Angle, View.VISIBLE);
			setVisibilityById(R.id.LinearLayout_Ref_Coord, View.GONE);
			
		} else if (R.id.RadioButton_StartPoint == group.getCheckedRadioButtonId()) {
			// Reference-point mode also makes btn_end_from_lib visible. The azimuth branch leaves
			// that button's visibility unchanged.
			setVisibilityById(R.id.LinearLayout_Ref_Angle, View.GONE);
			setVisibilityById(R.id.btn_end_from_lib, View.VISIBLE);
			setVisibilityById(R.id.LinearLayout_Ref_Coord, View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_Back:
			finish();
			break;
			
		case R.id.button_OK:
			saveCurve();
			break;
			
		// Clicking one radio button of a pair explicitly unchecks its partner through the
		// set*Checked helpers.
		case R.id.radio_Startpoint:
			setStartPointChecked(true);
			break;
		case R.id.radio_Endpoint:
			setStartPointChecked(false);
			break;
			
		case R.id.radio_Offset_Left:
			setOffsetLeftChecked(true);
			break;
		case R.id.radio_Offset_Right:
			setOffsetLeftChecked(false);
			break;
			
		// Request code 1 fills the first coordinate group, and request code 2 fills the reference
		// group.
		case R.id.btn_start_from_lib:
			openPointLibrary(1);
			break;
			
		case R.id.btn_end_from_lib:
			openPointLibrary(2);
			break;
			
		default:
			break;
		}
	}
	
	private void saveCurve() {
		CurveParams params = new CurveParams();
		
		// 交点法-固定设置
		params.curveType = 2;
		params.circleMethod = 0;
		
		// 名称
		params.name = getTextViewText(R.id.editText_Name);
		// The name is the only field checked before calculation. Numeric text goes straight to
		// parseDisplayValue and AngleConverter.parse.
		if (params.name.isEmpty()) {
			showToastById(R.string.toast_input_name, false);
			return;
		}
		
		// 半径
		params.radius = NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_Radius));
		
		// 里程
		params.mileage = NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_Mileage));
		// If neither radio button is checked, mileageType keeps the value CurveParams was created
		// with, and the same holds for offsetAngleType and refMode below.
		if (((RadioButton) findViewById(R.id.radio_Endpoint)).isChecked()) {
			// 终点里程
			params.mileageType = 1;
		}
		else if (((RadioButton) findViewById(R.id.radio_Startpoint)).isChecked()) {
			// 起点里程
			params.mileageType = 0;
		}
		
		// 偏角
		params.offsetAngle = AngleConverter.parse(getTextViewText(R.id.editText_Corner), 0);
		if (((RadioButton) findViewById(R.id.radio_Offset_Right)).isChecked()) {
			// 右偏
			params.offsetAngleType = 1;
		}
		else if (((RadioButton) findViewById(R.id.radio_Offset_Left)).isChecked()) {
			// 左偏
			params.offsetAngleType = 0;
		}
		
		String str = getTextViewText(R.id.editText_North1);
		params.endPoint.position.north = NumberUtils.parseDisplayValue(str);
		str = getTextViewText(R.id.editText_East1);
		params.endPoint.position.east = NumberUtils.parseDisplayValue(str);
		str = getTextViewText(R.id.editText_Height1);
		params.endPoint.position.height = NumberUtils.parseDisplayValue(str);
		
		// 角度切换
		if (((RadioButton) findViewById(R.id.RadioButton_StartPoint)).isChecked()) {
			// refMode 1 selects the reference point and 0 the azimuth. Both refAzimuth and
			// refPoint are still read and returned in either case.
			params.refMode = 1;
		} else if (((RadioButton) findViewById(R.id.RadioButton_ReferenceAngle)).isChecked()) {
			params.refMode = 0;
		}
		
		params.refAzimuth = AngleConverter.parse(getTextViewText(R.id.editText_ReferenceAngle), 0);
		
		str = getTextViewText(R.id.editText_North2);
		params.refPoint.position.north = NumberUtils.parseDisplayValue(str);
		str = getTextViewText(R.id.editText_East2);
		params.refPoint.position.east = NumberUtils.parseDisplayValue(str);
		str = getTextViewText(R.id.editText_Height2);
		params.refPoint.position.height = NumberUtils.parseDisplayValue(str);
		
		CurveDesigner designer = new CurveDesigner();
		// On failure no result is set and the screen stays open with the entered values.
		if (!designer.calculate(params)) {
			showToastById(R.string.toast_curve_design_calculate_fail, false);
			return;
		}
		
		Intent intent = new Intent();
		intent.putExtra("CurveName", params.name);
		intent.putExtra("CurveRadius", params.radius);
		// CurveLength carries transitionLength, which this screen never assigns, so it holds
		// whatever params contains after calculate.
		intent.putExtra("CurveLength", params.transitionLength);
		intent.putExtra("Mileage", params.mileage);
		intent.putExtra("MileageType", params.mileageType);
		intent.putExtra("OffsetAngle", params.offsetAngle);
		intent.putExtra("OffsetAngleType", params.offsetAngleType);
		intent.putExtra("EndNorth", params.endPoint.position.north);
		intent.putExtra("EndEast", params.endPoint.position.east);
		intent.putExtra("EndHeight", params.endPoint.position.height);
		intent.putExtra("RefMode", params.refMode);
		intent.putExtra("RefAzimuth", params.refAzimuth);
		intent.putExtra("RefNorth", params.refPoint.position.north);
		intent.putExtra("RefEast", params.refPoint.position.east);
		intent.putExtra("RefHeight", params.refPoint.position.height);
		// StartMileage and TotalLength are outputs of calculate, and fillFromIntent does not read
		// them back.
		intent.putExtra("StartMileage", params.startMileage);
		intent.putExtra("TotalLength", params.totalLength);
		
		// Result code 10 marks a saved curve. Back finishes without a result.
		setResult(10, intent);
		finish();
	}
	
	/**
	 * Keeps the pair mutually exclusive. For example, passing false checks radio_Endpoint and
	 * unchecks radio_Startpoint.
	 */
	private void setStartPointChecked(boolean checkStart) {
		((RadioButton)findViewById(R.id.radio_Startpoint)).setChecked(checkStart);
		((RadioButton)findViewById(R.id.radio_Endpoint)).setChecked(!checkStart);
	}
	
	private void setOffsetLeftChecked(boolean checkLeft) {
		((RadioButton)findViewById(R.id.radio_Offset_Left)).setChecked(checkLeft);
		((RadioButton)findViewById(R.id.radio_Offset_Right)).setChecked(!checkLeft);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picker closed without a choice returns no data and is ignored.
		if (null == data) return;
		
		// Only result code 10 counts. All three values are copied, including the height from
		// point_Z.
		if (10 == resultCode) {
			if (1 == requestCode) {
				// 第一点坐标更新
				setTextViewText(R.id.editText_North1, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_N", 0))));
				setTextViewText(R.id.editText_East1, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_E", 0))));
				setTextViewText(R.id.editText_Height1, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_Z", 0))));
				
			} else if (2 == requestCode) {
				// 第二点坐标更新
				setTextViewText(R.id.editText_North2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_N", 0))));
				setTextViewText(R.id.editText_East2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_E", 0))));
				setTextViewText(R.id.editText_Height2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_Z", 0))));
			}
		}
	}
	
	/**
	 * Both library buttons send PointLibraryFlag 1 and differ only in request code.
	 */
	private void openPointLibrary(int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("PointLibraryFlag", 1);
		intent.setClass(this, PointLibraryActivity.class);
		startActivityForResult(intent, requestCode);
	}
}
