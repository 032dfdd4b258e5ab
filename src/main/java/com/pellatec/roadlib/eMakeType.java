/*
 * Two make-type constants whose integer codes, 0 and 1 in declaration order, are what crosses into
 * roadlib; swigToEnum maps a code back and raises IllegalArgumentException for any other code.
 */
package com.pellatec.roadlib;

public enum eMakeType {
  MAKE_TYPE_INTEGRAL_MARK,
  MAKE_TYPE_INTEGRAL_SPACE;

  public final int swigValue() {
    return swigValue;
  }

  public static eMakeType swigToEnum(int swigValue) {
    eMakeType[] swigValues = eMakeType.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (eMakeType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + eMakeType.class + " with value " + swigValue);
  }

  private eMakeType() {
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
