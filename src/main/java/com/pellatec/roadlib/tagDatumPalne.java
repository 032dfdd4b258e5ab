/*
 * Holds a datum plane as a base point (north, east, height) plus slope, vertical slope and azimuth
 * values. Each field lives in library memory and is read or written one roadlibJNI call at a time.
 * The no-argument constructor allocates an instance this object owns.
 * CStakeSlopeManage.setDatumPalne passes it by handle, and getCPtr gives 0 for null.
 */
package com.pellatec.roadlib;

/**
 * Proxy of the roadlib structure tagDatumPalne. The data lives on the library side and is reached through
 * roadlibJNI; swigCPtr holds its handle and swigCMemOwn says whether this proxy must free it.
 */
public class tagDatumPalne {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected tagDatumPalne(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(tagDatumPalne obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees only when owned. Clearing the flag before the library call and zeroing the handle after
   * it make repeat calls, such as delete followed by finalize, do nothing. Any accessor called
   * afterwards passes a zero handle to roadlibJNI.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadlibJNI.delete_tagDatumPalne(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setDatumNorth(double value) {
    roadlibJNI.tagDatumPalne_DatumNorth_set(swigCPtr, this, value);
  }

  public double getDatumNorth() {
    return roadlibJNI.tagDatumPalne_DatumNorth_get(swigCPtr, this);
  }

  public void setDatumEast(double value) {
    roadlibJNI.tagDatumPalne_DatumEast_set(swigCPtr, this, value);
  }

  public double getDatumEast() {
    return roadlibJNI.tagDatumPalne_DatumEast_get(swigCPtr, this);
  }

  public void setDatumHeight(double value) {
    roadlibJNI.tagDatumPalne_DatumHeight_set(swigCPtr, this, value);
  }

  public double getDatumHeight() {
    return roadlibJNI.tagDatumPalne_DatumHeight_get(swigCPtr, this);
  }

  /**
   * Every getter reads the library value again, so there is no Java-side copy to keep in step
   * after a setter.
   */
  public void setSlope(double value) {
    roadlibJNI.tagDatumPalne_Slope_set(swigCPtr, this, value);
  }

  public double getSlope() {
    return roadlibJNI.tagDatumPalne_Slope_get(swigCPtr, this);
  }

  public void setVerticalSlope(double value) {
    roadlibJNI.tagDatumPalne_VerticalSlope_set(swigCPtr, this, value);
  }

  public double getVerticalSlope() {
    return roadlibJNI.tagDatumPalne_VerticalSlope_get(swigCPtr, this);
  }

  public void setAzimuth(double value) {
    roadlibJNI.tagDatumPalne_Azimuth_set(swigCPtr, this, value);
  }

  public double getAzimuth() {
    return roadlibJNI.tagDatumPalne_Azimuth_get(swigCPtr, this);
  }

  public tagDatumPalne() {
    this(roadlibJNI.new_tagDatumPalne(), true);
  }
}
