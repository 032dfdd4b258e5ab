package com.pellatec.roadlib;

/**
 * Proxy of the roadlib list of tagNodeNE (a std::vector on the library side). get returns a view of
 * the element that stays valid while the list is alive and unchanged.
 */
public class VectorNodeNE {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected VectorNodeNE(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VectorNodeNE obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadlibJNI.delete_VectorNodeNE(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VectorNodeNE() {
    this(roadlibJNI.new_VectorNodeNE(), true);
  }

  public long size() {
    return roadlibJNI.VectorNodeNE_size(swigCPtr, this);
  }

  public void add(tagNodeNE x) {
    roadlibJNI.VectorNodeNE_add(swigCPtr, this, tagNodeNE.getCPtr(x), x);
  }

  public tagNodeNE get(int i) {
    return new tagNodeNE(roadlibJNI.VectorNodeNE_get(swigCPtr, this, i), false);
  }
}
