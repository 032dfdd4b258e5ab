/*
 * Describes one alignment element: a type, a start point (north, east), azimuth, mileage, length,
 * start and end radius, and two boolean flags. All of it is held in library memory. Each accessor
 * is a single roadlibJNI call on the handle. The nested eElementType maps the stored integer type
 * to one of four constants. Instances made with the public constructor own their memory and free
 * it in delete or finalize.
 */
package com.pellatec.roadlib;

/**
 * Proxy of the roadlib structure tagElementItem. The data lives on the library side and is reached through
 * roadlibJNI; swigCPtr holds its handle and swigCMemOwn says whether this proxy must free it.
 */
public class tagElementItem {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected tagElementItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(tagElementItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees only when owned. The flag is cleared before the library call and the handle zeroed after
   * it, so repeat calls from code or from finalize do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadlibJNI.delete_tagElementItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * value.swigValue() is evaluated before the library call, so a null type throws
   * NullPointerException in Java and nothing is written.
   */
  public void setType(tagElementItem.eElementType value) {
    roadlibJNI.tagElementItem_Type_set(swigCPtr, this, value.swigValue());
  }

  /**
   * Throws IllegalArgumentException if the library holds an integer outside 0 to 3, since
   * swigToEnum then finds no constant for it.
   */
  public tagElementItem.eElementType getType() {
    return tagElementItem.eElementType.swigToEnum(roadlibJNI.tagElementItem_Type_get(swigCPtr, this));
  }

  public void setNorth(double value) {
    roadlibJNI.tagElementItem_North_set(swigCPtr, this, value);
  }

  public double getNorth() {
    return roadlibJNI.tagElementItem_North_get(swigCPtr, this);
  }

  public void setEast(double value) {
    roadlibJNI.tagElementItem_East_set(swigCPtr, this, value);
  }

  public double getEast() {
    return roadlibJNI.tagElementItem_East_get(swigCPtr, this);
  }

  public void setAzimuth(double value) {
    roadlibJNI.tagElementItem_Azimuth_set(swigCPtr, this, value);
  }

  public double getAzimuth() {
    return roadlibJNI.tagElementItem_Azimuth_get(swigCPtr, this);
  }

  public void setMileage(double value) {
    roadlibJNI.tagElementItem_Mileage_set(swigCPtr, this, value);
  }

  public double getMileage() {
    return roadlibJNI.tagElementItem_Mileage_get(swigCPtr, this);
  }

  public void setLength(double value) {
    roadlibJNI.tagElementItem_Length_set(swigCPtr, this, value);
  }

  public double getLength() {
    return roadlibJNI.tagElementItem_Length_get(swigCPtr, this);
  }

  public void setStartRadius(double value) {
    roadlibJNI.tagElementItem_StartRadius_set(swigCPtr, this, value);
  }

  public double getStartRadius() {
    return roadlibJNI.tagElementItem_StartRadius_get(swigCPtr, this);
  }

  public void setEndRadius(double value) {
    roadlibJNI.tagElementItem_EndRadius_set(swigCPtr, this, value);
  }

  public double getEndRadius() {
    return roadlibJNI.tagElementItem_EndRadius_get(swigCPtr, this);
  }

  public void setDirectionR(boolean value) {
    roadlibJNI.tagElementItem_DirectionR_set(swigCPtr, this, value);
  }

  public boolean getDirectionR() {
    return roadlibJNI.tagElementItem_DirectionR_get(swigCPtr, this);
  }

  public void setAfterMileage(boolean value) {
    roadlibJNI.tagElementItem_AfterMileage_set(swigCPtr, this, value);
  }

  public boolean getAfterMileage() {
    return roadlibJNI.tagElementItem_AfterMileage_get(swigCPtr, this);
  }

  public tagElementItem() {
    this(roadlibJNI.new_tagElementItem(), true);
  }

  /**
   * Constants take codes 0 to 3 in declaration order, for example ELEMENT_TYPE_CIRCLE is 2; these
   * codes are what setType stores.
   */
  public enum eElementType {
    ELEMENT_TYPE_POINT,
    ELEMENT_TYPE_LINE,
    ELEMENT_TYPE_CIRCLE,
    ELEMENT_TYPE_EASE;

    public final int swigValue() {
      return swigValue;
    }

    public static eElementType swigToEnum(int swigValue) {
      eElementType[] swigValues = eElementType.class.getEnumConstants();
      // The bounds test runs before the array access, so swigToEnum(4) or a negative code skips to
      // the scan, finds nothing and throws.
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (eElementType swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + eElementType.class + " with value " + swigValue);
    }

    private eElementType() {
      this.swigValue = SwigNext.next++;
    }

    private final int swigValue;

    /**
     * Keeps the counter in a nested holder, since an enum constructor may not read a non-constant
     * static field of its own enum.
     */
    private static class SwigNext {
      private static int next = 0;
    }
  }
}
