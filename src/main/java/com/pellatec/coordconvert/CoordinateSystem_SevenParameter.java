/*
 * Wraps one native struct of seven-parameter datum settings: a use flag, a mode, three shifts,
 * three rotations and a scale value. Each accessor forwards swigCPtr and this to
 * coordconvertlibJNI, so nothing is cached in Java. The public constructor allocates and owns a
 * struct. CoordinateSystem_Parameter.getSevenPar wraps its member without ownership, and such a
 * view stays valid only while the owning parameter set lives.
 */
package com.pellatec.coordconvert;

/**
 * Java handle for one native Seven struct (SWIG proxy). swigCPtr holds its address, 0 means none;
 * swigCMemOwn decides whether delete() frees it. A member struct returned by a getter is a
 * reference into its owner, not a copy.
 */
public class CoordinateSystem_SevenParameter {
  /**
   * Private, and 0 after delete; read by other proxies through getCPtr.
   */
  private long swigCPtr;
  /**
   * Set by the constructor and cleared before the native free, so the free runs at most once.
   */
  protected boolean swigCMemOwn;

  protected CoordinateSystem_SevenParameter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CoordinateSystem_SevenParameter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Trace: an owning proxy frees and then zeroes its address on the first call. A later call sees
   * 0 and skips everything. A non-owning proxy only zeroes its address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CoordinateSystem_SevenParameter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setBUse(boolean value) {
    coordconvertlibJNI.CoordinateSystem_SevenParameter_BUse_set(swigCPtr, this, value);
  }

  public boolean getBUse() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_BUse_get(swigCPtr, this);
  }

  /**
   * The mode is a raw int and Java does not check it.
   */
  public void setNMode(int value) {
    coordconvertlibJNI.CoordinateSystem_SevenParameter_NMode_set(swigCPtr, this, value);
  }

  public int getNMode() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_NMode_get(swigCPtr, this);
  }

  /**
   * Each shift, rotation and scale setter writes one double straight through, with no unit
   * conversion or check in Java.
   */
  public void setDdX(double value) {
    coordconvertlibJNI.CoordinateSystem_SevenParameter_DdX_set(swigCPtr, this, value);
  }

  public double getDdX() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_DdX_get(swigCPtr, this);
  }

  public void setDdY(double value) {
    coordconvertlibJNI.CoordinateSystem_SevenParameter_DdY_set(swigCPtr, this, value);
  }

  public double getDdY() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_DdY_get(swigCPtr, this);
  }

  public void setDdZ(double value) {
    coordconvertlibJNI.CoordinateSystem_SevenParameter_DdZ_set(swigCPtr, this, value);
  }

  public double getDdZ() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_DdZ_get(swigCPtr, this);
  }

  public void setDRX(double value) {
    coordconvertlibJNI.CoordinateSystem_SevenParameter_DRX_set(swigCPtr, this, value);
  }

  public double getDRX() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_DRX_get(swigCPtr, this);
  }

  public void setDRY(double value) {
    coordconvertlibJNI.CoordinateSystem_SevenParameter_DRY_set(swigCPtr, this, value);
  }

  public double getDRY() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_DRY_get(swigCPtr, this);
  }

  public void setDRZ(double value) {
    coordconvertlibJNI.CoordinateSystem_SevenParameter_DRZ_set(swigCPtr, this, value);
  }

  public double getDRZ() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_DRZ_get(swigCPtr, this);
  }

  public void setDK(double value) {
    coordconvertlibJNI.CoordinateSystem_SevenParameter_DK_set(swigCPtr, this, value);
  }

  public double getDK() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_DK_get(swigCPtr, this);
  }

  /**
   * Takes ownership of the new struct.
   */
  public CoordinateSystem_SevenParameter() {
    this(coordconvertlibJNI.new_CoordinateSystem_SevenParameter(), true);
  }

}
