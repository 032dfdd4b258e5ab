package com.pellatec.roadlib;

/**
 * Proxy of the roadlib structure tagRect. The data lives on the library side and is reached through
 * roadlibJNI; swigCPtr holds its handle and swigCMemOwn says whether this proxy must free it.
 */
public class tagRect {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected tagRect(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(tagRect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadlibJNI.delete_tagRect(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setDMinN(double value) {
    roadlibJNI.tagRect_DMinN_set(swigCPtr, this, value);
  }

  public void setDMinE(double value) {
    roadlibJNI.tagRect_DMinE_set(swigCPtr, this, value);
  }

  public void setDMaxN(double value) {
    roadlibJNI.tagRect_DMaxN_set(swigCPtr, this, value);
  }

  public void setDMaxE(double value) {
    roadlibJNI.tagRect_DMaxE_set(swigCPtr, this, value);
  }

  public tagRect() {
    this(roadlibJNI.new_tagRect(), true);
  }
}
