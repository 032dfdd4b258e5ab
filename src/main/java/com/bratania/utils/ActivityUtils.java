package com.bratania.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Runs after an activity's onCreate: the soft keyboard stays hidden until a field is touched.
 */
public class ActivityUtils {

    public static void init(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
