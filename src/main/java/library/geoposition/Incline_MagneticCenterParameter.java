package library.geoposition;

/**
 * Centre of the magnetometer readings collected so far, and whether there were enough to fit it.
 * The native struct is a plain value, so this proxy holds the values itself.
 */
public class Incline_MagneticCenterParameter {
  private double x;
  private double y;
  private double z;
  private boolean isCalculate;

  public Incline_MagneticCenterParameter() {
  }

  public void setX(double value) {
    x = value;
  }

  public double getX() {
    return x;
  }

  public void setY(double value) {
    y = value;
  }

  public double getY() {
    return y;
  }

  public void setZ(double value) {
    z = value;
  }

  public double getZ() {
    return z;
  }

  public void setIsCalculate(boolean value) {
    isCalculate = value;
  }

  public boolean getIsCalculate() {
    return isCalculate;
  }
}
