/*
 * Single callback through which MapViewport.dispatchEvent reports a MapEvent.
 */
package com.bratania.map;

public interface MapEventListener {
	public void onMapEvent(MapEvent evt);
}
