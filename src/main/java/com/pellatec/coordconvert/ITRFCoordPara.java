package com.pellatec.coordconvert;

/**
 * Result of an ITRF shift: latitude and longitude in degrees, height in metres. The native struct
 * is a plain value, so this proxy holds the values itself and the native side reads and writes
 * them through the object.
 */
public class ITRFCoordPara {
  private double b;
  private double l;
  private double h;

  public ITRFCoordPara() {
  }

  public void setB(double value) {
    b = value;
  }

  public double getB() {
    return b;
  }

  public void setL(double value) {
    l = value;
  }

  public double getL() {
    return l;
  }

  public void setH(double value) {
    h = value;
  }

  public double getH() {
    return h;
  }
}
