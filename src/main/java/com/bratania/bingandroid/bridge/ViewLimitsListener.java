/*
 * Callback that receives the visible map bounds as minX, minY, maxX and maxY, in that order.
 */
package com.bratania.bingandroid.bridge;

import com.bratania.bingandroid.bridge.registry.Callback;

public interface ViewLimitsListener extends Callback {
    void onBingMapsViewLimitsChange(double _minX, double _minY, double _maxX,
                                           double _maxY);
}
