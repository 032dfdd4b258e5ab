/*
 * Wraps one native struct of geoid settings so Java can read and write its fields, reset it,
 * render it as a string and load it from one. Each accessor passes swigCPtr and the proxy itself
 * to a static coordconvertlibJNI method, so every value lives on the native side and nothing is
 * cached here. The public constructor allocates and owns a new struct; the protected one is what
 * CoordinateSystem_Parameter.getGeoidPar uses to wrap a member struct without owning it.
 */
package com.pellatec.coordconvert;

/**
 * Java handle for one native Geoid struct (SWIG proxy). swigCPtr holds its address, 0 means none;
 * swigCMemOwn decides whether delete() frees it. A member struct returned by a getter is a
 * reference into its owner, not a copy.
 */
public class CoordinateSystem_GeoidPar {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  /**
   * Stores the address and ownership flag as given. Passing false makes delete and finalize leave
   * the native memory alone.
   */
  protected CoordinateSystem_GeoidPar(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CoordinateSystem_GeoidPar obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs delete when the collector reclaims the proxy, so an owning proxy that was never deleted
   * still frees its struct. A non-owning proxy only drops its address.
   */
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Safe to call twice: ownership is cleared before the native free and the address is zeroed
   * after it. A second call, or finalize after an explicit delete, then finds swigCPtr 0 and does
   * nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CoordinateSystem_GeoidPar(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setBUse(boolean value) {
    // Passing this beside the address keeps the proxy reachable for the whole native call, so
    // finalize cannot run delete while the struct is in use.
    coordconvertlibJNI.CoordinateSystem_GeoidPar_BUse_set(swigCPtr, this, value);
  }

  public boolean getBUse() {
    return coordconvertlibJNI.CoordinateSystem_GeoidPar_BUse_get(swigCPtr, this);
  }

  public void setNGeoidMode(int value) {
    coordconvertlibJNI.CoordinateSystem_GeoidPar_NGeoidMode_set(swigCPtr, this, value);
  }

  public int getNGeoidMode() {
    return coordconvertlibJNI.CoordinateSystem_GeoidPar_NGeoidMode_get(swigCPtr, this);
  }

  public void setSzGeoidFile(String value) {
    coordconvertlibJNI.CoordinateSystem_GeoidPar_SzGeoidFile_set(swigCPtr, this, value);
  }

  public String getSzGeoidFile() {
    return coordconvertlibJNI.CoordinateSystem_GeoidPar_SzGeoidFile_get(swigCPtr, this);
  }

  public void setDLatitudeOffset(double value) {
    coordconvertlibJNI.CoordinateSystem_GeoidPar_DLatitudeOffset_set(swigCPtr, this, value);
  }

  public double getDLatitudeOffset() {
    return coordconvertlibJNI.CoordinateSystem_GeoidPar_DLatitudeOffset_get(swigCPtr, this);
  }

  public void setDLongitudeOffset(double value) {
    coordconvertlibJNI.CoordinateSystem_GeoidPar_DLongitudeOffset_set(swigCPtr, this, value);
  }

  public double getDLongitudeOffset() {
    return coordconvertlibJNI.CoordinateSystem_GeoidPar_DLongitudeOffset_get(swigCPtr, this);
  }

  public void setDHeightOffset(double value) {
    coordconvertlibJNI.CoordinateSystem_GeoidPar_DHeightOffset_set(swigCPtr, this, value);
  }

  public double getDHeightOffset() {
    return coordconvertlibJNI.CoordinateSystem_GeoidPar_DHeightOffset_get(swigCPtr, this);
  }

  public CoordinateSystem_GeoidPar() {
    this(coordconvertlibJNI.new_CoordinateSystem_GeoidPar(), true);
  }

  public void Initialize() {
    coordconvertlibJNI.CoordinateSystem_GeoidPar_Initialize(swigCPtr, this);
  }

  public String GetString() {
    return coordconvertlibJNI.CoordinateSystem_GeoidPar_GetString(swigCPtr, this);
  }

  /**
   * Returns the native result unchanged; no parsing or checking of sz happens in Java.
   */
  public boolean Decode(String sz) {
    return coordconvertlibJNI.CoordinateSystem_GeoidPar_Decode(swigCPtr, this, sz);
  }

}
