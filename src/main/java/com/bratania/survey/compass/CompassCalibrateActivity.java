/*
 * Shows calibration guidance: an animated asset and a live accuracy text fed by the shared
 * CompassSensorManager. The activity registers for the manager's callbacks in onStart and onResume
 * and unregisters in onPause and onStop. It ignores azimuth updates and only rewrites the accuracy
 * text, so the level shown changes as the device is moved. Only the back button handles clicks.
 */
package com.bratania.survey.compass;

import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.image.ImageLoader;
import com.bratania.cube.v4.R;

public class CompassCalibrateActivity extends GeoBaseActivity implements View.OnClickListener {
	private CompassSensorManager compassManager;
	private ImageLoader calibrationGif;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compass_calibrate);
		
		// Shared manager from the application object; it may be null, hence the checks in each
		// lifecycle method.
		compassManager = AppHelper.getApplication().getCompassManager();
		
		findViewById(R.id.btn_back).setOnClickListener(this);
		
		calibrationGif = new ImageLoader(this);
		// Hands the asset name and the target view id to ImageLoader, which is kept in a field for
		// the activity's lifetime.
		calibrationGif.loadAssetInto("compasscalibration.gif", R.id.imageView);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(compassManager != null) {
			// Passing true pushes the cached accuracy at once, so the text is filled before the
			// next sensor event.
			compassManager.addListener(orientationListener, true);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if(compassManager != null) {
			compassManager.removeListener(orientationListener);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if(compassManager != null) {
			compassManager.addListener(orientationListener, true);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		if(compassManager != null) {
			compassManager.removeListener(orientationListener);
		}
	}
	
	/**
	 * One instance kept in a field so removeListener finds the same object that was added.
	 */
	private CompassSensorManager.OrientationListener orientationListener = new CompassSensorManager.OrientationListener() {
		
		@Override
		public void onAzimuthChanged(double azimuthDeg) {
			// Do nothing
		}

		@Override
		public void onAccuracyChanged(int accuracy) {
			showAccuracy(accuracy);
		}
	};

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
		// No calibration prompt is added on this screen. Unknown values clear the text.
		switch (accuracy) {
		case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
			str = getString(R.string.compass_accuracy_high);
			break;
		case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
			str = getString(R.string.compass_accuracy_medium);
			break;
		case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
			str = getString(R.string.compass_accuracy_low);
			break;
		case SensorManager.SENSOR_STATUS_UNRELIABLE:
			str = getString(R.string.compass_accuracy_unreliable);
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
		}
	}
	
}
