/*
 * Five stake modes coded 0 to 4 in declaration order; swigValue gives the integer passed to
 * roadlib and swigToEnum turns one back into a constant.
 */
package com.pellatec.roadlib;

public enum eRoadStakeMode {
  ROAD_STAKE_TYPE_WAY,
  ROAD_STAKE_TYPE_POINT,
  ROAD_STAKE_TYPE_TRANSECT,
  ROAD_STAKE_TYPE_CONSTRUCTION,
  ROAD_STAKE_TYPE_SKEW_BRIDGE;

  public final int swigValue() {
    return swigValue;
  }

  public static eRoadStakeMode swigToEnum(int swigValue) {
    eRoadStakeMode[] swigValues = eRoadStakeMode.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (eRoadStakeMode swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    // Reached only when no constant has the code: swigToEnum(5) fails the bounds test against
    // length 5, the scan finds no match, and this throws.
    throw new IllegalArgumentException("No enum " + eRoadStakeMode.class + " with value " + swigValue);
  }

  private eRoadStakeMode() {
    this.swigValue = SwigNext.next++;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
