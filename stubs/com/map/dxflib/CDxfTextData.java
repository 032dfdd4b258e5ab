// Stand-in for the vendor DXF library com.map.dxflib, which no registry serves: a small working reader of
// ASCII DXF files (layers, points, lines, polylines, circles, ellipses, solids, texts, extents) with
// only the members the app calls. Coordinates: getDx() is group 10, getDy() group 20, as the app writes.
package com.map.dxflib;

/** A text: insertion point, height and the undecoded bytes of the string. */
public class CDxfTextData {
    private final DxfNode pos;
    private final double height;
    private final byte[] text;

    CDxfTextData(DxfNode pos, double height, byte[] text) {
        this.pos = pos;
        this.height = height;
        this.text = text;
    }

    public DxfNode GetPos() { return pos; }
    public double GetHeight() { return height; }
    public byte[] GetText() { return text; }
}
