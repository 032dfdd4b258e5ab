/*
 * Callback that receives each point reported by PointBridge, wrapped as a MapPoint.
 */
package com.bratania.bingandroid.bridge;

import com.bratania.bingandroid.bridge.registry.Callback;
import com.bratania.bingandroid.api.options.MapPoint;

public interface PointListener extends Callback {
    void onPoint(MapPoint point);
}
