/*
 * Drives one native calibration object that keeps two sample sets, filled by Horizontal_Add() and
 * Vertical_Add(); each set has its own clear, count and indexed read. Adjust() reports success as
 * a boolean. GetCorrectPar_A(), GetCorrectPar_B() and GetCoorTrans() return parameters of exactly
 * the types that CInclinePosition's SetMagneticCorrectPar_A, SetMagneticCorrectPar_B and
 * SetMagneticTranslationPar accept. All state sits on the native side behind swigCPtr.
 */
package library.geoposition;

/**
 * Java handle for one native CInclineMagneticAdjust object (SWIG proxy). Computes the magnetometer
 * calibration from the level and the upright rotations. swigCPtr holds its address, 0 means none;
 * swigCMemOwn decides whether delete() frees it.
 */
public class CInclineMagneticAdjust {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CInclineMagneticAdjust(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CInclineMagneticAdjust obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Once the object is freed or detached, swigCPtr is 0, so a repeated call and the finalizer do
   * nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        geopositionJNI.delete_CInclineMagneticAdjust(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CInclineMagneticAdjust() {
    this(geopositionJNI.new_CInclineMagneticAdjust(), true);
  }

  public void Horizontal_Add(Incline_PoseSensorData data) {
    geopositionJNI.CInclineMagneticAdjust_Horizontal_Add(swigCPtr, this, data);
  }

  /**
   * The horizontal and vertical sets have their own clear calls, so a full reset needs both this
   * and Vertical_Clear().
   */
  public void Horizontal_Clear() {
    geopositionJNI.CInclineMagneticAdjust_Horizontal_Clear(swigCPtr, this);
  }

  public Incline_PoseSensorData Horizontal_GetData(int index) {
    return geopositionJNI.CInclineMagneticAdjust_Horizontal_GetData(swigCPtr, this, index);
  }

  public int Horizontal_GetNumber() {
    return geopositionJNI.CInclineMagneticAdjust_Horizontal_GetNumber(swigCPtr, this);
  }

  public void Vertical_Add(Incline_PoseSensorData data) {
    geopositionJNI.CInclineMagneticAdjust_Vertical_Add(swigCPtr, this, data);
  }

  public void Vertical_Clear() {
    geopositionJNI.CInclineMagneticAdjust_Vertical_Clear(swigCPtr, this);
  }

  public Incline_PoseSensorData Vertical_GetData(int index) {
    return geopositionJNI.CInclineMagneticAdjust_Vertical_GetData(swigCPtr, this, index);
  }

  public int Vertical_GetNumber() {
    return geopositionJNI.CInclineMagneticAdjust_Vertical_GetNumber(swigCPtr, this);
  }

  /**
   * Passes on the native result unchanged. The getters below do not themselves report whether it
   * succeeded.
   */
  public boolean Adjust() {
    return geopositionJNI.CInclineMagneticAdjust_Adjust(swigCPtr, this);
  }

  /**
   * Returns a plain Java value, so it stays usable after this object is deleted.
   */
  public Incline_MagneticCorrectParameter GetCorrectPar_A() {
    return geopositionJNI.CInclineMagneticAdjust_GetCorrectPar_A(swigCPtr, this);
  }

  public Incline_MagneticCorrectParameter GetCorrectPar_B() {
    return geopositionJNI.CInclineMagneticAdjust_GetCorrectPar_B(swigCPtr, this);
  }

  public Incline_MagneticTranslationParameter GetCoorTrans() {
    return geopositionJNI.CInclineMagneticAdjust_GetCoorTrans(swigCPtr, this);
  }
}
