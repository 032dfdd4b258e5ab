/*
 * Fuses accelerometer and magnetometer readings into a compass azimuth in degrees and pushes it,
 * together with the sensor accuracy, to registered listeners. start registers this object for both
 * sensors. Each event smooths its vector with a low-pass filter, and when the two vectors yield a
 * rotation matrix the azimuth is recomputed and every listener is called within the same event.
 * Accuracy changes are cached and flagged pending until at least one listener has received them,
 * and addListener can replay the cached values to a new listener.
 */
package com.bratania.survey.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

public class CompassSensorManager implements SensorEventListener {
	
	//the interface for outside of calling-back 
	public interface OrientationListener {
		public void onAzimuthChanged(double azimuthDeg);
		public void onAccuracyChanged(int accuracy);
	}

	private SensorManager sensorManager;
	private Sensor accelSensor, magSensor;
	/**
	 * The filtered vectors start at zero, so no azimuth is produced until both sensors have
	 * reported.
	 */
	private float[] gravity = new float[3];
	private float[] geomagnetic = new float[3];
	private float[] rotationMatrix = new float[9];
	private float[] inclinationMatrix = new float[9];
	/**
	 * A single value shared by both sensors; whichever sensor reported last wins.
	 */
	private int accuracy = SensorManager.SENSOR_STATUS_UNRELIABLE;
	private List<OrientationListener> listeners;
	
	private double azimuthDeg, offsetDeg;
	/**
	 * Starts true so the first listener gets the initial accuracy on the next sensor update, even
	 * if the system never reports a change.
	 */
	private volatile boolean accuracyPending = true;

	public CompassSensorManager(Context c) {
		sensorManager = (SensorManager)c.getSystemService(Context.SENSOR_SERVICE);
		accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		listeners = new ArrayList<OrientationListener>(4);
		azimuthDeg = 0.0;
		// Always zero here, so the offset leaves the azimuth unchanged.
		offsetDeg = 0 * 180 / Math.PI;
	}
	
	/**
	 * Must be called before any event arrives; the constructor only looks up the sensors.
	 */
	public void start() {
		sensorManager.registerListener(this, accelSensor, SensorManager.SENSOR_DELAY_GAME);
		sensorManager.registerListener(this, magSensor, SensorManager.SENSOR_DELAY_GAME);
	}
	
	/**
	 * 铁罗盘的朝向角（外部开放角度可以有个偏移参数）
	 */
	public double getAzimuthRadians() {
		return Math.toRadians(azimuthDeg);
	}
	
	/**
	 * Duplicates are not added, but the replay still happens for an already registered listener.
	 * Accuracy is sent before azimuth.
	 */
	public synchronized void addListener(OrientationListener listener, boolean sendLastData) {
		if(!listeners.contains(listener)) {
			listeners.add(listener);
		}
		if(sendLastData) {
			listener.onAccuracyChanged(accuracy);
			listener.onAzimuthChanged(azimuthDeg);
		}
	}
	
	public synchronized void removeListener(OrientationListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// Cache the data
		if(accuracy != this.accuracy) {
			this.accuracy = accuracy;
			accuracyPending = true;
			notifyAccuracy();
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		synchronized (this) {
		    // Each sample moves the filtered value 3% of the way toward the reading. Example: with
		    // a steady 9.81 starting from zero, the first step gives 0.29, and after 100 samples
		    // the gap is about 5% (0.97^100 ≈ 0.048).
		    final float alpha = 0.97f;
		    
		    // Isolate the force of gravity with the low-pass filter.
		    if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				gravity[0] = alpha * gravity[0] + (1 - alpha) * event.values[0];
				gravity[1] = alpha * gravity[1] + (1 - alpha) * event.values[1];
				gravity[2] = alpha * gravity[2] + (1 - alpha) * event.values[2];
		    }
		    
			// Smooth the magnetic field with the same low-pass filter.
		    if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				geomagnetic[0] = alpha * geomagnetic[0] + (1 - alpha) * event.values[0];
				geomagnetic[1] = alpha * geomagnetic[1] + (1 - alpha) * event.values[1];
				geomagnetic[2] = alpha * geomagnetic[2] + (1 - alpha) * event.values[2];
		    }
		    
		    // Returns false while the inputs give no usable orientation, such as when either
		    // filtered vector is still near zero; nothing is sent then.
		    if(SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, gravity, geomagnetic)) {
		    	float[] orientation = new float[3];

		    	SensorManager.getOrientation(rotationMatrix, orientation);
		    	// The orientation azimuth is in radians from -π to π, and negating it flips its
		    	// sense. Example: 0.5 rad is 28.65°, negated to -28.65, and adding 360 below gives
		    	// 331.35.
		    	azimuthDeg = Math.toDegrees(orientation[0]) * -1.0;
		    	// Adding 360 before the modulo keeps the result in 0..360 for any negated value.
		    	azimuthDeg = (azimuthDeg + offsetDeg + 360.0) % 360.0;
		    	
		    	synchronized(listeners) {
		    		try{
					    // Iteration holds both this object's lock and the list's own monitor. An
					    // exception from one listener ends delivery for the rest of this pass and
					    // is printed.
					    for(OrientationListener l : listeners) {
							l.onAzimuthChanged(azimuthDeg);
						}	    			
		    		}catch(Exception e){
		    			e.printStackTrace();
		    		}
		    	}
		    	
		    	// Delivers any accuracy change that arrived while no listener was registered.
		    	notifyAccuracy();
		    }
	    }
	}
	

	/*
	 * Sends a pending accuracy change to the registered listeners.
	 */
	private void notifyAccuracy() {
		if(accuracyPending) {
			synchronized(listeners) {
				if(listeners.size() > 0) {
					// Cleared only when there is someone to receive the change, so a change seen
					// with no listeners is kept for later. It is cleared before the loop, so a
					// throwing listener does not cause a resend.
					accuracyPending = false;
					
					try{
					    for(OrientationListener l : listeners) {
					    	l.onAccuracyChanged(accuracy);
					   	}    					    					
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}
	}
}
