/*
 * Keeps a list of stake points in the native roadlib library and runs stakeout against one of
 * them; each call passes the handle in swigCPtr and this object to roadlibJNI. The constructor
 * allocates and owns the native object, and delete frees it once, whether it is called directly or
 * by the finalizer.
 */
package com.pellatec.roadlib;

/**
 * Proxy of the roadlib point manager: a list of stake points and point stakeout.
 * swigCPtr holds the handle of the library object and swigCMemOwn says whether this proxy frees it.
 */
public class CStakePointManage {
  /**
   * Becomes 0 after delete, so any call made afterwards hands a 0 handle to the native side.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected CStakePointManage(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CStakePointManage obj) {
    // A null proxy goes to the native side as handle 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadlibJNI.delete_CStakePointManage(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CStakePointManage() {
    this(roadlibJNI.new_CStakePointManage(), true);
  }

  public void ClearFile() {
    roadlibJNI.CStakePointManage_ClearFile(swigCPtr, this);
  }

  public void AddStakeNodeItem(tagStakeNode node) {
    roadlibJNI.CStakePointManage_AddStakeNodeItem(swigCPtr, this, tagStakeNode.getCPtr(node), node);
  }

  public void AddStakeNodeItem(tagStakeNode node, int index) {
    roadlibJNI.CStakePointManage_AddStakeNodeItem(swigCPtr, this, tagStakeNode.getCPtr(node), node, index);
  }

  /**
   * The caller supplies the node object, which crosses with its handle; the boolean is the native
   * call's result.
   */
  public boolean GetStakeNodeItem(int index, tagStakeNode node) {
    return roadlibJNI.CStakePointManage_GetStakeNodeItem(swigCPtr, this, index, tagStakeNode.getCPtr(node), node);
  }

  public int GetStakeNodeCount() {
    return roadlibJNI.CStakePointManage_GetStakeNodeCount(swigCPtr, this);
  }

  /**
   * Returns the native int index chosen for the given north and east position.
   */
  public int GetLatestStakeNode(double north, double east) {
    return roadlibJNI.CStakePointManage_GetLatestStakeNode(swigCPtr, this, north, east);
  }

  public void SetAlreadyStakeMask(int index, boolean staked) {
    roadlibJNI.CStakePointManage_SetAlreadyStakeMask(swigCPtr, this, index, staked);
  }

  public eStakeErrorType StakeCalculate(int index, double north, double east, double height, tagStakeResult result) {
    return eStakeErrorType.swigToEnum(roadlibJNI.CStakePointManage_StakeCalculate(swigCPtr, this, index, north, east, height, tagStakeResult.getCPtr(result), result));
  }

  /**
   * The bounds come back through the four arrays, since only the boolean can be returned.
   */
  public boolean GetMapRange(double[] minNorth, double[] minEast, double[] maxNorth, double[] maxEast, boolean withNodes) {
    return roadlibJNI.CStakePointManage_GetMapRange(swigCPtr, this, minNorth, minEast, maxNorth, maxEast, withNodes);
  }
}
