/*
 * Gives Java code access to one native tagTriangleItem structure holding three points, each stored
 * as north, east and height doubles. Every accessor forwards swigCPtr and this proxy to
 * roadlibJNI. delete() frees an owned structure once and then leaves the handle at 0.
 */
package com.pellatec.roadlib;

/**
 * Proxy of the roadlib structure tagTriangleItem. The data lives on the library side and is reached through
 * roadlibJNI; swigCPtr holds its handle and swigCMemOwn says whether this proxy must free it.
 */
public class tagTriangleItem {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * With cMemoryOwn false, this proxy never frees the structure, and its owner elsewhere has to.
   */
  protected tagTriangleItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(tagTriangleItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * A repeated call, or the finalizer after an explicit delete(), finds swigCPtr at 0 and does
   * nothing, so the structure is freed at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadlibJNI.delete_tagTriangleItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Each point is written by three separate calls, so between them the structure holds a mix of
   * old and new coordinates. Set all three before handing the item on.
   */
  public void setPt1North(double value) {
    roadlibJNI.tagTriangleItem_Pt1North_set(swigCPtr, this, value);
  }

  public double getPt1North() {
    return roadlibJNI.tagTriangleItem_Pt1North_get(swigCPtr, this);
  }

  public void setPt1East(double value) {
    roadlibJNI.tagTriangleItem_Pt1East_set(swigCPtr, this, value);
  }

  public double getPt1East() {
    return roadlibJNI.tagTriangleItem_Pt1East_get(swigCPtr, this);
  }

  public void setPt1Height(double value) {
    roadlibJNI.tagTriangleItem_Pt1Height_set(swigCPtr, this, value);
  }

  public double getPt1Height() {
    return roadlibJNI.tagTriangleItem_Pt1Height_get(swigCPtr, this);
  }

  public void setPt2North(double value) {
    roadlibJNI.tagTriangleItem_Pt2North_set(swigCPtr, this, value);
  }

  public double getPt2North() {
    return roadlibJNI.tagTriangleItem_Pt2North_get(swigCPtr, this);
  }

  public void setPt2East(double value) {
    roadlibJNI.tagTriangleItem_Pt2East_set(swigCPtr, this, value);
  }

  public double getPt2East() {
    return roadlibJNI.tagTriangleItem_Pt2East_get(swigCPtr, this);
  }

  public void setPt2Height(double value) {
    roadlibJNI.tagTriangleItem_Pt2Height_set(swigCPtr, this, value);
  }

  public double getPt2Height() {
    return roadlibJNI.tagTriangleItem_Pt2Height_get(swigCPtr, this);
  }

  public void setPt3North(double value) {
    roadlibJNI.tagTriangleItem_Pt3North_set(swigCPtr, this, value);
  }

  public double getPt3North() {
    return roadlibJNI.tagTriangleItem_Pt3North_get(swigCPtr, this);
  }

  public void setPt3East(double value) {
    roadlibJNI.tagTriangleItem_Pt3East_set(swigCPtr, this, value);
  }

  public double getPt3East() {
    return roadlibJNI.tagTriangleItem_Pt3East_get(swigCPtr, this);
  }

  public void setPt3Height(double value) {
    roadlibJNI.tagTriangleItem_Pt3Height_set(swigCPtr, this, value);
  }

  public double getPt3Height() {
    return roadlibJNI.tagTriangleItem_Pt3Height_get(swigCPtr, this);
  }

  /**
   * Allocates and owns a fresh structure, which must later be released through delete() or
   * finalize().
   */
  public tagTriangleItem() {
    this(roadlibJNI.new_tagTriangleItem(), true);
  }
}
