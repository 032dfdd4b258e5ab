/*
 * Computes an included angle from four north/east points with NumberUtils.computeIncludedAngle and
 * shows it in a result dialog. Each of the four points can be typed, taken from a fresh GNSS fix,
 * or picked from the point library, which answers through onActivityResult with request codes 1 to
 * 4. Height fields are filled along with north and east, but calculate never reads them. The text
 * fields are the only state shared between filling and calculating, and each press of OK
 * recomputes the angle from their current text.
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

/***
 * 计算夹角
 * 
 */
public class ToolsIncludedAngleActivity extends GeoBaseActivity implements
		OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools_included_angle);
		setupListeners();
	}

	/**
	 * Every lookup is null-checked, so a layout missing one of these ids leaves that button
	 * unwired instead of throwing.
	 */
	private void setupListeners() {
		ImageButton button_from_lib1 = (ImageButton) findViewById(R.id.btn_from_lib1);
		if (null != button_from_lib1) {
			button_from_lib1.setOnClickListener(this);
		}
		ImageButton button_from_lib2 = (ImageButton) findViewById(R.id.btn_from_lib2);
		if (null != button_from_lib2) {
			button_from_lib2.setOnClickListener(this);
		}
		ImageButton button_from_lib3 = (ImageButton) findViewById(R.id.btn_from_lib3);
		if (null != button_from_lib3) {
			button_from_lib3.setOnClickListener(this);
		}
		ImageButton button_from_lib4 = (ImageButton) findViewById(R.id.btn_from_lib4);
		if (null != button_from_lib4) {
			button_from_lib4.setOnClickListener(this);
		}
		ImageButton button_from_gps1 = (ImageButton) findViewById(R.id.btn_from_gps1);
		if (null != button_from_gps1) {
			button_from_gps1.setOnClickListener(this);
		}
		ImageButton button_from_gps2 = (ImageButton) findViewById(R.id.btn_from_gps2);
		if (null != button_from_gps2) {
			button_from_gps2.setOnClickListener(this);
		}
		ImageButton button_from_gps3 = (ImageButton) findViewById(R.id.btn_from_gps3);
		if (null != button_from_gps3) {
			button_from_gps3.setOnClickListener(this);
		}
		ImageButton button_from_gps4 = (ImageButton) findViewById(R.id.btn_from_gps4);
		if (null != button_from_gps4) {
			button_from_gps4.setOnClickListener(this);
		}
		Button btnOk = (Button) findViewById(R.id.btn_OK);
		if (null != btnOk) {
			btnOk.setOnClickListener(this);
		}
		Button buttonExit = (Button) findViewById(R.id.button_exit);
		if (null != buttonExit) {
			buttonExit.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Library and GPS buttons pass the same point number 1 to 4. For library picks it is the
		// request code that onActivityResult maps back to that point's fields.
		switch (v.getId()) {
		case R.id.btn_from_lib1:
			pickFromLibrary(1);
			break;
		case R.id.btn_from_lib2:
			pickFromLibrary(2);
			break;
		case R.id.btn_from_lib3:
			pickFromLibrary(3);
			break;
		case R.id.btn_from_lib4:
			pickFromLibrary(4);
			break;
		case R.id.btn_from_gps1:
			fillFromGps(1);
			break;
		case R.id.btn_from_gps2:
			fillFromGps(2);
			break;
		case R.id.btn_from_gps3:
			fillFromGps(3);
			break;
		case R.id.btn_from_gps4:
			fillFromGps(4);
			break;
		case R.id.btn_OK:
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
		// fills north and Dy fills east, each converted with toDisplayUnit and formatted to three
		// decimals.
		if (GnssLocationInfo.getInstance().isFresh()) {
			String dx = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDx()));
			String dy = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDy()));
			String dh = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDh()));
			// These are separate if statements rather than else-if, but index holds a single
			// value, so at most one block runs and a value outside 1 to 4 writes nothing.
			if (index == 1) {
				setTextViewText(R.id.editText_North1, dx);
				setTextViewText(R.id.editText_East1, dy);
				setTextViewText(R.id.editText_Height1, dh);
			}
			if (index == 2) {
				setTextViewText(R.id.editText_North2, dx);
				setTextViewText(R.id.editText_East2, dy);
				setTextViewText(R.id.editText_Height2, dh);
			}
			if (index == 3) {
				setTextViewText(R.id.editText_North3, dx);
				setTextViewText(R.id.editText_East3, dy);
				setTextViewText(R.id.editText_Height3, dh);
			}
			if (index == 4) {
				setTextViewText(R.id.editText_North4, dx);
				setTextViewText(R.id.editText_East4, dy);
				setTextViewText(R.id.editText_Height4, dh);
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
		// The point number is passed as the request code, and onActivityResult uses it to choose
		// the row of fields.
		startActivityForResult(intent, index);
	}

	private void calculate() {
		String pointN1 = getTextViewText(R.id.editText_North1);
		String pointN2 = getTextViewText(R.id.editText_North2);
		String pointN3 = getTextViewText(R.id.editText_North3);
		String pointN4 = getTextViewText(R.id.editText_North4);
		String pointE1 = getTextViewText(R.id.editText_East1);
		String pointE2 = getTextViewText(R.id.editText_East2);
		String pointE3 = getTextViewText(R.id.editText_East3);
		String pointE4 = getTextViewText(R.id.editText_East4);
		
		// Only north and east of all four points are required. Any empty one shows a single
		// generic toast and no dialog opens.
		if (pointN1.isEmpty() || pointE1.isEmpty() || pointN2.isEmpty()
				|| pointE2.isEmpty() || pointN3.isEmpty() || pointE3.isEmpty()
				|| pointN4.isEmpty() || pointE4.isEmpty()) {
			showToastById(R.string.toast_point_not_setting, false);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.button_result);
			// A one-element array that computeIncludedAngle fills; the displayed angle is read
			// only from index 0.
			double[] includedAngle = new double[1];
			double pointX1 = NumberUtils.parseDisplayValue(pointN1);
			double pointX2 = NumberUtils.parseDisplayValue(pointN2);
			double pointX3 = NumberUtils.parseDisplayValue(pointN3);
			double pointX4 = NumberUtils.parseDisplayValue(pointN4);
			double pointY1 = NumberUtils.parseDisplayValue(pointE1);
			double pointY2 = NumberUtils.parseDisplayValue(pointE2);
			double pointY3 = NumberUtils.parseDisplayValue(pointE3);
			double pointY4 = NumberUtils.parseDisplayValue(pointE4);
			// The parsed values are passed as north/east pairs in point order 1, 2, 3, 4. The text
			// was converted back from display units by parseDisplayValue before this call.
			NumberUtils.computeIncludedAngle(pointX1,
					pointY1, pointX2, pointY2, pointX3, pointY3,
					pointX4, pointY4, includedAngle);
			// The label comes from a string resource. The angle is formatted by
			// AngleConverter.format with arguments 2 and 6, where the azimuth tool passes 2 and 4.
			builder.setMessage(getResources().getString(
					R.string.textview_transection_angle)
					+AngleConverter.format(includedAngle[0], 2, 6) + "\r\n");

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
		// A pick that returns no Intent is ignored, and only result code 10 fills fields.
		if (data == null) {
			return;
		}
		if (resultCode == 10) {
			// pointData is reused for each extra, and a missing extra defaults to 0. Every value
			// is converted with toDisplayUnit and formatted to three decimals before the request
			// code chooses the row.
			double pointData = data.getDoubleExtra("point_N", 0);
			String pointN = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(pointData));
			pointData = data.getDoubleExtra("point_E", 0);
			String pointE = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(pointData));
			pointData = data.getDoubleExtra("point_Z", 0);
			String pointH = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(pointData));
			// Separate if statements match at most one request code; codes outside 1 to 4 leave
			// every field unchanged.
			if (requestCode == 1) {
				setTextViewText(R.id.editText_North1, pointN);
				setTextViewText(R.id.editText_East1, pointE);
				setTextViewText(R.id.editText_Height1, pointH);
			}
			if (requestCode == 2) {
				setTextViewText(R.id.editText_North2, pointN);
				setTextViewText(R.id.editText_East2, pointE);
				setTextViewText(R.id.editText_Height2, pointH);
			}
			if (requestCode == 3) {
				setTextViewText(R.id.editText_North3, pointN);
				setTextViewText(R.id.editText_East3, pointE);
				setTextViewText(R.id.editText_Height3, pointH);
			}
			if (requestCode == 4) {
				setTextViewText(R.id.editText_North4, pointN);
				setTextViewText(R.id.editText_East4, pointE);
				setTextViewText(R.id.editText_Height4, pointH);
			}
		}
	}

}
