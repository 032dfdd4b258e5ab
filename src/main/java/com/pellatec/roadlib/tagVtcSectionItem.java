/*
 * Gives Java code access to one native tagVtcSectionItem structure made of nine double fields.
 * Each accessor forwards swigCPtr and this proxy to roadlibJNI without keeping a Java copy.
 * delete() frees an owned structure once and zeroes the handle.
 */
package com.pellatec.roadlib;

/**
 * Proxy of the roadlib structure tagVtcSectionItem. The data lives on the library side and is reached through
 * roadlibJNI; swigCPtr holds its handle and swigCMemOwn says whether this proxy must free it.
 */
public class tagVtcSectionItem {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * Wraps a handle without allocating. Ownership passes to this proxy only when cMemoryOwn is
   * true.
   */
  protected tagVtcSectionItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(tagVtcSectionItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * synchronized and guarded by the zero check, so an explicit call followed by finalize() frees
   * the structure only once. swigCMemOwn is cleared before the native free.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadlibJNI.delete_tagVtcSectionItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setMileage(double value) {
    roadlibJNI.tagVtcSectionItem_Mileage_set(swigCPtr, this, value);
  }

  public double getMileage() {
    return roadlibJNI.tagVtcSectionItem_Mileage_get(swigCPtr, this);
  }

  public void setElevation(double value) {
    roadlibJNI.tagVtcSectionItem_Elevation_set(swigCPtr, this, value);
  }

  public double getElevation() {
    return roadlibJNI.tagVtcSectionItem_Elevation_get(swigCPtr, this);
  }

  public void setRadius(double value) {
    roadlibJNI.tagVtcSectionItem_Radius_set(swigCPtr, this, value);
  }

  public double getRadius() {
    return roadlibJNI.tagVtcSectionItem_Radius_get(swigCPtr, this);
  }

  /**
   * The two ratios are separate fields set by separate calls. Nothing here relates one to the
   * other or checks their sign.
   */
  public void setSlopeRatio1(double value) {
    roadlibJNI.tagVtcSectionItem_SlopeRatio1_set(swigCPtr, this, value);
  }

  public double getSlopeRatio1() {
    return roadlibJNI.tagVtcSectionItem_SlopeRatio1_get(swigCPtr, this);
  }

  public void setSlopeRatio2(double value) {
    roadlibJNI.tagVtcSectionItem_SlopeRatio2_set(swigCPtr, this, value);
  }

  public double getSlopeRatio2() {
    return roadlibJNI.tagVtcSectionItem_SlopeRatio2_get(swigCPtr, this);
  }

  public void setInLength(double value) {
    roadlibJNI.tagVtcSectionItem_InLength_set(swigCPtr, this, value);
  }

  public double getInLength() {
    return roadlibJNI.tagVtcSectionItem_InLength_get(swigCPtr, this);
  }

  public void setOutLength(double value) {
    roadlibJNI.tagVtcSectionItem_OutLength_set(swigCPtr, this, value);
  }

  public double getOutLength() {
    return roadlibJNI.tagVtcSectionItem_OutLength_get(swigCPtr, this);
  }

  /**
   * StartMileage and EndMileage are written independently, and this class does not check that
   * start is below end. Any pair, such as 500.0 then 200.0, is passed on as given.
   */
  public void setStartMileage(double value) {
    roadlibJNI.tagVtcSectionItem_StartMileage_set(swigCPtr, this, value);
  }

  public double getStartMileage() {
    return roadlibJNI.tagVtcSectionItem_StartMileage_get(swigCPtr, this);
  }

  public void setEndMileage(double value) {
    roadlibJNI.tagVtcSectionItem_EndMileage_set(swigCPtr, this, value);
  }

  public double getEndMileage() {
    return roadlibJNI.tagVtcSectionItem_EndMileage_get(swigCPtr, this);
  }

  /**
   * Allocates and owns a new structure.
   */
  public tagVtcSectionItem() {
    this(roadlibJNI.new_tagVtcSectionItem(), true);
  }
}
