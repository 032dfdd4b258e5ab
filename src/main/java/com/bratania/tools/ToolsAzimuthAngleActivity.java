/*
 * Computes the plane distance, azimuth, height difference, grade and 3D distance from a start
 * point to an end point, each entered as north, east and height text. A point's three fields can
 * be typed, filled from the current GNSS fix, or filled from the point library, which answers
 * through onActivityResult with request code 1 for the start point and 2 for the end point.
 * calculate reads all six fields back with parseDisplayValue, does the math and shows the lengths
 * converted with toDisplayUnit in a dialog. The text fields are the only state shared between
 * filling and calculating.
 */
package com.bratania.tools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;

import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.project.data.PointLibraryActivity;

import java.util.Locale;

/*
 *   方位角计算
 * 
 */
public class ToolsAzimuthAngleActivity extends GeoBaseActivity implements
		OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_fangweijiao_new);
		setupListeners();
	}

	/**
	 * The compute and exit buttons are null-checked, but the four image buttons are not, so the
	 * layout must contain those four ids or the cast call throws a NullPointerException.
	 */
	private void setupListeners() {
		Button button_jisuan = (Button) findViewById(R.id.button_jisuan);
		if (button_jisuan != null) {
			button_jisuan.setOnClickListener(this);
		}
		Button button_exit = (Button) findViewById(R.id.button_exit);
		if (button_exit != null) {
			button_exit.setOnClickListener(this);
		}
		((ImageButton) findViewById(R.id.btn_start_from_lib)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.btn_end_from_lib)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.btn_start_from_gps)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.btn_end_from_gps)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Library picks pass 1 or 2, which become request codes. GPS fills pass 3 or 4, which only
		// select the field row inside fillFromGps.
		switch (v.getId()) {
		case R.id.btn_start_from_lib:
			pickFromLibrary(1);
			break;
		case R.id.btn_end_from_lib:
			pickFromLibrary(2);
			break;
		case R.id.btn_start_from_gps:
			fillFromGps(3);
			break;
		case R.id.btn_end_from_gps:
			fillFromGps(4);
			break;
		case R.id.button_jisuan:
			calculate();
			break;
		case R.id.button_exit:
			finish();
			break;
		default:
			break;
		}
	}

	private void fillFromGps(int index) {
		// Only a fresh fix is used; otherwise no field changes and a centered toast is shown. Dx
		// goes to the north field and Dy to the east field, each converted with toDisplayUnit and
		// formatted to three decimals.
		if (GnssLocationInfo.getInstance().isFresh()) {
			String dx = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDx()));
			String dy = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDy()));
			String dh = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDh()));
			if (index == 3) {
				setTextViewText(R.id.editText_N1, dx);
				setTextViewText(R.id.editText_E1, dy);
				setTextViewText(R.id.editText_Z1, dh);
			} else if (index == 4) {
				setTextViewText(R.id.editText_N2, dx);
				setTextViewText(R.id.editText_E2, dy);
				setTextViewText(R.id.editText_Z2, dh);
			}
		} else {
			showToastWithGravity(R.string.toast_communication_not_connected_checked, Gravity.CENTER, false);
		}
	}

	private void pickFromLibrary(int index) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("PointLibraryFlag", 1);
		intent.putExtras(bundle);
		intent.setClass(this, PointLibraryActivity.class);
		// The index becomes the request code, and onActivityResult maps 1 to the start fields and
		// 2 to the end fields.
		startActivityForResult(intent, index);
	}

	private void calculate() {
		// All six fields, heights included, must be non-empty; any empty one shows a single toast
		// and nothing is computed.
		if (getTextViewText(R.id.editText_N1).equals("")
				|| getTextViewText(R.id.editText_E1).equals("")
				|| getTextViewText(R.id.editText_N2).equals("")
				|| getTextViewText(R.id.editText_E2).equals("")
				|| getTextViewText(R.id.editText_Z1).equals("")
				|| getTextViewText(R.id.editText_Z2).equals("")) {
			showToastById(R.string.toast_point_not_setting, false);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.button_result);
			double dX = NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_N2))
					- NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_N1));
			double dY = NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_E2))
					- NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_E1));
			// atan2(dY, dX), with dX as the north difference and dY as the east difference, gives
			// degrees clockwise from north in the range -180 to 180. Adding 360 to negatives moves
			// the result into 0 to 360. Example: dX = -10, dY = -10 gives -135, which becomes 225.
			double azimuth = Math.atan2(dY, dX) * 180 / Math.PI;
			if (azimuth < 0)
				azimuth += 360;

			double dHeight = NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_Z2))
					- NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_Z1));
			// Example: dX = 3, dY = 4 and dHeight = 12 give horiDist 5 and slopeDist 13.
			double horiDist = Math.sqrt(dX * dX + dY * dY);
			double slopeDist = Math.sqrt(dX * dX + dY * dY + dHeight * dHeight);
			String planeDistance = getResources().getString(
					R.string.textview_plane_distance);
			String azimuthAngle = getResources().getString(
					R.string.textview_azimuth);
			String elevationDifference = getResources().getString(
					R.string.textview_elevation_difference);
			String slopeDistance = getResources().getString(
					R.string.textview_slope_distance);
			String spaceDistance = getResources().getString(
						R.string.str_distance3D);
			// The grade is dHeight / horiDist * 100. It is a unitless percent, so it skips
			// toDisplayUnit; the example above prints 240.00. When both points share north and
			// east, horiDist is 0 and double division gives Infinity or NaN.
			String result = Formats.format(Locale.CHINESE, "%s %.3f\r\n%s %s\r\n%s %.3f\r\n%s %.2f\r\n%s %.3f\r\n",
					planeDistance, NumberUtils.toDisplayUnit(horiDist), azimuthAngle,AngleConverter.format(azimuth, 2, 4), 
					elevationDifference, NumberUtils.toDisplayUnit(dHeight), slopeDistance, dHeight / horiDist * 100.0, 
					spaceDistance, NumberUtils.toDisplayUnit(slopeDist));
			builder.setMessage(result);

			builder.setPositiveButton(R.string.button_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A pick that returns no Intent is ignored. Only result code 10 fills fields, and any
		// missing point_N, point_E or point_Z extra defaults to 0.
		if (data == null) {
			return;
		}
		if (resultCode == 10) {
			String pointN = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_N", 0)));
			String pointE = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_E", 0)));
			String pointH = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_Z", 0)));

			if (requestCode == 1) {
				setTextViewText(R.id.editText_N1, pointN);
				setTextViewText(R.id.editText_E1, pointE);
				setTextViewText(R.id.editText_Z1, pointH);
			} else if (requestCode == 2) {
				setTextViewText(R.id.editText_N2, pointN);
				setTextViewText(R.id.editText_E2, pointE);
				setTextViewText(R.id.editText_Z2, pointH);
			}
		}
	}

}
