// Stand-in for the vendor DXF library com.map.dxflib, which no registry serves: a small working reader of
// ASCII DXF files (layers, points, lines, polylines, circles, ellipses, solids, texts, extents) with
// only the members the app calls. Coordinates: getDx() is group 10, getDy() group 20, as the app writes.
package com.map.dxflib;

/** A circle or axis-aligned ellipse: centre, radius along group 10 (H) and group 20 (V). */
public class CDxfEllipseData {
    private final DxfNode center;
    private final double hRadius, vRadius;

    CDxfEllipseData(DxfNode center, double hRadius, double vRadius) {
        this.center = center;
        this.hRadius = hRadius;
        this.vRadius = vRadius;
    }

    public DxfNode GetCenter() { return center; }
    public double GetHRadius() { return hRadius; }
    public double GetVRadius() { return vRadius; }
}
