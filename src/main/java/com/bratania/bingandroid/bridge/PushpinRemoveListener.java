/*
 * Callback invoked when the map page reports that a pushpin was removed.
 */
package com.bratania.bingandroid.bridge;

import com.bratania.bingandroid.bridge.registry.Callback;

public interface PushpinRemoveListener extends Callback {
    void onPushpinRemove();
}
