/*
 * Represents one stake point: name and code strings, north, east and height, mileage, an integer
 * index, azimuth, offset, an AfterMileage flag and a type. All of it is held in library memory
 * behind the handle. Each accessor is one roadlibJNI call. The type crosses as the integer code of
 * the nested eStakeNodeType, which has a single constant. Instances made by the public constructor
 * own their memory and release it in delete or finalize.
 */
package com.pellatec.roadlib;

/**
 * Proxy of the roadlib structure tagStakeNode. The data lives on the library side and is reached through
 * roadlibJNI; swigCPtr holds its handle and swigCMemOwn says whether this proxy must free it.
 */
public class tagStakeNode {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected tagStakeNode(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(tagStakeNode obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees only when owned, clears the flag before the library call and zeroes the handle after, so
   * repeat calls, including the one from finalize, do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadlibJNI.delete_tagStakeNode(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setName(String value) {
    roadlibJNI.tagStakeNode_Name_set(swigCPtr, this, value);
  }

  public String getName() {
    return roadlibJNI.tagStakeNode_Name_get(swigCPtr, this);
  }

  public void setCode(String value) {
    roadlibJNI.tagStakeNode_Code_set(swigCPtr, this, value);
  }

  public String getCode() {
    return roadlibJNI.tagStakeNode_Code_get(swigCPtr, this);
  }

  public void setNorth(double value) {
    roadlibJNI.tagStakeNode_North_set(swigCPtr, this, value);
  }

  public double getNorth() {
    return roadlibJNI.tagStakeNode_North_get(swigCPtr, this);
  }

  public void setEast(double value) {
    roadlibJNI.tagStakeNode_East_set(swigCPtr, this, value);
  }

  public double getEast() {
    return roadlibJNI.tagStakeNode_East_get(swigCPtr, this);
  }

  public void setHeight(double value) {
    roadlibJNI.tagStakeNode_Height_set(swigCPtr, this, value);
  }

  public double getHeight() {
    return roadlibJNI.tagStakeNode_Height_get(swigCPtr, this);
  }

  public void setMileage(double value) {
    roadlibJNI.tagStakeNode_Mileage_set(swigCPtr, this, value);
  }

  public double getMileage() {
    return roadlibJNI.tagStakeNode_Mileage_get(swigCPtr, this);
  }

  public void setIndex(int value) {
    roadlibJNI.tagStakeNode_Index_set(swigCPtr, this, value);
  }

  public int getIndex() {
    return roadlibJNI.tagStakeNode_Index_get(swigCPtr, this);
  }

  public void setAzimuth(double value) {
    roadlibJNI.tagStakeNode_Azimuth_set(swigCPtr, this, value);
  }

  public double getAzimuth() {
    return roadlibJNI.tagStakeNode_Azimuth_get(swigCPtr, this);
  }

  public void setOffset(double value) {
    roadlibJNI.tagStakeNode_Offset_set(swigCPtr, this, value);
  }

  public double getOffset() {
    return roadlibJNI.tagStakeNode_Offset_get(swigCPtr, this);
  }

  public void setAfterMileage(boolean value) {
    roadlibJNI.tagStakeNode_AfterMileage_set(swigCPtr, this, value);
  }

  public boolean getAfterMileage() {
    return roadlibJNI.tagStakeNode_AfterMileage_get(swigCPtr, this);
  }

  /**
   * value.swigValue() runs first, so a null type throws NullPointerException in Java before any
   * library write; the only code that can be sent is 0.
   */
  public void setType(tagStakeNode.eStakeNodeType value) {
    roadlibJNI.tagStakeNode_Type_set(swigCPtr, this, value.swigValue());
  }

  /**
   * Any stored code other than 0 makes swigToEnum throw IllegalArgumentException, since
   * NODE_TYPE_NONE is the only constant.
   */
  public tagStakeNode.eStakeNodeType getType() {
    return tagStakeNode.eStakeNodeType.swigToEnum(roadlibJNI.tagStakeNode_Type_get(swigCPtr, this));
  }

  public tagStakeNode() {
    this(roadlibJNI.new_tagStakeNode(), true);
  }

  public enum eStakeNodeType {
    NODE_TYPE_NONE;

    public final int swigValue() {
      return swigValue;
    }

    public static eStakeNodeType swigToEnum(int swigValue) {
      eStakeNodeType[] swigValues = eStakeNodeType.class.getEnumConstants();
      // With one constant the array has length 1. swigToEnum(0) returns NODE_TYPE_NONE here.
      // swigToEnum(1) or swigToEnum(-1) fails this test, matches nothing in the loop and throws.
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (eStakeNodeType swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + eStakeNodeType.class + " with value " + swigValue);
    }

    private eStakeNodeType() {
      this.swigValue = SwigNext.next++;
    }

    private final int swigValue;

    /**
     * Holds the counter outside the enum, because an enum constructor cannot read a non-constant
     * static field of its own enum.
     */
    private static class SwigNext {
      private static int next = 0;
    }
  }
}
