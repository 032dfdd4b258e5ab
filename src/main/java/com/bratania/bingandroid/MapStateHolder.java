/*
 * Wraps one MapState reference for code within this package.
 */
package com.bratania.bingandroid;

public class MapStateHolder {
	MapState state;

	MapStateHolder(MapState state) {
		this.state = state;
	}
}
