/*
 * Caches the map type, zoom level, rotation and bounds that arrive through the SurveyPoint zoom
 * and view-limit callbacks, and tells the controller's listener after each update. It also passes
 * center and tile changes on to SurveyPoint, sending a center only when it differs from the last
 * one sent. setListener must run before the first callback, because the callbacks read listenerRef
 * without a null check on the reference itself.
 */
package com.bratania.bingandroid;

import com.bratania.bingandroid.bridge.ViewLimitsListener;
import com.bratania.bingandroid.bridge.ZoomLevelsListener;
import com.bratania.bingandroid.api.options.TileSettings;
import com.bratania.bingandroid.api.options.TileSpec;

import java.lang.ref.WeakReference;

class MapState implements ViewLimitsListener, ZoomLevelsListener {
	private WeakReference<MapController.MapControllerListener> listenerRef;
	private String tag = getClass().getSimpleName();
	
	// ZoomLevel
	private int mapType = 1, zoomLevel = 19;
	/**
	 * Both values hold their defaults until the first zoom-levels callback.
	 */
	private double rotation = 0.0;
	
	// BoundingBox
	private BoundingBox bounds = new BoundingBox();
	
	// Location
	private double centerLat = Double.NaN;
	/**
	 * NaN is not equal to any double, so the first setCenter always reaches SurveyPoint.
	 */
	private double centerLon = Double.NaN;
	private int centerZoom = 0;
	
	private ObjectCache cache = new ObjectCache();
	
	MapState() {
		registerListeners();
		// Bounds read as NaN until the first view-limits callback.
		bounds.west = Double.NaN;
		bounds.south = Double.NaN;
		bounds.east = Double.NaN;
		bounds.north = Double.NaN;
	}

	public void setListener(MapController.MapControllerListener listener) {
		listenerRef = new WeakReference<MapController.MapControllerListener>(listener);
	}
	
	private void registerListeners() {
		SurveyPoint.getInstance().register(this, ZoomLevelsListener.class);
		SurveyPoint.getInstance().register(this, ViewLimitsListener.class);
	}

	@Override
	public void onBingMapsZoomLevels(int mapType, int zoomLevel, double rotation) {
		this.mapType = mapType;
		this.zoomLevel = zoomLevel;
		this.rotation = rotation;
		
		if (listenerRef.get() != null)
			listenerRef.get().onViewChanged();
	}

	@Override
	public void onBingMapsViewLimitsChange(double west, double south, double east, double north) {
		bounds.west = west;
		bounds.south = south;
		bounds.east = east;
		bounds.north = north;
		
		if (listenerRef.get() != null)
			listenerRef.get().onBoundsChanged();
	}
	
	int getMapType() {
		return mapType;
	}
	
	int getZoomLevel() {
		return zoomLevel;
	}
	
	void setCenter(double lat, double lon, int zoomLevel) {
		// A repeated call with the same latitude, longitude and zoom is dropped here.
		if (lat != centerLat || lon != centerLon || zoomLevel != centerZoom) {
			centerLat = lat;
			centerLon = lon;
			centerZoom = zoomLevel;
			SurveyPoint.getInstance().setView(lat, lon, zoomLevel);
		}
	}

	void setTileSettings(TileSettings settings) {
		// Clearing the center makes the next setCenter go out even when its coordinates match the
		// last ones sent, so the view is applied again after the tile change.
		centerLat = Double.NaN;
		centerLon = Double.NaN;
		centerZoom = 0;
		
		SurveyPoint.getInstance().setTileSettings(settings);
	}

	void setTileSpec(TileSpec spec) {
		centerLat = Double.NaN;
		centerLon = Double.NaN;
		centerZoom = 0;
		
		SurveyPoint.getInstance().setTileSpec(spec);
	}
}
