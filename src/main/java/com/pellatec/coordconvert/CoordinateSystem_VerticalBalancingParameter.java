/*
 * Wraps one native struct of vertical adjustment settings: a use flag, a mode, a height value,
 * north and east slopes and an origin. Getters and setters pass swigCPtr and this to
 * coordconvertlibJNI, so all values live on the native side. An instance either owns its struct,
 * when built with the public constructor, or is a view returned by
 * CoordinateSystem_Parameter.getVerPar. A view frees nothing, and it depends on its owner staying
 * alive.
 */
package com.pellatec.coordconvert;

/**
 * Java handle for one native Vertical struct (SWIG proxy). swigCPtr holds its address, 0 means
 * none; swigCMemOwn decides whether delete() frees it. A member struct returned by a getter is a
 * reference into its owner, not a copy.
 */
public class CoordinateSystem_VerticalBalancingParameter {
  /**
   * Private, and 0 once delete has run.
   */
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CoordinateSystem_VerticalBalancingParameter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Null gives 0, which CoordinateSystem_Parameter.setVerPar passes on unchanged.
   */
  protected static long getCPtr(CoordinateSystem_VerticalBalancingParameter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Idempotent: ownership is cleared before the native free and the address is zeroed after, so
   * delete followed by finalize frees only once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CoordinateSystem_VerticalBalancingParameter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setBUse(boolean value) {
    coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_BUse_set(swigCPtr, this, value);
  }

  public boolean getBUse() {
    return coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_BUse_get(swigCPtr, this);
  }

  /**
   * The mode is a raw int; Java does not check it.
   */
  public void setNMode(int value) {
    coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_NMode_set(swigCPtr, this, value);
  }

  public int getNMode() {
    return coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_NMode_get(swigCPtr, this);
  }

  /**
   * This setter and the slope and origin setters each write one double directly, and no field is
   * derived from another in Java.
   */
  public void setDdH(double value) {
    coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_DdH_set(swigCPtr, this, value);
  }

  public double getDdH() {
    return coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_DdH_get(swigCPtr, this);
  }

  public void setDNorthSlope(double value) {
    coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_DNorthSlope_set(swigCPtr, this, value);
  }

  public double getDNorthSlope() {
    return coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_DNorthSlope_get(swigCPtr, this);
  }

  public void setDEastSlope(double value) {
    coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_DEastSlope_set(swigCPtr, this, value);
  }

  public double getDEastSlope() {
    return coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_DEastSlope_get(swigCPtr, this);
  }

  public void setDOrgx(double value) {
    coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_DOrgx_set(swigCPtr, this, value);
  }

  public double getDOrgx() {
    return coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_DOrgx_get(swigCPtr, this);
  }

  public void setDOrgy(double value) {
    coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_DOrgy_set(swigCPtr, this, value);
  }

  public double getDOrgy() {
    return coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_DOrgy_get(swigCPtr, this);
  }

  /**
   * Ownership is true, so this proxy frees the struct it allocates.
   */
  public CoordinateSystem_VerticalBalancingParameter() {
    this(coordconvertlibJNI.new_CoordinateSystem_VerticalBalancingParameter(), true);
  }

}
