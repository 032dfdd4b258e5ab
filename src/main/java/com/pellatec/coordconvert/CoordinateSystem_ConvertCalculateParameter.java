/*
 * Wraps a native options struct whose fields live only on the native side: every getter and setter
 * makes one JNI call with the stored address and the proxy, so values are never cached in Java.
 * The public constructor allocates and owns a new struct, while the protected one can wrap an
 * address owned elsewhere, and passing false there makes delete() release only the handle.
 */
package com.pellatec.coordconvert;

/**
 * Java handle for one native CalculateOptions struct (SWIG proxy). swigCPtr holds its address, 0
 * means none; swigCMemOwn decides whether delete() frees it. A member struct returned by a getter
 * is a reference into its owner, not a copy.
 */
public class CoordinateSystem_ConvertCalculateParameter {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CoordinateSystem_ConvertCalculateParameter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CoordinateSystem_ConvertCalculateParameter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs delete() at collection, so a proxy that still owns its struct frees it even if no caller
   * did.
   */
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * swigCMemOwn is cleared before the native free, and swigCPtr is zeroed whether or not this
   * proxy owned the struct, so repeated calls return at once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CoordinateSystem_ConvertCalculateParameter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Mode values pass through as raw ints; nothing here checks them against a set of allowed modes.
   */
  public void setNConvertMode(int value) {
    coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_NConvertMode_set(swigCPtr, this, value);
  }

  public int getNConvertMode() {
    return coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_NConvertMode_get(swigCPtr, this);
  }

  public void setNHeightFittingMode(int value) {
    coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_NHeightFittingMode_set(swigCPtr, this, value);
  }

  public int getNHeightFittingMode() {
    return coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_NHeightFittingMode_get(swigCPtr, this);
  }

  public void setNMode_SevenPar(int value) {
    coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_NMode_SevenPar_set(swigCPtr, this, value);
  }

  public int getNMode_SevenPar() {
    return coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_NMode_SevenPar_get(swigCPtr, this);
  }

  public void setNMode_FourPar(int value) {
    coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_NMode_FourPar_set(swigCPtr, this, value);
  }

  public int getNMode_FourPar() {
    return coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_NMode_FourPar_get(swigCPtr, this);
  }

  /**
   * Both limits are stored as given, with no sign or range check on the Java side.
   */
  public void setDLimitH(double value) {
    coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_DLimitH_set(swigCPtr, this, value);
  }

  public double getDLimitH() {
    return coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_DLimitH_get(swigCPtr, this);
  }

  public void setDLimitV(double value) {
    coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_DLimitV_set(swigCPtr, this, value);
  }

  public double getDLimitV() {
    return coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_DLimitV_get(swigCPtr, this);
  }

  public CoordinateSystem_ConvertCalculateParameter() {
    this(coordconvertlibJNI.new_CoordinateSystem_ConvertCalculateParameter(), true);
  }

}
