/*
 * Wraps one native struct of ITRF settings: a use flag, a type code, an epoch value, a velocity
 * flag and three velocity components. Each accessor forwards swigCPtr and this to
 * coordconvertlibJNI, so the proxy caches nothing. The public constructor allocates and owns a
 * struct. CoordinateSystem_Parameter.getITRFPar instead wraps its member through the protected
 * constructor, and that view never frees memory.
 */
package com.pellatec.coordconvert;

/**
 * Java handle for one native Itrf struct (SWIG proxy). swigCPtr holds its address, 0 means none;
 * swigCMemOwn decides whether delete() frees it. A member struct returned by a getter is a
 * reference into its owner, not a copy.
 */
public class CoordinateSystem_ITRFParameter {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CoordinateSystem_ITRFParameter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Null gives 0, the form CoordinateSystem_Parameter.setITRFPar passes on for a missing argument.
   */
  protected static long getCPtr(CoordinateSystem_ITRFParameter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Idempotent: ownership is cleared before the native free and the address is zeroed after, so
   * repeated calls and a later finalize do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CoordinateSystem_ITRFParameter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setBUse(boolean value) {
    coordconvertlibJNI.CoordinateSystem_ITRFParameter_BUse_set(swigCPtr, this, value);
  }

  public boolean getBUse() {
    return coordconvertlibJNI.CoordinateSystem_ITRFParameter_BUse_get(swigCPtr, this);
  }

  /**
   * The type code is a raw int; Java checks neither it nor the epoch.
   */
  public void setNType(int value) {
    coordconvertlibJNI.CoordinateSystem_ITRFParameter_NType_set(swigCPtr, this, value);
  }

  public int getNType() {
    return coordconvertlibJNI.CoordinateSystem_ITRFParameter_NType_get(swigCPtr, this);
  }

  public void setDSrcEph(double value) {
    coordconvertlibJNI.CoordinateSystem_ITRFParameter_DSrcEph_set(swigCPtr, this, value);
  }

  public double getDSrcEph() {
    return coordconvertlibJNI.CoordinateSystem_ITRFParameter_DSrcEph_get(swigCPtr, this);
  }

  /**
   * Each setter makes its own native call, and this class adds no link between the velocity flag
   * and the three components.
   */
  public void setBInputVelocity(boolean value) {
    coordconvertlibJNI.CoordinateSystem_ITRFParameter_BInputVelocity_set(swigCPtr, this, value);
  }

  public boolean getBInputVelocity() {
    return coordconvertlibJNI.CoordinateSystem_ITRFParameter_BInputVelocity_get(swigCPtr, this);
  }

  public void setDVelocityX(double value) {
    coordconvertlibJNI.CoordinateSystem_ITRFParameter_DVelocityX_set(swigCPtr, this, value);
  }

  public double getDVelocityX() {
    return coordconvertlibJNI.CoordinateSystem_ITRFParameter_DVelocityX_get(swigCPtr, this);
  }

  public void setDVelocityY(double value) {
    coordconvertlibJNI.CoordinateSystem_ITRFParameter_DVelocityY_set(swigCPtr, this, value);
  }

  public double getDVelocityY() {
    return coordconvertlibJNI.CoordinateSystem_ITRFParameter_DVelocityY_get(swigCPtr, this);
  }

  public void setDVelocityZ(double value) {
    coordconvertlibJNI.CoordinateSystem_ITRFParameter_DVelocityZ_set(swigCPtr, this, value);
  }

  public double getDVelocityZ() {
    return coordconvertlibJNI.CoordinateSystem_ITRFParameter_DVelocityZ_get(swigCPtr, this);
  }

  /**
   * Takes ownership of the newly allocated struct.
   */
  public CoordinateSystem_ITRFParameter() {
    this(coordconvertlibJNI.new_CoordinateSystem_ITRFParameter(), true);
  }

}
