/*
 * Callback that receives the raw HTML string of a clicked map label.
 */
package com.bratania.bingandroid.bridge;

import com.bratania.bingandroid.bridge.registry.Callback;

public interface LabelClickListener extends Callback {
    void onLabelClick(String html);
}
