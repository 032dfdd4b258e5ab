/*
 * Callback that receives integer minimum and maximum zoom levels and a fractional current zoom.
 */
package com.bratania.bingandroid.bridge;

import com.bratania.bingandroid.bridge.registry.Callback;

public interface ZoomLevelsListener extends Callback {
    void onBingMapsZoomLevels(int _minZoom, int _maxZoom, double _currentZoom);
}
