/*
 * Callback that receives the MapClickEvent built from each click's data string by MapClickBridge.
 */
package com.bratania.bingandroid.bridge;

import com.bratania.bingandroid.bridge.registry.Callback;
import com.bratania.bingandroid.api.options.MapClickEvent;

public interface MapClickListener extends Callback {
    void onMapClick(MapClickEvent mapClickEvent);
}
