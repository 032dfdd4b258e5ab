// Stand-in for the vendor shapefile library com.map.shapelib, which no registry serves: a small
// working dBASE (.dbf) attribute reader and a bounding-box holder, with only the members the app calls.
package com.map.shapelib;

/** Bounding box of one feature, with its feature id and colour. */
public class EntityBoxInfo {
    private float fxMin, fxMax, fyMin, fyMax;
    private int nFID;
    private int color;

    public float getFxMin() { return fxMin; }
    public void setFxMin(float v) { fxMin = v; }
    public float getFxMax() { return fxMax; }
    public void setFxMax(float v) { fxMax = v; }
    public float getFyMin() { return fyMin; }
    public void setFyMin(float v) { fyMin = v; }
    public float getFyMax() { return fyMax; }
    public void setFyMax(float v) { fyMax = v; }
    public int getNFID() { return nFID; }
    public void setNFID(int v) { nFID = v; }
    public void setColor(int v) { color = v; }
}
