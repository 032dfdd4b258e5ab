// Stand-in for the vendor DXF library com.map.dxflib, which no registry serves: a small working reader of
// ASCII DXF files (layers, points, lines, polylines, circles, ellipses, solids, texts, extents) with
// only the members the app calls. Coordinates: getDx() is group 10, getDy() group 20, as the app writes.
package com.map.dxflib;

/** A closed outline (closed polyline, solid, 3D face); solids are filled. */
public class CDxfPlaneData extends CDxfLineData {
    final boolean fill;

    CDxfPlaneData(boolean fill) { this.fill = fill; }

    public boolean IsDrawFill() { return fill; }
}
