// Stand-in for the vendor DXF library com.map.dxflib, which no registry serves: a small working reader of
// ASCII DXF files (layers, points, lines, polylines, circles, ellipses, solids, texts, extents) with
// only the members the app calls. Coordinates: getDx() is group 10, getDy() group 20, as the app writes.
package com.map.dxflib;

/** One DXF position. */
public class DxfNode {
    private final double dx, dy;

    public DxfNode(double dx, double dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public double getDx() { return dx; }
    public double getDy() { return dy; }
}
