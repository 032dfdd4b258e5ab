package library.geoposition;

/**
 * Magnetometer calibration: the conic a x² + b xy + c y² + d x + e y = 1 that the level readings
 * trace, and the centre (x0, y0, z0) of the readings. The native struct is a plain value, so this
 * proxy holds the values itself.
 */
public class Incline_MagneticCorrectParameter {
  private double a;
  private double b;
  private double c;
  private double d;
  private double e;
  private double x0;
  private double y0;
  private double z0;

  public Incline_MagneticCorrectParameter() {
  }

  public void seta(double value) {
    a = value;
  }

  public double geta() {
    return a;
  }

  public void setb(double value) {
    b = value;
  }

  public double getb() {
    return b;
  }

  public void setc(double value) {
    c = value;
  }

  public double getc() {
    return c;
  }

  public void setd(double value) {
    d = value;
  }

  public double getd() {
    return d;
  }

  public void sete(double value) {
    e = value;
  }

  public double gete() {
    return e;
  }

  public void setx0(double value) {
    x0 = value;
  }

  public double getx0() {
    return x0;
  }

  public void sety0(double value) {
    y0 = value;
  }

  public double gety0() {
    return y0;
  }

  public void setz0(double value) {
    z0 = value;
  }

  public double getz0() {
    return z0;
  }
}
