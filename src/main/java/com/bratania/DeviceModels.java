package com.bratania;

import android.os.Build;

/**
 * The handheld models the app adapts to, told by the device's model or device name (case ignored).
 */
public class DeviceModels {

    private static boolean is(String name) {
        return name.equalsIgnoreCase(Build.MODEL) || name.equalsIgnoreCase(Build.DEVICE);
    }

    public static boolean isS40() {
        return is("S40");
    }

    public static boolean isS5() {
        return is("S5");
    }

    public static boolean isUt10() {
        return is("UT10");
    }

    public static boolean isUt30() {
        return is("UT30");
    }

    public static boolean isModelP9OrF58G() {
        return is("P9") || is("F58G");
    }

    /** The S40 has no Google services, so Google Maps is not offered there. */
    public static boolean isGoogleMapsUnavailable() {
        return isS40();
    }
}
