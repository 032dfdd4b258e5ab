package com.bratania.software.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Runs before an activity's onCreate: the app's screens are laid out for a handheld held upright.
 */
public class ActivityPreparer {

    public static void prepare(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
