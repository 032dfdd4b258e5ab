/*
 * Holds one control-point record entirely in Java fields, with a plain getter and setter per field
 * and no native memory, so there is nothing to delete or finalize. getCPtr only tells null from
 * non-null for callers that use the SWIG-style signatures.
 */
package com.pellatec.coordconvert;

/**
 * One control-point pair: the known plane point, the measured geodetic point, and the residuals
 * and fitted height the parameter calculation writes back. The native struct is a plain value, so
 * this proxy holds the values itself and the native side reads and writes them through the object.
 */
public class ControlCoordinateLibraryData {
  /**
   * Both names start as empty strings rather than null; a setter can still store null, since no
   * setter checks its argument.
   */
  private String strKnownName = "";
  private double dKnownx;
  /**
   * The known x, y and h start at 0 like every other numeric field here, so a zero cannot be told
   * apart from a value never set.
   */
  private double dKnowny;
  private double dKnownh;
  private String strSourceName = "";
  private double dSourceB;
  private double dSourceL;
  private double dSourceH;
  /**
   * The residuals hold whatever the caller or the native calculation last stored; nothing in Java
   * computes them.
   */
  private double dResidualPlane;
  private double dResidualHeight;
  /**
   * Both flags start false on construction.
   */
  private boolean bUsePlane;
  private boolean bUseHeight;
  private double dHeightByFitting;

  /**
   * Returns 1 rather than an address for any non-null record; it is a presence marker only, with
   * no native pointer behind it.
   */
  protected static long getCPtr(ControlCoordinateLibraryData obj) {
    return (obj == null) ? 0 : 1;
  }

  public ControlCoordinateLibraryData() {
  }

  public void setStrKnownName(String value) {
    strKnownName = value;
  }

  public String getStrKnownName() {
    return strKnownName;
  }

  public void setDKnownx(double value) {
    dKnownx = value;
  }

  public double getDKnownx() {
    return dKnownx;
  }

  public void setDKnowny(double value) {
    dKnowny = value;
  }

  public double getDKnowny() {
    return dKnowny;
  }

  public void setDKnownh(double value) {
    dKnownh = value;
  }

  public double getDKnownh() {
    return dKnownh;
  }

  public void setStrSourceName(String value) {
    strSourceName = value;
  }

  public String getStrSourceName() {
    return strSourceName;
  }

  public void setDSourceB(double value) {
    dSourceB = value;
  }

  public double getDSourceB() {
    return dSourceB;
  }

  public void setDSourceL(double value) {
    dSourceL = value;
  }

  public double getDSourceL() {
    return dSourceL;
  }

  public void setDSourceH(double value) {
    dSourceH = value;
  }

  public double getDSourceH() {
    return dSourceH;
  }

  public void setDResidualPlane(double value) {
    dResidualPlane = value;
  }

  public double getDResidualPlane() {
    return dResidualPlane;
  }

  public void setDResidualHeight(double value) {
    dResidualHeight = value;
  }

  public double getDResidualHeight() {
    return dResidualHeight;
  }

  public void setBUsePlane(boolean value) {
    bUsePlane = value;
  }

  public boolean getBUsePlane() {
    return bUsePlane;
  }

  public void setBUseHeight(boolean value) {
    bUseHeight = value;
  }

  public boolean getBUseHeight() {
    return bUseHeight;
  }

  public void setDHeightByFitting(double value) {
    dHeightByFitting = value;
  }

  public double getDHeightByFitting() {
    return dHeightByFitting;
  }
}
