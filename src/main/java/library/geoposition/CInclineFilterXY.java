/*
 * Lets Java code drive one native filter. Samples go in through Add(), and Filter() runs the
 * native step and reports success. Results come back through Filter_GetData(), Filter_GetNumber(),
 * GetCenterPar(), GetRecordRate() and IsRecordOK(). Every call forwards swigCPtr and this proxy to
 * geopositionJNI, so all state lives on the native side.
 */
package library.geoposition;

/**
 * Java handle for one native CInclineFilterXY object (SWIG proxy). Collects magnetometer readings
 * while the receiver turns level about the vertical (x-y plane). swigCPtr holds its address, 0
 * means none; swigCMemOwn decides whether delete() frees it.
 */
public class CInclineFilterXY {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CInclineFilterXY(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CInclineFilterXY obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Frees an owned object once. Afterwards swigCPtr is 0, and later calls pass 0 to
   * geopositionJNI.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        geopositionJNI.delete_CInclineFilterXY(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CInclineFilterXY() {
    this(geopositionJNI.new_CInclineFilterXY(), true);
  }

  public void Add(Incline_PoseSensorData data) {
    geopositionJNI.CInclineFilterXY_Add(swigCPtr, this, data);
  }

  public void Clear() {
    geopositionJNI.CInclineFilterXY_Clear(swigCPtr, this);
  }

  public boolean Filter() {
    return geopositionJNI.CInclineFilterXY_Filter(swigCPtr, this);
  }

  /**
   * Returns a plain Java value, because Incline_PoseSensorData keeps its fields in Java, so the
   * caller has nothing to delete.
   */
  public Incline_PoseSensorData Filter_GetData(int index) {
    return geopositionJNI.CInclineFilterXY_Filter_GetData(swigCPtr, this, index);
  }

  public int Filter_GetNumber() {
    return geopositionJNI.CInclineFilterXY_Filter_GetNumber(swigCPtr, this);
  }

  public Incline_MagneticCenterParameter GetCenterPar() {
    return geopositionJNI.CInclineFilterXY_GetCenterPar(swigCPtr, this);
  }

  public int GetRecordRate() {
    return geopositionJNI.CInclineFilterXY_GetRecordRate(swigCPtr, this);
  }

  public boolean IsRecordOK() {
    return geopositionJNI.CInclineFilterXY_IsRecordOK(swigCPtr, this);
  }
}
