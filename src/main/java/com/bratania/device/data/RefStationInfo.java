/*
 * Holds one reference station's id, differential type and position. Ids go through normalizeId,
 * which adds an "RTCM-Ref " prefix when AppHelper.showHints is on, and getStationNumber strips it
 * again to read the number. Two stations match when their ids are equal ignoring case and their
 * positions agree within fixed tolerances.
 */
package com.bratania.device.data;

import com.pellatec.parse.GnssRefStationData;
import com.bratania.base.AppHelper;

public class RefStationInfo {

    private String stationId;
    private int diffType;
    private double latitude;
    private double longitude;
	private double altitude;

    public RefStationInfo() {
        this.stationId = normalizeId("");
        this.diffType = 0;
        this.latitude = 0.0;
        this.longitude = 0.0;
        this.altitude = 0.0;
    }

    /**
     * The id is copied as it is, without being normalized again.
     */
    public RefStationInfo(RefStationInfo cpyRef) {
        this.stationId = cpyRef.getId();
        this.diffType  = cpyRef.getDiffType();
        this.latitude = cpyRef.getLatitude();
        this.longitude = cpyRef.getLongitude();
        this.altitude = cpyRef.getAltitude();
    }

	public RefStationInfo(GnssRefStationData data) {
		this.stationId = normalizeId(String.valueOf(data.getId()));
		this.diffType = data.getDiffType();
		this.latitude = data.getLatitude();
        this.longitude = data.getLongitude();
        this.altitude = data.getAltitude();
	}

    /**
     * Trims the id; with hints on, it adds "RTCM-Ref " unless the id is empty or already starts
     * with that prefix in any case. " 12 " becomes "RTCM-Ref 12" with hints on and "12" with hints
     * off. A null id throws.
     */
    public static String normalizeId(String id) {
        String newId = id.trim();
        if (AppHelper.showHints) {
            if (newId.isEmpty() || newId.toLowerCase().startsWith("rtcm-ref")) {
                return newId;
            } else
                return "RTCM-Ref " + newId;
        }

        return newId;
    }

    public void setId(String id) {
        stationId = normalizeId(id);
    }

    public String getId() {
        return stationId;
    }

    public int getStationNumber() {
        String idNumber = stationId;
        if (idNumber.toLowerCase().startsWith("rtcm-ref")) {
            // Drops the eight characters of "rtcm-ref" and any following spaces, so "RTCM-Ref
            // 0042" gives "0042", which parses to 42.
            idNumber = idNumber.substring(8).trim();
        }

        try {
            return Integer.parseInt(idNumber, 10);
        } catch (Exception e) {
            // not a number
        }

        // An id that is not a number gives 0, the same as a station whose number really is 0.
        return 0;
    }

    public void setDiffType(int idType) {
        diffType = idType;
    }

    public int getDiffType() {
        return diffType;
    }

    public void setLatitude(double latVal) {
        latitude = latVal;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLongitude(double longVal) {
        longitude = longVal;
    }

    public double getLongitude() {
        return longitude;
    }

	public void setAltitude(double altVal) {
		altitude = altVal;
	}

	public double getAltitude() {
		return altitude;
	}

    /**
     * Latitude and longitude must each agree within 1e-06 and altitude within 0.01; a difference
     * exactly equal to a tolerance still counts as equal.
     */
    public boolean isPositionEqual(RefStationInfo cpyRef) {
        double posDiff = Math.abs(latitude-cpyRef.getLatitude());
        if (posDiff > 1e-06) return false;

        posDiff = Math.abs(longitude-cpyRef.getLongitude());
        if (posDiff > 1e-06) return false;

		posDiff = Math.abs(altitude - cpyRef.getAltitude());
		if (posDiff > 0.01) return false;

        return true;
    }

    /**
     * The ids must match ignoring case before the positions are compared.
     */
    public boolean isSameStation(RefStationInfo cpyRef) {
        if (!stationId.equalsIgnoreCase(cpyRef.getId())) {
            return false;
        }

        return isPositionEqual(cpyRef);
    }
}
