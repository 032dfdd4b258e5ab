/*
 * Gives Java code access to one native tagStakeResult structure through a handle. The public
 * constructor allocates and owns a new structure, and the protected one wraps a handle obtained
 * elsewhere. Each getter and setter then forwards swigCPtr and this proxy to the matching
 * roadlibJNI function, so no field value is kept in Java.
 */
package com.pellatec.roadlib;

/**
 * Proxy of the roadlib structure tagStakeResult. The data lives on the library side and is reached through
 * roadlibJNI; swigCPtr holds its handle and swigCMemOwn says whether this proxy must free it.
 */
public class tagStakeResult {
  /**
   * transient keeps the native address out of Java serialization, where it would mean nothing.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * Wraps an existing handle without allocating. With cMemoryOwn false, delete() only forgets the
   * handle, and whoever owns the structure must free it.
   */
  protected tagStakeResult(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null proxy maps to handle 0, and so does a proxy after delete().
   */
  protected static long getCPtr(tagStakeResult obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees an owned structure that the caller never deleted. The zero check in delete() stops a
   * second free after an explicit delete().
   */
  protected void finalize() {
    delete();
  }

  /**
   * synchronized so that a direct call and the finalizer cannot both pass the zero check. For an
   * owned proxy, the first call clears swigCMemOwn, frees through delete_tagStakeResult and sets
   * swigCPtr to 0. A second call finds 0 and returns.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadlibJNI.delete_tagStakeResult(swigCPtr);
      }
      // Zeroed even when the proxy does not own the structure, so later accessor calls pass 0 to
      // roadlibJNI rather than an address this proxy does not control.
      swigCPtr = 0;
    }
  }

  /**
   * this travels with the handle so the proxy stays reachable during the native call, and
   * finalize() cannot free the structure while it is in use. Every accessor below does the same.
   */
  public void setName(String value) {
    roadlibJNI.tagStakeResult_Name_set(swigCPtr, this, value);
  }

  public String getName() {
    return roadlibJNI.tagStakeResult_Name_get(swigCPtr, this);
  }

  /**
   * The only int field. There is no range check here, so a negative index reaches the library
   * unchanged.
   */
  public void setTargetIndex(int value) {
    roadlibJNI.tagStakeResult_TargetIndex_set(swigCPtr, this, value);
  }

  public int getTargetIndex() {
    return roadlibJNI.tagStakeResult_TargetIndex_get(swigCPtr, this);
  }

  public void setMileage(double value) {
    roadlibJNI.tagStakeResult_Mileage_set(swigCPtr, this, value);
  }

  public double getMileage() {
    return roadlibJNI.tagStakeResult_Mileage_get(swigCPtr, this);
  }

  public void setOffset(double value) {
    roadlibJNI.tagStakeResult_Offset_set(swigCPtr, this, value);
  }

  public double getOffset() {
    return roadlibJNI.tagStakeResult_Offset_get(swigCPtr, this);
  }

  public void setVertical(double value) {
    roadlibJNI.tagStakeResult_Vertical_set(swigCPtr, this, value);
  }

  public double getVertical() {
    return roadlibJNI.tagStakeResult_Vertical_get(swigCPtr, this);
  }

  public void setHorizontal(double value) {
    roadlibJNI.tagStakeResult_Horizontal_set(swigCPtr, this, value);
  }

  public double getHorizontal() {
    return roadlibJNI.tagStakeResult_Horizontal_get(swigCPtr, this);
  }

  public void setDetalN(double value) {
    roadlibJNI.tagStakeResult_DetalN_set(swigCPtr, this, value);
  }

  public double getDetalN() {
    return roadlibJNI.tagStakeResult_DetalN_get(swigCPtr, this);
  }

  public void setDetalE(double value) {
    roadlibJNI.tagStakeResult_DetalE_set(swigCPtr, this, value);
  }

  public double getDetalE() {
    return roadlibJNI.tagStakeResult_DetalE_get(swigCPtr, this);
  }

  public void setDetalH(double value) {
    roadlibJNI.tagStakeResult_DetalH_set(swigCPtr, this, value);
  }

  public double getDetalH() {
    return roadlibJNI.tagStakeResult_DetalH_get(swigCPtr, this);
  }

  public void setDistance(double value) {
    roadlibJNI.tagStakeResult_Distance_set(swigCPtr, this, value);
  }

  public double getDistance() {
    return roadlibJNI.tagStakeResult_Distance_get(swigCPtr, this);
  }

  public void setAzimuth(double value) {
    roadlibJNI.tagStakeResult_Azimuth_set(swigCPtr, this, value);
  }

  public double getAzimuth() {
    return roadlibJNI.tagStakeResult_Azimuth_get(swigCPtr, this);
  }

  public void setStationMileage(double value) {
    roadlibJNI.tagStakeResult_StationMileage_set(swigCPtr, this, value);
  }

  public double getStationMileage() {
    return roadlibJNI.tagStakeResult_StationMileage_get(swigCPtr, this);
  }

  public void setMileageDiff(double value) {
    roadlibJNI.tagStakeResult_MileageDiff_set(swigCPtr, this, value);
  }

  public double getMileageDiff() {
    return roadlibJNI.tagStakeResult_MileageDiff_get(swigCPtr, this);
  }

  public void setDesignHgt(double value) {
    roadlibJNI.tagStakeResult_DesignHgt_set(swigCPtr, this, value);
  }

  public double getDesignHgt() {
    return roadlibJNI.tagStakeResult_DesignHgt_get(swigCPtr, this);
  }

  public void setSlopeDistance(double value) {
    roadlibJNI.tagStakeResult_SlopeDistance_set(swigCPtr, this, value);
  }

  public double getSlopeDistance() {
    return roadlibJNI.tagStakeResult_SlopeDistance_get(swigCPtr, this);
  }

  public void setSlopeBottom(double value) {
    roadlibJNI.tagStakeResult_SlopeBottom_set(swigCPtr, this, value);
  }

  public double getSlopeBottom() {
    return roadlibJNI.tagStakeResult_SlopeBottom_get(swigCPtr, this);
  }

  public void setAfterMileage(boolean value) {
    roadlibJNI.tagStakeResult_AfterMileage_set(swigCPtr, this, value);
  }

  public boolean getAfterMileage() {
    return roadlibJNI.tagStakeResult_AfterMileage_get(swigCPtr, this);
  }

  public void setStartDistance(double value) {
    roadlibJNI.tagStakeResult_StartDistance_set(swigCPtr, this, value);
  }

  public double getStartDistance() {
    return roadlibJNI.tagStakeResult_StartDistance_get(swigCPtr, this);
  }

  public void setEndDistance(double value) {
    roadlibJNI.tagStakeResult_EndDistance_set(swigCPtr, this, value);
  }

  public double getEndDistance() {
    return roadlibJNI.tagStakeResult_EndDistance_get(swigCPtr, this);
  }

  /**
   * Allocates a new structure and takes ownership of it, so it must be released by delete() or by
   * finalize().
   */
  public tagStakeResult() {
    this(roadlibJNI.new_tagStakeResult(), true);
  }
}
