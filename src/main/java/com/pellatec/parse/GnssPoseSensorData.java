/*
 * Carries one tilt sensor epoch as plain fields with getters and setters: three flags, three raw
 * sensor triples, a second magnetometer triple, several angles and a three-part correction. No
 * setter checks its value or touches any other field.
 */
package com.pellatec.parse;

/** Tilt sensor epoch: raw accelerometer, gyro and magnetometer values, the pose angles in degrees and, once computed, the plane correction of the pole tip. */
public class GnssPoseSensorData {
  /**
   * The three flags start false, so a fresh object reads as not calculated, free of magnetic
   * interference and not stationary.
   */
  private boolean bIsCalculateOK;
  private boolean bIsMagneticInterference;
  private boolean bIsStationary;
  /**
   * Each triple holds one value per axis, x, y and z. The class records no units for the raw
   * readings.
   */
  private double dAcc_x;
  private double dAcc_y;
  private double dAcc_z;
  private double dGyro_x;
  private double dGyro_y;
  private double dGyro_z;
  private double dMag_x;
  private double dMag_y;
  private double dMag_z;
  /**
   * The _2 triple is a separate set of magnetometer fields with its own getters and setters;
   * writing it leaves dMag_x, dMag_y and dMag_z unchanged.
   */
  private double dMag_x_2;
  private double dMag_y_2;
  private double dMag_z_2;
  /**
   * Angles are stored as given. Nothing here wraps yaw into 0 to 360 or bounds pitch, so a value
   * such as -10 or 370 comes back unchanged.
   */
  private double dPitch;
  private double dRoll;
  private double dYaw;
  private double dYaw_2;
  private double dYaw_Y;
  private double dRot;
  /**
   * Incline and azimuth are stored apart from pitch, roll and yaw. Nothing here derives one set
   * from the other, so whoever fills the object keeps them consistent.
   */
  private double dInclineAngle;
  private double dAzimuthAngle;
  /**
   * All three correction parts start at 0, so an epoch whose correction was never set reads as a
   * zero shift in x, y and h.
   */
  private double dCorrect_x;
  private double dCorrect_y;
  private double dCorrect_h;

  /**
   * The flag getters keep the field's leading b in their names, as getBIsCalculateOK, instead of
   * the isX form.
   */
  public boolean getBIsCalculateOK() {
    return bIsCalculateOK;
  }

  public void setBIsCalculateOK(boolean value) {
    bIsCalculateOK = value;
  }

  public boolean getBIsMagneticInterference() {
    return bIsMagneticInterference;
  }

  public void setBIsMagneticInterference(boolean value) {
    bIsMagneticInterference = value;
  }

  public boolean getBIsStationary() {
    return bIsStationary;
  }

  public void setBIsStationary(boolean value) {
    bIsStationary = value;
  }

  public double getDAcc_x() {
    return dAcc_x;
  }

  public void setDAcc_x(double value) {
    dAcc_x = value;
  }

  public double getDAcc_y() {
    return dAcc_y;
  }

  public void setDAcc_y(double value) {
    dAcc_y = value;
  }

  public double getDAcc_z() {
    return dAcc_z;
  }

  public void setDAcc_z(double value) {
    dAcc_z = value;
  }

  public double getDGyro_x() {
    return dGyro_x;
  }

  public void setDGyro_x(double value) {
    dGyro_x = value;
  }

  public double getDGyro_y() {
    return dGyro_y;
  }

  public void setDGyro_y(double value) {
    dGyro_y = value;
  }

  public double getDGyro_z() {
    return dGyro_z;
  }

  public void setDGyro_z(double value) {
    dGyro_z = value;
  }

  public double getDMag_x() {
    return dMag_x;
  }

  public void setDMag_x(double value) {
    dMag_x = value;
  }

  public double getDMag_y() {
    return dMag_y;
  }

  public void setDMag_y(double value) {
    dMag_y = value;
  }

  public double getDMag_z() {
    return dMag_z;
  }

  public void setDMag_z(double value) {
    dMag_z = value;
  }

  public double getDMag_x_2() {
    return dMag_x_2;
  }

  public void setDMag_x_2(double value) {
    dMag_x_2 = value;
  }

  public double getDMag_y_2() {
    return dMag_y_2;
  }

  public void setDMag_y_2(double value) {
    dMag_y_2 = value;
  }

  public double getDMag_z_2() {
    return dMag_z_2;
  }

  public void setDMag_z_2(double value) {
    dMag_z_2 = value;
  }

  public double getDPitch() {
    return dPitch;
  }

  public void setDPitch(double value) {
    dPitch = value;
  }

  public double getDRoll() {
    return dRoll;
  }

  public void setDRoll(double value) {
    dRoll = value;
  }

  public double getDYaw() {
    return dYaw;
  }

  public void setDYaw(double value) {
    dYaw = value;
  }

  public double getDYaw_2() {
    return dYaw_2;
  }

  public void setDYaw_2(double value) {
    dYaw_2 = value;
  }

  public double getDYaw_Y() {
    return dYaw_Y;
  }

  public void setDYaw_Y(double value) {
    dYaw_Y = value;
  }

  public double getDRot() {
    return dRot;
  }

  public void setDRot(double value) {
    dRot = value;
  }

  public double getDInclineAngle() {
    return dInclineAngle;
  }

  public void setDInclineAngle(double value) {
    dInclineAngle = value;
  }

  public double getDAzimuthAngle() {
    return dAzimuthAngle;
  }

  public void setDAzimuthAngle(double value) {
    dAzimuthAngle = value;
  }

  public double getDCorrect_x() {
    return dCorrect_x;
  }

  public void setDCorrect_x(double value) {
    dCorrect_x = value;
  }

  public double getDCorrect_y() {
    return dCorrect_y;
  }

  public void setDCorrect_y(double value) {
    dCorrect_y = value;
  }

  public double getDCorrect_h() {
    return dCorrect_h;
  }

  public void setDCorrect_h(double value) {
    dCorrect_h = value;
  }
}
