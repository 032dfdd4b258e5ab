/*
 * Drives a two-step tilt-sensor calibration screen and turns its samples into magnetic bias angles
 * for two sensor axes. Each pose update from the receiver goes to updatePose, which shows status
 * and, in center or incline mode, stores a record if it passes the gates for fix, stillness,
 * magnetic interference, tilt and azimuth. computeMagneticBias averages the center records into a
 * reference point, compares the geometric and sensor azimuths of the incline records in four
 * groups, and then checks the corrected positions against that point. Results are stored in the
 * InclineCorrection singleton and, after the user confirms, sent to the device as a sensor
 * command.
 */
package com.bratania.calibration.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.parse.GnssSolutionStatus;
import com.bratania.base.AngleConverter;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.MeasureType;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.connection.InclineCorrection;
import com.bratania.device.connection.InclinePoseCalculator;
import com.bratania.device.data.CommandFactory;
import com.bratania.device.data.CommandQueue;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.demo.DeviceListener;
import com.bratania.project.CoordSystemManager;
import com.bratania.survey.record.SurveyPointState;

import java.util.ArrayList;
import java.util.Locale;

import library.geoposition.Incline_Coordinate_xyh;
import library.geoposition.Incline_MagneticCorrectParameter;
import library.geoposition.Incline_MagneticTranslationParameter;
import library.geoposition.Incline_PoseSensorData;

/**
 * Holds the shared mode state and both record lists; the record lists are filled only by
 * updatePose and emptied by the mode toggles and the reset button.
 */
public class InclineCalibrationFragment extends BaseCalibrationFragment implements View.OnClickListener
{
	/** 顶部,标签布局和相关变量 */
	private TextView stateView;
	/**
	 * RMS, azimuth, tilt and UTC labels are refreshed on every pose update whether or not a record
	 * is being collected.
	 */
	private TextView rmsView; 
	private TextView azimuthView;
	private TextView tiltView;
	private TextView utcView;

	/** 天线改正控件和变量 */
	private Spinner antennaSpinner;
	private EditText antennaHeightEdit;
	private EditText antennaValueEdit;
	private View antennaView;

	/** 操作控件和变量 */
	private Button centerButton;
	private Button inclineButton;
	private Button applyButton;
	private Button declinationButton; // 磁偏角矫正

	/** 底部,校准步骤相关控件和变量 */
	private TextView centerStatusView;
	private TextView inclineStatusView;
	private ProgressBar centerProgress;
	private ProgressBar inclineProgress;
	private ImageView imageView;

	/** 校准结果相关变量 */
	private double biasAngleX;
	/**
	 * Bias angles from robustAverage for the A and B axes; saveCalibration appends them as the
	 * last two fields of the command text.
	 */
	private double biasAngleY;

	/** 中心点步骤需要采集的点数 */
	private final int requiredCenterCount = 10;
	
	/**
	 * Center samples taken with tilt under 0.5 degrees; collection stops at requiredCenterCount,
	 * which is 10.
	 */
	public ArrayList<SurveyPointState> centerRecords = new ArrayList<SurveyPointState>();
	/**
	 * Incline samples in capture order; position in the list is meaningful, since classifyRecords
	 * puts indexes 0-9, 10-19, 20-29 and 30-39 into four groups.
	 */
	public ArrayList<SurveyPointState> inclineRecords = new ArrayList<SurveyPointState>();

	/**
	 * Only one capture mode is active at a time; the toggles move between idle and one capture
	 * mode and refuse to switch directly from one capture mode to the other.
	 */
	private int idleMode = 10;
	private int centerMode = 11;
	private int inclineMode = 12;
	private int currentMode = idleMode;

	/**
	 * Working copy of the antenna settings that the dialog edits; it is written back to the global
	 * AntennaConfig only when the dialog is confirmed.
	 */
	private AntennaConfig antennaModel = new AntennaConfig();
	private double antennaHeight = 0.0;

	/**
	 * Inflates the layout into rootView, which initViews reads, so the inflate must come first.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.cbjz_cpjjz, container, false);
		initViews();
		return rootView;
	}

	/**
	 * Binds the controls and sets the starting state: apply disabled, progress bars sized 10 and
	 * 40 to match the center and incline record targets, and the upright image shown.
	 */
	private void initViews()
	{
		centerButton = (Button) rootView.findViewById(R.id.btn_tl);
		if (centerButton != null)
		{
			centerButton.setOnClickListener(this);
		}

		inclineButton = (Button) rootView.findViewById(R.id.btn_tr);
		if (inclineButton != null)
		{
			inclineButton.setOnClickListener(this);
		}

		applyButton = (Button) rootView.findViewById(R.id.btn_l);
		if (applyButton != null)
		{
			applyButton.setOnClickListener(this);
		}

		declinationButton = (Button) rootView.findViewById(R.id.btn_c);
		if (declinationButton != null)
		{
			declinationButton.setOnClickListener(this);
		}

		// The reset button is looked up without a null check, so the layout must contain it.
		rootView.findViewById(R.id.btn_r).setOnClickListener(this);

		// Apply stays disabled until both capture steps have finished in updatePose.
		applyButton.setEnabled(false);

		centerProgress = (ProgressBar) rootView.findViewById(R.id.progressbar_c);
		inclineProgress = (ProgressBar) rootView.findViewById(R.id.progressbar_i);
		centerProgress.setMax(10);
		inclineProgress.setMax(40);

		imageView = (ImageView) rootView.findViewById(R.id.iv);
		imageView.setImageResource(R.drawable.bmp_s321_vertical);

		centerStatusView = (TextView) rootView.findViewById(R.id.tv_c);
		inclineStatusView = (TextView) rootView.findViewById(R.id.tv_i);

		stateView = (TextView) rootView.findViewById(R.id.tv_state);
		rmsView = (TextView) rootView.findViewById(R.id.tv_rms);
		tiltView = (TextView) rootView.findViewById(R.id.tv_tilt);
		azimuthView = (TextView) rootView.findViewById(R.id.tv_prj1);
		utcView = (TextView) rootView.findViewById(R.id.tv_utc);
	}

	/**
	 * Every click first resets both status labels to black, undoing the blue that updatePose uses
	 * while collecting.
	 */
	@Override
	public void onClick(View v)
	{
		inclineStatusView.setTextColor(Color.BLACK);
		centerStatusView.setTextColor(Color.BLACK);

		if (v.getId() == R.id.btn_tl) // 中心点校准
		{
			toggleCenterMode();
		}
		else if (v.getId() == R.id.btn_tr) // 倾斜校准
		{
			toggleInclineMode();
		}
		else if (v.getId() == R.id.btn_l) // 天线改正
		{
			showAntennaDialog();
		}
		else if (v.getId() == R.id.btn_c) // 磁偏角矫正
		{
			showDeclinationDialog();
		}
		else if (v.getId() == R.id.btn_r) // 重置
		{
			// Reset clears both record lists and labels; with both lists empty the size check that
			// follows leaves apply disabled.
			centerRecords.clear();
			inclineRecords.clear();
			inclineStatusView.setText("");
			centerStatusView.setText("");
			if (centerRecords.size() < requiredCenterCount || inclineRecords.size() < 40)
			{
				applyButton.setEnabled(false);
			}
			else
			{
				applyButton.setEnabled(true);
			}
		}

	}

	/**
	 * Shows the current A-axis bias in an editor; on confirm the text is trimmed and passed to
	 * applyDeclination.
	 */
	private void showDeclinationDialog()
	{
		LayoutInflater factory = LayoutInflater.from(getActivity());
		View view = factory.inflate(R.layout.declination_sensor_set, null);
		final EditText editText = (EditText) view.findViewById(R.id.et_4);
		editText.setText(InclineCorrection.getInstance().getBiasAngleA() + "");

		new AlertDialog.Builder(getActivity()).setView(view).setIcon(R.drawable.menu_icon_3_pressed)
				.setTitle(R.string.dialog_title_magnetic_declination_settings)
				.setNegativeButton(getString(R.string.button_no), null)
				.setPositiveButton(getString(R.string.button_yes), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						String text = editText.getText().toString().trim();
						applyDeclination(text);
					}
				}).show();
	}

	/**
	 * Parses one or two angles from text and saves them as a correction pair. Input "1.5,2" gives
	 * (1.5, 2); ",2" gives (2, 2) because the empty half copies the other; "3" with no comma gives
	 * (3, 3).
	 */
	private void applyDeclination(String text)
	{
		double value1 = 0.0D;
		double value2 = 0.0D;
		try
		{
			// 判断是否使用了英文逗号
			if (text.contains(","))
			{
				// Java's split drops trailing empty strings, so "1.5," yields one element and
				// takes the single-value branch, while "," yields no elements and leaves both
				// values at 0.0.
				String[] values = text.split(",");
				if (values.length == 1) // 只有一个角度值
				{
					value1 = NumberUtils.parseDouble(values[0].trim(), 0D);
					value2 = value1;
				}
				else if (values.length >= 2) // 有两个角度值
				{
					// Empty halves are skipped so that the copy rule below can fill them from the
					// other half instead of the parser's default.
					if (!values[0].equals(""))
					{
						value1 = NumberUtils.parseDouble(values[0].trim(), 0D);
					}
					if (!values[1].equals(""))
					{
						value2 = NumberUtils.parseDouble(values[1].trim(), 0D);
					}

					// 如果只有其中一个值，则两个值都使用该值
					if (!values[0].equals("") && values[1].equals(""))
					{
						value2 = value1;
					}
					else if (values[0].equals("") && !values[1].equals(""))
					{
						value1 = value2;
					}
				}
			}
			else
			{
				// Without a comma the whole text goes to Double.valueOf, which throws
				// NumberFormatException on bad input; that exception is caught below.
				value1 = Double.valueOf(text);
				value2 = value1;
			}
		}
		catch (NumberFormatException e)
		{
			// On a parse failure nothing is saved and no command screen is opened.
			Toast.makeText(getActivity(), "Exception: Invalid input", Toast.LENGTH_SHORT).show();
			return;
		}

		// The command screen opens only after a successful save, so that the new correction can be
		// sent to the device.
		boolean success = InclineCorrection.getInstance().saveCorrection(value1, value2);
		if (!success)
		{
			Toast.makeText(getActivity(), R.string.toast_failed_magnetic_declination, Toast.LENGTH_SHORT).show();
		}
		else
		{
			// 矫正完成后直接提示发送磁偏角矫正命令
			Intent intent = new Intent();
			intent.setClass(getActivity(), CommandSendActivity.class);
			getActivity().startActivity(intent);
		}
	}

	/**
	 * Builds the antenna dialog. The view has to be inflated before the two setup helpers run,
	 * because they look their controls up in antennaView, and both must run before the text fields
	 * are filled.
	 */
	private void showAntennaDialog()
	{
		LayoutInflater factory = LayoutInflater.from(getActivity());
		antennaView = factory.inflate(R.layout.antennal_sensor, null);
		setupAntennaSpinner();
		setupAntennaInputs();
		// Copies the global measure type and height into the local model so that edits stay local
		// until confirmed.
		antennaModel.setMeasureType(AntennaConfig.getInstance().getMeasureType());
		antennaModel.setAntennaHeight(AntennaConfig.getInstance().getAntennaHeight());
		// The field holds the slant height converted to display units, in contrast to the raw
		// antenna height set in the other box.
		antennaHeight = NumberUtils.toDisplayUnit(antennaModel.getSlantHeight());

		// The spinner position is the measure type's numeric value; MeasureType.fromValue maps the
		// position back in the listener.
		antennaSpinner.setSelection(antennaModel.getMeasureType().getValue());

		double antennaH = NumberUtils.toDisplayUnit(antennaModel.getAntennaHeight());

		antennaValueEdit.setText(String.valueOf(antennaHeight));
		antennaHeightEdit.setText(String.valueOf(antennaH));

		new AlertDialog.Builder(getActivity()).setIcon(R.drawable.menu_icon_3_pressed)
				.setTitle(R.string.dialog_title_setting_antenna).setView(antennaView)
				.setNegativeButton(getString(R.string.button_no), null)
				.setPositiveButton(getString(R.string.button_yes), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Confirm writes the model back to the global config and persists it
						// before the slant height is read again below.
						AntennaConfig.getInstance().setAntennaHeight(antennaModel.getAntennaHeight());
						AntennaConfig.getInstance().setMeasureType(antennaModel.getMeasureType());
						antennaModel.save();

						// A negative slant height is rejected with a toast, and no recomputation
						// runs.
						if (AntennaConfig.getInstance().getSlantHeight() >= 0)
						{
							// 重新计算磁偏角值
							synchronized (GnssLocationInfo.LOCATION_LOCK_KEY)
							{
								// Recomputes the bias angles with the new slant height while
								// holding the location lock, so the computation does not overlap
								// other code that synchronizes on that key.
								computeMagneticBias(AntennaConfig.getInstance().getSlantHeight());
							}
						}
						else
						{
							Toast.makeText(getActivity(), R.string.toast_antenna_value_error, Toast.LENGTH_SHORT)
						 	.show();
						}						 						
					}
				}).show();
	}

	/**
	 * From idle, starts incline capture with an empty list and disables the center button. From
	 * incline, stops and disables apply. From center, only shows a toast naming the mode already
	 * running.
	 */
	private void toggleInclineMode()
	{
		if (currentMode == idleMode)
		{
			currentMode = inclineMode;
			imageView.setImageResource(R.drawable.bmp_s321_incline);
			inclineButton.setText(getString(R.string.button_stop));
			centerButton.setEnabled(false);
			// Starting again discards earlier incline samples, so the four direction groups are
			// always filled from index 0.
			inclineRecords.clear();
			inclineProgress.setProgress(0);
		}
		else if (currentMode == centerMode)
		{
			Toast.makeText(getActivity(),
					getString(R.string.textview_current_record_mode) + getString(R.string.button_center),
					Toast.LENGTH_SHORT).show();
		}
		else if (currentMode == inclineMode)
		{
			currentMode = idleMode;
			inclineButton.setText(getString(R.string.button_incline));
			centerButton.setEnabled(true);
			// Stopping early disables apply, because the incline set is then incomplete.
			applyButton.setEnabled(false);
			inclineStatusView.setText("");
			inclineProgress.setProgress(0);
		}
	}

	/**
	 * Mirrors toggleIncline for the center step: idle starts it with a cleared list, a second
	 * press stops it, and a press during incline capture only shows a toast.
	 */
	private void toggleCenterMode()
	{
		if (currentMode == idleMode)
		{
			currentMode = centerMode;
			imageView.setImageResource(R.drawable.bmp_s321_vertical);
			centerButton.setText(getString(R.string.button_stop));
			inclineButton.setEnabled(false);
			// Starting again discards earlier center samples, so the reference point uses only the
			// new run.
			centerRecords.clear();
			centerProgress.setProgress(0);
		}
		else if (currentMode == centerMode)
		{
			currentMode = idleMode;
			centerButton.setText(getString(R.string.button_center));
			inclineButton.setEnabled(true);
			applyButton.setEnabled(false);
			centerProgress.setProgress(0);
			centerStatusView.setText("");
		}
		else if (currentMode == inclineMode)
		{
			Toast.makeText(getActivity(),
					getString(R.string.textview_current_record_mode) + getString(R.string.button_incline),
					Toast.LENGTH_SHORT).show();
		}
	}

	// 根据中心点数据和四个方向的倾斜数据计算磁偏角
	public boolean computeMagneticBias(double antennaHeight)
	{
		// Returns false, with a toast, at each failing check: empty lists, an empty direction
		// group, a spread between direction biases above 5 degrees, no successful corrected
		// position, or a mean A-axis residual above 0.1 in any axis. On success it shows the
		// result dialog.
		if ((centerRecords.size() == 0) || (inclineRecords.size() == 0))
		{
			Toast.makeText(getActivity(), "GPSData数组为空~", Toast.LENGTH_SHORT).show();
			return false;
		}

		// The reference point is the plain mean of the center latitudes, longitudes and altitudes,
		// with the antenna height taken off the altitude.
		double sumDLatitude = 0.0;
		double sumDLongitude = 0.0;
		double sumDAltitude = 0.0;
		for (SurveyPointState recordGpsPoint : centerRecords)
		{
			BLHCoord blh = recordGpsPoint.getBlhPosition();
			sumDLatitude += blh.getDLatitude();
			sumDLongitude += blh.getDLongitude();
			sumDAltitude += blh.getDAltitude();
		}

		BLHCoord aveBLHCoord = new BLHCoord();

		aveBLHCoord.setDLatitude(sumDLatitude / centerRecords.size());
		aveBLHCoord.setDLongitude(sumDLongitude / centerRecords.size());
		aveBLHCoord.setDAltitude(sumDAltitude / centerRecords.size() - antennaHeight);

		// Using the mean longitude as the projection meridian keeps the center and incline points,
		// which are all close to it, in one local plane grid.
		double meridian = aveBLHCoord.getDLongitude();
		
		// The same meridian is handed to classifyRecords, so the incline points are projected the
		// same way as this center point.
		xyhCoord aveCenterPoint = CoordSystemManager.getInstance().blhToXyhAtMeridian(aveBLHCoord, meridian);

		double averageGapA0 = 0.0;
		double averageGapB0 = 0.0;
		double averageGapA1 = 0.0;
		double averageGapB1 = 0.0;
		double averageGapA2 = 0.0;
		double averageGapB2 = 0.0;
		double averageGapA3 = 0.0;
		double averageGapB3 = 0.0;
		ArrayList<SurveyPointState> arrayListGPSPoint0 = new ArrayList<SurveyPointState>();
		ArrayList<SurveyPointState> arrayListGPSPoint1 = new ArrayList<SurveyPointState>();
		ArrayList<SurveyPointState> arrayListGPSPoint2 = new ArrayList<SurveyPointState>();
		ArrayList<SurveyPointState> arrayListGPSPoint3 = new ArrayList<SurveyPointState>();
		boolean isSeparateOK;
		// Fills the four groups and also writes each incline record's projected xyh position,
		// which the loops below and the residual pass read.
		isSeparateOK = classifyRecords(arrayListGPSPoint0, arrayListGPSPoint1, arrayListGPSPoint2, arrayListGPSPoint3,
				aveCenterPoint, meridian);
		if (!isSeparateOK)
		{
			Toast.makeText(getActivity(), "分割成东南西北四个方向上的坐标数据错误~", Toast.LENGTH_SHORT).show();
			return false;
		}
		// 针对东向数据计算方位角差值平均值
		for (int i = arrayListGPSPoint0.size() - 1; i >= 0; i--)
		{
			// Each of the four loops is the same apart from its group; the order of iteration does
			// not matter because only sums are kept.
			SurveyPointState gPSPoint = arrayListGPSPoint0.get(i);
			xyhCoord xyhCoord = gPSPoint.getXyhPosition();
			double pitch_a = gPSPoint.getPoseData().getDPitch();
			double roll_a = gPSPoint.getPoseData().getDRoll();
			double bearing_a = gPSPoint.getPoseData().getDYaw();
			double bearing_b = gPSPoint.getPoseData().getDYaw_2();

			// Azimuth_a is built from pitch, roll and the first yaw; azimuth_b uses the second yaw
			// with pitch and roll negated, giving one reading per sensor axis.
			double azimuth_a = InclinePoseCalculator.calculateAzimuth(pitch_a, roll_a, bearing_a);
			double azimuth_b = InclinePoseCalculator.calculateAzimuth(-pitch_a, -roll_a, bearing_b);
			double angle_1;
			double angle_2;
			// The offset from the reference point to the tilted antenna gives the direction the
			// pole leans, and so the true azimuth that the sensor readings are compared against.
			double dx = (xyhCoord.getDx() - aveCenterPoint.getDx());
			double dy = (xyhCoord.getDy() - aveCenterPoint.getDy());
			// For an offset of dx=1, dy=1, azimuthOf returns 45, and angleDifference(50, 45) gives
			// a gap of 5 degrees for this sample.
			angle_1 = azimuthOf(dx, dy);
			angle_2 = angle_1;
			// The geometric angle is kept in angle_2 first because angle_1 is overwritten here by
			// its difference.
			angle_1 = angleDifference(azimuth_a, angle_1);
			angle_2 = angleDifference(azimuth_b, angle_2);
			averageGapA0 += angle_1;
			averageGapB0 += angle_2;
		}
		// The division cannot be by zero, because classifyRecords has already rejected any empty
		// group.
		averageGapA0 /= arrayListGPSPoint0.size();
		averageGapB0 /= arrayListGPSPoint0.size();

		// 针对南向数据计算方位角差值平均值
		for (int i = arrayListGPSPoint1.size() - 1; i >= 0; i--)
		{
			SurveyPointState gPSPoint = arrayListGPSPoint1.get(i);
			xyhCoord xyhCoord = gPSPoint.getXyhPosition();
			double pitch_a = gPSPoint.getPoseData().getDPitch();
			double roll_a = gPSPoint.getPoseData().getDRoll();
			double bearing_a = gPSPoint.getPoseData().getDYaw();
			double bearing_b = gPSPoint.getPoseData().getDYaw_2();

			double azimuth_a = InclinePoseCalculator.calculateAzimuth(pitch_a, roll_a, bearing_a);
			double azimuth_b = InclinePoseCalculator.calculateAzimuth(-pitch_a, -roll_a, bearing_b);
			double angle_1;
			double angle_2;
			double dx = (xyhCoord.getDx() - aveCenterPoint.getDx());
			double dy = (xyhCoord.getDy() - aveCenterPoint.getDy());
			angle_1 = azimuthOf(dx, dy);
			angle_2 = angle_1;
			angle_1 = angleDifference(azimuth_a, angle_1);
			angle_2 = angleDifference(azimuth_b, angle_2);
			averageGapA1 += angle_1;
			averageGapB1 += angle_2;
		}
		averageGapA1 /= arrayListGPSPoint1.size();
		averageGapB1 /= arrayListGPSPoint1.size();

		// 针对西向数据计算方位角差值平均值
		for (int i = arrayListGPSPoint2.size() - 1; i >= 0; i--)
		{
			SurveyPointState gPSPoint = arrayListGPSPoint2.get(i);
			xyhCoord xyhCoord = gPSPoint.getXyhPosition();
			double pitch_a = gPSPoint.getPoseData().getDPitch();
			double roll_a = gPSPoint.getPoseData().getDRoll();
			double bearing_a = gPSPoint.getPoseData().getDYaw();
			double bearing_b = gPSPoint.getPoseData().getDYaw_2();

			double azimuth_a = InclinePoseCalculator.calculateAzimuth(pitch_a, roll_a, bearing_a);
			double azimuth_b = InclinePoseCalculator.calculateAzimuth(-pitch_a, -roll_a, bearing_b);
			double angle_1;
			double angle_2;
			double dx = (xyhCoord.getDx() - aveCenterPoint.getDx());
			double dy = (xyhCoord.getDy() - aveCenterPoint.getDy());
			angle_1 = azimuthOf(dx, dy);
			angle_2 = angle_1;
			angle_1 = angleDifference(azimuth_a, angle_1);
			angle_2 = angleDifference(azimuth_b, angle_2);
			averageGapA2 += angle_1;
			averageGapB2 += angle_2;
		}
		averageGapA2 /= arrayListGPSPoint2.size();
		averageGapB2 /= arrayListGPSPoint2.size();

		// 针对北向数据计算方位角差值平均值
		for (int i = arrayListGPSPoint3.size() - 1; i >= 0; i--)
		{
			SurveyPointState gPSPoint = arrayListGPSPoint3.get(i);
			xyhCoord xyhCoord = gPSPoint.getXyhPosition();
			double pitch_a = gPSPoint.getPoseData().getDPitch();
			double roll_a = gPSPoint.getPoseData().getDRoll();
			double bearing_a = gPSPoint.getPoseData().getDYaw();
			double bearing_b = gPSPoint.getPoseData().getDYaw_2();

			double azimuth_a = InclinePoseCalculator.calculateAzimuth(pitch_a, roll_a, bearing_a);
			double azimuth_b = InclinePoseCalculator.calculateAzimuth(-pitch_a, -roll_a, bearing_b);
			double angle_1;
			double angle_2;
			double dx = (xyhCoord.getDx() - aveCenterPoint.getDx());
			double dy = (xyhCoord.getDy() - aveCenterPoint.getDy());
			angle_1 = azimuthOf(dx, dy);
			angle_2 = angle_1;
			angle_1 = angleDifference(azimuth_a, angle_1);
			angle_2 = angleDifference(azimuth_b, angle_2);
			averageGapA3 += angle_1;
			averageGapB3 += angle_2;
		}
		averageGapA3 /= arrayListGPSPoint3.size();
		averageGapB3 /= arrayListGPSPoint3.size();

		// 判定四个方向磁偏角之间差值是否大于5请检查是否存在磁干扰
		ArrayList<Double> gapa = new ArrayList<Double>();
		// Six absolute differences cover every pair of the four A-axis group means, so their
		// maximum is the full spread.
		gapa.add(Math.abs(averageGapA1 - averageGapA0));
		gapa.add(Math.abs(averageGapA2 - averageGapA0));
		gapa.add(Math.abs(averageGapA3 - averageGapA0));
		gapa.add(Math.abs(averageGapA2 - averageGapA1));
		gapa.add(Math.abs(averageGapA3 - averageGapA1));
		gapa.add(Math.abs(averageGapA3 - averageGapA2));

		// Finds the largest of the six gaps; for group means (2, 3, 4, 8) the largest is 6, above
		// the 5-degree limit, so the method fails with the four means shown.
		double max = 0.0;
		for (int i = 0; i < gapa.size(); i++)
		{
			if (i == 0)
			{
				max = gapa.get(i);
			}
			else
			{
				max = Math.max(max, gapa.get(i));
			}
		}
		if (max > 5.0)
		{
			String info = Formats.format(Locale.CHINESE,
					getString(R.string.string_magnetic_declination) 
					+ "(%1$.3f, %2$.3f, %3$.3f, %4$.3f)"
					+ getString(R.string.string_difference_value_error),
					averageGapA0,
					averageGapA1,
					averageGapA2,
					averageGapA3);
			
			Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
			return false;
		}
		// 求四个方向的磁偏角平均值
		biasAngleX = robustAverage(averageGapA0, averageGapA1, averageGapA2, averageGapA3);
		// The B axis is averaged the same way but is not spread-checked; only the A means pass
		// through the 5-degree test.
		biasAngleY = robustAverage(averageGapB0, averageGapB1, averageGapB2, averageGapB3);

		// 将两个轴的磁偏角值保存
		InclineCorrection.getInstance().SetMagneticBiasAngle_A(biasAngleX);
		// Storing both angles in the singleton before the residual loop lets Position_Geometry_A
		// and Position_Geometry_B use them to correct each sample.
		InclineCorrection.getInstance().SetMagneticBiasAngle_B(biasAngleY);

		// One coordinate object is reused as input for every sample; only its x, y and h are set
		// on each pass.
		Incline_Coordinate_xyh ayitrayCoordinate = new Incline_Coordinate_xyh();
		Incline_Coordinate_xyh calcMeanError_A = new Incline_Coordinate_xyh();
		Incline_Coordinate_xyh calcMeanError_B = new Incline_Coordinate_xyh();
		int calCount_A = 0;
		int calCount_B = 0;
		// Measures calibration quality: each incline sample is corrected to a ground position,
		// which should land on the averaged center point.
		for (int i = 0; i < inclineRecords.size(); i++)
		{
			SurveyPointState inclineGPSPoint = inclineRecords.get(i);

			// Samples whose pose cannot be computed are skipped and do not count toward either
			// axis mean.
			GnssPoseSensorData gPSPoseSensorData = InclinePoseCalculator.calculatePose(inclineGPSPoint.getPoseData(),
					antennaHeight);
			Incline_PoseSensorData pri_poseSensorData = InclinePoseCalculator.toPoseSensorData(gPSPoseSensorData);
			pri_poseSensorData.setYaw(gPSPoseSensorData.getDYaw());
			pri_poseSensorData.setYaw_2(gPSPoseSensorData.getDYaw_2());
			pri_poseSensorData.setYaw_Y(gPSPoseSensorData.getDYaw_Y());

			if (gPSPoseSensorData.getBIsCalculateOK() == false)
			{
				continue;
			}
			// Uses the xyh position that classifyRecords stored, so the input shares the
			// projection of the reference point.
			ayitrayCoordinate.setx(inclineGPSPoint.getXyhPosition().getDx());
			ayitrayCoordinate.sety(inclineGPSPoint.getXyhPosition().getDy());
			ayitrayCoordinate.seth(inclineGPSPoint.getXyhPosition().getDh());

			// A轴方式取值
			Incline_Coordinate_xyh out_Coordinate_xyh_A = InclineCorrection.getInstance().Position_Geometry_A(ayitrayCoordinate, pri_poseSensorData,
					antennaHeight);
			// Each axis accumulates absolute x, y and h deviations only for samples it solved; the
			// counts divide them afterwards.
			if (out_Coordinate_xyh_A.getIsCalculateSuccess())
			{
				calCount_A++;
				calcMeanError_A.setx(calcMeanError_A.getx() + Math.abs(out_Coordinate_xyh_A.getx() - aveCenterPoint.getDx()));
				calcMeanError_A.sety(calcMeanError_A.gety() + Math.abs(out_Coordinate_xyh_A.gety() - aveCenterPoint.getDy()));
				calcMeanError_A.seth(calcMeanError_A.geth() + Math.abs(out_Coordinate_xyh_A.geth() - aveCenterPoint.getDh()));
			}
			// B轴方式取值
			Incline_Coordinate_xyh out_Coordinate_xyh_B = InclineCorrection.getInstance().Position_Geometry_B(ayitrayCoordinate, pri_poseSensorData,
					antennaHeight);
			if (out_Coordinate_xyh_B.getIsCalculateSuccess())
			{
				calCount_B++;
				calcMeanError_B.setx(calcMeanError_B.getx() + Math.abs(out_Coordinate_xyh_B.getx() - aveCenterPoint.getDx()));
				calcMeanError_B.sety(calcMeanError_B.gety() + Math.abs(out_Coordinate_xyh_B.gety() - aveCenterPoint.getDy()));
				calcMeanError_B.seth(calcMeanError_B.geth() + Math.abs(out_Coordinate_xyh_B.geth() - aveCenterPoint.getDh()));
			}

		}
		// A-axis sums become mean absolute errors here; this happens before the zero-count check
		// below, which then rejects the run if either axis solved nothing.
		calcMeanError_A.setx(calcMeanError_A.getx() / calCount_A);
		calcMeanError_A.sety(calcMeanError_A.gety() / calCount_A);
		calcMeanError_A.seth(calcMeanError_A.geth() / calCount_A);
		String errorHint = "";
		if (calCount_A == 0 || calCount_B == 0)
		{
			Toast.makeText(getActivity(), R.string.toast_data_error, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (calCount_A > 0)
		{
			errorHint += Formats.format(Locale.CHINESE, "%.3f, %.3f, %.3f", calcMeanError_A.getx(),
					calcMeanError_A.gety(), calcMeanError_A.geth());
		}
		// Rejects the calibration if the mean A-axis error in any axis exceeds 0.1, and shows the
		// A errors in the toast.
		if (Math.abs(calcMeanError_A.getx()) > 0.1 || Math.abs(calcMeanError_A.gety()) > 0.1
				|| Math.abs(calcMeanError_A.geth()) > 0.1)
		{
			String info = Formats.format(Locale.CHINESE, 
					getString(R.string.string_residual) 
					+ "(%1$s)"
					+ getString(R.string.string_residual_info),
					errorHint);
			Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
			return false;
		}

		// The B-axis error is only averaged and added to the message; no limit is applied to it.
		if (calCount_B > 0)
		{
			calcMeanError_B.setx(calcMeanError_B.getx() / calCount_B);
			calcMeanError_B.sety(calcMeanError_B.gety() / calCount_B);
			calcMeanError_B.seth(calcMeanError_B.geth() / calCount_B);
			errorHint += Formats.format(Locale.CHINESE, "(%.3f, %.3f, %.3f)", calcMeanError_B.getx(),
					calcMeanError_B.gety(), calcMeanError_B.geth());
		}
		// The resource string receives the two bias angles and the combined error text, A triple
		// first, then the B triple in parentheses.
		String result = Formats.format(
				Locale.CHINESE,
				getString(R.string.The_correct_angle_and_Average_Error_is),
				biasAngleX, biasAngleY, errorHint);
		showResultDialog(result);
		return true;
	}

	/**
	 * Shows the outcome; pressing OK saves and sends only while the device connection reports
	 * SUCCESS, and otherwise the dialog just closes.
	 */
	private void showResultDialog(String info)
	{
		new AlertDialog.Builder(getActivity())
				.setIcon(R.drawable.menu_icon_3_pressed)
				.setTitle(R.string.dialog_prompt)
				.setMessage("   " + info)
				.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Checking the connection when OK is pressed, rather than when the dialog
						// opens, covers a connection that drops in between.
						DeviceListener.ResultCode state = DeviceConnector.getInstance().getConnectState();
						if (state == DeviceListener.ResultCode.SUCCESS)
						{
							saveCalibration();
						}
					}
				}).show();
	}

	/**
	 * Packs the correction parameters and bias angles into one text command, queues it and opens
	 * the send screen.
	 */
	private void saveCalibration()
	{
		Incline_MagneticCorrectParameter correctA = InclineCorrection.getInstance().getCorrectA();
		Incline_MagneticCorrectParameter correctB = InclineCorrection.getInstance().getCorrectB();
		Incline_MagneticTranslationParameter translation = InclineCorrection.getInstance().getTranslation();

		// All three parameter sets must exist; if any is null the user is asked to finish the
		// magnetic step first.
		if (correctA != null && correctB != null && translation != null)
		{
			// Each axis gives eight fields: five coefficients at 12 decimals and three offsets at
			// 6, each ending in '@'. With three translation and two angle fields, the text has 21
			// fields.
			String str_correct_para_A = Formats.format(Locale.CHINESE, "%.12f@%.12f@%.12f@%.12f@%.12f@%.6f@%.6f@%.6f@", correctA.geta(), correctA.getb(), correctA.getc(),
					correctA.getd(), correctA.gete(), correctA.getx0(), correctA.gety0(), correctA.getz0());
			String str_correct_para_B = Formats.format(Locale.CHINESE, "%.12f@%.12f@%.12f@%.12f@%.12f@%.6f@%.6f@%.6f@", correctB.geta(), correctB.getb(), correctB.getc(),
					correctB.getd(), correctB.gete(), correctB.getx0(), correctB.gety0(), correctB.getz0());
			String str_translation_para = Formats.format(Locale.CHINESE, "%.6f@%.6f@%.6f@", translation.getX(), translation.getY(), translation.getZ());
			// The bias angles come from this fragment's fields rather than the singleton, so this
			// assumes computeMagneticBias ran earlier in the same fragment instance.
			String str_angle_bias = Formats.format(Locale.CHINESE, "%.6f@%.6f@", biasAngleX, biasAngleY);
			String text = Formats.format(Locale.CHINESE, "%s%s%s%s", str_correct_para_A, str_correct_para_B, str_translation_para, str_angle_bias);
			
			// Replaces the queue's commands with the sensor command; the started
			// CommandSendActivity then handles the sending.
			CommandQueue.getInstance().setCommands(CommandFactory.getInstance().buildSensorCommand(text, true));
			
			Intent intent = new Intent();
			intent.setClass(getActivity(), CommandSendActivity.class);
			startActivity(intent);
		}
		else
		{
			Toast.makeText(getActivity(), getString(R.string.Please_calibrate_magneticstep_first), Toast.LENGTH_SHORT).show();
		}
	}

	// 将GPS数据分裂为4个方向的坐标数据
	private boolean classifyRecords(ArrayList<SurveyPointState> arrayListDong, ArrayList<SurveyPointState> arrayListNan,
			ArrayList<SurveyPointState> arrayListXi, ArrayList<SurveyPointState> arrayListBei,
			xyhCoord averagePose,
			double averageLeftMeridian)
	{
		// Returns false and shows a toast if any of the four groups ends up empty after distance
		// filtering.
		boolean ret = true;
		int groupSize = inclineRecords.size();
		for (int i = 0; i < groupSize; i++)
		{
			SurveyPointState pPoint = inclineRecords.get(i);
			BLHCoord blhCoor = pPoint.getBlhPosition();

			// Projects at the meridian passed in, the same one used for the reference point, so
			// distances and directions are taken in one plane.
			xyhCoord xyhCoordinate = CoordSystemManager.getInstance().blhToXyhAtMeridian(blhCoor, averageLeftMeridian);
			// The projected position is stored on the record itself, and later steps depend on it.
			pPoint.setXyhPosition(xyhCoordinate);

			inclineRecords.set(i, pPoint);
			// Samples more than 10 away from the reference point are left out of every group, but
			// their xyh is still stored, so the residual pass still uses them.
			if (NumberUtils.distance(averagePose, xyhCoordinate) > 10)
			{
				continue;
			}

			// 0-9东，10-19南，20-29西，30-39北
			if (i < 10)
			{
				// Grouping is by capture index, matching updatePose, which fills 10 samples per
				// azimuth window in a fixed order; any index of 40 or more falls into no group.
				arrayListDong.add(pPoint);
			}
			else if (i >= 10 && i < 20)
			{
				arrayListNan.add(pPoint);
			}
			else if (i >= 20 && i < 30)
			{
				arrayListXi.add(pPoint);
			}
			else if (i >= 30 && i < 40)
			{
				arrayListBei.add(pPoint);
			}

		}

		// One empty group is enough to fail, because the caller divides each group's sum by its
		// size.
		if (arrayListDong.size() == 0 || arrayListNan.size() == 0 || arrayListXi.size() == 0
				|| arrayListBei.size() == 0)
		{
			ret = false;
			Toast.makeText(getActivity(), R.string.toast_data_error, Toast.LENGTH_SHORT).show();
		}
		return ret;
	}

	/**
	 * Binds the measure-type spinner. Each selection updates the model's type and refreshes the
	 * slant-height box to 3 decimals in display units.
	 */
	private boolean setupAntennaSpinner()
	{
		antennaSpinner = (Spinner) antennaView.findViewById(R.id.spinner1);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.planets,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		antennaSpinner.setAdapter(adapter);

		antennaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// The spinner position is the measure type's value, matching setSelection in
				// showAntennaDialog.
				antennaModel.setMeasureType(MeasureType.fromValue(position));
				double value = NumberUtils.toDisplayUnit(antennaModel.getSlantHeight());
				antennaValueEdit.setText(Formats.format(Locale.CHINESE, "%.3f", value));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		return true;
	}

	/**
	 * Binds the two edit boxes. Typing in the height box converts the text from display units into
	 * the model and rewrites the derived slant-height box.
	 */
	private boolean setupAntennaInputs()
	{
		antennaHeightEdit = (EditText) antennaView.findViewById(R.id.edittext1);
		antennaValueEdit = (EditText) antennaView.findViewById(R.id.edittext2);

		antennaHeightEdit.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Text that does not parse falls back to 0 through the default passed to
				// parseDouble, so partial input does not throw.
				String textHeight = antennaHeightEdit.getText().toString();
				double dValue = NumberUtils.parseDouble(textHeight, 0D);
				double height = NumberUtils.fromDisplayUnit(dValue);
				antennaModel.setAntennaHeight(height);
				double value = NumberUtils.toDisplayUnit(antennaModel.getSlantHeight());
				antennaValueEdit.setText(Formats.format(Locale.CHINESE, "%.11f", value));
			}
		});

		return true;
	}
	
	/*  四个值的极差小于3度时直接求平均值,
     *  否则剔除一个极值后求平均值
     * */
	private double robustAverage(double a0, double a1, double a2, double a3)
	{
		// Example: (1, 2, 2.5, 3) spans 2 degrees, under 3, so the plain mean 2.125 is returned.
		double result = 0.0;
		// Index of the largest value once the array is sorted ascending; it also serves as the
		// divisor of 3 in the trimmed branch.
		int end = 3;
		double[] values = {a0,a1,a2,a3};
		// A selection-style exchange sort leaves values in ascending order, so values[0] is the
		// minimum and values[end] the maximum.
		for(int i = 0; i < 4; i++)
		{
			for(int j = i + 1; j < 4; j++)
			{
				if(values[j] < values[i])
				{
					double temp = values[i];
					values[i] = values[j];
					values[j] = temp;
				}
			}
		}
		//如果四个值的极差小于3度, 求平均值
		if((values[end] - values[0]) < 3)
		{
			// The plain mean uses the original arguments; their order does not affect the sum.
			result = (a0+a1+a2+a3) / 4;
		}
		else 
		{
			// Counts the positive and negative values, treating anything within 0.000001 of zero
			// as neither, to decide which extreme to replace.
			int positive = 0, negative = 0;
			double positiveSum = 0, negativeSum = 0;
			
			for(int i = 0; i < 4; i++)
			{
				if(values[i] > 0.000001)
				{
					positive++;
					positiveSum += values[i];
					continue;
				}
				else if(values[i] < -0.000001)
				{
					negative++;
					negativeSum += values[i];
					continue;
				}
			}
			// With more positives the smallest value is set to 0, with more negatives the largest
			// is. On a tie, the extreme on the side with the larger absolute sum is set to 0.
			// Example: (-1, 2, 3, 4) has three positives, so -1 becomes 0 and the result is
			// (0+2+3+4)/3 = 3.
			if(positive > negative)
			{
				values[0] = 0;
			}
			else if(positive < negative)
			{
				values[end] = 0;
			}
			else if(Math.abs(positiveSum) > Math.abs(negativeSum))
			{
				values[end] = 0;
			}
			else
			{
				values[0] = 0;
			}
			//将剔除后的三个数据相加求平均值
			result = (values[0] + values[1] + values[2] + values[3]) / (end);
		}
		// Returned in degrees, like the four inputs.
		return result;
	}
	
	// 计算两个方位角之差(a - b), 处理跨越正北方向的情况
	private double angleDifference(double a, double b)
	{
		// Flags whether each angle is in the first quadrant (including 0) or the fourth (including
		// 360); only a pair split across 0/360 needs wrapping.
		boolean leftA = (a > 0.000001 && a < 90) || Math.abs(a) < 0.000001;
		boolean leftB = (b > 0.000001 && b < 90) || Math.abs(b) < 0.000001;
		boolean rightA = (a > 270 && a < 360) || (Math.abs(a - 360) < 0.000001);
		boolean rightB = (b > 270 && b < 360) || (Math.abs(b - 360) < 0.000001);
		if(leftA && rightB)
		{
			// Example: a=10, b=350 gives 370-350 = 20 rather than -340, so readings on either side
			// of 0 give a small signed gap.
			a += 360;
			return a - b;
		}
		else if(leftB && rightA)
		{
			// Example: a=350, b=10 gives 340-360 = -20.
			double temp = a - b;
			temp -= 360;
			return temp;
		}
		// Otherwise the plain difference is returned, for example a=100, b=90 gives 10.
		return a - b;
	}
	
	// 通过坐标之间的方向(dx, dy)计算方位角
	private double azimuthOf(double dx, double dy)
	{
		// Angle in degrees, from 0 up to but not including 360, measured from +x toward +y; when
		// both offsets are within 0.000001 of zero the result stays 0.
		double angle = 0;
		// Along the x axis the result is 90 for positive dy and 270 for negative dy, avoiding a
		// division by zero in atan.
		if (Math.abs(dx) < 0.000001) //x = 0
		{
			if (Math.abs(dy) < 0.000001)
			{
				
			}
			else if (dy > 0.000001)
			{
				angle = 90;
			}
			else if (dy < 0.000001)
			{
				angle = 270;
			}
		}
		else if (dx > 0.000001)
		{
			if (dy > 0.000001)
			{
				// First quadrant directly: dx=1, dy=1 gives 45.
				angle = Math.atan(dy / dx) * 180.0 / Math.PI;
			}
			else if (dy < 0.000001)
			{
				// Adding 360 moves negative atan results into range: dx=1, dy=-1 gives 315; dy
				// near zero with positive dx gives 360.
				angle = 360.0 + Math.atan(dy / dx) * 180.0 / Math.PI;
			}
			else
			{
				double temp = Math.abs(dy);
				int flag = temp < 0.000001 ? -1 : (temp == 0.000001 ? 0 : 1);
			}
		}
		else if (dx < 0.000001)
		{
			if (dy > 0.000001)
			{
				// For negative dx, atan gives the mirrored angle, so adding 180 corrects it:
				// dx=-1, dy=1 gives -45+180 = 135.
				angle = Math.atan(dy / dx) * 180.0 / Math.PI + 180.0;
			}
			else if (dy < 0.000001)
			{
				// dx=-1, dy=-1 gives 45+180 = 225.
				angle = Math.atan(dy / dx) * 180.0 / Math.PI + 180.0;
			}
			else if (Math.abs(dy) < 0.000001)
			{
				angle = 180.0;
			}
		}
		// Callers pass this as the reference direction to angleDifference.
		return angle;
	}

	/**
	 * Plays the default notification sound to mark a finished capture stage; any failure is only
	 * printed and does not stop collection.
	 */
	public void playAlertSound()
	{
		try
		{
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Context me = getActivity();
			Ringtone r = RingtoneManager.getRingtone(me.getApplicationContext(), notification);
			if (r != null)
			{
				r.play();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Called with each new pose sample. Refreshes the status labels, then applies the gates in
	 * order (RTK fixed, stationary, no magnetic interference) before any record can be stored.
	 */
	@Override
	public void updatePose(GnssPoseSensorData poseSensorData)
	{
		// Without a current location record nothing is shown or collected for this update.
		SurveyPointState recordGpsPoint = GnssLocationInfo.getInstance().buildRecord();
		if (recordGpsPoint == null)
		{
			return;
		}

		// Shows the locked satellite count in parentheses before the record label.
		String labelText = Formats.format(Locale.CHINESE, "(%d)%s", recordGpsPoint.getLockedSatellites(),
				recordGpsPoint.getLabel());
		stateView.setText(labelText);

		String rmsText = Formats.format(Locale.CHINESE, "H:%.3f ,V:%.3f ,D:%s",
				recordGpsPoint.getHrms(),
				recordGpsPoint.getVrms(),
				recordGpsPoint.getDiffAge() + "");
		rmsView.setText(rmsText);

		// Azimuth and tilt are shown from the pose data, not the record, with the formatting
		// arguments 0 and 6.
		String azStr = AngleConverter.format(poseSensorData.getDAzimuthAngle(), 0, 6);
		azimuthView.setText(azStr);

		String inStr = AngleConverter.format(poseSensorData.getDInclineAngle(), 0, 6);
		tiltView.setText(inStr);

		// Only hours, minutes and seconds of the record's start time are shown.
		GnssDataTime utc = recordGpsPoint.getStartTime();
		String utcString = Formats.format(Locale.CHINESE, "%02d:%02d:%02d",
				utc.getHour(),
				utc.getMinute(),
				utc.getSecond());
		utcView.setText(utcString);

		// Resets both label colors; they turn blue again below while a step is collecting.
		inclineStatusView.setTextColor(Color.BLACK);
		centerStatusView.setTextColor(Color.BLACK);

		// Collects the reason a sample was rejected; it is written to the active step's label at
		// the end unless the method returns first.
		String errorInfo = "";
		// 判断 定位精度只能为固定解
		if (recordGpsPoint.getSolutionStatus() != GnssSolutionStatus.ST_RTK_FIX)
		{
			// A solution that is not RTK fixed blocks collection; the stillness and interference
			// checks are not reached.
			errorInfo += "" + getString(R.string.Not_Fixed);
		}
		else
		{
			// 判定设备不能为运动状态
			if (!poseSensorData.getBIsStationary())
			{
				// Puts a comma in front only when earlier text is present; at this point errorInfo
				// is always empty, so nothing is added.
				errorInfo += "".equals("") && errorInfo.isEmpty() ? "" : ",";
				errorInfo += getString(R.string.Non_stationary);
			}
			else
			{
				// Samples taken under reported magnetic interference are never stored, because
				// they would skew the azimuth comparison.
				if (poseSensorData.getBIsMagneticInterference())
				{
					errorInfo += "".equals("") && errorInfo.isEmpty() ? "" : ",";
					errorInfo += getString(R.string.Magnetic_interference);
				}
				else
				{
					// Center capture accepts samples only while fewer than 10 are stored, with the
					// pole within 0.5 degrees of vertical.
					if (currentMode == centerMode && centerRecords.size() < 10)
					{
						centerStatusView.setTextColor(Color.BLUE);

						// Absolute value, so a tilt reported as negative is judged by size alone.
						double inclineAngle = Math.abs(poseSensorData.getDInclineAngle());
						if (inclineAngle < 0.5)
						{
							// Each accepted sample advances the bar, whose maximum of 10 matches
							// the target.
							centerRecords.add(recordGpsPoint);
							centerProgress.setProgress(centerRecords.size());
							
							String count = Formats.format(Locale.CHINESE, "%d / %d", centerRecords.size(), requiredCenterCount);
							centerStatusView.setText(count);

							// At the target the step ends by itself: sound, back to idle, buttons
							// restored.
							if (centerRecords.size() >= requiredCenterCount)
							{
								playAlertSound();
								currentMode = idleMode;
								centerStatusView.setText(getString(R.string.Center_point_is_completed));
								centerButton.setText(getString(R.string.button_center));
								centerButton.setEnabled(true);
								inclineButton.setEnabled(true);
								// Apply is enabled here once at least 10 incline records exist.
								if (inclineRecords.size() >= 10)
								{
									applyButton.setEnabled(true);
								}
							}
						}
						else
						{
							// A tilt that is too large replaces errorInfo and is shown straight
							// away; the early return below stops it being written again.
							errorInfo = Formats.format(Locale.CHINESE, 
									getString(R.string.Tilt_angle_must_be_less_than_0_3000),
									AngleConverter.format(poseSensorData.getDInclineAngle(), 0, 6));
							centerStatusView.setText(errorInfo);
						}
					}
					else if (currentMode == inclineMode && inclineRecords.size() < 40)
					{
						// Incline capture takes 10 samples in each of four azimuth windows, 35-55,
						// 125-145, 215-235 and 305-325 degrees, in that order. The list size picks
						// the current window, so the user moves to the next direction once one is
						// full.
						inclineStatusView.setTextColor(Color.BLUE);
						// 0-9东，10-19南，20-29西，30-39北
						if (inclineRecords.size() >= 40)
						{
						}
						else if (inclineRecords.size() < 10) // 35-55
						{
							// All bounds are exclusive: an azimuth of exactly 35 or 55 is
							// rejected, and the tilt must be strictly between 25 and 35 degrees.
							if (poseSensorData.getDAzimuthAngle() > 35 && poseSensorData.getDAzimuthAngle() < 55)
							{
								if (Math.abs(poseSensorData.getDInclineAngle()) > 25 && Math.abs(poseSensorData.getDInclineAngle()) < 35)
								{
									inclineRecords.add(recordGpsPoint);
									String count = Formats.format(Locale.CHINESE, "%d / %d", inclineRecords.size(), requiredCenterCount * 4);
									inclineStatusView.setText(count);
								}
								else
								{
									inclineStatusView.setText(getString(R.string.Tilt_angle_must_be_greater_than_25_and_less_than_35));
								}
							}
							else
							{
								inclineStatusView.setText(getString(R.string.Plese_keep_tilt_to_east_direction));
							}

							// A sound marks each completed window of 10, here when the list
							// reaches 10, so the user knows to turn to the next direction.
							if (inclineRecords.size() == 10)
							{
								playAlertSound();
							}
						}
						else if (inclineRecords.size() >= 10 && inclineRecords.size() < 20) // 125-145
						{
							// The same window logic repeats for the remaining three windows, only
							// with different azimuth bounds and direction hints.
							if (poseSensorData.getDAzimuthAngle() > 125 && poseSensorData.getDAzimuthAngle() < 145)
							{
								if (Math.abs(poseSensorData.getDInclineAngle()) > 25 && Math.abs(poseSensorData.getDInclineAngle()) < 35)
								{
									inclineRecords.add(recordGpsPoint);
									String count = Formats.format(Locale.CHINESE, "%d / %d", inclineRecords.size(), requiredCenterCount * 4);
									inclineStatusView.setText(count);
								}
								else
								{
									inclineStatusView.setText(getString(R.string.Tilt_angle_must_be_greater_than_25_and_less_than_35));
								}
							}
							else
							{
								inclineStatusView.setText(getString(R.string.Plese_keep_tilt_to_south_direction));
							}
							if (inclineRecords.size() == 20)
							{
								playAlertSound();
							}
						}
						else if (inclineRecords.size() >= 20 && inclineRecords.size() < 30) // 215-235
						{
							if (poseSensorData.getDAzimuthAngle() > 215 && poseSensorData.getDAzimuthAngle() < 235)
							{
								if (Math.abs(poseSensorData.getDInclineAngle()) > 25 && Math.abs(poseSensorData.getDInclineAngle()) < 35)
								{
									inclineRecords.add(recordGpsPoint);
									String count = Formats.format(Locale.CHINESE, "%d / %d", inclineRecords.size(), requiredCenterCount * 4);
									inclineStatusView.setText(count);
								}
								else
								{
									inclineStatusView.setText(getString(R.string.Tilt_angle_must_be_greater_than_25_and_less_than_35));
								}
							}
							else
							{
								inclineStatusView.setText(getString(R.string.Plese_keep_tilt_to_west_direction));
							}
							if (inclineRecords.size() == 30)
							{
								playAlertSound();
							}
						}
						else if (inclineRecords.size() >= 30 && inclineRecords.size() < 40) // 305-325
						{
							if (poseSensorData.getDAzimuthAngle() > 305 && poseSensorData.getDAzimuthAngle() < 325)
							{
								if (Math.abs(poseSensorData.getDInclineAngle()) > 25 && Math.abs(poseSensorData.getDInclineAngle()) < 35)
								{
									inclineRecords.add(recordGpsPoint);
									String count = Formats.format(Locale.CHINESE, "%d / %d", inclineRecords.size(), requiredCenterCount * 4);
									inclineStatusView.setText(count);
								}
								else
								{
									inclineStatusView.setText(getString(R.string.Tilt_angle_must_be_greater_than_25_and_less_than_35));
								}
							}
							else
							{
								inclineStatusView.setText(getString(R.string.Plese_keep_tilt_to_north_direction));
							}
							if (inclineRecords.size() == 40)
							{
								playAlertSound();
							}
						}

						// Incline capture ends once 40 samples are stored, that is four times
						// requiredCenterCount; it returns to idle and enables apply.
						if (inclineRecords.size() >= requiredCenterCount * 4)
						{
							currentMode = idleMode;
							inclineStatusView.setText(getString(R.string.Incline_point_is_completed));
							inclineButton.setText(getString(R.string.button_incline));
							inclineButton.setEnabled(true);
							centerButton.setEnabled(true);
							if (inclineRecords.size() >= requiredCenterCount * 4)
							{
								applyButton.setEnabled(true);
							}
						}
						// The bar's maximum of 40 equals the full incline count.
						inclineProgress.setProgress(inclineRecords.size());
					}

					// Once all gates pass, the step labels have already been set above, so the
					// error text written below is skipped.
					return;
				}
			}
		}
		// Rejection text goes only to the label of the step being captured; in idle mode it is not
		// shown.
		if (currentMode == centerMode) // 如果采集的是中心数据
		{
			centerStatusView.setText(errorInfo);
		}
		else if (currentMode == inclineMode)// 如果采集的是倾斜数据
		{
			inclineStatusView.setText(errorInfo);
		}
	}

}
