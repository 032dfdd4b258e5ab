/*
 * Manages a list of polylines held in the native roadlib library. Each call forwards the handle in
 * swigCPtr and this object to roadlibJNI, and item objects cross with their own handles. Creating
 * one allocates the native object and makes this proxy its owner; delete, called directly or from
 * the finalizer, frees it. The two on... methods are empty hooks for subclasses.
 */
package com.pellatec.roadlib;

/**
 * Proxy of the roadlib line manager: a list of polylines (segments with stations) and line stakeout.
 * swigCPtr holds the handle of the library object and swigCMemOwn says whether this proxy frees it.
 */
public class CStakeLineManage {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * Only wraps an existing handle; with cMemoryOwn false the native object is left alone when this
   * proxy is deleted.
   */
  protected CStakeLineManage(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CStakeLineManage obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and repeatable: the first call frees the object if it is owned and zeroes the
   * handle, so later calls, including the finalizer's, do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadlibJNI.delete_CStakeLineManage(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CStakeLineManage() {
    this(roadlibJNI.new_CStakeLineManage(), true);
  }

  public void ClearFile() {
    roadlibJNI.CStakeLineManage_ClearFile(swigCPtr, this);
  }

  public void AddPolylineItem(tagPolylineItem item) {
    roadlibJNI.CStakeLineManage_AddPolylineItem(swigCPtr, this, tagPolylineItem.getCPtr(item), item);
  }

  /**
   * The boolean is the native result; the index is not checked on the Java side.
   */
  public boolean SetPolylineItem(int index, tagPolylineItem item) {
    return roadlibJNI.CStakeLineManage_SetPolylineItem(swigCPtr, this, index, tagPolylineItem.getCPtr(item), item);
  }

  public boolean GetPolylineItem(int index, tagPolylineItem item) {
    return roadlibJNI.CStakeLineManage_GetPolylineItem(swigCPtr, this, index, tagPolylineItem.getCPtr(item), item);
  }

  public boolean DeletePolylineItem(int index) {
    return roadlibJNI.CStakeLineManage_DeletePolylineItem(swigCPtr, this, index);
  }

  public int GetPolylineCount() {
    return roadlibJNI.CStakeLineManage_GetPolylineCount(swigCPtr, this);
  }

  public void CalculatePolylineItem(tagPolylineItem item) {
    roadlibJNI.CStakeLineManage_CalculatePolylineItem(swigCPtr, this, tagPolylineItem.getCPtr(item), item);
  }

  /**
   * The native int result is turned into eStakeErrorType by swigToEnum.
   */
  public eStakeErrorType StakeCalculate(int index, double north, double east, double height, tagStakeResult result) {
    return eStakeErrorType.swigToEnum(roadlibJNI.CStakeLineManage_StakeCalculate(swigCPtr, this, index, north, east, height, tagStakeResult.getCPtr(result), result));
  }

  public eStakeErrorType StakeCalculate(int index, double north, double east, double height, tagStakeResult result, boolean limited) {
    return eStakeErrorType.swigToEnum(roadlibJNI.CStakeLineManage_StakeCalculate(swigCPtr, this, index, north, east, height, tagStakeResult.getCPtr(result), result, limited));
  }

  /**
   * The four arrays carry the bounds back, since a Java method returns only one value; withNodes
   * is passed straight to the native call.
   */
  public boolean GetMapRange(double[] minNorth, double[] minEast, double[] maxNorth, double[] maxEast, boolean withNodes) {
    return roadlibJNI.CStakeLineManage_GetMapRange(swigCPtr, this, minNorth, minEast, maxNorth, maxEast, withNodes);
  }

  /** Called when the chosen polyline changes; subclasses act on it. */
  public void onSelectionChanged(int index) {
  }

  /** Called when the polylines have been changed; subclasses act on it. */
  public void onDataChanged() {
  }
}
