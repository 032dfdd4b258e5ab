/*
 * Callback invoked when the map page reports that its script loaded successfully.
 */
package com.bratania.bingandroid.bridge;

import com.bratania.bingandroid.bridge.registry.Callback;

public interface ScriptLoadListener extends Callback {
    void onScriptLoadSuccess();
}
