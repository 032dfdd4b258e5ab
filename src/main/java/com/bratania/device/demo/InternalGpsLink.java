/*
 * Exposes the phone's built-in GPS receiver as a read-only channel: open registers for GPS
 * location updates and NMEA sentences, and each sentence is turned into bytes and pushed through
 * onDataReceived. The constructor builds the listeners: one for provider on/off events that report
 * connection and disconnection, and an NMEA listener chosen by Android version, where the
 * newer-API listener forwards to the older one. close unregisters them.
 */
package com.bratania.device.demo;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Bundle;

import com.bratania.base.AppHelper;
import com.bratania.device.data.ConnectionType;

/**
 * InternalGpsLink is a channel that passes on the NMEA sentences
 * of the internal GPS receiver.
 */
public class InternalGpsLink extends HexChannel {

	@Override
	public ConnectionType getType() {
		return ConnectionType.INTERNALGPS;
	}

	/**
	 * Read-only: nothing can be sent to the GPS, so every write fails.
	 */
	@Override
	public boolean write(int count, byte[] data) {
		return false;
	}

	/**
	 * No settings apply, so configure always fails.
	 */
	@Override
	public boolean configure(String info) {
		return false;
	}

	LocationManager locationManager = null;
	LocationListener locationListener = null;
	GpsStatus.NmeaListener nmeaListener = null;
	OnNmeaMessageListener nmeaMessageListener = null;
	
	@Override
	public void open() {
		// Without granted location permission open returns with no connection result at all.
		if (AppHelper.checkLocationPermission(true) != AppHelper.PermissionResult.cprGranted) 
			return;
		
		if(locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			// Zero minimum time and distance; the locations themselves are ignored by
			// onLocationChanged.
			locationManager.requestLocationUpdates(
					android.location.LocationManager.GPS_PROVIDER, 0, 0, locationListener);
			
			if(listener != null) listener.onConnectionResult(true);
			// From API 24 on, the OnNmeaMessageListener is registered; older versions use the
			// GpsStatus listener.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				locationManager.addNmeaListener(nmeaMessageListener);
			else
				locationManager.addNmeaListener(nmeaListener);
		} else {
			// A disabled GPS provider is reported as a failed connection.
			if(listener != null) listener.onConnectionResult(false);
		}
	}
	

	@Override
	public void close() {
		// Listeners are removed whatever the state of the GPS provider. onDisconnected is reported
		// either way.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			locationManager.removeNmeaListener(nmeaMessageListener);
		else
			locationManager.removeNmeaListener(nmeaListener);
		locationManager.removeUpdates(locationListener);
		if(listener != null) listener.onDisconnected();
	}
	
	public InternalGpsLink(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		locationListener = new LocationListener() {
			public void onProviderEnabled(String provider) {
			    if(locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
		            if(listener != null) listener.onConnectionResult(true);
			    }
	        }

	        public void onProviderDisabled(String provider) {
			    if(!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
		            if(listener != null) listener.onDisconnected();
			    }
	        }

	        public void onStatusChanged(String provider, int status, Bundle extras) {

	        }

	        public void onLocationChanged(Location location) {
	           
	        }
		};

		nmeaListener = new android.location.GpsStatus.NmeaListener() {

	        @Override
	        public void onNmeaReceived(long timestamp, String nmea) {
	        	// getBytes uses the platform default charset, and each sentence is passed on whole
	        	// as one chunk.
	        	byte [] buf = nmea.getBytes();
	        	if(buf != null) {
	        		onDataReceived(buf.length, buf);			
	        	}
	        }
		};
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			nmeaMessageListener = new OnNmeaMessageListener() {
				@Override
				public void onNmeaMessage(String nmea, long timestamp) {
					// Forwards to the older listener so both API paths share one conversion to
					// bytes.
					nmeaListener.onNmeaReceived(timestamp, nmea);
				}
			};
		}
	}

	@Override
	public HexChannel getSelf() {
		// Returns null rather than this instance.
		return null;
	}

}
