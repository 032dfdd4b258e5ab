// Stand-in for the vendor DXF library com.map.dxflib, which no registry serves: a small working reader of
// ASCII DXF files (layers, points, lines, polylines, circles, ellipses, solids, texts, extents) with
// only the members the app calls. Coordinates: getDx() is group 10, getDy() group 20, as the app writes.
package com.map.dxflib;

import java.util.ArrayList;
import java.util.List;

/** An open line or polyline. */
public class CDxfLineData {
    final List<DxfNode> points = new ArrayList<DxfNode>();

    public int GetSize() { return points.size(); }

    public DxfNode GetPoint(int i) { return points.get(i); }
}
