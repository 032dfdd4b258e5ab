/*
 * Wraps a slope manager held in library memory. Callers fill its triangle set with clearTriangle,
 * addTriangleItem or loadTriangleFile, and hand it a datum plane through setDatumPalne. They then
 * call StakeCalculate with a measured north, east and height, and the result is written into a
 * tagStakeResult they supply. Each method passes the handle and this object to roadlibJNI, so Java
 * keeps nothing beyond the handle and the ownership flag.
 */
package com.pellatec.roadlib;

/**
 * Proxy of the roadlib slope manager: triangle nets and datum planes for height stakeout.
 * swigCPtr holds the handle of the library object and swigCMemOwn says whether this proxy frees it.
 */
public class CStakeSlopeManage {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected CStakeSlopeManage(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CStakeSlopeManage obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and repeatable: the flag is cleared before the library free and the handle is
   * zeroed after it, so a second call, such as the one from finalize, does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadlibJNI.delete_CStakeSlopeManage(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CStakeSlopeManage() {
    this(roadlibJNI.new_CStakeSlopeManage(), true);
  }

  public void clearTriangle() {
    roadlibJNI.CStakeSlopeManage_clearTriangle(swigCPtr, this);
  }

  public void addTriangleItem(tagTriangleItem item) {
    roadlibJNI.CStakeSlopeManage_addTriangleItem(swigCPtr, this, tagTriangleItem.getCPtr(item), item);
  }

  /**
   * Fills the given item in place rather than returning a new object; the boolean is whatever the
   * library call returns.
   */
  public boolean getTriangleItem(int index, tagTriangleItem item) {
    return roadlibJNI.CStakeSlopeManage_getTriangleItem(swigCPtr, this, index, tagTriangleItem.getCPtr(item), item);
  }

  public int getTriangleCount() {
    return roadlibJNI.CStakeSlopeManage_getTriangleCount(swigCPtr, this);
  }

  public boolean loadTriangleFile(String filename) {
    return roadlibJNI.CStakeSlopeManage_loadTriangleFile(swigCPtr, this, filename);
  }

  public void setDatumPalne(tagDatumPalne datum) {
    roadlibJNI.CStakeSlopeManage_setDatumPalne(swigCPtr, this, tagDatumPalne.getCPtr(datum), datum);
  }

  public boolean StakeCalculate(double north, double east, double height, tagStakeResult result) {
    return roadlibJNI.CStakeSlopeManage_StakeCalculate(swigCPtr, this, north, east, height, tagStakeResult.getCPtr(result), result);
  }
}
