package com.pellatec.coordconvert;

/**
 * Java handle for one native ItrfShift object (SWIG proxy). Moves a position between ITRF
 * realisations and epochs. swigCPtr holds its address, 0 means none; swigCMemOwn decides whether
 * delete() frees it.
 */
public class CITRFCalculate {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CITRFCalculate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CITRFCalculate obj) {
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
        coordconvertlibJNI.delete_CITRFCalculate(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CITRFCalculate() {
    this(coordconvertlibJNI.new_CITRFCalculate(), true);
  }

  public ITRFCoordPara CalITRFConvert(ITRFCalInData ins) {
    return coordconvertlibJNI.CITRFCalculate_CalITRFConvert(swigCPtr, this, ins);
  }
}
