package com.pellatec.coordconvert;

/**
 * A plane coordinate: x (north), y (east) and height, in metres. The native struct is a plain
 * value, so this proxy holds the values itself and the native side reads and writes them through
 * the object handed with each call.
 */
public class xyhCoord {
  private double dx;
  private double dy;
  private double dh;

  protected static long getCPtr(xyhCoord obj) {
    return (obj == null) ? 0 : 1;
  }

  public xyhCoord() {
  }

  public void setDx(double value) {
    dx = value;
  }

  public double getDx() {
    return dx;
  }

  public void setDy(double value) {
    dy = value;
  }

  public double getDy() {
    return dy;
  }

  public void setDh(double value) {
    dh = value;
  }

  public double getDh() {
    return dh;
  }
}
