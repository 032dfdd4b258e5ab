package com.bratania.software.version;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bratania.base.TokenList;
import com.bratania.format.Formats;

import java.util.Locale;

public final class VersionUtils {

    /**
     * Parses the application version details from the built-in version string.
     *
     * @param context the context
     * @return the version details
     */
    public static VersionInfo loadVersion(Context context) {
        VersionInfo versionInfo = new VersionInfo();
        TokenList tl = new TokenList();
        tl.split("4.2.0.20190130", "\\."); // 3 elements: major.minor.yyyymmdd    4 elements: major.minor.minorMinor.yyyymmdd
        versionInfo.major = tl.getInt(0);
        versionInfo.minorA = tl.getInt(1);

        int idx;
        if (tl.size() == 3) {
            versionInfo.minorMinor = 0;
            idx = 2;
        } else {
            versionInfo.minorMinor = tl.getInt(2);
            idx = 3;
        }

        int date = tl.getInt(idx);
        versionInfo.year = date / 10000;
        date %= 10000;
        versionInfo.month = date / 100;
        date %= 100;
        versionInfo.day = date;

        return versionInfo;
    }

    /**
     * Formats the version details as a string.
     *
     * @param versionInfo the version details object
     * @param withName    true to prepend the application name
     * @param withV       true to prepend the 'v' character
     * @return the formatted version
     */
    public static String formatVersion(VersionInfo versionInfo, boolean withName, boolean withV) {
        String prefix = "";
        if (withName) {
            prefix = versionInfo.name + " ";
        }
        if (withV) {
            prefix += "v";
        }
        String ret;

        if (versionInfo.minorMinor == 0)
            ret = prefix + Formats.format(Locale.ENGLISH, "%d.%d.%04d.%02d.%02d",
                    versionInfo.major,
                    versionInfo.minorA,
                    versionInfo.year,
                    versionInfo.month,
                    versionInfo.day);
        else
            ret = prefix + Formats.format(Locale.ENGLISH, "%d.%d.%d.%04d.%02d.%02d",
                    versionInfo.major,
                    versionInfo.minorA,
                    versionInfo.minorMinor,
                    versionInfo.year,
                    versionInfo.month,
                    versionInfo.day);
        return ret;
    }

    /**
     * Version information details.
     */
    public static class VersionInfo {
        @Expose
        @SerializedName("name")
        public String name = "Example Surveyor";
        @Expose
        @SerializedName("major")
        public int major = 1;
        @Expose
        @SerializedName("minor_a")
        public int minorA = 0;
        @Expose
        @SerializedName("minor_minor")
        public int minorMinor = 0;
        @Expose
        @SerializedName("year")
        public int year = 2018;
        @Expose
        @SerializedName("month")
        public int month = 1;
        @Expose
        @SerializedName("day")
        public int day = 1;
        /** The serial number of this handheld, announced by the FTP server. */
        public String serialNumber = android.os.Build.SERIAL;
    }
}
