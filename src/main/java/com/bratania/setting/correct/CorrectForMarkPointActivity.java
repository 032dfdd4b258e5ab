/*
 * Computes a translation-only local offset from one known point in project grid coordinates and
 * one measured point in latitude, longitude and height. onCreate fills the six fields from the
 * points stored in BaseChangeConfig. The user can replace either point from the point library or
 * from a live GNSS measurement. Each choice starts an activity with request code 1 (known) or 2
 * (current), and onActivityResult writes the returned values into the fields. calculate reads the
 * fields back, derives dx/dy/dh and opens one of two dialogs. The dialog that is confirmed decides
 * whether the offset goes to BaseChangeConfig or into the coordinate system's own correction
 * parameters.
 */
package com.bratania.setting.correct;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.config.BaseChangeConfig;
import com.bratania.cube.config.CorrectParameter;
import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.setting.coordsystem.CorrectParameterActivity;
import com.bratania.survey.record.LandformRecord;
import com.bratania.survey.record.PointRecord;
import com.bratania.survey.record.PointRecorder;
import com.bratania.survey.record.RecordPointActivity;
import com.bratania.format.Formats;
import com.bratania.format.KeyValueStore;

import java.util.Locale;

/**
 * 计算新的校正参数
 */
public class CorrectForMarkPointActivity extends GeoBaseActivity implements View.OnClickListener {

	/**
	 * Known point in grid form (north, east, height), entered or shown in display units.
	 */
	private EditText_new xEdit, yEdit, zEdit;// 已知点
	/**
	 * Current point as latitude, longitude and height; the angles use the same AngleConverter
	 * format that calculate parses back with mode 0.
	 */
	private EditText_new latitudeEdit, longitudeEdit, heightEdit;
	/**
	 * The initial instances are replaced in onCreate by the points held in BaseChangeConfig, so
	 * later edits update those stored objects.
	 */
	private PointRecord knownPoint = new PointRecord();
	private PointRecord currentPoint = new PointRecord();
	/**
	 * Offset produced by calculate and read by both dialogs; its rotations are always set to zero
	 * here.
	 */
	CorrectParameter correction = new CorrectParameter();
	
	// 选中点的名称
	private String pointName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiaozhun_jisuan);
		initViews();
		
		// A coordinate exactly equal to 0 is treated as unset and leaves its field empty, so
		// calculate rejects the form until the user supplies it.
		knownPoint = BaseChangeConfig.getInstance().getOriginalPoint();
		currentPoint = BaseChangeConfig.getInstance().getCurrectPoint();
		if(knownPoint.xyhPosition.getDx()!=0){
			xEdit.setText(String.valueOf(NumberUtils.toDisplayUnit(knownPoint.xyhPosition.getDx())));
		}
		if(knownPoint.xyhPosition.getDy()!=0){
			yEdit.setText(String.valueOf(NumberUtils.toDisplayUnit(knownPoint.xyhPosition.getDy())));
		}
		if(knownPoint.xyhPosition.getDh()!=0){
			zEdit.setText(String.valueOf(NumberUtils.toDisplayUnit(knownPoint.xyhPosition.getDh())));
		}
		
		if (currentPoint.blhPosition.getDLatitude() != 0) {
			latitudeEdit.setText(AngleConverter.format(
					currentPoint.blhPosition.getDLatitude(), 0, 6));
		}
		if (currentPoint.blhPosition.getDLongitude() != 0) {
			longitudeEdit.setText(AngleConverter.format(
					currentPoint.blhPosition.getDLongitude(), 0, 6));
		}
		if (currentPoint.blhPosition.getDAltitude() != 0) {
			heightEdit.setText(Formats.format(Locale.CHINESE, "%.3f",
					NumberUtils.toDisplayUnit(currentPoint.blhPosition.getDAltitude())));
		}
	}
	
	private void initViews(){
		xEdit = (EditText_new) findViewById(R.id.editText_correct_x);
		yEdit = (EditText_new) findViewById(R.id.editText_correct_y);
		zEdit = (EditText_new) findViewById(R.id.editText_correct_z);
		
		latitudeEdit = (EditText_new) findViewById(R.id.editText_correct_B);
		longitudeEdit = (EditText_new) findViewById(R.id.editText_correct_L);
		heightEdit = (EditText_new) findViewById(R.id.editText_correct_H);
		
		Button okButton = (Button)findViewById(R.id.button_jiaozhun_OK);
		okButton.setOnClickListener(this);
		
		Button cancelButton = (Button)findViewById(R.id.button_jiaozhun_close);
		cancelButton.setOnClickListener(this);
		
		ImageButton knownPointButton = (ImageButton)findViewById(R.id.button_knownPoint);
		knownPointButton.setOnClickListener(this);
		
		ImageButton currentPointButton = (ImageButton)findViewById(R.id.button_currentPoint);
		currentPointButton.setOnClickListener(this);
		
		ImageButton gpsButton = (ImageButton)findViewById(R.id.button_getGPS);
		gpsButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 10 carries a chosen point; missing extras default to 0, so a point
		// without coordinates fills the fields with 0.000.
		if (data == null)
			return;
		if (resultCode == 10) {
			if (requestCode == 1) { //已知点
				pointName = data.getStringExtra("point_name");
				xEdit.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_N", 0))));
				yEdit.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_E", 0))));
				zEdit.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_Z", 0))));
				// Only the name is kept on the record here; the coordinates are taken from the
				// text fields again when calculate runs.
				knownPoint.name = pointName;
			}
			else if (requestCode == 2) { //当前点
				pointName = data.getStringExtra("point_name");
				latitudeEdit.setText(AngleConverter.format(
						data.getDoubleExtra("point_B", 0), 0, 6));
				longitudeEdit.setText(AngleConverter.format(
						data.getDoubleExtra("point_L", 0), 0, 6));
				heightEdit.setText(Formats.format(Locale.CHINESE, "%.3f",
						NumberUtils.toDisplayUnit(data.getDoubleExtra("point_H", 0))));
				currentPoint.name = pointName;
			}
		}
	}


	@Override
	public void onClick(View v) {
		if (R.id.button_knownPoint == v.getId()) { //选择已知点
			Intent intent = new Intent();
			Bundle data = new Bundle();
			data.putInt("PointLibraryFlag", 1);
			intent.putExtras(data);
			intent.setClass(CorrectForMarkPointActivity.this, PointLibraryActivity.class);
			startActivityForResult(intent, 1);
		}
		else if (R.id.button_currentPoint == v.getId()) { //选择当前点
			Intent intent = new Intent();
			Bundle data = new Bundle();
			data.putInt("PointLibraryFlag", 2);
			intent.putExtras(data);
			intent.setClass(CorrectForMarkPointActivity.this, PointLibraryActivity.class);
			startActivityForResult(intent, 2);
		}
		else if (R.id.button_jiaozhun_OK == v.getId()) { //检查，然后计算
			calculate();
		}
		else if (R.id.button_jiaozhun_close == v.getId()) { //返回
			finish();
		} 
		else if (R.id.button_getGPS == v.getId()) { //实时测量
			// The live measurement reuses request code 2, so its result fills the current-point
			// fields like a library pick. The recorder is replaced with a fresh LandformRecord
			// first so earlier survey settings do not affect this measurement. WGS84Coord is
			// requested because the current point is held as latitude and longitude.
			if (GnssLocationInfo.getInstance().isFresh()) {
				// 测量前，先将测量参数清理
		       	PointRecorder.setInstance(new LandformRecord());
		       	PointRecorder.getInstance().onResume();
		       	
				Intent intent = new Intent();
				intent.putExtra("GetGpsPoint", true);
				intent.putExtra("WGS84Coord", true);
				intent.setClass(CorrectForMarkPointActivity.this, RecordPointActivity.class);
				startActivityForResult(intent, 2);
			}
			else {
				showToastWithGravity(R.string.toast_communication_not_connected_checked,
						Gravity.CENTER, false);
			}
		}
	}
	
	/**
	 * 执行计算
	 */
	private void calculate() {
		// All six fields must be non-empty; this check does not detect text that fails to parse.
		if (xEdit.getText().toString().equals("")
				|| yEdit.getText().toString().equals("")
				|| zEdit.getText().toString().equals("")
				|| latitudeEdit.getText().toString().equals("")
				|| longitudeEdit.getText().toString().equals("")
				|| heightEdit.getText().toString().equals("")) {
			
			this.showToastByIdWithFlags(R.string.toast_point_set_error, false, false);
			return;
		}
		// Values are converted from display units back to the stored unit before any conversion
		// uses them.
		knownPoint.xyhPosition.setDx(NumberUtils.parseDisplayValue(xEdit.getText().toString()));
		knownPoint.xyhPosition.setDy(NumberUtils.parseDisplayValue(yEdit.getText().toString()));
		knownPoint.xyhPosition.setDh(NumberUtils.parseDisplayValue(zEdit.getText().toString()));
		
		currentPoint.blhPosition.setDLatitude(AngleConverter.parse(
				latitudeEdit.getText().toString(), 0));
		currentPoint.blhPosition.setDLongitude(AngleConverter.parse(
				longitudeEdit.getText().toString(), 0));
		currentPoint.blhPosition.setDAltitude(NumberUtils.parseDisplayValue(heightEdit.getText().toString()));
		
		// 已知点的项目坐标转换到WGS84
		KeyValueStore compute = new KeyValueStore();
		// The known grid point is turned back into latitude, longitude and height through the
		// active coordinate system; compute is a scratch store handed to that conversion.
		BLHCoord knownBLH = CoordSystemManager.getInstance().xyhToBlh(
				knownPoint.xyhPosition.getDx(),
				knownPoint.xyhPosition.getDy(),
				knownPoint.xyhPosition.getDh(), compute);
		
		//分别计算两点在对应WGS84下的在同一投影带下的坐标和差值
		double longitude = currentPoint.blhPosition.getDLongitude();
		// Both points are projected with the current point's longitude as the meridian. Their
		// difference is therefore free of projection-zone effects and measures only the gap
		// between the two positions.
		xyhCoord knownXYH = CoordSystemManager.getInstance().blhToXyhAtMeridian(knownBLH, longitude);
		xyhCoord currentXYH = CoordSystemManager.getInstance().blhToXyhAtMeridian(currentPoint.blhPosition, longitude);
		
		// setOriginalPoint stores both points; if it returns false, no offset is computed and only
		// the failure toast appears.
		if (BaseChangeConfig.getInstance().setOriginalPoint(knownPoint, currentPoint)) {
			correction.rotationX = 0;
			correction.rotationY = 0;
			correction.rotationZ = 0;
			correction.dx = knownXYH.getDx()-currentXYH.getDx();
			correction.dy = knownXYH.getDy()-currentXYH.getDy();
			correction.dh = knownXYH.getDh()-currentXYH.getDh();
			
			// An offset under 1e-6 on every axis means the two points coincide, so a warning is
			// shown; the result dialog still follows.
			if(Math.abs(correction.dx)<0.000001&&Math.abs(correction.dy)<0.000001&&Math.abs(correction.dh)<0.000001){
				showToastById(R.string.toast_knownpoint_setting_error, false);
			}
			
			// A gap over 1 in latitude or longitude, or over 1000 in height, counts as too large.
			// For example, known latitude 30.2 and current 31.5 differ by 1.3, which opens the
			// error dialog instead of the result dialog.
			if(Math.abs(knownBLH.getDLatitude() - currentPoint.blhPosition.getDLatitude())>1||
					Math.abs(knownBLH.getDLongitude() - currentPoint.blhPosition.getDLongitude())>1||
					Math.abs(knownBLH.getDAltitude() - currentPoint.blhPosition.getDAltitude())>1000){
				showErrorDialog();
			}else{
				showResultDialog();
			}
		}
		else {
			this.showToastById(R.string.toast_calculation_local_offset_failed, false);
		}
	}

	/**
	 * 显示计算结果，询问是否保存
	 */
	private void showResultDialog() {
		// 弹出询问窗口
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.button_result);

		// Each component is shown in display units with three decimals on its own line.
		builder.setMessage(getString(R.string.dialog_message_adjustment_value_dx)+ Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(correction.dx))
						+ "\r\n"
						+getString(R.string.dialog_message_adjustment_value_dy)
						+ Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(correction.dy))
						+ "\r\n"
						+getString(R.string.dialog_message_adjustment_value_dz)
						+ Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(correction.dh))
						+ "\r\n"
						);

		// 设置为 是/否
		builder.setPositiveButton(R.string.button_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only this button stores the offset; cancel keeps the screen open so the
						// inputs can be changed and recalculated.
						BaseChangeConfig.getInstance().setCorrection(correction);
						dialog.dismiss();
						finish();
					}
				});

		builder.setNegativeButton(R.string.button_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog dlg = builder.create();
		dlg.show();
	}
	
	/**
	 * 两点偏差过大时提示，询问是否直接计算校正参数
	 */
	private void showErrorDialog() {
		// 弹出询问窗口
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.button_result);

		builder.setMessage(R.string.dialog_message_base_correct_result_error);

		// 设置为 是/否
		builder.setPositiveButton(R.string.button_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						// applyCorrection must run first, because it reads the known and current
						// points before the offset is cleared. The base correction is then stored
						// as zero, so the whole offset lives in the coordinate system's
						// parameters.
						applyCorrection();
										
						correction.rotationX = 0;
						correction.rotationY = 0;
						correction.rotationZ = 0;
						correction.dx = 0;
						correction.dy = 0;
						correction.dh = 0;
						
						BaseChangeConfig.getInstance().setCorrection(correction);
						
						finish();
					}
				});

		builder.setNegativeButton(R.string.button_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						// Declining the direct correction still stores the computed offset,
						// however large, and closes the screen.
						BaseChangeConfig.getInstance().setCorrection(correction);
						
						dialog.dismiss();
						finish();
					}
				});

		AlertDialog dlg = builder.create();
		dlg.show();
	}
	
	/**
	 * The order of steps matters. The existing correction is switched off and the converter
	 * rebuilt, so blhToXyh yields the uncorrected grid position of the current point; otherwise
	 * the old offset would be included twice. The new offset is known minus uncorrected current,
	 * switched on, saved, and then the parameter screen is opened. Example: known north
	 * 3000100.000 and uncorrected current north 3000099.250 give Ddx 0.750.
	 */
	private void applyCorrection(){
		CoordinateSystem_CorrectParameter par = CoordSystemManager.getInstance()
				.getCorrectPar();
		par.setBUse(false);
		CoordSystemManager.getInstance().setCorrectPar(par);
		CoordSystemManager.getInstance().updateConverter();
		KeyValueStore store = new KeyValueStore();
		xyhCoord current = CoordSystemManager.getInstance().blhToXyh(
				currentPoint.blhPosition.getDLatitude(),currentPoint.blhPosition.getDLongitude(),
				currentPoint.blhPosition.getDAltitude(), store);

		par.setBUse(true);
		par.setDdx(knownPoint.xyhPosition.getDx()-current.getDx());//设置校正参数
		par.setDdy(knownPoint.xyhPosition.getDy()-current.getDy());//设置校正参数
		par.setDdh(knownPoint.xyhPosition.getDh()-current.getDh());//设置校正参数
		CoordSystemManager.getInstance().setCorrectPar(par);

		CoordSystemManager.getInstance().save();

		Intent intent = new Intent();
		intent.setClass(this, CorrectParameterActivity.class);
		startActivity(intent);
	}
}
