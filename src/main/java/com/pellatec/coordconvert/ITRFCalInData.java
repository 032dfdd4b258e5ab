package com.pellatec.coordconvert;

/**
 * Input of an ITRF shift: position (degrees, metres), the frame type and epoch it is given in, the
 * observation date, and optional site velocities (m/year). The native struct is a plain value, so
 * this proxy holds the values itself and the native side reads and writes them through the object.
 */
public class ITRFCalInData {
  private double db;
  private double dl;
  private double dh;
  private int nITRFType;
  private double dConertEph;
  private int nYear;
  private int nMonth;
  private int nDay;
  private boolean bInputVelocity;
  private double dXVelocity;
  private double dYVelocity;
  private double dZVelocity;

  public ITRFCalInData() {
  }

  public void setDB(double value) {
    db = value;
  }

  public double getDB() {
    return db;
  }

  public void setDL(double value) {
    dl = value;
  }

  public double getDL() {
    return dl;
  }

  public void setDH(double value) {
    dh = value;
  }

  public double getDH() {
    return dh;
  }

  public void setNITRFType(int value) {
    nITRFType = value;
  }

  public int getNITRFType() {
    return nITRFType;
  }

  public void setDConertEph(double value) {
    dConertEph = value;
  }

  public double getDConertEph() {
    return dConertEph;
  }

  public void setNYear(int value) {
    nYear = value;
  }

  public int getNYear() {
    return nYear;
  }

  public void setNMonth(int value) {
    nMonth = value;
  }

  public int getNMonth() {
    return nMonth;
  }

  public void setNDay(int value) {
    nDay = value;
  }

  public int getNDay() {
    return nDay;
  }

  public void setBInputVelocity(boolean value) {
    bInputVelocity = value;
  }

  public boolean getBInputVelocity() {
    return bInputVelocity;
  }

  public void setDXVelocity(double value) {
    dXVelocity = value;
  }

  public double getDXVelocity() {
    return dXVelocity;
  }

  public void setDYVelocity(double value) {
    dYVelocity = value;
  }

  public double getDYVelocity() {
    return dYVelocity;
  }

  public void setDZVelocity(double value) {
    dZVelocity = value;
  }

  public double getDZVelocity() {
    return dZVelocity;
  }
}
