/*
 * Builds one GPX trkpt element as a string: the constructor opens the tag with latitude and
 * longitude at eight decimals, the append methods add child elements, and build closes it.
 */
package com.bratania.cube.export;

import java.util.Locale;

import com.bratania.format.Formats;

public class TrackPointBuilder {
    protected String xml = "<trkpt lat=\"";
    protected boolean hasExtensions = false;

    public TrackPointBuilder(double lat, double lon) {
        xml += Formats.format(Locale.CHINESE, "%.8f", lat);
        xml += "\" lon=\"";
        xml += Formats.format(Locale.CHINESE, "%.8f", lon);
        xml += "\">";
    }

    public void appendElement(String tag, String value) {
        xml += "<" + tag + ">" + value + "</" + tag + ">";
    }

    // -777.0 marks a missing elevation
    public void appendElevation(double elevation) {
        if (-777.0 != elevation) {
            appendElement("ele", Formats.format(Locale.CHINESE,"%.7f", elevation));
        }
    }

    public void appendTime(String createTime) {
        if (!"".equals(createTime)) {
            appendElement("time", createTime);
        }
    }

    /**
     * Appends the closing tags to the field itself, so each call adds them again; call it once per
     * point.
     */
    public String build() {
        if (hasExtensions) {
            xml += "</extensions>";
        }
        xml += "</trkpt>\n";
        return xml;
    }

}
