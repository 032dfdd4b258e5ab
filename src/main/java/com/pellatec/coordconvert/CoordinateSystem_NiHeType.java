/*
 * Java enum whose constants carry an integer swigValue. Constants declared without an explicit
 * value are numbered by the SwigNext counter in declaration order, 0 to 3 here. swigToEnum
 * converts an int back to a constant and throws for unknown values.
 */
package com.pellatec.coordconvert;

public enum CoordinateSystem_NiHeType {
  NiHeType_WeightedAverage,
  NiHeType_PlaneFit,
  NiHeType_SurfaceFit,
  NiHeType_Auto;

  public final int swigValue() {
    return swigValue;
  }

  public static CoordinateSystem_NiHeType swigToEnum(int swigValue) {
    CoordinateSystem_NiHeType[] swigValues = CoordinateSystem_NiHeType.class.getEnumConstants();
    // Fast path: for 2, swigValues[2] is NiHeType_SurfaceFit with swigValue 2 and is returned
    // directly. Values such as -1 or 4 fall through to the scan and then to the exception.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (CoordinateSystem_NiHeType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + CoordinateSystem_NiHeType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private CoordinateSystem_NiHeType() {
    // Takes the running counter, so each constant without an explicit value is one higher than the
    // previous constant.
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private CoordinateSystem_NiHeType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private CoordinateSystem_NiHeType(CoordinateSystem_NiHeType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
