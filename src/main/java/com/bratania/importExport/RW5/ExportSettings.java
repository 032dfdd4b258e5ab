/*
 * Holds the settings written with an export and serialized through Gson, with each exposed field
 * stored under the JSON key named in its annotation. The constructor stamps the current local date
 * and time and sets the defaults: metres, scale factor 1.0 and tilt-corrected GPS export on.
 * formatDistance takes a value in metres, converts it through convertDistance and prints it with a
 * fixed number of decimals. formatAngle always uses one fixed degrees-minutes-seconds format,
 * independent of angularUnit.
 */
package com.bratania.importExport.RW5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bratania.base.AngleConverter;
import com.bratania.software.version.VersionUtils;
import com.bratania.format.Formats;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public final class ExportSettings {

    @Expose
    @SerializedName("appVersion")
    public VersionUtils.VersionInfo version;

    @Expose
    @SerializedName("jobName")
    public String jobName;

    @Expose
    @SerializedName("date_year")
    public int year;

    @Expose
    @SerializedName("date_month")
    public int month; //0 = january

    @Expose
    @SerializedName("date_day")
    public int day;

    @Expose
    @SerializedName("time_hour")
    public int hour;

    @Expose
    @SerializedName("time_min")
    public int minute;

    @Expose
    @SerializedName("time_sec")
    public int second;

    @Expose
    @SerializedName("azimuthDir")
    public int azimuthDir;

    @Expose
    @SerializedName("distanceUnit")
    public int distanceUnit; //0=ft, 1=m, 2=US survey ft

    @Expose
    @SerializedName("scaleFactor")
    public double scaleFactor;

    @Expose
    @SerializedName("earthCurvature")
    public int earthCurvature;

    @Expose
    @SerializedName("edmOffset")
    public double edmOffset;

    @Expose
    @SerializedName("angularUnit")
    public int angularUnit;

    @Expose
    @SerializedName("flgExportTiltCorrectedGPSCoords")
    public boolean exportTiltCorrectedGps;

    public ExportSettings(VersionUtils.VersionInfo version) {
        this.version=version;
        this.jobName="";

        // One Calendar instance supplies every field, so the date and time form a single snapshot.
        // Calendar.MONTH is zero-based, so March is stored as 2.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH);
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.hour = calendar.get(Calendar.HOUR_OF_DAY);
        this.minute = calendar.get(Calendar.MINUTE);
        this.second = calendar.get(Calendar.SECOND);

        this.azimuthDir=0;
        // Unit 1 is metres, so with these defaults convertDistance returns its input unchanged.
        this.distanceUnit=1;
        this.scaleFactor=1.0;
        this.earthCurvature=0;
        this.edmOffset=0.0;
        this.angularUnit=1;
        this.exportTiltCorrectedGps=true;
    }

    // converts a distance in meters to the configured distance unit
    public double convertDistance(double distance) {
        switch(distanceUnit) {
        // The input is in metres and is divided by the length of a foot in metres, so 12.3456 m
        // becomes about 40.504 ft. Case 2 divides by a slightly longer foot and gives a slightly
        // smaller number.
        case 0: return distance/0.30479999999999996;
        case 2: return distance/0.30480060960131666;
        case 1: return distance;
        // Any unknown unit code falls back to metres.
        default: return distance;
        }

    }

    public String formatDistance(double distance, int precision) {
        distance = convertDistance(distance);
        // The doubled percent survives the first pass, so precision 2 builds the pattern %.2f.
        // Locale.ENGLISH keeps '.' as the decimal separator, so 12.3456 m in unit 0 prints as
        // 40.50.
        String fmt = Formats.format(Locale.ENGLISH, "%%.%df", Integer.valueOf(precision));
        return Formats.format(Locale.ENGLISH, fmt, Double.valueOf(distance));
    }

    /**
     * The precision argument is passed through, but the format code is fixed here rather than
     * taken from angularUnit.
     */
    public String formatAngle(double angle, int precision) {
        return AngleConverter.format(angle, AngleConverter.AngleFormat.FORMAT_ANGLE_DU_DECIMAL_DMS.getCode(), precision);
    }

}
