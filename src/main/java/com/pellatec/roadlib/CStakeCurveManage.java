/*
 * Builds a road from one curve in the native roadlib library and inherits the road calls of
 * CStakeRoadManage. Each Calc method passes its inputs to roadlibJNI with this object's handle and
 * returns the native int result unchanged. Creating one allocates the native object, and delete or
 * the finalizer frees it once.
 */
package com.pellatec.roadlib;

/**
 * Proxy of the roadlib curve manager: a road built from one curve given by two points, three points,
 * an intersection point or a transition curve.
 * swigCPtr holds the handle of the library object and swigCMemOwn says whether this proxy frees it.
 */
public class CStakeCurveManage extends CStakeRoadManage {
  private transient long swigCPtr;

  /**
   * The base class keeps the upcast handle for its own calls while this class keeps the original
   * one; both levels share the single swigCMemOwn flag.
   */
  protected CStakeCurveManage(long cPtr, boolean cMemoryOwn) {
    super(roadlibJNI.CStakeCurveManage_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CStakeCurveManage obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the native object at most once. swigCMemOwn is cleared before the native free, so
   * super.delete then finds the flag false and only zeroes its handle instead of freeing the same
   * object again. A second call finds swigCPtr at 0 and goes straight to super.delete, which has
   * nothing left to do.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadlibJNI.delete_CStakeCurveManage(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public CStakeCurveManage() {
    this(roadlibJNI.new_CStakeCurveManage(), true);
  }

  public int CalcLineBy2Points(double startNorth, double startEast, double endNorth, double endEast) {
    return roadlibJNI.CStakeCurveManage_CalcLineBy2Points(swigCPtr, this, startNorth, startEast, endNorth, endEast);
  }

  public int CalcByIntersectPt(int type, double north, double east, double mileage, double angle, double azimuth, double radius, boolean right) {
    return roadlibJNI.CStakeCurveManage_CalcByIntersectPt(swigCPtr, this, type, north, east, mileage, angle, azimuth, radius, right);
  }

  public int CalcBy2Point(int type, double startNorth, double startEast, double endNorth, double endEast, double radius, double transitionLength, boolean right) {
    return roadlibJNI.CStakeCurveManage_CalcBy2Point(swigCPtr, this, type, startNorth, startEast, endNorth, endEast, radius, transitionLength, right);
  }

  public int CalcBy3Point(double startNorth, double startEast, double middleNorth, double middleEast, double endNorth, double endEast) {
    return roadlibJNI.CStakeCurveManage_CalcBy3Point(swigCPtr, this, startNorth, startEast, middleNorth, middleEast, endNorth, endEast);
  }

  public int CalcTransitionCurve(double north, double east, double mileage, double azimuth, double radius, double angle, double transitionLength, boolean right) {
    return roadlibJNI.CStakeCurveManage_CalcTransitionCurve(swigCPtr, this, north, east, mileage, azimuth, radius, angle, transitionLength, right);
  }
}
