package com.pellatec.coordconvert;

/**
 * Java handle for one native HouseCorner object (SWIG proxy). Finds the pole tip (a house corner)
 * from antenna positions taken while the pole swings about it. swigCPtr holds its address, 0 means
 * none; swigCMemOwn decides whether delete() frees it.
 */
public class CTiltPosition_Geometry {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CTiltPosition_Geometry(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CTiltPosition_Geometry obj) {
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
        coordconvertlibJNI.delete_CTiltPosition_Geometry(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CTiltPosition_Geometry() {
    this(coordconvertlibJNI.new_CTiltPosition_Geometry(), true);
  }

  public void Clear() {
    coordconvertlibJNI.CTiltPosition_Geometry_Clear(swigCPtr, this);
  }

  public void SetAntennaHeight(double dHeight) {
    coordconvertlibJNI.CTiltPosition_Geometry_SetAntennaHeight(swigCPtr, this, dHeight);
  }

  public boolean IsConform(TiltPoint_Sensor oPoint, double dMinDistance) {
    return coordconvertlibJNI.CTiltPosition_Geometry_IsConform(swigCPtr, this, oPoint, dMinDistance);
  }

  public void AddPoint(TiltPoint_Sensor oPoint) {
    coordconvertlibJNI.CTiltPosition_Geometry_AddPoint(swigCPtr, this, oPoint);
  }

  public boolean HouseCornerCalculate(BLHCoord oBLH, TiltPoint_State oState) {
    return coordconvertlibJNI.CTiltPosition_Geometry_HouseCornerCalculate(swigCPtr, this, oBLH, oState);
  }
}
