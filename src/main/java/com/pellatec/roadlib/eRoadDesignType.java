/*
 * Two road-design constants with codes 0 and 1 in declaration order; swigValue gives the code sent
 * to roadlib and swigToEnum maps a code back.
 */
package com.pellatec.roadlib;

public enum eRoadDesignType {
  ROAD_DESIGN_TYPE_INTERSECT,
  ROAD_DESIGN_TYPE_ELEMENT;

  public final int swigValue() {
    return swigValue;
  }

  public static eRoadDesignType swigToEnum(int swigValue) {
    eRoadDesignType[] swigValues = eRoadDesignType.class.getEnumConstants();
    // Codes equal positions, so swigToEnum(1) returns ROAD_DESIGN_TYPE_ELEMENT straight from the
    // array; the bounds test comes first so a negative code never indexes it.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (eRoadDesignType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + eRoadDesignType.class + " with value " + swigValue);
  }

  private eRoadDesignType() {
    this.swigValue = SwigNext.next++;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
