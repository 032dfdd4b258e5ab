package library.geoposition;

/**
 * Offset between the reading centres of magnetometers B and A. The native struct is a plain value,
 * so this proxy holds the values itself.
 */
public class Incline_MagneticTranslationParameter {
  private double x;
  private double y;
  private double z;

  public Incline_MagneticTranslationParameter() {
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
}
