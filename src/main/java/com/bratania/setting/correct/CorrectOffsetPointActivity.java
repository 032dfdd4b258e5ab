/*
 * Derives a tilt-angle and heading correction for a pose-sensing receiver that also measures
 * distance to a known point. The open-distance button clears earlier results and calls sendStart.
 * The sample button starts collecting, and each PoseEvents.EmptyEvent then adds one stationary,
 * RTK-fixed sample whose yaw stays near the first. Once ten samples exist, the last five are
 * averaged into the result fields and sendGet requests a distance, which arrives as an
 * AltitudeEvent. That event, or a new known point, triggers computeOffset, which compares the
 * direction from the averaged position to the known point with the measured incline and yaw. The
 * OK button stores the result in CorrectConfig.
 */
package com.bratania.setting.correct;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssSolutionStatus;
import com.bratania.base.AngleConverter;
import com.bratania.base.AppHelper;
import com.bratania.base.GeoEventBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.CorrectConfig;
import com.bratania.cube.config.CorrectParameter2;
import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.connection.InclineCorrection;
import com.bratania.device.data.GnssDeviceLink;
import com.bratania.device.event.FloatEvents;
import com.bratania.device.event.PoseEvents;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.survey.record.LandformRecord;
import com.bratania.survey.record.PointRecorder;
import com.bratania.survey.record.RecordPointActivity;
import com.bratania.format.Formats;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CorrectOffsetPointActivity extends GeoEventBaseActivity implements View.OnClickListener {
	/**
	 * Known point in grid coordinates, filled from the point library or a measurement.
	 */
	private EditText_new northEdit, eastEdit, heightEdit;
	/**
	 * Set by the sample button; cleared after ten samples, when pose data is missing, or when no
	 * incline correction exists.
	 */
	private boolean collecting = false;
	/**
	 * Stays null until computeOffset succeeds; showResultDialog does nothing while it is null.
	 */
	CorrectParameter2 result = null;
	/**
	 * The four lists are parallel, so index i in each belongs to the same sample; they are always
	 * cleared together.
	 */
	ArrayList<Double> azimuths = new ArrayList<Double>();
	ArrayList<Double> inclineAngles = new ArrayList<Double>();
	ArrayList<Double> yaws = new ArrayList<Double>();
	ArrayList<xyhCoord> samplePoints = new ArrayList<xyhCoord>();
	/**
	 * Yaw of the first accepted sample; later samples whose yaw differs from it by more than 0.5
	 * are skipped.
	 */
	double firstYaw = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_laica_correct);
		initViews();

		// The height field shows antenna height minus the saved correctHeight, which undoes
		// computeOffset's subtraction. For example, antenna 1.800 and correctHeight 0.300 show
		// 1.500, and computeOffset turns that back into 0.300.
		setTextViewText(R.id.editText_AntennaHeight, Formats.format(Locale.CHINESE, "%1$.3f",
				AntennaConfig.getInstance().getAntennaHeight()));

		result = CorrectConfig.getInstance().getParameter();
		setTextViewText(R.id.editText_Height, Formats.format(Locale.CHINESE, "%1$.3f",
				AntennaConfig.getInstance().getAntennaHeight() - result.correctHeight));
		setTextViewText(R.id.editText_DiffDist, Formats.format(Locale.CHINESE, "%1$.3f", result.correctDiffDist));
		setTextViewText(R.id.editText_DiffAngle, AngleConverter.format(result.correctDiffAngle, 0, 6));
		setTextViewText(R.id.editText_RawDiffAngle, AngleConverter.format(result.correctRawDiffAngle, 0, 6));
		// Cleared after display so OK cannot re-save the loaded parameter before a new
		// computation.
		result = null;
	}

	private void initViews() {
		northEdit = (EditText_new) findViewById(R.id.editText_correct_x);
		eastEdit = (EditText_new) findViewById(R.id.editText_correct_y);
		heightEdit = (EditText_new) findViewById(R.id.editText_correct_z);

		Button choiceButton = (Button) findViewById(R.id.button_knownPoint);
		choiceButton.setOnClickListener(this);

		Button currentPointButton = (Button) findViewById(R.id.button_currentPoint);
		currentPointButton.setOnClickListener(this);

		Button resultButton = (Button) findViewById(R.id.button_jiaozhun_OK);
		resultButton.setOnClickListener(this);

		Button cancelButton = (Button) findViewById(R.id.button_close);
		cancelButton.setOnClickListener(this);

		Button openDistButton = (Button) findViewById(R.id.button_openDist);
		openDistButton.setOnClickListener(this);

		Button getDistButton = (Button) findViewById(R.id.button_getDist);
		getDistButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null)
			return;
		if (resultCode == 10) {
			if (requestCode == 1) {
				northEdit.setText(Formats.format(Locale.CHINESE, "%.3f",
						NumberUtils.toDisplayUnit(data.getDoubleExtra("point_N", 0))));
				eastEdit.setText(Formats.format(Locale.CHINESE, "%.3f",
						NumberUtils.toDisplayUnit(data.getDoubleExtra("point_E", 0))));
				heightEdit.setText(Formats.format(Locale.CHINESE, "%.3f",
						NumberUtils.toDisplayUnit(data.getDoubleExtra("point_Z", 0))));
				// Recomputes with the averages already on screen; computeOffset returns early if
				// no averaged position exists yet.
				computeOffset();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.button_knownPoint == v.getId()) { // 选择已知点
			Intent intent = new Intent();
			Bundle data = new Bundle();
			data.putInt("PointLibraryFlag", 1);
			intent.putExtras(data);
			intent.setClass(CorrectOffsetPointActivity.this, PointLibraryActivity.class);
			startActivityForResult(intent, 1);
		}
		else if (R.id.button_currentPoint == v.getId()) { // 选择当前点
			// The measured point is requested with code 1, so it fills the same known-point fields
			// as a library pick. Nothing happens if the location is not fresh.
			if (GnssLocationInfo.getInstance().isFresh()) {
				// 测量前，先将测量参数清理
				PointRecorder.setInstance(new LandformRecord());
		       	PointRecorder.getInstance().onResume();
				
				Intent intent = new Intent();
				intent.putExtra("GetGpsPoint", true);
				intent.setClass(this, RecordPointActivity.class);
				startActivityForResult(intent, 1);
			}
		}
		else if (R.id.button_jiaozhun_OK == v.getId()) { // 有结果时保存结果
			showResultDialog();
		}
		else if (R.id.button_close == v.getId()) { // 取消
			// The distance measurement is paused before leaving.
			GnssDeviceLink.getInstance(this).sendPause();
			finish();
		}
		else if (R.id.button_openDist == v.getId()) { // 开始测距
			// Previous derived angles, precision and result are cleared so stale values cannot be
			// saved after a restart.
			this.setTextViewText(R.id.editText_DiffAngle, "");
			this.setTextViewText(R.id.editText_RawDiffAngle, "");
			this.setTextViewText(R.id.editText_Precision, "");
			this.result = null;
			GnssDeviceLink.getInstance(this).sendStart();
		}
		else if (R.id.button_getDist == v.getId()) { // 采点
			// Starts a new set of ten samples.
			samplePoints.clear();
			azimuths.clear();
			inclineAngles.clear();
			yaws.clear();
			collecting = true;
		}
	}

	/**
	 * 显示结果
	 */
	private void showResultDialog() {
		if (result == null) {
			return;
		}
		// 弹出询问窗口
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.button_result);

		builder.setMessage(AppHelper
				.getResString(R.string.title_magnetic_north_angle_diff)
				+ Formats.format(Locale.CHINESE, AngleConverter.format(result.correctRawDiffAngle, 2, 2))
				+ "\r\n"
				+ AppHelper.getResString(R.string.title_tilt_angle_calibration)
				+ Formats.format(Locale.CHINESE, AngleConverter.format(result.correctDiffAngle, 2, 2)) + "\r\n");

		// 设置为 是/否
		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				CorrectConfig.getInstance().setParameter(result);
				dialog.dismiss();
				finish();
			}
		});

		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog dlg = builder.create();
		dlg.show();

	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PoseEvents.EmptyEvent event) {
		// The event carries no data used here; it serves as a trigger to read the current pose and
		// position from GnssLocationInfo.
		if (event == null)
			return;
		
		GnssLocationInfo data = GnssLocationInfo.getInstance();		
		if (data.getPoseData() == null) {
			collecting  = false;
			return;
		}
		if (!collecting) {
			return;
		}
		
		// While the device is moving, only the state line is updated, showing the number of the
		// next sample.
		if (!data.getPoseData().getBIsStationary()) {
			this.setTextViewText(
					R.id.editText_State,
					Formats.format("%s(%s)--%d", data.getDisplayText(),
							getString(R.string.string_sports), samplePoints.size() + 1));
			return;
		}
		this.setTextViewText(
				R.id.editText_State,
				Formats.format("%s(%s)--%d", data.getDisplayText(),
						getString(R.string.string_still), samplePoints.size() + 1));

		// Without an incline correction the pose angles cannot be used, so collection stops and
		// the user is asked to calibrate first.
		if (!InclineCorrection.getInstance().hasCorrection()) {
			this.showToast(getString(R.string.toast_adjust_magnetic_north), false);
			collecting = false;
			return;
		}
		
		// 只固定解有效
		if (data.getSolutionType() != GnssSolutionStatus.ST_RTK_FIX) {
			return;
		}
		
		// The first sample fixes the reference yaw. Later samples are gated against it so all
		// samples share one pointing direction.
		if (samplePoints.size() == 0) {
			firstYaw = data.getPoseData().getDYaw();
		}
		else {
			if (Math.abs(firstYaw - data.getPoseData().getDYaw()) > 0.5) {
				return;
			}
		}
		
		// 存放数据
		xyhCoord coord = data.getXyhForHeight(AntennaConfig.getInstance().getAntennaHeight()
				- NumberUtils.parseDouble(this.getTextViewText(R.id.editText_Height)));
		// Position is taken at a height equal to antenna height minus the height field's value.
		samplePoints.add(coord);
		azimuths.add(data.getPoseData().getDAzimuthAngle());
		inclineAngles.add(data.getPoseData().getDInclineAngle());
		yaws.add(data.getPoseData().getDYaw());

		// After ten samples the first five are discarded and indices 5 to 9 are averaged, so found
		// is 5. For example, north values of 100.0 to 104.0 average to 102.0.
		if (samplePoints.size() >= 10) {
			collecting = false;
			double sumN = 0;
			double sumE = 0;
			double sumH = 0;
			double sumAzimuth = 0;
			double sumIncline = 0;
			double sumYaw = 0;
			int found = 0;
			// 舍弃前5个样本，取其余样本的平均值
			for (int i = 5; i < samplePoints.size(); i++) {
				found++;
				sumN += samplePoints.get(i).getDx();
				sumE += samplePoints.get(i).getDy();
				sumH += samplePoints.get(i).getDh();
				sumAzimuth += this.azimuths.get(i);
				sumIncline += this.inclineAngles.get(i);
				sumYaw += this.yaws.get(i);
			}
			
			this.setTextViewText(R.id.editText_correct_N,
					Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(sumN / found)));
			this.setTextViewText(R.id.editText_correct_E,
					Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(sumE / found)));
			this.setTextViewText(R.id.editText_correct_H,
					Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(sumH / found)));
			this.setTextViewText(R.id.editText_AzimuthAngle,
					AngleConverter.format(sumAzimuth / found, 0, 6));
			this.setTextViewText(R.id.editText_InclineAngle,
					AngleConverter.format(sumIncline / found, 0, 6));
			// The yaw average goes into editText_Azimuth, which computeOffset reads back as
			// aveAzimuth.
			this.setTextViewText(R.id.editText_Azimuth,
					AngleConverter.format(sumYaw / found, 0, 6));
					
			// Asks the device for a distance reading, which arrives as FloatEvents.AltitudeEvent.
			GnssDeviceLink.getInstance(this).sendGet();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(FloatEvents.AltitudeEvent event) {
		if (event == null)
			return;

		// Because the lists are not cleared after completion, any later distance reading
		// recomputes with the same averages.
		this.setTextViewText(R.id.editText_Dist,
				Formats.format("%.3f", event.getAltitude()));
		if (samplePoints.size() < 10) {
			return;
		}

		// 计算校正数据
		computeOffset();
	}

	/**
	 * 计算偏心参数
	 */
	public void computeOffset() {
		// Every input is read back from the text fields, so the computation can run both from the
		// distance event and from picking a known point.
		double diffDist = NumberUtils.parseDouble(this.getTextViewText(R.id.editText_DiffDist));
		double diffHeight = AntennaConfig.getInstance().getAntennaHeight()
				- NumberUtils.parseDouble(this.getTextViewText(R.id.editText_Height));
		double dist = NumberUtils.parseDouble(this.getTextViewText(R.id.editText_Dist));

		xyhCoord ave = new xyhCoord();
		ave.setDx(NumberUtils.parseDisplayValue(this.getTextViewText(R.id.editText_correct_N)));
		ave.setDy(NumberUtils.parseDisplayValue(this.getTextViewText(R.id.editText_correct_E)));
		ave.setDh(NumberUtils.parseDisplayValue(this.getTextViewText(R.id.editText_correct_H)));
		double aveIncline = AngleConverter.parse(
				this.getTextViewText(R.id.editText_InclineAngle), 0);
		double aveAzimuth = AngleConverter.parse(
				this.getTextViewText(R.id.editText_Azimuth), 0);

		xyhCoord knownPosition = new xyhCoord();
		knownPosition.setDx(NumberUtils.parseDisplayValue(northEdit.getText().toString()));
		knownPosition.setDy(NumberUtils.parseDisplayValue(eastEdit.getText().toString()));
		knownPosition.setDh(NumberUtils.parseDisplayValue(heightEdit.getText().toString()));
		// A north value below 100, such as zero when unset, stops the computation without changing
		// result.
		if (knownPosition.getDx() < 100.0 || ave.getDx() < 100.0) {
			return;
		}

		// Incline is the angle of the height difference over the horizontal distance. For example,
		// dHeight -1 with dDist2D 1 gives -45 degrees.
		double dHeight = ave.getDh() - knownPosition.getDh();
		double dDist2D = NumberUtils.distance(ave.getDx(), ave.getDy(), knownPosition.getDx(), knownPosition.getDy());
		double calcInclineRad = Math.atan2(dHeight, dDist2D);
		double calcInclineAngle = calcInclineRad * 180.0 / Math.PI;

		double calcAzimuth = NumberUtils.azimuth(ave.getDx(), ave.getDy(), knownPosition.getDx(), knownPosition.getDy());
		// The first loop makes the azimuth non-negative and the second subtracts 360 until it is
		// negative, leaving it in [-360, 0). For example, 30 becomes -330.
		while (calcAzimuth < 0) {
			calcAzimuth += 360;
		}
		while (calcAzimuth >= 0) {
			calcAzimuth -= 360;
		}
		double calcDist = NumberUtils.distance(ave, knownPosition);

		// correctDiffAngle is computed incline minus averaged incline. The heading difference is
		// wrapped into [-180, 180); for example, -330 minus 20 gives -350, which wraps to 10.
		result = new CorrectParameter2();
		result.correctHeight = diffHeight;
		result.correctDiffDist = diffDist;
		result.correctDiffAngle = calcInclineAngle - aveIncline;
		result.correctRawDiffAngle = calcAzimuth - aveAzimuth;
		while (result.correctRawDiffAngle < -180.0) {
			result.correctRawDiffAngle += 360;
		}
		while (result.correctRawDiffAngle >= 180.0) {
			result.correctRawDiffAngle -= 360;
		}

		// Precision is then the geometric distance minus the measured distance minus the entered
		// offset distance.
		this.setTextViewText(R.id.editText_DiffAngle,
				AngleConverter.format(result.correctDiffAngle, 0, 6));
		this.setTextViewText(R.id.editText_RawDiffAngle,
				AngleConverter.format(result.correctRawDiffAngle, 0, 6));

		// 计算结果距离 减去 设备与仪器的距离，得到误差值
		this.setTextViewText(R.id.editText_Precision, Formats.format(Locale.CHINESE, "%.3f", calcDist
				- dist - diffDist));
	}
}
