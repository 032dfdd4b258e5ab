/*
 * Holds one reference station's id, correction type and position as plain fields with getters and
 * setters, all starting at 0.
 */
package com.pellatec.parse;

/** Identity and position of the reference station whose corrections the receiver uses. */
public class GnssRefStationData {
  private int id;
  /**
   * A bare int with no enum or range check, so any value written here is kept as it is.
   */
  private int diffType;
  private double latitude;
  private double longitude;
  private double altitude;

  public int getId() {
    return id;
  }

  public void setId(int value) {
    id = value;
  }

  public int getDiffType() {
    return diffType;
  }

  public void setDiffType(int value) {
    diffType = value;
  }

  public double getLatitude() {
    return latitude;
  }

  public void setLatitude(double value) {
    latitude = value;
  }

  public double getLongitude() {
    return longitude;
  }

  public void setLongitude(double value) {
    longitude = value;
  }

  public double getAltitude() {
    return altitude;
  }

  public void setAltitude(double value) {
    altitude = value;
  }
}
