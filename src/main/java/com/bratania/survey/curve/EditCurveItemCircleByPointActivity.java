/*
 * Collects a circular curve given by three plane points (start, a second point and end), together
 * with a name and a start station. It runs CurveDesigner.calculate and returns the inputs together
 * with the computed start mileage and total length. In edit mode, onCreate pre-fills the fields
 * from the same keys saveCurve writes. The returned intent also carries EditMode true, so it can
 * be passed back in to reopen the curve. Each point can be picked from PointLibraryActivity, and
 * request codes 1, 2 and 3 send the picked north/east values to the matching field pair in
 * onActivityResult.
 */
package com.bratania.survey.curve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.bratania.format.Formats;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.cube.v4.R;
import com.bratania.project.data.PointLibraryActivity;

import java.util.Locale;

public class EditCurveItemCircleByPointActivity extends GeoBaseActivity implements View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_curve_circle_point);
		
		Intent intent = getIntent();
		if (intent.getBooleanExtra("EditMode", false)) {
			setTextViewText(R.id.editText_Name, intent.getStringExtra("CurveName"));
			// Values are shown in the display unit, and saveCurve converts them back with
			// parseDisplayValue.
			setTextViewText(R.id.editText_Mileage, String.valueOf(NumberUtils.toDisplayUnit(intent.getDoubleExtra("Mileage", 0))));
			setTextViewText(R.id.editText_North1, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(intent.getDoubleExtra("StartNorth", 0))));
			setTextViewText(R.id.editText_East1, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(intent.getDoubleExtra("StartEast", 0))));
			setTextViewText(R.id.editText_North2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(intent.getDoubleExtra("RefNorth", 0))));
			setTextViewText(R.id.editText_East2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(intent.getDoubleExtra("RefEast", 0))));
			setTextViewText(R.id.editText_North3, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(intent.getDoubleExtra("EndNorth", 0))));
			setTextViewText(R.id.editText_East3, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(intent.getDoubleExtra("EndEast", 0))));
		}
		
		((ImageButton)findViewById(R.id.btn_start_from_lib)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btn_second_from_lib)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btn_end_from_lib)).setOnClickListener(this);
		((Button)findViewById(R.id.button_Back)).setOnClickListener(this);
		((Button)findViewById(R.id.button_OK)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Request codes 1 to 3 tell onActivityResult which point the library result belongs to.
		if(R.id.btn_start_from_lib == v.getId()){
			// 起点
			Intent intent = new Intent();
			intent.putExtra("PointLibraryFlag", 1);
			intent.setClass(this, PointLibraryActivity.class);
			startActivityForResult(intent, 1);
			
		}else if(R.id.btn_second_from_lib == v.getId()){
			// 第二点
			Intent intent = new Intent();
			intent.putExtra("PointLibraryFlag", 1);
			intent.setClass(this, PointLibraryActivity.class);
			startActivityForResult(intent, 2);
		}else if(R.id.btn_end_from_lib == v.getId()){
			// 终点
			Intent intent = new Intent();
			intent.putExtra("PointLibraryFlag", 1);
			intent.setClass(this, PointLibraryActivity.class);
			startActivityForResult(intent, 3);
		}else if(R.id.button_Back == v.getId()){
			finish();
		}else if(R.id.button_OK == v.getId()){
			// 保存曲线数据
			saveCurve();
		}
	}
	
	// 保存图元设置
	private void saveCurve() {
		CurveParams params = new CurveParams();
		
		// 点定圆-曲线数据
		params.curveType = 2;
		// circleMethod 2 distinguishes this from the cross-point screen, which sends the same
		// curveType with circleMethod 0.
		params.circleMethod = 2;
		
		// 名称，必须输入
		params.name = getTextViewText(R.id.editText_Name);
		// Only the name is validated before calculation. Mileage and coordinate text go straight
		// to parseDisplayValue.
		if (params.name.isEmpty()) {
			showToastById(R.string.toast_input_name, false);
			return;
		}
		
		// 起点里程
		String str = getTextViewText(R.id.editText_Mileage);
		params.mileage = NumberUtils.parseDisplayValue(str);
		
		// 起点
		str = getTextViewText(R.id.editText_North1);
		params.startPoint.position.north = NumberUtils.parseDisplayValue(str);
		str = getTextViewText(R.id.editText_East1);
		params.startPoint.position.east = NumberUtils.parseDisplayValue(str);
		// No height is read for any of the three points, so each point's height is set to 0 before
		// calculating.
		params.startPoint.position.height = 0;
		
		// 参考点
		str = getTextViewText(R.id.editText_North2);
		params.refPoint.position.north = NumberUtils.parseDisplayValue(str);
		str = getTextViewText(R.id.editText_East2);
		params.refPoint.position.east = NumberUtils.parseDisplayValue(str);
		params.refPoint.position.height = 0;
		
		// 结束点
		str = getTextViewText(R.id.editText_North3);
		params.endPoint.position.north = NumberUtils.parseDisplayValue(str);
		str = getTextViewText(R.id.editText_East3);
		params.endPoint.position.east = NumberUtils.parseDisplayValue(str);
		params.endPoint.position.height = 0;
		
		CurveDesigner designer = new CurveDesigner();
		// On failure nothing is returned and the screen stays open for correction.
		if (!designer.calculate(params)) {
			showToastById(R.string.toast_curve_design_calculate_fail, false);
			return;
		}
		
		Intent intent = new Intent();
		// Setting EditMode true lets the caller hand this intent straight back to reopen the curve
		// for editing.
		intent.putExtra("EditMode", true);
		intent.putExtra("CurveName", params.name);
		intent.putExtra("Mileage", params.mileage);
		intent.putExtra("StartNorth", params.startPoint.position.north);
		intent.putExtra("StartEast", params.startPoint.position.east);
		intent.putExtra("RefNorth", params.refPoint.position.north);
		intent.putExtra("RefEast", params.refPoint.position.east);
		intent.putExtra("EndNorth", params.endPoint.position.north);
		intent.putExtra("EndEast", params.endPoint.position.east);
		
		// These are outputs of calculate, and onCreate does not read them back.
		intent.putExtra("StartMileage", params.startMileage);
		intent.putExtra("TotalLength", params.totalLength);
		
		// Result code 10 is the success signal, the same code the intersection-point screen uses.
		setResult(10, intent);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picker closed without a choice returns null data and leaves the fields unchanged.
		if (null == data) return;
		
		// Only north and east are copied. point_Z is ignored because this screen saves every
		// height as 0.
		if (10 == resultCode) {
			if (1 == requestCode) {
				// 第一点坐标更新
				setTextViewText(R.id.editText_North1, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_N", 0))));
				setTextViewText(R.id.editText_East1, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_E", 0))));

			} else if (2 == requestCode) {
				// 第二点坐标更新
				setTextViewText(R.id.editText_North2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_N", 0))));
				setTextViewText(R.id.editText_East2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_E", 0))));
			} else if (3 == requestCode) {
				// 第三点坐标更新
				setTextViewText(R.id.editText_North3, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_N", 0))));
				setTextViewText(R.id.editText_East3, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_E", 0))));
			}
		}
	}
}
