/*
 * Callback invoked when the map page reports that a pushpin was added.
 */
package com.bratania.bingandroid.bridge;

import com.bratania.bingandroid.bridge.registry.Callback;

public interface PushpinAddedListener extends Callback {
    void onPushpinAdded();
}
