/*
 * Computes the angle between the selected electric line and the direction from its start point to
 * an entered point. The point can be typed in, picked from the point library (request 1, answered
 * with result 10 and point_N/E/Z extras) or filled from a fresh GNSS fix. Calculate writes the
 * angle into editText_L1, and OK returns that field's text as "mAngle" with result code 10.
 */
package com.bratania.survey.electric;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.pellatec.roadlib.tagPolylineItem;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.format.Formats;
import com.bratania.project.data.PointLibraryActivity;

import java.util.Locale;

public class CrossingAngleCalculationActivity extends GeoBaseActivity implements View.OnClickListener
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tower_point_angle_calculation);
		bindViews();
	}



	/*
	 * 绑定事件
	 */
	private void bindViews()
	{
		Button mButton = (Button) findViewById(R.id.btn_back);
		if (mButton != null)
		{
			mButton.setOnClickListener(this);
		}
		mButton = (Button) findViewById(R.id.btn_OK);
		if (mButton != null)
		{
			mButton.setOnClickListener(this);
		}
		mButton = (Button) findViewById(R.id.btn_Calculate);
		if (mButton != null)
		{
			mButton.setOnClickListener(this);
		}
		ImageButton mimageButton = (ImageButton) findViewById(R.id.btn_from_lib1);
		mimageButton.setOnClickListener(this);

		mimageButton = (ImageButton) findViewById(R.id.button_getGPS);
		mimageButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 返回按键
			case R.id.btn_back:
				finish();
				break;

			// 计算得到角度
			case R.id.btn_Calculate:
				calculateAngle();
				break;

			// 确定得到角度并返回
			case R.id.btn_OK:
				returnAngle();
				break;

			// 打开点库返回已选坐标
			case R.id.btn_from_lib1:
				openPointLibrary();
				break;

			// 获取当前点坐标
			case R.id.button_getGPS:
				fillFromGps();
				break;
		}
	}

	/*
	 * 确定并返回角度
	 */
	private void returnAngle()
	{
		Intent data = new Intent();
		// The field text is returned as it stands, so OK before Calculate returns whatever the
		// field holds.
		data.putExtra("mAngle", getTextViewText(R.id.editText_L1));
		setResult(10, data);
		finish();
	}

	/*
	 * 计算交线角
	 */
	private void calculateAngle()
	{
		String inputNorth1 = "", inputEast1 = "";
		double dInputNorth1 = 0, dInputEast1 = 0;
		inputNorth1 = getTextViewText(R.id.editText_North1);
		inputEast1 = getTextViewText(R.id.editText_East1);

		if (inputNorth1.isEmpty() || inputEast1.isEmpty()) {
			//端点横纵坐标不可为空
			showToastById(R.string.toast_not_set_the_coordinate_points_a,false);

		}
		else {
			tagPolylineItem polylineItem = ElectricLineStakeout.getInstance().getSelectedPolyline();
			if(polylineItem==null)
			{
				showToastById(R.string.ellectric_line_is_null,false);
				return;
			}


			// Inputs are parsed as display-unit values; the height field is not used by the angle.
			dInputNorth1 = NumberUtils.parseDisplayValue(inputNorth1);
			dInputEast1 = NumberUtils.parseDisplayValue(inputEast1);
			// atan2 with the east difference first gives the bearing from north to the point, and
			// the line azimuth is subtracted. The result is brought into 0–360 and then folded
			// below 180: bearing 30 against azimuth 100 gives -70, then 290, then 110.
			double angle = (Math.atan2(dInputEast1 - polylineItem.getStartEast(), dInputNorth1 - polylineItem.getStartNorth()) * 180 / Math.PI) - polylineItem.getAzimuth();

			while (angle < 0) {
				angle += 360;
			}

			while (angle >= 360) {
				angle -= 360;
			}

			if (angle >= 180) {
				angle -= 180;
			}
			setTextViewText(R.id.editText_L1, Formats.format(Locale.CHINESE,"%.6f", angle));
		}

	}

	/*
	 * 打开图根点库
	 */
	private void openPointLibrary()
	{
		Intent i = new Intent();

		i.putExtra("PointLibraryFlag", 1);
		i.setClass(this, PointLibraryActivity.class);
		startActivityForResult(i, 1);
	}

	/*
	 * 从GPS获取当前点坐标
	 */
	private void fillFromGps()
	{
		// Only a fresh fix is used; values are converted to display units and written with three
		// decimals in English locale.
		if (GnssLocationInfo.getInstance().isFresh())
		{
			// GPS values are written with an English locale. Like library values below, they go
			// through toDisplayUnit.
			String north = Formats.format(Locale.ENGLISH, "%.3f",
					NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDx()));
			String east = Formats.format(Locale.ENGLISH, "%.3f",
					NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDy()));
			String height = Formats.format(Locale.ENGLISH, "%.3f",
					NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDh()));
			setTextViewText(R.id.editText_North1, north);
			setTextViewText(R.id.editText_East1, east);
			setTextViewText(R.id.editText_Height1, height);
		}
		else
		{
			showToastWithGravity(R.string.toast_communication_not_connected_checked,
					Gravity.CENTER, false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only result code 10 fills the fields; missing extras become 0.
		if (data == null)
		{
			return;
		}

		if (resultCode == 10)
		{
			String north = Formats.format(Locale.CHINESE,"%.3f", NumberUtils.toDisplayUnit(data
					.getDoubleExtra("point_N", 0)));
			String east = Formats.format(Locale.CHINESE,"%.3f", NumberUtils.toDisplayUnit(data
					.getDoubleExtra("point_E", 0)));
			String height = Formats.format(Locale.CHINESE,"%.3f", NumberUtils.toDisplayUnit(data
					.getDoubleExtra("point_Z", 0)));
			setTextViewText(R.id.editText_North1, north);
			setTextViewText(R.id.editText_East1, east);
			setTextViewText(R.id.editText_Height1, height);
		}
	}
}
