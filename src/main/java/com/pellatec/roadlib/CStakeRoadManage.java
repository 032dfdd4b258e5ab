/*
 * Wraps the native roadlib road manager. Each road method forwards the handle in swigCPtr together
 * with this object to roadlibJNI and returns the native result; enum arguments cross as ints
 * through swigValue, and int results come back through swigToEnum. Alignment data goes in as
 * element, intersect, chain, Vtc section and node items. CStakeCurveManage extends this class and
 * shares its ownership flag.
 */
package com.pellatec.roadlib;

/**
 * Proxy of the roadlib road manager: horizontal alignment (elements or intersection points), station
 * equations, vertical curves, road nodes and road stakeout.
 * swigCPtr holds the handle of the library object and swigCMemOwn says whether this proxy frees it.
 */
public class CStakeRoadManage {
  /**
   * Private, so a subclass keeps its own handle; for CStakeCurveManage this field holds the upcast
   * handle that the base calls use.
   */
  private transient long swigCPtr;
  /**
   * Protected so CStakeCurveManage can clear it when it frees the native object, which stops this
   * class's delete from freeing the object again.
   */
  protected transient boolean swigCMemOwn;

  protected CStakeRoadManage(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CStakeRoadManage obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Lets garbage collection free an owned native object that was never deleted; after an explicit
   * delete, the checks in delete make this call do nothing.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Frees only if this proxy owns the object, clearing the flag first, then zeroes the handle; a
   * repeat call finds 0 and returns.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadlibJNI.delete_CStakeRoadManage(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Allocates a new native road manager and takes ownership of it.
   */
  public CStakeRoadManage() {
    this(roadlibJNI.new_CStakeRoadManage(), true);
  }

  public void ClearFile() {
    roadlibJNI.CStakeRoadManage_ClearFile(swigCPtr, this);
  }

  /**
   * Mileage, offset and interval are stored on the native object; the Java side keeps no copy, so
   * each getter asks the native side again.
   */
  public void SetStartMileage(double mileage) {
    roadlibJNI.CStakeRoadManage_SetStartMileage(swigCPtr, this, mileage);
  }

  public double GetStartMileage() {
    return roadlibJNI.CStakeRoadManage_GetStartMileage(swigCPtr, this);
  }

  public void SetOffset(double offset) {
    roadlibJNI.CStakeRoadManage_SetOffset(swigCPtr, this, offset);
  }

  public double GetOffset() {
    return roadlibJNI.CStakeRoadManage_GetOffset(swigCPtr, this);
  }

  public void SetMileageInterval(double interval) {
    roadlibJNI.CStakeRoadManage_SetMileageInterval(swigCPtr, this, interval);
  }

  /**
   * The enum crosses as its swigValue, and GetMakeType turns the native int back with
   * eMakeType.swigToEnum.
   */
  public void SetMakeType(eMakeType type) {
    roadlibJNI.CStakeRoadManage_SetMakeType(swigCPtr, this, type.swigValue());
  }

  public eMakeType GetMakeType() {
    return eMakeType.swigToEnum(roadlibJNI.CStakeRoadManage_GetMakeType(swigCPtr, this));
  }

  /**
   * The item crosses with its own handle; the overload that takes an index also passes the
   * position to the native side.
   */
  public void AddElementItem(tagElementItem item) {
    roadlibJNI.CStakeRoadManage_AddElementItem(swigCPtr, this, tagElementItem.getCPtr(item), item);
  }

  public void AddElementItem(tagElementItem item, int index) {
    roadlibJNI.CStakeRoadManage_AddElementItem(swigCPtr, this, tagElementItem.getCPtr(item), item, index);
  }

  /**
   * Set, Get and Delete return the native boolean. The index is not checked on the Java side, so
   * an index out of range is left to the native call.
   */
  public boolean SetElementItem(int index, tagElementItem item) {
    return roadlibJNI.CStakeRoadManage_SetElementItem(swigCPtr, this, index, tagElementItem.getCPtr(item), item);
  }

  /**
   * The caller supplies the item object, which crosses with its handle; the boolean is the native
   * call's result.
   */
  public boolean GetElementItem(int index, tagElementItem item) {
    return roadlibJNI.CStakeRoadManage_GetElementItem(swigCPtr, this, index, tagElementItem.getCPtr(item), item);
  }

  public boolean DeleteElementItem(int index) {
    return roadlibJNI.CStakeRoadManage_DeleteElementItem(swigCPtr, this, index);
  }

  public int GetElementCount() {
    return roadlibJNI.CStakeRoadManage_GetElementCount(swigCPtr, this);
  }

  public void ElementClear() {
    roadlibJNI.CStakeRoadManage_ElementClear(swigCPtr, this);
  }

  public void AddIntersectItem(tagIntersectItem item) {
    roadlibJNI.CStakeRoadManage_AddIntersectItem(swigCPtr, this, tagIntersectItem.getCPtr(item), item);
  }

  public void AddIntersectItem(tagIntersectItem item, int index) {
    roadlibJNI.CStakeRoadManage_AddIntersectItem(swigCPtr, this, tagIntersectItem.getCPtr(item), item, index);
  }

  public boolean SetIntersectItem(int index, tagIntersectItem item) {
    return roadlibJNI.CStakeRoadManage_SetIntersectItem(swigCPtr, this, index, tagIntersectItem.getCPtr(item), item);
  }

  public boolean GetIntersectItem(int index, tagIntersectItem item) {
    return roadlibJNI.CStakeRoadManage_GetIntersectItem(swigCPtr, this, index, tagIntersectItem.getCPtr(item), item);
  }

  public boolean DeleteIntersectItem(int index) {
    return roadlibJNI.CStakeRoadManage_DeleteIntersectItem(swigCPtr, this, index);
  }

  public int GetIntersectCount() {
    return roadlibJNI.CStakeRoadManage_GetIntersectCount(swigCPtr, this);
  }

  public void IntersectClear() {
    roadlibJNI.CStakeRoadManage_IntersectClear(swigCPtr, this);
  }

  /**
   * Chain items have add, get, count and clear but no set or delete on this class, so through this
   * class a change is made by clearing and adding again.
   */
  public void AddChainItem(tagBrokenChainItem item) {
    roadlibJNI.CStakeRoadManage_AddChainItem(swigCPtr, this, tagBrokenChainItem.getCPtr(item), item);
  }

  public boolean GetBrokenChainItem(int index, tagBrokenChainItem item) {
    return roadlibJNI.CStakeRoadManage_GetBrokenChainItem(swigCPtr, this, index, tagBrokenChainItem.getCPtr(item), item);
  }

  public int GetBrokenChainCount() {
    return roadlibJNI.CStakeRoadManage_GetBrokenChainCount(swigCPtr, this);
  }

  public void BrokenChainClear() {
    roadlibJNI.CStakeRoadManage_BrokenChainClear(swigCPtr, this);
  }

  /**
   * Vtc section items likewise have add, get, count and clear only.
   */
  public void AddVtcSectionItem(tagVtcSectionItem item) {
    roadlibJNI.CStakeRoadManage_AddVtcSectionItem(swigCPtr, this, tagVtcSectionItem.getCPtr(item), item);
  }

  public boolean GetVtcSectionItem(int index, tagVtcSectionItem item) {
    return roadlibJNI.CStakeRoadManage_GetVtcSectionItem(swigCPtr, this, index, tagVtcSectionItem.getCPtr(item), item);
  }

  public int GetVtcSectionCount() {
    return roadlibJNI.CStakeRoadManage_GetVtcSectionCount(swigCPtr, this);
  }

  public void VtcSectionClear() {
    roadlibJNI.CStakeRoadManage_VtcSectionClear(swigCPtr, this);
  }

  /**
   * Returns the native double for the given mileage. The Java side has no failure value, so
   * whatever the native side returns for a mileage outside the data comes back unchanged.
   */
  public double getVtcSectionDesignHeight(double mileage) {
    return roadlibJNI.CStakeRoadManage_getVtcSectionDesignHeight(swigCPtr, this, mileage);
  }

  /**
   * type crosses as its swigValue; the native int result becomes eStakeErrorType through
   * swigToEnum.
   */
  public eStakeErrorType DesignCalculate(eRoadDesignType type) {
    return eStakeErrorType.swigToEnum(roadlibJNI.CStakeRoadManage_DesignCalculate(swigCPtr, this, type.swigValue()));
  }

  /**
   * The file name string is passed to the native side, and the boolean is its result.
   */
  public boolean LoadRoadFile(String filename) {
    return roadlibJNI.CStakeRoadManage_LoadRoadFile(swigCPtr, this, filename);
  }

  public void AddRoadNodeItem(tagStakeNode node, int index) {
    roadlibJNI.CStakeRoadManage_AddRoadNodeItem(swigCPtr, this, tagStakeNode.getCPtr(node), node, index);
  }

  public boolean GetRoadNodeItem(int index, tagStakeNode node) {
    return roadlibJNI.CStakeRoadManage_GetRoadNodeItem(swigCPtr, this, index, tagStakeNode.getCPtr(node), node);
  }

  public boolean DeleteRoadNodeItem(int index) {
    return roadlibJNI.CStakeRoadManage_DeleteRoadNodeItem(swigCPtr, this, index);
  }

  public int GetRoadNodeCount() {
    return roadlibJNI.CStakeRoadManage_GetRoadNodeCount(swigCPtr, this);
  }

  /**
   * The second overload adds afterMileage and calls a separate native overload; the first passes
   * no value for it.
   */
  public boolean GetNodeformMileage(double mileage, double offset, double angle, tagStakeNode node) {
    return roadlibJNI.CStakeRoadManage_GetNodeformMileage(swigCPtr, this, mileage, offset, angle, tagStakeNode.getCPtr(node), node);
  }

  public boolean GetNodeformMileage(double mileage, double offset, double angle, boolean afterMileage, tagStakeNode node) {
    return roadlibJNI.CStakeRoadManage_GetNodeformMileage(swigCPtr, this, mileage, offset, angle, afterMileage, tagStakeNode.getCPtr(node), node);
  }

  /**
   * The results come back through the mileage and angle arrays, since only the boolean can be
   * returned.
   */
  public boolean CalculateMileageAndAngle(double startNorth, double startEast, double endNorth, double endEast, double[] mileage, double[] angle) {
    return roadlibJNI.CStakeRoadManage_CalculateMileageAndAngle(swigCPtr, this, startNorth, startEast, endNorth, endEast, mileage, angle);
  }

  public boolean isDoubleMileage(double mileage) {
    return roadlibJNI.CStakeRoadManage_isDoubleMileage(swigCPtr, this, mileage);
  }

  public double getAfterMileage(double mileage) {
    return roadlibJNI.CStakeRoadManage_getAfterMileage(swigCPtr, this, mileage);
  }

  public void setUseBrokenChainAfterMileage(boolean afterMileage) {
    roadlibJNI.CStakeRoadManage_setUseBrokenChainAfterMileage(swigCPtr, this, afterMileage);
  }

  public boolean isUseBrokenChainAfterMileage() {
    return roadlibJNI.CStakeRoadManage_isUseBrokenChainAfterMileage(swigCPtr, this);
  }

  /**
   * mode crosses as its swigValue along with the three numbers; GetStakeMode, GetTargetMileage and
   * GetOffsetAngle read them back from the native object.
   */
  public void SetStakeMode(eRoadStakeMode mode, double targetMileage, double offsetAngle, double baseHeight) {
    roadlibJNI.CStakeRoadManage_SetStakeMode(swigCPtr, this, mode.swigValue(), targetMileage, offsetAngle, baseHeight);
  }

  public eRoadStakeMode GetStakeMode() {
    return eRoadStakeMode.swigToEnum(roadlibJNI.CStakeRoadManage_GetStakeMode(swigCPtr, this));
  }

  public double GetTargetMileage() {
    return roadlibJNI.CStakeRoadManage_GetTargetMileage(swigCPtr, this);
  }

  public double GetOffsetAngle() {
    return roadlibJNI.CStakeRoadManage_GetOffsetAngle(swigCPtr, this);
  }

  /**
   * use and the two limits go across in one native call; GetMileageBound returns its boolean and
   * the limits through the two arrays.
   */
  public void SetMileageBound(boolean use, double minMileage, double maxMileage) {
    roadlibJNI.CStakeRoadManage_SetMileageBound(swigCPtr, this, use, minMileage, maxMileage);
  }

  public boolean GetMileageBound(double[] minMileage, double[] maxMileage) {
    return roadlibJNI.CStakeRoadManage_GetMileageBound(swigCPtr, this, minMileage, maxMileage);
  }

  /**
   * Unlike the point and line versions, road stakeout takes no index. The position goes straight
   * to the native side, and the result object is handed over with its handle.
   */
  public eStakeErrorType StakeCalculate(double north, double east, double height, tagStakeResult result) {
    return eStakeErrorType.swigToEnum(roadlibJNI.CStakeRoadManage_StakeCalculate(swigCPtr, this, north, east, height, tagStakeResult.getCPtr(result), result));
  }

  public boolean GetMapRange(double[] minNorth, double[] minEast, double[] maxNorth, double[] maxEast, boolean withNodes) {
    return roadlibJNI.CStakeRoadManage_GetMapRange(swigCPtr, this, minNorth, minEast, maxNorth, maxEast, withNodes);
  }

  /**
   * The rect and the nodes vector each cross with their handle; step is passed through.
   */
  public boolean GetNodeList(tagRect rect, double step, VectorNodeNE nodes) {
    return roadlibJNI.CStakeRoadManage_GetNodeList(swigCPtr, this, tagRect.getCPtr(rect), rect, step, VectorNodeNE.getCPtr(nodes), nodes);
  }

  public boolean GetAssistRoadNodeList(tagRect rect, double offset, double step, VectorNodeNE nodes) {
    return roadlibJNI.CStakeRoadManage_GetAssistRoadNodeList(swigCPtr, this, tagRect.getCPtr(rect), rect, offset, step, VectorNodeNE.getCPtr(nodes), nodes);
  }

  public boolean GetSkewBridgeNodeList(double mileage, double length, double angle, VectorNodeNE nodes) {
    return roadlibJNI.CStakeRoadManage_GetSkewBridgeNodeList(swigCPtr, this, mileage, length, angle, VectorNodeNE.getCPtr(nodes), nodes);
  }

  /**
   * The three booleans are passed through as given and choose which kinds of node text the native
   * call is asked for.
   */
  public boolean GetNodeTextList(VectorNodeText texts, boolean keyPoints, boolean intervalNodes, boolean intersectPoints) {
    return roadlibJNI.CStakeRoadManage_GetNodeTextList(swigCPtr, this, VectorNodeText.getCPtr(texts), texts, keyPoints, intervalNodes, intersectPoints);
  }
}
