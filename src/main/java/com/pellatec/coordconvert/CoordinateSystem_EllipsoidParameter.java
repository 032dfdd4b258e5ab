package com.pellatec.coordconvert;

/**
 * Java handle for one native Ellipsoid struct (SWIG proxy). swigCPtr holds its address, 0 means
 * none; swigCMemOwn decides whether delete() frees it. A member struct returned by a getter is a
 * reference into its owner, not a copy.
 */
public class CoordinateSystem_EllipsoidParameter {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CoordinateSystem_EllipsoidParameter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CoordinateSystem_EllipsoidParameter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CoordinateSystem_EllipsoidParameter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setStrName(String value) {
    coordconvertlibJNI.CoordinateSystem_EllipsoidParameter_StrName_set(swigCPtr, this, value);
  }

  public String getStrName() {
    return coordconvertlibJNI.CoordinateSystem_EllipsoidParameter_StrName_get(swigCPtr, this);
  }

  public void setDa(double value) {
    coordconvertlibJNI.CoordinateSystem_EllipsoidParameter_Da_set(swigCPtr, this, value);
  }

  public double getDa() {
    return coordconvertlibJNI.CoordinateSystem_EllipsoidParameter_Da_get(swigCPtr, this);
  }

  public void setDf(double value) {
    coordconvertlibJNI.CoordinateSystem_EllipsoidParameter_Df_set(swigCPtr, this, value);
  }

  public double getDf() {
    return coordconvertlibJNI.CoordinateSystem_EllipsoidParameter_Df_get(swigCPtr, this);
  }

  public CoordinateSystem_EllipsoidParameter() {
    this(coordconvertlibJNI.new_CoordinateSystem_EllipsoidParameter(), true);
  }

}
