// Stand-in for the vendor DXF library com.map.dxflib, which no registry serves: a small working reader of
// ASCII DXF files (layers, points, lines, polylines, circles, ellipses, solids, texts, extents) with
// only the members the app calls. Coordinates: getDx() is group 10, getDy() group 20, as the app writes.
package com.map.dxflib;

public class CDxfPointData {
    private final DxfNode point;

    CDxfPointData(DxfNode point) { this.point = point; }

    public DxfNode GetPoint() { return point; }
}
