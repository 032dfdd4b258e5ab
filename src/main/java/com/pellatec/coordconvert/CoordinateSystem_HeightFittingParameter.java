/*
 * Wraps one native struct that holds a use flag, six coefficients A0 to A5 and an origin X0, Y0,
 * so Java can read and set them. Every getter and setter forwards swigCPtr and this to
 * coordconvertlibJNI, and the values stay in native memory. An instance comes either from the
 * public constructor, which allocates and owns a struct, or from
 * CoordinateSystem_Parameter.getHeightFittingPar, which wraps a struct inside a parameter set
 * without owning it. Only an owning instance frees memory, through delete or finalize.
 */
package com.pellatec.coordconvert;

/**
 * Java handle for one native HeightFitting struct (SWIG proxy). swigCPtr holds its address, 0
 * means none; swigCMemOwn decides whether delete() frees it. A member struct returned by a getter
 * is a reference into its owner, not a copy.
 */
public class CoordinateSystem_HeightFittingParameter {
  /**
   * Private, so other proxies read it only through getCPtr. It becomes 0 after delete.
   */
  private long swigCPtr;
  /**
   * Set once by the constructor and cleared by delete before the native free, so the free can
   * happen at most once.
   */
  protected boolean swigCMemOwn;

  protected CoordinateSystem_HeightFittingParameter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null proxy maps to address 0, which lets CoordinateSystem_Parameter.setHeightFittingPar take
   * null without a NullPointerException in Java.
   */
  protected static long getCPtr(CoordinateSystem_HeightFittingParameter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Trace for an owning proxy: the first call sees a nonzero address, clears ownership, frees and
   * zeroes. A second call sees 0 and returns. For a non-owning proxy only the zeroing step runs.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CoordinateSystem_HeightFittingParameter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setBUse(boolean value) {
    coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_BUse_set(swigCPtr, this, value);
  }

  public boolean getBUse() {
    return coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_BUse_get(swigCPtr, this);
  }

  /**
   * No range checks happen in Java; each coefficient is written to the native struct exactly as
   * given.
   */
  public void setA0(double value) {
    coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_A0_set(swigCPtr, this, value);
  }

  public double getA0() {
    return coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_A0_get(swigCPtr, this);
  }

  public void setA1(double value) {
    coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_A1_set(swigCPtr, this, value);
  }

  public double getA1() {
    return coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_A1_get(swigCPtr, this);
  }

  public void setA2(double value) {
    coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_A2_set(swigCPtr, this, value);
  }

  public double getA2() {
    return coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_A2_get(swigCPtr, this);
  }

  public void setA3(double value) {
    coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_A3_set(swigCPtr, this, value);
  }

  public double getA3() {
    return coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_A3_get(swigCPtr, this);
  }

  public void setA4(double value) {
    coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_A4_set(swigCPtr, this, value);
  }

  public double getA4() {
    return coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_A4_get(swigCPtr, this);
  }

  public void setA5(double value) {
    coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_A5_set(swigCPtr, this, value);
  }

  public double getA5() {
    return coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_A5_get(swigCPtr, this);
  }

  public void setX0(double value) {
    coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_X0_set(swigCPtr, this, value);
  }

  public double getX0() {
    return coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_X0_get(swigCPtr, this);
  }

  public void setY0(double value) {
    coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_Y0_set(swigCPtr, this, value);
  }

  public double getY0() {
    return coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_Y0_get(swigCPtr, this);
  }

  /**
   * Ownership is true here, so this proxy is the one responsible for freeing the new struct.
   */
  public CoordinateSystem_HeightFittingParameter() {
    this(coordconvertlibJNI.new_CoordinateSystem_HeightFittingParameter(), true);
  }

}
