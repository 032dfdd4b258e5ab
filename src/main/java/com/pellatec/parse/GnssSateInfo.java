/*
 * Describes one satellite as plain fields with getters and setters; it is the entry type of the
 * VectorGnssSateInfo that GnssSateInfoList holds.
 */
package com.pellatec.parse;

/** One satellite: PRN, system, tracking state, azimuth and elevation in degrees, signal-to-noise ratio on three bands. */
public class GnssSateInfo {
  private int prn;
  /**
   * type and status start as SATSYS_GPS and SATSTA_VISIBLE, so an entry whose system or state is
   * never set reads as a GPS satellite in view.
   */
  private GnssSateSystem type = GnssSateSystem.SATSYS_GPS;
  private GnssSateStatus status = GnssSateStatus.SATSTA_VISIBLE;
  private float azimuth;
  private float elevation;
  /**
   * The three SNR values are independent floats starting at 0; a band with no signal and a band
   * never set both read 0.
   */
  private float snr1;
  private float snr2;
  private float snr3;

  public int getPrn() {
    return prn;
  }

  public void setPrn(int value) {
    prn = value;
  }

  public GnssSateSystem getType() {
    return type;
  }

  public void setType(GnssSateSystem value) {
    type = value;
  }

  public GnssSateStatus getStatus() {
    return status;
  }

  public void setStatus(GnssSateStatus value) {
    status = value;
  }

  public float getAzimuth() {
    return azimuth;
  }

  public void setAzimuth(float value) {
    azimuth = value;
  }

  public float getElevation() {
    return elevation;
  }

  public void setElevation(float value) {
    elevation = value;
  }

  public float getSnr1() {
    return snr1;
  }

  public void setSnr1(float value) {
    snr1 = value;
  }

  public float getSnr2() {
    return snr2;
  }

  public void setSnr2(float value) {
    snr2 = value;
  }

  public float getSnr3() {
    return snr3;
  }

  public void setSnr3(float value) {
    snr3 = value;
  }
}
