/*
 * Shows a compass screen: a dial image is turned to follow the azimuth pushed by the shared
 * CompassSensorManager, and a text view reports the sensor accuracy. The activity's listener is
 * added in both onStart and onResume and removed in both onPause and onStop. Because addListener
 * skips a listener already present and the add passes true, every return to the foreground
 * repaints the dial and the accuracy text from the manager's cached values. Tapping the accuracy
 * text or the info view opens the calibration screen, and the back button finishes.
 */
package com.bratania.survey.compass;

import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.v4.R;

public class CompassActivity extends GeoBaseActivity implements View.OnClickListener{
	/**
	 * Constant guard; when false, no compass manager is fetched and every lifecycle hook skips the
	 * listener calls.
	 */
	private final boolean enabled = true;
	
	private ImageView dialImage, handsImage;
	private CompassSensorManager compassManager;
	/**
	 * Angle in degrees that the dial was last animated to, used as the start of the next
	 * animation.
	 */
	private float currentRotation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compass);
		
		dialImage = (ImageView)findViewById(R.id.main_image_dial);
		handsImage = (ImageView)findViewById(R.id.main_image_hands);
		
		if(enabled) {
			// The manager comes from the application object, so it is shared with other screens.
			compassManager = AppHelper.getApplication().getCompassManager();
		}
		
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.sensoraccuracy).setOnClickListener(this);
        findViewById(R.id.compassinfo).setOnClickListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(enabled) {
			if(compassManager != null) {
				compassManager.addListener(orientationListener, true);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if(enabled) {
			if(compassManager != null) {
				compassManager.removeListener(orientationListener);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if(enabled) {
			if(compassManager != null) {
				compassManager.addListener(orientationListener, true);
			}
		}
	}



	@Override
	protected void onStop() {
		super.onStop();
		
		if(enabled) {
			if(compassManager != null) {
				compassManager.removeListener(orientationListener);
			}
		}
	}
	
	/**
	 * Kept in a field so the same instance is passed to addListener and removeListener; a fresh
	 * instance would not match the one in the manager's list.
	 */
	private CompassSensorManager.OrientationListener orientationListener = new CompassSensorManager.OrientationListener() {
		
		@Override
		public void onAzimuthChanged(double azimuthDeg) {
			rotateDial((float)azimuthDeg);
		}

		@Override
		public void onAccuracyChanged(int accuracy) {
			showAccuracy(accuracy);
		}
	};
	
	private void rotateDial(float angle) {
		Log.d("CompassActivity","will set rotation from " + currentRotation + " to " + angle);
		
		// Pivots at the image's centre. Example: going from 90 to 120 turns the dial 30 degrees
		// over 500 ms. The start is the previous target, not the dial's mid-animation position.
		Animation an = new RotateAnimation(currentRotation, angle, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Stored before the animation starts so the next call begins from this target.
		currentRotation = angle;
		
		an.setDuration(500);
		an.setRepeatCount(0);
		// Keeps the dial at its final angle after the animation ends instead of snapping back.
		an.setFillAfter(true);
		
		dialImage.startAnimation(an);
	}
	
	
	/**
	 * Show the accuracy feedback to the user.
	 *
	 * @param accuracy The accuracy of the sensor.
	 */
	private void showAccuracy(final int accuracy) {
		View viewError = findViewById(R.id.sensoraccuracy);
		if (viewError == null) {
			return;
		}

		TextView tv = (TextView) viewError;
		String str = "";
		// Any value other than these four leaves the text empty.
		switch (accuracy) {
		case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
			str = getString(R.string.compass_accuracy_high);
			break;
		case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
			str = getString(R.string.compass_accuracy_medium);
			// Every level below high adds a tap-to-calibrate prompt, which matches the click
			// handler opening calibration for this view.
			str += "\r\n" + getString(R.string.compass_clicktocalibrate);
			break;
		case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
			str = getString(R.string.compass_accuracy_low);
			
			str += "\r\n" + getString(R.string.compass_clicktocalibrate);
			break;
		case SensorManager.SENSOR_STATUS_UNRELIABLE:
			str = getString(R.string.compass_accuracy_unreliable);
			str += "\r\n" + getString(R.string.compass_clicktocalibrate);

			break;
		}	
		tv.setText(str);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.compassinfo:
		// Both views lead to the calibration screen.
		case R.id.sensoraccuracy:
			openCalibration();
			break;
		}
	}
	
	private void openCalibration()
	{
		Intent intent = new Intent();
		intent.setClass(this, CompassCalibrateActivity.class);
		startActivity(intent);
	}
}
