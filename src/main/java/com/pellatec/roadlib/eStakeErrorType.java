/*
 * Two result codes, SUCCEED as 0 and ERROR_TYPE_LENGTH_INVALID as 1, converted to and from the
 * integers roadlib uses.
 */
package com.pellatec.roadlib;

public enum eStakeErrorType {
  SUCCEED,
  ERROR_TYPE_LENGTH_INVALID;

  public final int swigValue() {
    return swigValue;
  }

  public static eStakeErrorType swigToEnum(int swigValue) {
    eStakeErrorType[] swigValues = eStakeErrorType.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (eStakeErrorType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + eStakeErrorType.class + " with value " + swigValue);
  }

  /**
   * Each constant takes the next counter value as it is built, so reordering the constants changes
   * the codes exchanged with the library.
   */
  private eStakeErrorType() {
    this.swigValue = SwigNext.next++;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
