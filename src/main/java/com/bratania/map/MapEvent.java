/*
 * Kinds of map change passed to a MapEventListener.
 */
package com.bratania.map;

public enum MapEvent {
	None,
	BackgroundMapZoomChanged,
	BackgroundMapBoundsChanged
}
