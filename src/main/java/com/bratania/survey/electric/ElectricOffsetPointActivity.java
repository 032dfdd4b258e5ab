/*
 * Computes a point offset from a start point given in the launching Intent (name, Coordx, Coordy,
 * Coordh) by a typed distance, azimuth and height offset. The azimuth can be filled from the
 * direction from the start point to the current GNSS position. Confirm computes the point; in
 * landform record mode it passes the point to PointRecorder and records it, then the screen
 * closes.
 */
package com.bratania.survey.electric;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.cube.export.FeatureInfo;
import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.survey.PointRecordMode;
import com.bratania.survey.record.PointRecorder;

public class ElectricOffsetPointActivity extends GeoBaseActivity implements View.OnClickListener{

	/**
	 * Keeps its default position unless a "name" extra is present, since the coordinates are read
	 * only in that case.
	 */
	FeatureInfo startPoint = new FeatureInfo();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_electric_offset_point);
		loadIntentData();
	}

	/*
	 * 获取到达该界面需要的参数
	 */
	private void loadIntentData() {
		Intent intent = getIntent();
		
		String name = intent.getStringExtra("name");
		if (name != null) {
			setTextViewText(R.id.activity_electric_offset_point_edit_start, name);
			startPoint.name = name;
			startPoint.position.north = intent.getDoubleExtra("Coordx", 0.0);
			startPoint.position.east = intent.getDoubleExtra("Coordy", 0.0);
			startPoint.position.height = intent.getDoubleExtra("Coordh", 0.0);
		}
		
		// 点位相同
		findViewById(R.id.activity_electric_offset_point_button_position_same).setOnClickListener(this);
		// 确认
		findViewById(R.id.activity_electric_offset_point_button_confirm).setOnClickListener(this);
		// 取消
		findViewById(R.id.activity_electric_offset_point_button_cancel).setOnClickListener(this);
		// 返回
		findViewById(R.id.activity_electric_offset_point_button_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_electric_offset_point_button_position_same:
				// 使用当前挂杆位置
				if (GnssLocationInfo.getInstance().isFresh()) {
					xyhCoord coord = GnssLocationInfo.getInstance().getXyhCoord();
					// The azimuth from start point to current position may come back negative and
					// is moved into 0–360.
					double dA = NumberUtils.azimuth(startPoint.position.north,
							startPoint.position.east, coord.getDx(), coord.getDy());
					if (dA < 0) 
						dA += 360.0;
					
					setTextViewText(R.id.activity_electric_offset_point_edit_azimuth, AngleConverter.format(dA, 0, 4));
				}
				else {
					showToastWithGravity(R.string.toast_check_connection, Gravity.CENTER, false);
				}
				break;
			case R.id.activity_electric_offset_point_button_confirm:
				calculateOffsetPoint();
				break;
			case R.id.activity_electric_offset_point_button_cancel:
				finish();
				break;
			case R.id.activity_electric_offset_point_button_back:
				finish();
				break;
		}
	}
	
	/*
	 * 计算偏移点位
	 */
	public void calculateOffsetPoint() {
		String edit = getTextViewText(R.id.activity_electric_offset_point_edit_distance);
		String offset = getTextViewText(R.id.activity_electric_offset_point_edit_offset_height);
		String angle = getTextViewText(R.id.activity_electric_offset_point_edit_azimuth);
		
		xyhCoord coord = new xyhCoord();
		// Distance and azimuth are required; the height offset is read whether or not it was
		// entered.
		if (angle.length() > 0 && edit.length() > 0) {
			double distance = NumberUtils.parseDouble(edit);
			double height = NumberUtils.parseDouble(offset);
			double a = AngleConverter.parse(angle, 0);
			double x = startPoint.position.north;
			double y = startPoint.position.east;
			// North uses cosine and east uses sine of the azimuth from north: distance 10 at 90
			// degrees adds 10 to east and leaves north unchanged.
			coord.setDx(x + distance * Math.cos(a * Math.PI / 180.0));
			coord.setDy(y + distance * Math.sin(a * Math.PI / 180.0));
			coord.setDh(startPoint.position.height + height);
			
			// 地形记录模式下，将计算出的坐标交给点记录器
			if (PointRecorder.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_LANDFORM) {
				PointRecorder.getInstance().setManualCoord(coord);
				PointRecorder.getInstance().runWithFlags(false, false);
			}
			
			finish();
		}
		else {
			// 已知数据不可为空
			showToastById(R.string.activity_electric_offset_point_calculate_fail, false);
		}
	}
}
