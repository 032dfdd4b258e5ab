/*
 * Wraps a native struct of a use flag and three offsets, read and written one field at a time
 * through JNI, with no copy of the values kept in Java.
 */
package com.pellatec.coordconvert;

/**
 * Java handle for one native Correct struct (SWIG proxy). swigCPtr holds its address, 0 means
 * none; swigCMemOwn decides whether delete() frees it. A member struct returned by a getter is a
 * reference into its owner, not a copy.
 */
public class CoordinateSystem_CorrectParameter {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CoordinateSystem_CorrectParameter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CoordinateSystem_CorrectParameter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Freeing happens at most once: the flag is cleared before the native call and the address is
   * zeroed afterwards, even for a proxy that never owned the struct.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CoordinateSystem_CorrectParameter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The flag and the offsets are separate native fields set by separate calls, so a caller must
   * set each one it needs.
   */
  public void setBUse(boolean value) {
    coordconvertlibJNI.CoordinateSystem_CorrectParameter_BUse_set(swigCPtr, this, value);
  }

  public boolean getBUse() {
    return coordconvertlibJNI.CoordinateSystem_CorrectParameter_BUse_get(swigCPtr, this);
  }

  public void setDdx(double value) {
    coordconvertlibJNI.CoordinateSystem_CorrectParameter_Ddx_set(swigCPtr, this, value);
  }

  public double getDdx() {
    return coordconvertlibJNI.CoordinateSystem_CorrectParameter_Ddx_get(swigCPtr, this);
  }

  public void setDdy(double value) {
    coordconvertlibJNI.CoordinateSystem_CorrectParameter_Ddy_set(swigCPtr, this, value);
  }

  public double getDdy() {
    return coordconvertlibJNI.CoordinateSystem_CorrectParameter_Ddy_get(swigCPtr, this);
  }

  public void setDdh(double value) {
    coordconvertlibJNI.CoordinateSystem_CorrectParameter_Ddh_set(swigCPtr, this, value);
  }

  public double getDdh() {
    return coordconvertlibJNI.CoordinateSystem_CorrectParameter_Ddh_get(swigCPtr, this);
  }

  /**
   * Creates an owning proxy; getters read back whatever the new native allocation holds until a
   * setter runs.
   */
  public CoordinateSystem_CorrectParameter() {
    this(coordconvertlibJNI.new_CoordinateSystem_CorrectParameter(), true);
  }

}
