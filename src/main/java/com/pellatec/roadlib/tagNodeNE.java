package com.pellatec.roadlib;

/**
 * Proxy of the roadlib structure tagNodeNE. The data lives on the library side and is reached through
 * roadlibJNI; swigCPtr holds its handle and swigCMemOwn says whether this proxy must free it.
 */
public class tagNodeNE {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected tagNodeNE(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(tagNodeNE obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadlibJNI.delete_tagNodeNE(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setNorth(double value) {
    roadlibJNI.tagNodeNE_North_set(swigCPtr, this, value);
  }

  public double getNorth() {
    return roadlibJNI.tagNodeNE_North_get(swigCPtr, this);
  }

  public void setEast(double value) {
    roadlibJNI.tagNodeNE_East_set(swigCPtr, this, value);
  }

  public double getEast() {
    return roadlibJNI.tagNodeNE_East_get(swigCPtr, this);
  }

  public tagNodeNE() {
    this(roadlibJNI.new_tagNodeNE(), true);
  }
}
