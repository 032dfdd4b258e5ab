/*
 * Wraps one native struct of projection settings: a type code, a south flag and a set of doubles
 * such as the central meridian, the offsets, the scale, the height, the latitudes and the angles.
 * Every accessor forwards swigCPtr and this to coordconvertlibJNI, so the values stay in native
 * memory. The public constructor allocates and owns a struct.
 * CoordinateSystem_Parameter.getProjectPar wraps its member through the protected constructor, and
 * that view never frees anything.
 */
package com.pellatec.coordconvert;

/**
 * Java handle for one native Projection struct (SWIG proxy). swigCPtr holds its address, 0 means
 * none; swigCMemOwn decides whether delete() frees it. A member struct returned by a getter is a
 * reference into its owner, not a copy.
 */
public class CoordinateSystem_ProjectParameter {
  /**
   * Private, and 0 after delete; other proxies read it through getCPtr.
   */
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CoordinateSystem_ProjectParameter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Null maps to 0, the address CoordinateSystem_Parameter.setProjectPar then passes on.
   */
  protected static long getCPtr(CoordinateSystem_ProjectParameter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Idempotent: ownership is cleared before the free and the address is zeroed after, so a later
   * finalize or a second delete does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CoordinateSystem_ProjectParameter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Takes a raw int. With the enum, setNType(CoordinateSystem_ProjectType.PRJ_UTM.swigValue())
   * stores 1, because the constants are numbered 0 to 12 in declaration order.
   */
  public void setNType(int value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_NType_set(swigCPtr, this, value);
  }

  /**
   * To get an enum back, pass the result to CoordinateSystem_ProjectType.swigToEnum. A grid-system
   * id such as 10001 has no constant, so that call throws IllegalArgumentException.
   */
  public int getNType() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_NType_get(swigCPtr, this);
  }

  public void setBSouth(boolean value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_BSouth_set(swigCPtr, this, value);
  }

  public boolean getBSouth() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_BSouth_get(swigCPtr, this);
  }

  /**
   * No unit conversion or range check happens in Java; the double goes to the native struct as
   * given.
   */
  public void setDCentralMeridian(double value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_DCentralMeridian_set(swigCPtr, this, value);
  }

  public double getDCentralMeridian() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_DCentralMeridian_get(swigCPtr, this);
  }

  public void setDTx(double value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_DTx_set(swigCPtr, this, value);
  }

  public double getDTx() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_DTx_get(swigCPtr, this);
  }

  public void setDTy(double value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_DTy_set(swigCPtr, this, value);
  }

  public double getDTy() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_DTy_get(swigCPtr, this);
  }

  public void setDTK(double value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_DTK_set(swigCPtr, this, value);
  }

  public double getDTK() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_DTK_get(swigCPtr, this);
  }

  public void setDProjectionHeight(double value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_DProjectionHeight_set(swigCPtr, this, value);
  }

  public double getDProjectionHeight() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_DProjectionHeight_get(swigCPtr, this);
  }

  public void setDReferenceLatitude(double value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_DReferenceLatitude_set(swigCPtr, this, value);
  }

  public double getDReferenceLatitude() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_DReferenceLatitude_get(swigCPtr, this);
  }

  public void setDParallel1(double value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_DParallel1_set(swigCPtr, this, value);
  }

  public double getDParallel1() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_DParallel1_get(swigCPtr, this);
  }

  public void setDParallel2(double value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_DParallel2_set(swigCPtr, this, value);
  }

  public double getDParallel2() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_DParallel2_get(swigCPtr, this);
  }

  public void setDAzimuth(double value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_DAzimuth_set(swigCPtr, this, value);
  }

  public double getDAzimuth() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_DAzimuth_get(swigCPtr, this);
  }

  public void setDGridAngle(double value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_DGridAngle_set(swigCPtr, this, value);
  }

  public double getDGridAngle() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_DGridAngle_get(swigCPtr, this);
  }

  /**
   * Ownership is true, so delete or finalize frees this struct.
   */
  public CoordinateSystem_ProjectParameter() {
    this(coordconvertlibJNI.new_CoordinateSystem_ProjectParameter(), true);
  }

}
