/*
 * Computes the 3D distance, the 2D distance and the signed east, north and height deltas between a
 * start point and an end point, and shows them in a dialog. Each point's three coordinate fields
 * can be typed in, copied from the current GNSS fix (flags 3 and 4), or filled from the point
 * library, whose result comes back through onActivityResult under request code 1 or 2. ButterKnife
 * binds the six fields and the click methods, so bind must run in onCreate before any handler
 * fires.
 */
package com.bratania.tools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.format.Formats;

import java.util.Locale;

public class ToolsSpaceDistanceActiity extends GeoBaseActivity {
	/**
	 * Package-private rather than private so the binding class in the same package can assign it;
	 * all six fields stay null until ButterKnife.bind runs after setContentView.
	 */
	@BindView(R.id.editText_P1_Coord1)
	EditText edP1Coord1;
	@BindView(R.id.editText_P1_Coord2)
	EditText edP1Coord2;
	@BindView(R.id.editText_P1_Coord3)
	EditText edP1Coord3;
	@BindView(R.id.editText_P2_Coord1)
	EditText edP2Coord1;
	@BindView(R.id.editText_P2_Coord2)
	EditText edP2Coord2;
	@BindView(R.id.editText_P2_Coord3)
	EditText edP2Coord3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_spacedistance);
		ButterKnife.bind(this);
	}

	@OnClick
	void OnBtnCalculateClick() {
		calculateDistance();
	}

	@OnClick
	void OnBtnStartFromLibClicked() {
		openStartPointLibrary();
	}

	@OnClick
	void OnBtnEndFromLib() {
		openEndPointLibrary();
	}

	@OnClick
	void OnBtnStartFromGPSClicked() {
		// Flags 3 and 4 are what fillPointFromDevice checks to choose the start or end fields.
		fillPointFromDevice(3);
	}

	@OnClick
	void OnBtnEndFromGPSClicked() {
		fillPointFromDevice(4);
	}

	@OnClick
	void OnBtnExitClick() {
		finish();
	}

	/**
	 * Only a fresh GNSS fix is copied; otherwise a toast is shown and the fields are left
	 * unchanged. A flag other than 3 or 4 formats the point but writes nothing.
	 */
	private void fillPointFromDevice(int pointFlag) {
		if (GnssLocationInfo.getInstance().isFresh()) {
			xyhCoord point = GnssLocationInfo.getInstance().getXyhCoord();
			// The first field gets getDy and the second getDx, each with three decimals in an
			// English locale so the decimal mark is a dot when the text is parsed later.
			String ptX = String.format(Locale.ENGLISH, "%.3f", point.getDy());
			String ptY = String.format(Locale.ENGLISH, "%.3f", point.getDx());
			String ptZ = String.format(Locale.ENGLISH, "%.3f", point.getDh());

			if (pointFlag == 3) {
				edP1Coord1.setText(ptX);
				edP1Coord2.setText(ptY);
				edP1Coord3.setText(ptZ);
			} else if (pointFlag == 4) {
				edP2Coord1.setText(ptX);
				edP2Coord2.setText(ptY);
				edP2Coord3.setText(ptZ);
			}
		} else {
			showToastWithGravity(R.string.toast_communication_not_connected_checked, Gravity.CENTER, false);
		}
	}

	/**
	 * Identical to openEndPointLibrary except for request code 1, which onActivityResult uses to
	 * fill the start fields.
	 */
	private void openStartPointLibrary() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("PointLibraryFlag", 1);
		intent.putExtras(bundle);
		intent.setClass(this, PointLibraryActivity.class);
		startActivityForResult(intent, 1);
	}

	private void openEndPointLibrary() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("PointLibraryFlag", 1);
		intent.putExtras(bundle);
		intent.setClass(this, PointLibraryActivity.class);
		startActivityForResult(intent, 2);
	}

	private void calculateDistance() {
		String pt1X = edP1Coord1.getText().toString().trim();
		String pt1Y = edP1Coord2.getText().toString().trim();
		String pt1Z = edP1Coord3.getText().toString().trim();
		String pt2X = edP2Coord1.getText().toString().trim();
		String pt2Y = edP2Coord2.getText().toString().trim();
		String pt2Z = edP2Coord3.getText().toString().trim();

		// A point missing either plan coordinate stops the calculation; heights are optional and
		// default to "0" below, so a pair with no heights still gives a result.
		if (pt1X.equals("") || pt1Y.equals("") || pt2X.equals("") || pt2Y.equals("")) {
			showToastById(R.string.toast_point_not_setting, false);
			return;
		}

		if (pt1Z.equals("")) {
			pt1Z = "0";
		}
		if (pt2Z.equals("")) {
			pt2Z = "0";
		}
		double x1 = NumberUtils.parseDouble(pt1X);
		double y1 = NumberUtils.parseDouble(pt1Y);
		double z1 = NumberUtils.parseDouble(pt1Z);
		double x2 = NumberUtils.parseDouble(pt2X);
		double y2 = NumberUtils.parseDouble(pt2Y);
		double z2 = NumberUtils.parseDouble(pt2Z);
		// Deltas are signed, end minus start. Example: start (0, 0, 0) and end (3, 4, 12) give
		// deltas 3, 4 and 12, a 2D distance of 5 and a 3D distance of 13.
		double disX = x2 - x1;
		double disY = y2 - y1;
		double disZ = z2 - z1;
		double dis3D = Math.sqrt(Math.pow(disX, 2) + Math.pow(disY, 2) + Math.pow(disZ, 2));
		double dis2D = Math.sqrt(Math.pow(disX, 2) + Math.pow(disY, 2));
		// Conversion happens after both distances are computed, so each of the five values shown
		// passes through toDisplayUnit once.
		dis3D = NumberUtils.toDisplayUnit(dis3D);
		dis2D = NumberUtils.toDisplayUnit(dis2D);
		disX = NumberUtils.toDisplayUnit(disX);
		disY = NumberUtils.toDisplayUnit(disY);
		disZ = NumberUtils.toDisplayUnit(disZ);

		AlertDialog.Builder builder = new AlertDialog.Builder(ToolsSpaceDistanceActiity.this);
		builder.setTitle(R.string.button_result);

		String dis = getResources().getString(R.string.str_distance3D);
		String dis2 = getResources().getString(R.string.str_distance2D);
		String dx = getResources().getString(R.string.str_deltaeast);
		String dy = getResources().getString(R.string.str_deltanorth);
		String dz = getResources().getString(R.string.str_deltaheight);

		// Each line is a label followed by its value with three decimals, and lines are joined by
		// CR LF.
		String text = dis + Formats.format(Locale.ENGLISH, " %.3f", dis3D) + "\r\n" + dis2 + Formats.format(Locale.ENGLISH, " %.3f", dis2D) + "\r\n" + dx
				+ Formats.format(Locale.ENGLISH, " %.3f", disX) + "\r\n" + dy + Formats.format(Locale.ENGLISH, " %.3f", disY) + "\r\n" + dz
				+ Formats.format(Locale.ENGLISH, " %.3f", disZ) + "\r\n";
		builder.setMessage(text);

		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result intent changes nothing; of the rest, only result code 10 is read.
		if (data == null) {
			return;
		}

		if (resultCode == 10) {
			// A missing extra reads as 0.0; the values are converted with toDisplayUnit and
			// written with four decimals.
			double x = data.getDoubleExtra("point_E", 0.0);
			double y = data.getDoubleExtra("point_N", 0.0);
			double z = data.getDoubleExtra("point_Z", 0.0);
			x = NumberUtils.toDisplayUnit(x);
			y = NumberUtils.toDisplayUnit(y);
			z = NumberUtils.toDisplayUnit(z);

			String strX = String.format(Locale.ENGLISH, "%.4f", x);
			String strY = String.format(Locale.ENGLISH, "%.4f", y);
			String strZ = String.format(Locale.ENGLISH, "%.4f", z);

			// Request code 1 comes from openStartPointLibrary and 2 from openEndPointLibrary; any
			// other code fills nothing.
			if (requestCode == 1) {
				edP1Coord1.setText(strX);
				edP1Coord2.setText(strY);
				edP1Coord3.setText(strZ);
			}
			if (requestCode == 2) {
				edP2Coord1.setText(strX);
				edP2Coord2.setText(strY);
				edP2Coord3.setText(strZ);
			}
		}
	}
}
