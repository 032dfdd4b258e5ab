/*
 * Carries one intersection point of an alignment. It holds a name, north and east, mileage, Radius
 * and Radius2, values named A1, A2 and A3, Length and Length2, and a FullParam flag, all stored in
 * library memory behind the handle. Each setter and getter is one roadlibJNI call, so nothing is
 * buffered on the Java side.
 */
package com.pellatec.roadlib;

/**
 * Proxy of the roadlib structure tagIntersectItem. The data lives on the library side and is reached through
 * roadlibJNI; swigCPtr holds its handle and swigCMemOwn says whether this proxy must free it.
 */
public class tagIntersectItem {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * Wraps an existing handle; with cMemoryOwn false, delete only drops the handle and leaves the
   * structure to whoever owns it.
   */
  protected tagIntersectItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(tagIntersectItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees at most once: the flag is cleared before the library call, and the zeroed handle makes
   * later calls, including the one from finalize, skip the body.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadlibJNI.delete_tagIntersectItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The name crosses as a Java String; conversion to and from library text happens inside
   * roadlibJNI.
   */
  public void setName(String value) {
    roadlibJNI.tagIntersectItem_Name_set(swigCPtr, this, value);
  }

  public String getName() {
    return roadlibJNI.tagIntersectItem_Name_get(swigCPtr, this);
  }

  public void setNorth(double value) {
    roadlibJNI.tagIntersectItem_North_set(swigCPtr, this, value);
  }

  public double getNorth() {
    return roadlibJNI.tagIntersectItem_North_get(swigCPtr, this);
  }

  public void setEast(double value) {
    roadlibJNI.tagIntersectItem_East_set(swigCPtr, this, value);
  }

  public double getEast() {
    return roadlibJNI.tagIntersectItem_East_get(swigCPtr, this);
  }

  public void setMileage(double value) {
    roadlibJNI.tagIntersectItem_Mileage_set(swigCPtr, this, value);
  }

  public double getMileage() {
    return roadlibJNI.tagIntersectItem_Mileage_get(swigCPtr, this);
  }

  public void setRadius(double value) {
    roadlibJNI.tagIntersectItem_Radius_set(swigCPtr, this, value);
  }

  public double getRadius() {
    return roadlibJNI.tagIntersectItem_Radius_get(swigCPtr, this);
  }

  public void setA1(double value) {
    roadlibJNI.tagIntersectItem_A1_set(swigCPtr, this, value);
  }

  public double getA1() {
    return roadlibJNI.tagIntersectItem_A1_get(swigCPtr, this);
  }

  public void setA2(double value) {
    roadlibJNI.tagIntersectItem_A2_set(swigCPtr, this, value);
  }

  public double getA2() {
    return roadlibJNI.tagIntersectItem_A2_get(swigCPtr, this);
  }

  public void setFullParam(boolean value) {
    roadlibJNI.tagIntersectItem_FullParam_set(swigCPtr, this, value);
  }

  public boolean getFullParam() {
    return roadlibJNI.tagIntersectItem_FullParam_get(swigCPtr, this);
  }

  public void setLength(double value) {
    roadlibJNI.tagIntersectItem_Length_set(swigCPtr, this, value);
  }

  public double getLength() {
    return roadlibJNI.tagIntersectItem_Length_get(swigCPtr, this);
  }

  public void setLength2(double value) {
    roadlibJNI.tagIntersectItem_Length2_set(swigCPtr, this, value);
  }

  public double getLength2() {
    return roadlibJNI.tagIntersectItem_Length2_get(swigCPtr, this);
  }

  public void setRadius2(double value) {
    roadlibJNI.tagIntersectItem_Radius2_set(swigCPtr, this, value);
  }

  public double getRadius2() {
    return roadlibJNI.tagIntersectItem_Radius2_get(swigCPtr, this);
  }

  public void setA3(double value) {
    roadlibJNI.tagIntersectItem_A3_set(swigCPtr, this, value);
  }

  public double getA3() {
    return roadlibJNI.tagIntersectItem_A3_get(swigCPtr, this);
  }

  /**
   * Allocates a fresh library structure and takes ownership of it, so it is released by delete or
   * when this object is finalized.
   */
  public tagIntersectItem() {
    this(roadlibJNI.new_tagIntersectItem(), true);
  }
}
