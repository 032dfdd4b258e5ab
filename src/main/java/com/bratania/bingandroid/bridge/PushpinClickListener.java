/*
 * Callback for pushpin clicks: it receives a PushpinEvent and returns a PushpinInfo to whoever
 * calls it.
 */
package com.bratania.bingandroid.bridge;

import com.bratania.bingandroid.bridge.registry.Callback;
import com.bratania.bingandroid.api.options.PushpinEvent;
import com.bratania.bingandroid.api.options.PushpinInfo;

public interface PushpinClickListener extends Callback {
    PushpinInfo onPushpinClick(PushpinEvent pushpinEvent);
}
