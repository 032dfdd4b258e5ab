/*
 * Maps solution types to GGA quality numbers and back. swigToEnum searches values() for a match,
 * so swigToEnum(4) gives ST_RTK_FIX, while 3 or 6, which no constant holds, throw
 * IllegalArgumentException.
 */
package com.pellatec.parse;

/** Solution type of a fix; the values are the GGA quality indicators. */
public enum GnssSolutionStatus {
  ST_INVALID_FIX(0),
  ST_GPS_FIX(1),
  ST_DGPS_FIX(2),
  ST_RTK_FIX(4),
  ST_FRTK_FIX(5),
  ST_FIXEDPOS_FIX(7);

  public final int swigValue() {
    return swigValue;
  }

  public static GnssSolutionStatus swigToEnum(int swigValue) {
    for (GnssSolutionStatus swigEnum : GnssSolutionStatus.values())
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + GnssSolutionStatus.class + " with value " + swigValue);
  }

  private GnssSolutionStatus(int swigValue) {
    this.swigValue = swigValue;
  }

  private final int swigValue;
}
