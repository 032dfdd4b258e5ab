package com.bratania.bingandroid.api.options;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A location on the map: built from the map script's click data, the JSON of a location such as
 * {"latitude":45.1,"longitude":9.2}, or from the two values.
 */
public class MapClickEvent {
    private double latitude;
    private double longitude;

    public MapClickEvent(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Unreadable data gives NaN for both values.
     */
    public MapClickEvent(String data) {
        try {
            JSONObject json = new JSONObject(data);
            latitude = json.getDouble("latitude");
            longitude = json.getDouble("longitude");
        } catch (JSONException e) {
            latitude = Double.NaN;
            longitude = Double.NaN;
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
