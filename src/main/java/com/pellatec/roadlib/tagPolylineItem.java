/*
 * Describes one polyline item: its name, azimuth, length and mileage, plus a start point and an
 * end point that each have a name, north, east and height. Everything is stored in library memory
 * behind the handle. Each accessor is one roadlibJNI call on swigCPtr, with this object passed
 * alongside. The three name fields cross as Java strings. Instances from the public constructor
 * own their memory.
 */
package com.pellatec.roadlib;

/**
 * Proxy of the roadlib structure tagPolylineItem. The data lives on the library side and is reached through
 * roadlibJNI; swigCPtr holds its handle and swigCMemOwn says whether this proxy must free it.
 */
public class tagPolylineItem {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected tagPolylineItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Maps a null reference to handle 0 instead of throwing.
   */
  protected static long getCPtr(tagPolylineItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Depends on delete being repeatable: if delete was already called, this finds a zero handle and
   * does nothing.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Frees only an owned structure. The flag is cleared before the library free and the handle
   * zeroed after it, so a second call is a no-op.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadlibJNI.delete_tagPolylineItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setName(String value) {
    roadlibJNI.tagPolylineItem_Name_set(swigCPtr, this, value);
  }

  public String getName() {
    return roadlibJNI.tagPolylineItem_Name_get(swigCPtr, this);
  }

  public void setAzimuth(double value) {
    roadlibJNI.tagPolylineItem_Azimuth_set(swigCPtr, this, value);
  }

  public double getAzimuth() {
    return roadlibJNI.tagPolylineItem_Azimuth_get(swigCPtr, this);
  }

  public void setLength(double value) {
    roadlibJNI.tagPolylineItem_Length_set(swigCPtr, this, value);
  }

  public double getLength() {
    return roadlibJNI.tagPolylineItem_Length_get(swigCPtr, this);
  }

  public void setMileage(double value) {
    roadlibJNI.tagPolylineItem_Mileage_set(swigCPtr, this, value);
  }

  public double getMileage() {
    return roadlibJNI.tagPolylineItem_Mileage_get(swigCPtr, this);
  }

  /**
   * The start point has its own name, separate from the item's Name field, and the end point has a
   * matching set of fields below.
   */
  public void setStartName(String value) {
    roadlibJNI.tagPolylineItem_StartName_set(swigCPtr, this, value);
  }

  public String getStartName() {
    return roadlibJNI.tagPolylineItem_StartName_get(swigCPtr, this);
  }

  public void setStartNorth(double value) {
    roadlibJNI.tagPolylineItem_StartNorth_set(swigCPtr, this, value);
  }

  public double getStartNorth() {
    return roadlibJNI.tagPolylineItem_StartNorth_get(swigCPtr, this);
  }

  public void setStartEast(double value) {
    roadlibJNI.tagPolylineItem_StartEast_set(swigCPtr, this, value);
  }

  public double getStartEast() {
    return roadlibJNI.tagPolylineItem_StartEast_get(swigCPtr, this);
  }

  public void setStartHeight(double value) {
    roadlibJNI.tagPolylineItem_StartHeight_set(swigCPtr, this, value);
  }

  public double getStartHeight() {
    return roadlibJNI.tagPolylineItem_StartHeight_get(swigCPtr, this);
  }

  public void setEndName(String value) {
    roadlibJNI.tagPolylineItem_EndName_set(swigCPtr, this, value);
  }

  public String getEndName() {
    return roadlibJNI.tagPolylineItem_EndName_get(swigCPtr, this);
  }

  public void setEndNorth(double value) {
    roadlibJNI.tagPolylineItem_EndNorth_set(swigCPtr, this, value);
  }

  public double getEndNorth() {
    return roadlibJNI.tagPolylineItem_EndNorth_get(swigCPtr, this);
  }

  public void setEndEast(double value) {
    roadlibJNI.tagPolylineItem_EndEast_set(swigCPtr, this, value);
  }

  public double getEndEast() {
    return roadlibJNI.tagPolylineItem_EndEast_get(swigCPtr, this);
  }

  public void setEndHeight(double value) {
    roadlibJNI.tagPolylineItem_EndHeight_set(swigCPtr, this, value);
  }

  public double getEndHeight() {
    return roadlibJNI.tagPolylineItem_EndHeight_get(swigCPtr, this);
  }

  /**
   * Allocates a new library structure and owns it, so delete or finalize frees it.
   */
  public tagPolylineItem() {
    this(roadlibJNI.new_tagPolylineItem(), true);
  }
}
