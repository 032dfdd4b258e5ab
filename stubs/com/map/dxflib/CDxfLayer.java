// Stand-in for the vendor DXF library com.map.dxflib, which no registry serves: a small working reader of
// ASCII DXF files (layers, points, lines, polylines, circles, ellipses, solids, texts, extents) with
// only the members the app calls. Coordinates: getDx() is group 10, getDy() group 20, as the app writes.
package com.map.dxflib;

import java.util.ArrayList;
import java.util.List;

/** The entities of one layer, by kind. */
public class CDxfLayer {
    private final String name;
    final List<CDxfPointData> points = new ArrayList<CDxfPointData>();
    final List<CDxfLineData> lines = new ArrayList<CDxfLineData>();
    final List<CDxfPlaneData> planes = new ArrayList<CDxfPlaneData>();
    final List<CDxfEllipseData> ellipses = new ArrayList<CDxfEllipseData>();
    final List<CDxfTextData> texts = new ArrayList<CDxfTextData>();
    int color = 7;

    CDxfLayer(String name) { this.name = name; }

    public String GetLayerName() { return name; }
    public int GetPointCount() { return points.size(); }
    public CDxfPointData GetPointData(int i) { return points.get(i); }
    public int GetLineCount() { return lines.size(); }
    public CDxfLineData GetLineData(int i) { return lines.get(i); }
    public int GetPlaneCount() { return planes.size(); }
    public CDxfPlaneData GetPlaneData(int i) { return planes.get(i); }
    public int GetEllipseCount() { return ellipses.size(); }
    public CDxfEllipseData GetEllipseData(int i) { return ellipses.get(i); }
    public int GetTextCount() { return texts.size(); }
    public CDxfTextData GetTextData(int i) { return texts.get(i); }
}
