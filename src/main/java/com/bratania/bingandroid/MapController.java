/*
 * Public front for the map. initialize hooks the SurveyPoint singleton to the web view, and the
 * getters and setters pass through to a MapState. On script load, SurveyPoint loads the given url;
 * on map ready, the listener receives this controller. The listener is held through a
 * WeakReference, so it can be collected while the controller lives on, and every call that uses it
 * checks for null first.
 */
package com.bratania.bingandroid;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebSettings;

import com.bratania.bingandroid.bridge.MapReadyListener;
import com.bratania.bingandroid.bridge.ScriptLoadListener;
import com.bratania.bingandroid.api.options.TileSettings;
import com.bratania.bingandroid.api.options.TileSpec;

import java.lang.ref.WeakReference;

public class MapController {
	public interface MapControllerListener {
		void onMapControllerReady(MapController controller);
		void onViewChanged();
		void onBoundsChanged();
	}
	
	/**
	 * Built with the controller; its constructor registers it with SurveyPoint for zoom and
	 * view-limit reports.
	 */
	private MapState mapState = new MapState();
	private MapStateHolder stateHolder = new MapStateHolder(mapState);
	private MapView mapView;
	private WeakReference<MapControllerListener> listenerRef;
	
	MapController() {
		
	}
	
	/**
	 * listenerRef is set only by initialize, so this must not be called before it.
	 */
	MapControllerListener getListener() {
		return listenerRef.get();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	void initialize(
			WebSettings settings, 
			MapControllerListener listener, 
			final String url, 
			MapView mapView) 
	{
		this.mapView = mapView;
		listenerRef = new WeakReference<MapControllerListener>(listener);
		// MapState needs the same listener to report view and bounds changes.
		mapState.setListener(listener);
		
		MapReadyListener mapReadyListener = new MapReadyListener() {
			@Override
			public void onMapReady() {
				if (getListener() != null) {
					getListener().onMapControllerReady(MapController.this);
				}
			}
		};
		
		ScriptLoadListener scriptLoadListener = new ScriptLoadListener() {
			@Override
			public void onScriptLoadSuccess() {
				// The map page is loaded only after the script has loaded.
				SurveyPoint.getInstance().loadMap(url);
			}
		};
		
		// Both callbacks are registered before start() so that any call that arrives once
		// SurveyPoint starts finds them.
		SurveyPoint.getInstance().register(mapReadyListener, MapReadyListener.class);
		SurveyPoint.getInstance().register(scriptLoadListener, ScriptLoadListener.class);
		
		// A null settings object skips configuration; otherwise JavaScript is enabled and pages
		// loaded from file URLs cannot read other files or origins.
		if (settings != null) {
			settings.setJavaScriptEnabled(true);
			settings.setAllowFileAccessFromFileURLs(false);
			settings.setAllowUniversalAccessFromFileURLs(false);
		}

		SurveyPoint.getInstance().start();
	}
	
	public int getMapType() {
		return mapState.getMapType();
	}
	
	public int getZoomLevel() {
		return mapState.getZoomLevel();
	}
	
	public void setView(double lat, double lon, int zoomLevel) {
		mapState.setCenter(lat, lon, zoomLevel);
	}
	
	public void setTileSettings(TileSettings settings) {
		mapState.setTileSettings(settings);
	}

	public void setTileSpec(TileSpec spec) {
		mapState.setTileSpec(spec);
	}
}
