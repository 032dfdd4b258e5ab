/*
 * Computes a plane point from four north/east points with NumberUtils.intersectFourPoints and
 * offers to store it in the project's point library. Each point can be typed, taken from a fresh
 * GNSS fix, or picked from the library through request codes 1 to 4. A successful calculate leaves
 * the result in resultNorth, resultEast and resultHeight and opens a confirm dialog. Its OK button
 * runs saveToLibrary, which reads those fields, so a save always follows a successful calculate.
 * The activity finishes after every save attempt, whether or not the insert succeeded.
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

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.format.KeyValueStore;
import com.bratania.format.SqlDatabase;
import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.project.data.ProjectDataManager;
import com.bratania.project.data.database.PointTable;
import com.bratania.survey.record.PointRecord;

import java.util.Locale;

public class ToolsFourKnownPointCalculateActivity extends GeoBaseActivity 
		implements OnClickListener{
	/**
	 * Replaced by a new record on every save.
	 */
	private PointRecord pointRecord = null;
	/**
	 * One-element arrays serve as output parameters for intersectFourPoints. Index 0 holds the
	 * result, which the dialog message and saveToLibrary both read later.
	 */
	double resultNorth[] = new double[1];
	double resultEast[] = new double[1];
	/**
	 * The average of heights 2 and 4, assigned only when the intersection succeeds.
	 */
	private double resultHeight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_fourknownpoint_calculate);
		setupListeners();
		
	}
	
	/**
	 * The back and OK buttons are null-checked, but the eight image buttons are not, so the layout
	 * must define all of them or the cast call throws a NullPointerException.
	 */
	private void setupListeners() {
		Button btn_back = (Button) findViewById(R.id.btn_back);
		if(btn_back != null) {
			btn_back.setOnClickListener(this);
		}
		Button btn_ok = (Button) findViewById(R.id.btn_OK);
		if(btn_ok !=null) {
			btn_ok.setOnClickListener(this);
		}
		((ImageButton) findViewById(R.id.btn_from_lib1)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.btn_from_lib2)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.btn_from_lib3)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.btn_from_lib4)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.btn_from_gps1)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.btn_from_gps2)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.btn_from_gps3)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.btn_from_gps4)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Library and GPS buttons both pass the point number 1 to 4. For library picks that number
		// is the request code, which onActivityResult maps back to the same row of fields.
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
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_OK:
			calculate();
			break;
		default:
			break;
		}
	}
	
	private void fillFromGps(int index) {
		// Only a fresh fix is used; otherwise no field changes and a centered toast is shown. Dx
		// fills north and Dy fills east, each converted with toDisplayUnit and formatted to three
		// decimals. An index outside 1 to 4 writes nothing.
		if (GnssLocationInfo.getInstance().isFresh()) {
			String dx = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDx()));
			String dy = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDy()));
			String dh = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDh()));
			if (index == 1) {
				setTextViewText(R.id.editText_North1, dx);
				setTextViewText(R.id.editText_East1, dy);
				setTextViewText(R.id.editText_Height1, dh);
			} else if (index == 2) {
				setTextViewText(R.id.editText_North2, dx);
				setTextViewText(R.id.editText_East2, dy);
				setTextViewText(R.id.editText_Height2, dh);
			} else if (index == 3) {
				setTextViewText(R.id.editText_North3, dx);
				setTextViewText(R.id.editText_East3, dy);
				setTextViewText(R.id.editText_Height3, dh);
			} else if (index == 4) {
				setTextViewText(R.id.editText_North4, dx);
				setTextViewText(R.id.editText_East4, dy);
				setTextViewText(R.id.editText_Height4, dh);
			}
		} else {
			showToastWithGravity(R.string.toast_communication_not_connected_checked, Gravity.CENTER, false);
		}
	}
	
	private void calculate(){
		// Points are checked in order, and only the first one with an empty north or east field is
		// reported, with its own toast for a, b, c or d. Height fields are not checked here,
		// although heights 2 and 4 are parsed below.
		if (getTextViewText(R.id.editText_North1).isEmpty() || getTextViewText(R.id.editText_East1).isEmpty()) {
			showToastById(R.string.toast_not_set_the_coordinate_points_a, false);
		} else if (getTextViewText(R.id.editText_North2).isEmpty() || getTextViewText(R.id.editText_East2).isEmpty()) {
			showToastById(R.string.toast_not_set_the_coordinate_points_b, false);
		} else if (getTextViewText(R.id.editText_North3).isEmpty() || getTextViewText(R.id.editText_East3).isEmpty()) {
			showToastById(R.string.toast_not_set_the_coordinate_points_c, false);
		}else if (getTextViewText(R.id.editText_North4).isEmpty() || getTextViewText(R.id.editText_East4).isEmpty()) {
			showToastById(R.string.toast_not_set_the_coordinate_points_d, false);
		} else {
            // When intersectFourPoints returns false, the dialog is skipped. resultNorth, resultEast
            // and resultHeight are then not reassigned here.
            if (NumberUtils.intersectFourPoints(
            		NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_North1)), NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_East1)),
            		NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_North2)), NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_East2)),
            		NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_North3)), NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_East3)),
            		NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_North4)), NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_East4)), resultNorth, resultEast)) {
            	// Only heights 2 and 4 enter the average, and heights 1 and 3 are ignored.
            	// Example: 10.000 and 12.000 give 11.000.
            	resultHeight = (NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_Height2))+
            			NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_Height4)))*0.5;
            	// The format string comes from a resource and receives north, east and height,
            	// each converted with toDisplayUnit.
            	showConfirmDialog(Formats.format(Locale.CHINESE, getString(R.string.dialog_message_prompt_cal4pt),
                		NumberUtils.toDisplayUnit(resultNorth[0]), NumberUtils.toDisplayUnit(resultEast[0]), NumberUtils.toDisplayUnit(resultHeight)));
            } else {
            	showToastById(R.string.toast_these_two_lines_do_not_intersect, false);
            }
        }
	}
	
private void showConfirmDialog(String msg) {
		
		// OK saves and finishes through saveToLibrary. Cancel has an empty listener, so the dialog
		// only closes and the fields stay filled for another attempt.
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.menu_icon_3_pressed)
				.setTitle(R.string.dialog_prompt)
				.setMessage(msg)
				.setPositiveButton(R.string.button_ok, 
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) 
					{
						saveToLibrary();
					}
				  })
				.setNegativeButton(R.string.button_cancel,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) 
					{
						
					}
				  })
				.show();
	}
	
	/**
	 * The result is stored as a plane point. dx comes from resultNorth[0], dy from resultEast[0] and
	 * dh from the averaged height. Every save uses the fixed name "Cal_4Pt" and code "4Pt".
	 */
	private void saveToLibrary() {	
		SqlDatabase database = ProjectDataManager.getInstance().getDatabase();
		pointRecord = new PointRecord();
		pointRecord.xyhPosition.setDx(resultNorth[0]);
		pointRecord.xyhPosition.setDy(resultEast[0]);
		pointRecord.xyhPosition.setDh(resultHeight);
		// The numeric codes for coordinate type, point type and code mode are stored as given; the
		// name and code strings are the same fixed values on every save.
		pointRecord.coordinateType = 0;
		pointRecord.pointType = 4;
		pointRecord.deleteFlag = false;
		pointRecord.name = "Cal_4Pt";
		pointRecord.code = "4Pt";
		pointRecord.codeMode = -1;
		KeyValueStore properties = new KeyValueStore();
		// blhPosition is derived from the plane values just set, using the current
		// CoordSystemManager instance with a new, empty KeyValueStore on each call.
		pointRecord.blhPosition =  CoordSystemManager.getInstance().xyhToBlh(pointRecord.xyhPosition.getDx(), pointRecord.xyhPosition.getDy(), 
				pointRecord.xyhPosition.getDh(), properties);
		
		// A non-null return from buildInsertSql counts as success. Both branches finish the
		// activity, and the failure branch shows a toast first.
		if (PointTable.buildInsertSql(database, pointRecord)!= null) {
			finish();
		} else {
			showToastWithGravity(R.string.toast_failed_save_to_library, Gravity.CENTER, false);
			finish();
		}
	}
	
	private void pickFromLibrary(int index) {
		Intent intent = new Intent();
		// The extra key and value match those sent by the other tools, set directly on the Intent
		// without a Bundle; the index becomes the request code.
		intent.putExtra("PointLibraryFlag", 1);
		intent.setClass(this, PointLibraryActivity.class);
		startActivityForResult(intent, index);		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}
		// A pick that returns no Intent is ignored. Only result code 10 fills fields, and missing
		// extras default to 0 before unit conversion and three-decimal formatting.
		if(resultCode == 10) {
			String pointN = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_N", 0)));
			String pointE = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_E", 0)));
			String pointH = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_Z", 0)));
	
			if (requestCode == 1) {
				setTextViewText(R.id.editText_North1, pointN);
				setTextViewText(R.id.editText_East1, pointE);
				setTextViewText(R.id.editText_Height1, pointH);
			} else if (requestCode == 2) {
				setTextViewText(R.id.editText_North2, pointN);
				setTextViewText(R.id.editText_East2, pointE);
				setTextViewText(R.id.editText_Height2, pointH);
			} else if (requestCode == 3) {
				setTextViewText(R.id.editText_North3, pointN);
				setTextViewText(R.id.editText_East3, pointE);
				setTextViewText(R.id.editText_Height3, pointH);
			} else if (requestCode == 4) {
				setTextViewText(R.id.editText_North4, pointN);
				setTextViewText(R.id.editText_East4, pointE);
				setTextViewText(R.id.editText_Height4, pointH);
			}
		}
	}	
}
