/*
 * Lets the user edit a point name, latitude, longitude and height, and returns the coordinate to
 * the caller. onCreate fills the fields from the point_B, point_L and point_H extras. The point
 * library and the measurement screen both report back under request code 2, and the angle editor
 * reports under 3 for latitude and 4 for longitude; onActivityResult applies a result only when
 * its result code is 10. Save parses the fields back into the same three extras and finishes with
 * result code 10, converting height from the display unit back to the stored unit.
 */
package com.bratania.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.InputCoordinateActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.survey.record.LandformRecord;
import com.bratania.survey.record.PointRecorder;
import com.bratania.survey.record.RecordPointActivity;
import com.bratania.format.Formats;

import java.util.Locale;

public class BaseCoordinateSetActivity extends GeoBaseActivity implements View.OnClickListener {
	
	// 控件信息
	private EditText_new pointNameEdit;// 点名
	private EditText_new latitudeEdit;// 纬度
	private EditText_new longitudeEdit;// 经度
	private EditText_new heightEdit;// 高度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_coordinate_set);
		bindViews();
		Intent intent = getIntent();
		// Missing extras read as 0, so a caller that sends nothing gets a 0 latitude, longitude
		// and height.
		double latitude = intent.getDoubleExtra("point_B", 0);
		double longitude = intent.getDoubleExtra("point_L", 0);
		double height = intent.getDoubleExtra("point_H", 0);
		// The same AngleConverter.format arguments are used for every angle field, and the save
		// path reads them back with AngleConverter.parse(text, 0).
		latitudeEdit.setText(AngleConverter.format(latitude, 0, 6));
		longitudeEdit.setText(AngleConverter.format(longitude, 0, 6));
		// Height is stored in one unit and shown in another; the save path calls fromDisplayUnit,
		// so a height passed in unchanged comes back in the unit it was given in.
		height = NumberUtils.toDisplayUnit(height);
		// The pattern gives three decimals, so a display height of 12.3456 shows as "12.346"; the
		// fixed locale keeps the output independent of the device language.
		heightEdit.setText(Formats.format(Locale.CHINESE, "%.3f", height));
		pointNameEdit.setText("");
	}

	/**
	 * Each button is null-checked, so a layout without one of these buttons still binds the rest
	 * instead of throwing.
	 */
	private void bindViews() {
		Button bt = (Button) findViewById(R.id.button1);
		if (bt != null) {
			bt.setOnClickListener(this);
		}
		bt = (Button) findViewById(R.id.button2);
		if (bt != null) {
			bt.setOnClickListener(this);
		}
		bt = (Button) findViewById(R.id.button3);
		if (bt != null) {
			bt.setOnClickListener(this);
		}
		bt = (Button) findViewById(R.id.button4);
		if (bt != null) {
			bt.setOnClickListener(this);
		}
		ImageButton btn = (ImageButton) findViewById(R.id.ImageView_longitude);
		if (btn != null) {
			btn.setOnClickListener(this);
		}
		btn = (ImageButton) findViewById(R.id.ImageView_latitude);
		if (btn != null) {
			btn.setOnClickListener(this);
		}
		pointNameEdit = (EditText_new) findViewById(R.id.editText1);
		latitudeEdit = (EditText_new) findViewById(R.id.editText2);
		longitudeEdit = (EditText_new) findViewById(R.id.editText3);
		heightEdit = (EditText_new) findViewById(R.id.editText4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child screen that finishes without setting a result returns null data; the fields are
		// then left as they are.
		if (null == data) {
			return;
		}
		if (resultCode == 10) {
			// Code 2 is shared by the point library and the measurement screen, so both must
			// return point_name, point_L, point_B and point_H.
			if (requestCode == 2) {
				pointNameEdit.setText(data.getStringExtra("point_name"));
				longitudeEdit.setText(AngleConverter.format(data.getDoubleExtra("point_L", 0), 0, 6));
				latitudeEdit.setText(AngleConverter.format(data.getDoubleExtra("point_B", 0), 0, 6));
				double height = data.getDoubleExtra("point_H", 0);
				height = NumberUtils.toDisplayUnit(height);
				heightEdit.setText(Formats.format(Locale.CHINESE, "%.3f", height));
			} else if (requestCode == 3) {// 纬度
				// The angle editor returns its value under AngleValue for both latitude and
				// longitude; only the request code tells them apart.
				latitudeEdit.setText(AngleConverter.format(data.getDoubleExtra("AngleValue", 0), 0, 6));
			} else if (requestCode == 4) {// 经度
				longitudeEdit.setText(AngleConverter.format(data.getDoubleExtra("AngleValue", 0), 0, 6));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.button1:// 选点
			intent = new Intent(this, PointLibraryActivity.class);
			intent.putExtra("PointLibraryFlag", 1);
			startActivityForResult(intent, 2);
			break;
		case R.id.button2:// 测量
			// Measuring is allowed only while the GNSS position is fresh; otherwise a toast is
			// shown and nothing is launched.
			if (GnssLocationInfo.getInstance().isFresh()) {
				LandformRecord record = new LandformRecord();
				// A new LandformRecord is installed as the shared PointRecorder before onResume is
				// called on it, so the measurement screen works with this record and not a
				// previous one.
				PointRecorder.setInstance(record);
				PointRecorder.getInstance().onResume();
				intent = new Intent();
				intent.putExtra("GetGpsPoint", true);
				intent.putExtra("WGS84Coord", true);
				intent.setClass(this, RecordPointActivity.class);
				startActivityForResult(intent, 2);
			} else {
				showToastWithGravity(R.string.toast_communication_not_connected_checked, Gravity.CENTER, false);
			}
			break;
		case R.id.button3:// 取消

			finish();
			break;
		case R.id.button4:// 保存

			// Text is parsed with the same converter that formatted it, so an unedited field
			// round-trips to the value it was loaded with.
			double lon = AngleConverter.parse(longitudeEdit.getText().toString(), 0);
			double lat = AngleConverter.parse(latitudeEdit.getText().toString(), 0);
			double h = NumberUtils.fromDisplayUnit(NumberUtils.parseDouble(heightEdit.getText().toString()));
			intent = new Intent();
			intent.putExtra("point_B", lat);
			intent.putExtra("point_L", lon);
			intent.putExtra("point_H", h);

			// Result code 10 is the one callers must test for, the same code this screen accepts
			// from its own child screens.
			setResult(10, intent);
			finish();
			break;
		case R.id.ImageView_longitude://经度输入
			// An empty longitude field shows a toast instead of opening the editor; otherwise the
			// parsed value is passed to the editor, which reports back under request code 4.
			if (longitudeEdit.getText().toString() == null || longitudeEdit.getText().toString().isEmpty()) {
				showToastWithGravity(R.string.toast_point_longitude_null, Gravity.CENTER, false);
				return;
			}
			intent = new Intent(this, InputCoordinateActivity.class);
			intent.putExtra("AngleValue",
					AngleConverter.parse(longitudeEdit.getText().toString(), 0));
			startActivityForResult(intent, 4);
			break;
		case R.id.ImageView_latitude://纬度输入
			// Same check for latitude; the editor's result comes back under request code 3.
			if (latitudeEdit.getText().toString() == null || latitudeEdit.getText().toString().isEmpty()) {
				showToastWithGravity(R.string.toast_point_latitude_null, Gravity.CENTER, false);
				return;
			}
			intent = new Intent(this, InputCoordinateActivity.class);
			intent.putExtra("AngleValue",
					AngleConverter.parse(latitudeEdit.getText().toString(), 0));
			startActivityForResult(intent, 3);
			break;
		default:
			break;
		}
	}
}
