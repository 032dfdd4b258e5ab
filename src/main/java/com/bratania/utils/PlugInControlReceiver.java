package com.bratania.utils;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.bratania.base.AppHelper;

/**
 * Tells whether the handheld is on external power, from the sticky battery broadcast.
 */
public class PlugInControlReceiver {
    public static boolean isPluggedIn() {
        Intent battery = AppHelper.getAppContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }
}
