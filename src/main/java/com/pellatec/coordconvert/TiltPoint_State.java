package com.pellatec.coordconvert;

/**
 * Quality of a house-corner solution: RMS of the sphere fit and its horizontal and vertical parts,
 * in metres. The native struct is a plain value, so this proxy holds the values itself and the
 * native side reads and writes them through the object.
 */
public class TiltPoint_State {
  private double drms;
  private double dhdop;
  private double dvdop;

  public TiltPoint_State() {
  }

  public void setDRMS(double value) {
    drms = value;
  }

  public double getDRMS() {
    return drms;
  }

  public void setDHDOP(double value) {
    dhdop = value;
  }

  public double getDHDOP() {
    return dhdop;
  }

  public void setDVDOP(double value) {
    dvdop = value;
  }

  public double getDVDOP() {
    return dvdop;
  }
}
