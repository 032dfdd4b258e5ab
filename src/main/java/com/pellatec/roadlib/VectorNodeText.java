package com.pellatec.roadlib;

/**
 * Proxy of the roadlib list of tagNodeText (a std::vector on the library side). get returns a view of
 * the element that stays valid while the list is alive and unchanged.
 */
public class VectorNodeText {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected VectorNodeText(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VectorNodeText obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadlibJNI.delete_VectorNodeText(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VectorNodeText() {
    this(roadlibJNI.new_VectorNodeText(), true);
  }

  public long size() {
    return roadlibJNI.VectorNodeText_size(swigCPtr, this);
  }

  public void add(tagNodeText x) {
    roadlibJNI.VectorNodeText_add(swigCPtr, this, tagNodeText.getCPtr(x), x);
  }

  public tagNodeText get(int i) {
    return new tagNodeText(roadlibJNI.VectorNodeText_get(swigCPtr, this, i), false);
  }
}
