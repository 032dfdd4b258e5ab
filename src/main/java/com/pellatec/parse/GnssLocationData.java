/*
 * Carries one position fix to a GnssOutputListener as plain fields with getters and setters.
 * Position and undulation are doubles, while the accuracy, DOP, differential age, speed and
 * azimuth values are floats. No setter checks or converts its value.
 */
package com.pellatec.parse;

/** One position fix as the parser reports it: position in degrees and metres, accuracy, DOPs, differential age and base id. */
public class GnssLocationData {
  /**
   * Starts as ST_INVALID_FIX, so an object that was never filled reads as no fix rather than as a
   * GPS fix.
   */
  private GnssSolutionStatus solutionType = GnssSolutionStatus.ST_INVALID_FIX;
  private double latitude;
  private double longitude;
  private double altitude;
  /**
   * Created with the object, so getDatatime returns a usable GnssDataTime until setDatatime is
   * handed null.
   */
  private GnssDataTime datatime = new GnssDataTime();
  private float hrms;
  private float vrms;
  private float pdop;
  private float hdop;
  private float vdop;
  private float ageOfDiff;
  private float velocity;
  private float azimuth;
  private double undulation;
  private int nBaseId;

  public GnssSolutionStatus getSolutionType() {
    return solutionType;
  }

  public void setSolutionType(GnssSolutionStatus value) {
    solutionType = value;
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

  /**
   * Returns the held object itself, so changing its fields changes this fix's time.
   */
  public GnssDataTime getDatatime() {
    return datatime;
  }

  /**
   * Stores the reference it is given, not a copy, so later changes to that object show through
   * here.
   */
  public void setDatatime(GnssDataTime value) {
    datatime = value;
  }

  public float getHrms() {
    return hrms;
  }

  public void setHrms(float value) {
    hrms = value;
  }

  public float getVrms() {
    return vrms;
  }

  public void setVrms(float value) {
    vrms = value;
  }

  public float getPdop() {
    return pdop;
  }

  public void setPdop(float value) {
    pdop = value;
  }

  public float getHdop() {
    return hdop;
  }

  public void setHdop(float value) {
    hdop = value;
  }

  public float getVdop() {
    return vdop;
  }

  public void setVdop(float value) {
    vdop = value;
  }

  public float getAgeOfDiff() {
    return ageOfDiff;
  }

  public void setAgeOfDiff(float value) {
    ageOfDiff = value;
  }

  public float getVelocity() {
    return velocity;
  }

  public void setVelocity(float value) {
    velocity = value;
  }

  public float getAzimuth() {
    return azimuth;
  }

  public void setAzimuth(float value) {
    azimuth = value;
  }

  public double getUndulation() {
    return undulation;
  }

  public void setUndulation(double value) {
    undulation = value;
  }

  /**
   * Plain int with no range check; it is 0 until set.
   */
  public int getNBaseId() {
    return nBaseId;
  }

  public void setNBaseId(int value) {
    nBaseId = value;
  }
}
