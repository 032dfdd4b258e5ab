/*
 * Holds one sample as eighteen plain double fields, each with a getter and a setter. Nothing here
 * calls into native code, so instances need no delete(). They can be built in Java and handed to
 * Add(), Position() and the other calls that take a sample.
 */
package library.geoposition;

/**
 * One sample of the tilt sensor: pitch, roll and rotation (degrees), gyro rates, accelerations,
 * the readings of magnetometers A and B, and the yaw angles computed for it. The native struct is
 * a plain value, so this proxy holds the values itself.
 */
public class Incline_PoseSensorData {
  /**
   * No field has an initialiser, so the no-arg constructor leaves every field at 0.0. An unset
   * angle therefore reads as zero rather than as missing.
   */
  private double pitch;
  private double roll;
  private double rot;
  /**
   * Gyro and accelerometer values are kept per axis in separate fields rather than in arrays.
   */
  private double gyro_x;
  private double gyro_y;
  private double gyro_z;
  private double acc_x;
  private double acc_y;
  private double acc_z;
  private double mag_x;
  private double mag_y;
  private double mag_z;
  private double mag_x_2;
  private double mag_y_2;
  private double mag_z_2;
  /**
   * The three yaw fields are stored alongside the raw readings. A setter here only stores the
   * number and computes nothing from the other fields.
   */
  private double yaw;
  private double yaw_2;
  private double yaw_Y;

  public Incline_PoseSensorData() {
  }

  /**
   * Setters store the value as given, with no range check or normalisation. For example,
   * setPitch(370.0) followed by getPitch() returns 370.0.
   */
  public void setPitch(double value) {
    pitch = value;
  }

  public double getPitch() {
    return pitch;
  }

  public void setRoll(double value) {
    roll = value;
  }

  public double getRoll() {
    return roll;
  }

  public void setRot(double value) {
    rot = value;
  }

  public double getRot() {
    return rot;
  }

  public void setGyro_x(double value) {
    gyro_x = value;
  }

  public double getGyro_x() {
    return gyro_x;
  }

  public void setGyro_y(double value) {
    gyro_y = value;
  }

  public double getGyro_y() {
    return gyro_y;
  }

  public void setGyro_z(double value) {
    gyro_z = value;
  }

  public double getGyro_z() {
    return gyro_z;
  }

  public void setAcc_x(double value) {
    acc_x = value;
  }

  public double getAcc_x() {
    return acc_x;
  }

  public void setAcc_y(double value) {
    acc_y = value;
  }

  public double getAcc_y() {
    return acc_y;
  }

  public void setAcc_z(double value) {
    acc_z = value;
  }

  public double getAcc_z() {
    return acc_z;
  }

  public void setMag_x(double value) {
    mag_x = value;
  }

  public double getMag_x() {
    return mag_x;
  }

  public void setMag_y(double value) {
    mag_y = value;
  }

  public double getMag_y() {
    return mag_y;
  }

  public void setMag_z(double value) {
    mag_z = value;
  }

  public double getMag_z() {
    return mag_z;
  }

  public void setMag_x_2(double value) {
    mag_x_2 = value;
  }

  public double getMag_x_2() {
    return mag_x_2;
  }

  public void setMag_y_2(double value) {
    mag_y_2 = value;
  }

  public double getMag_y_2() {
    return mag_y_2;
  }

  public void setMag_z_2(double value) {
    mag_z_2 = value;
  }

  public double getMag_z_2() {
    return mag_z_2;
  }

  public void setYaw(double value) {
    yaw = value;
  }

  public double getYaw() {
    return yaw;
  }

  public void setYaw_2(double value) {
    yaw_2 = value;
  }

  public double getYaw_2() {
    return yaw_2;
  }

  public void setYaw_Y(double value) {
    yaw_Y = value;
  }

  public double getYaw_Y() {
    return yaw_Y;
  }
}
