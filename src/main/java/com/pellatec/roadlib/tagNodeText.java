package com.pellatec.roadlib;

/**
 * Proxy of the roadlib structure tagNodeText. The data lives on the library side and is reached through
 * roadlibJNI; swigCPtr holds its handle and swigCMemOwn says whether this proxy must free it.
 */
public class tagNodeText {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected tagNodeText(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(tagNodeText obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadlibJNI.delete_tagNodeText(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setName(String value) {
    roadlibJNI.tagNodeText_Name_set(swigCPtr, this, value);
  }

  public String getName() {
    return roadlibJNI.tagNodeText_Name_get(swigCPtr, this);
  }

  public void setNorth(double value) {
    roadlibJNI.tagNodeText_North_set(swigCPtr, this, value);
  }

  public double getNorth() {
    return roadlibJNI.tagNodeText_North_get(swigCPtr, this);
  }

  public void setEast(double value) {
    roadlibJNI.tagNodeText_East_set(swigCPtr, this, value);
  }

  public double getEast() {
    return roadlibJNI.tagNodeText_East_get(swigCPtr, this);
  }

  public tagNodeText() {
    this(roadlibJNI.new_tagNodeText(), true);
  }
}
