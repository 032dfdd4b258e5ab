package com.pellatec.roadlib;

/**
 * Proxy of the roadlib structure tagBrokenChainItem. The data lives on the library side and is reached through
 * roadlibJNI; swigCPtr holds its handle and swigCMemOwn says whether this proxy must free it.
 */
public class tagBrokenChainItem {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected tagBrokenChainItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(tagBrokenChainItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadlibJNI.delete_tagBrokenChainItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setBeforMileage(double value) {
    roadlibJNI.tagBrokenChainItem_BeforMileage_set(swigCPtr, this, value);
  }

  public double getBeforMileage() {
    return roadlibJNI.tagBrokenChainItem_BeforMileage_get(swigCPtr, this);
  }

  public void setAfterMileage(double value) {
    roadlibJNI.tagBrokenChainItem_AfterMileage_set(swigCPtr, this, value);
  }

  public double getAfterMileage() {
    return roadlibJNI.tagBrokenChainItem_AfterMileage_get(swigCPtr, this);
  }

  public tagBrokenChainItem() {
    this(roadlibJNI.new_tagBrokenChainItem(), true);
  }
}
