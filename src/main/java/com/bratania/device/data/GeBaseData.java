package com.bratania.device.data;

/**
 * The base station the receiver last reported in an @GEBASE line. received turns true once the
 * first one has been parsed.
 */
public final class GeBaseData {
    public static int baseId = 0;
    public static double latitude = 0;
    public static double longitude = 0;
    public static int satelliteCount = 0;
    public static int status = 0;
    public static boolean received = false;

    private GeBaseData() {
    }
}
