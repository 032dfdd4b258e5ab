package com.pellatec.parse;

/** Tracking state of one satellite: only in view, or used in the solution. */
public enum GnssSateStatus {
  SATSTA_VISIBLE(0),
  SATSTA_LOCK(1);

  public final int swigValue() {
    return swigValue;
  }

  public static GnssSateStatus swigToEnum(int swigValue) {
    for (GnssSateStatus swigEnum : GnssSateStatus.values())
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + GnssSateStatus.class + " with value " + swigValue);
  }

  private GnssSateStatus(int swigValue) {
    this.swigValue = swigValue;
  }

  private final int swigValue;
}
