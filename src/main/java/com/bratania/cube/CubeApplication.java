package com.bratania.cube;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.bratania.project.CoordSystemManager;
import com.bratania.survey.compass.CompassSensorManager;

/**
 * The application: sets up crash reporting and keeps track of the activity in front, which
 * AppHelper hands to code that has no activity of its own.
 */
public class CubeApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static CubeApplication instance = null;

    private static Activity currentActivity = null;

    public static CubeApplication getInstance() {
        return instance;
    }

    private CompassSensorManager compassManager = null;

    /** The device compass, created and started on first use. */
    /**
     * The project's coordinate system.
     */
    public CoordSystemManager getCoordSystem() {
        return CoordSystemManager.getInstance();
    }

    public synchronized CompassSensorManager getCompassManager() {
        if (compassManager == null) {
            compassManager = new CompassSensorManager(this);
            compassManager.start();
        }
        return compassManager;
    }

    /** The activity last resumed and not yet destroyed, or null. */
    public static Activity getActivity() {
        return currentActivity;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        CrashReporter.initCrashReporting(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
