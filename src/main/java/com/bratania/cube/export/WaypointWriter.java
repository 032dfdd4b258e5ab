/*
 * Finishes a GPX wpt element: it closes an open extensions tag if there is one, then adds the
 * closing wpt tag and returns the whole text.
 */
package com.bratania.cube.export;

/**
 * GPX航点写入辅助类
 */
public class WaypointWriter {
	protected String buffer;
    protected boolean inExtensions;

    public String build() {
        if (inExtensions) buffer += "</extensions>";
        buffer += "</wpt>\n";
        return buffer;
    }
}
