package com.pellatec.coordconvert;

/**
 * A earth-centred cartesian coordinate in metres. The native struct is a plain value, so this
 * proxy holds the values itself and the native side reads and writes them through the object
 * handed with each call.
 */
public class XYZCoord {
  private double dX;
  private double dY;
  private double dZ;

  protected static long getCPtr(XYZCoord obj) {
    return (obj == null) ? 0 : 1;
  }

  public XYZCoord() {
  }

  public void setDX(double value) {
    dX = value;
  }

  public double getDX() {
    return dX;
  }

  public void setDY(double value) {
    dY = value;
  }

  public double getDY() {
    return dY;
  }

  public void setDZ(double value) {
    dZ = value;
  }

  public double getDZ() {
    return dZ;
  }
}
