/*
 * Callback invoked when the map page reports that the map is ready.
 */
package com.bratania.bingandroid.bridge;

import com.bratania.bingandroid.bridge.registry.Callback;

public interface MapReadyListener extends Callback {
    void onMapReady();
}
