/*
 * Converts projection types between Java constants and the native library's int codes: swigValue()
 * gives a constant's code and swigToEnum maps a code back. Codes come from the SwigNext counter as
 * the constants are built in declaration order.
 */
package com.pellatec.coordconvert;

/**
 * Projection types of CoordinateSystem_ProjectParameter.nType. Ids 10001 and up are grid systems
 * (CoordinateSystemNames) and have no constant here.
 */
public enum CoordinateSystem_ProjectType {
  ProjectType_GAUSS,
  PRJ_UTM,
  PRJ_TRANSVERSE_MERCATOR,
  PRJ_TRANSVERSE_MERCATOR_SOUTH,
  PRJ_LAMBERT_CONFORMAL_CONIC_1SP,
  PRJ_LAMBERT_CONFORMAL_CONIC_2SP,
  PRJ_STERE,
  PRJ_STEREA,
  PRJ_CASSINI,
  PRJ_SOMERC,
  PRJ_OMERC,
  PRJ_KROVAK,
  PRJ_ORTHO;

  public final int swigValue() {
    return swigValue;
  }

  public static CoordinateSystem_ProjectType swigToEnum(int swigValue) {
    CoordinateSystem_ProjectType[] swigValues = CoordinateSystem_ProjectType.class.getEnumConstants();
    // Fast path: when codes equal positions, swigToEnum(3) returns PRJ_TRANSVERSE_MERCATOR_SOUTH
    // at once.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (CoordinateSystem_ProjectType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    // Reached only when no constant matches, such as code 10001.
    throw new IllegalArgumentException("No enum " + CoordinateSystem_ProjectType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private CoordinateSystem_ProjectType() {
    // Values are numbered from SwigNext.next, so they run 0 to 12 in declaration order.
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private CoordinateSystem_ProjectType(int swigValue) {
    this.swigValue = swigValue;
    // Later constants without a code count on from this one.
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private CoordinateSystem_ProjectType(CoordinateSystem_ProjectType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * The counter sits in a nested class because enum constructors may not read the enum's own
   * static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
