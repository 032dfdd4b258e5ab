/*
 * Offers the same methods as CInclineFilterXY over a separate native object. Add() feeds
 * Incline_PoseSensorData samples, Filter() reports success as a boolean, and the remaining methods
 * read back filtered samples, the centre parameter, the record rate and the record status. Each
 * call passes swigCPtr and this proxy to geopositionJNI, and the Java side keeps no samples.
 */
package library.geoposition;

/**
 * Java handle for one native CInclineFilterXZ object (SWIG proxy). Collects magnetometer readings
 * while the receiver turns about a horizontal axis (x-z plane). swigCPtr holds its address, 0
 * means none; swigCMemOwn decides whether delete() frees it.
 */
public class CInclineFilterXZ {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CInclineFilterXZ(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CInclineFilterXZ obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * synchronized with a zero check, so an explicit delete() and finalize() free the object at most
   * once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        geopositionJNI.delete_CInclineFilterXZ(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CInclineFilterXZ() {
    this(geopositionJNI.new_CInclineFilterXZ(), true);
  }

  public void Add(Incline_PoseSensorData data) {
    geopositionJNI.CInclineFilterXZ_Add(swigCPtr, this, data);
  }

  public void Clear() {
    geopositionJNI.CInclineFilterXZ_Clear(swigCPtr, this);
  }

  public boolean Filter() {
    return geopositionJNI.CInclineFilterXZ_Filter(swigCPtr, this);
  }

  public Incline_PoseSensorData Filter_GetData(int index) {
    return geopositionJNI.CInclineFilterXZ_Filter_GetData(swigCPtr, this, index);
  }

  public int Filter_GetNumber() {
    return geopositionJNI.CInclineFilterXZ_Filter_GetNumber(swigCPtr, this);
  }

  /**
   * Returns a plain Java value that holds no reference to this filter, so it needs no delete() and
   * stays usable after the filter is freed.
   */
  public Incline_MagneticCenterParameter GetCenterPar() {
    return geopositionJNI.CInclineFilterXZ_GetCenterPar(swigCPtr, this);
  }

  public int GetRecordRate() {
    return geopositionJNI.CInclineFilterXZ_GetRecordRate(swigCPtr, this);
  }

  public boolean IsRecordOK() {
    return geopositionJNI.CInclineFilterXZ_IsRecordOK(swigCPtr, this);
  }
}
