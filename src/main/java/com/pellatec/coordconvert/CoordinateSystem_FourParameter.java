/*
 * Wraps a native struct of a use flag and six doubles, read and written field by field through
 * JNI, so Java never holds its own copy of the values. The public constructor allocates and owns
 * the struct, and the decoder's getFourPar builds owning proxies of this type from addresses the
 * native side returns.
 */
package com.pellatec.coordconvert;

/**
 * Java handle for one native Four struct (SWIG proxy). swigCPtr holds its address, 0 means none;
 * swigCMemOwn decides whether delete() frees it. A member struct returned by a getter is a
 * reference into its owner, not a copy.
 */
public class CoordinateSystem_FourParameter {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  /**
   * Passing cMemoryOwn as false makes delete() only forget the address, leaving the native struct
   * to whoever owns it.
   */
  protected CoordinateSystem_FourParameter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CoordinateSystem_FourParameter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so two threads, such as a caller and the finalizer, cannot both reach the native
   * free for the same address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CoordinateSystem_FourParameter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setBUse(boolean value) {
    coordconvertlibJNI.CoordinateSystem_FourParameter_BUse_set(swigCPtr, this, value);
  }

  public boolean getBUse() {
    return coordconvertlibJNI.CoordinateSystem_FourParameter_BUse_get(swigCPtr, this);
  }

  /**
   * The six doubles are passed through unchanged, with no unit conversion or range check in Java.
   */
  public void setDCx(double value) {
    coordconvertlibJNI.CoordinateSystem_FourParameter_DCx_set(swigCPtr, this, value);
  }

  public double getDCx() {
    return coordconvertlibJNI.CoordinateSystem_FourParameter_DCx_get(swigCPtr, this);
  }

  public void setDCy(double value) {
    coordconvertlibJNI.CoordinateSystem_FourParameter_DCy_set(swigCPtr, this, value);
  }

  public double getDCy() {
    return coordconvertlibJNI.CoordinateSystem_FourParameter_DCy_get(swigCPtr, this);
  }

  public void setDCa(double value) {
    coordconvertlibJNI.CoordinateSystem_FourParameter_DCa_set(swigCPtr, this, value);
  }

  public double getDCa() {
    return coordconvertlibJNI.CoordinateSystem_FourParameter_DCa_get(swigCPtr, this);
  }

  public void setDCk(double value) {
    coordconvertlibJNI.CoordinateSystem_FourParameter_DCk_set(swigCPtr, this, value);
  }

  public double getDCk() {
    return coordconvertlibJNI.CoordinateSystem_FourParameter_DCk_get(swigCPtr, this);
  }

  public void setDOrgx(double value) {
    coordconvertlibJNI.CoordinateSystem_FourParameter_DOrgx_set(swigCPtr, this, value);
  }

  public double getDOrgx() {
    return coordconvertlibJNI.CoordinateSystem_FourParameter_DOrgx_get(swigCPtr, this);
  }

  public void setDOrgy(double value) {
    coordconvertlibJNI.CoordinateSystem_FourParameter_DOrgy_set(swigCPtr, this, value);
  }

  public double getDOrgy() {
    return coordconvertlibJNI.CoordinateSystem_FourParameter_DOrgy_get(swigCPtr, this);
  }

  /**
   * After delete(), every getter and setter here passes address 0 to its native call.
   */
  public CoordinateSystem_FourParameter() {
    this(coordconvertlibJNI.new_CoordinateSystem_FourParameter(), true);
  }

}
