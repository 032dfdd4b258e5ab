package com.pellatec.coordconvert;

/**
 * A geodetic coordinate: latitude and longitude in degrees, ellipsoidal height in metres. The
 * native struct is a plain value, so this proxy holds the values itself and the native side reads
 * and writes them through the object handed with each call.
 */
public class BLHCoord {
  private double dLatitude;
  private double dLongitude;
  private double dAltitude;

  protected static long getCPtr(BLHCoord obj) {
    return (obj == null) ? 0 : 1;
  }

  public BLHCoord() {
  }

  public void setDLatitude(double value) {
    dLatitude = value;
  }

  public double getDLatitude() {
    return dLatitude;
  }

  public void setDLongitude(double value) {
    dLongitude = value;
  }

  public double getDLongitude() {
    return dLongitude;
  }

  public void setDAltitude(double value) {
    dAltitude = value;
  }

  public double getDAltitude() {
    return dAltitude;
  }
}
