package library.geoposition;

/**
 * Result of a pose calculation: the yaw by magnetometer A, by B and their mean (degrees), and the
 * offset from the antenna to the pole tip (x north, y east, h up, metres). The native struct is a
 * plain value, so this proxy holds the values itself.
 */
public class Incline_PosePosition {
  private double yaw;
  private double yaw_2;
  private double yaw_Y;
  private double x;
  private double y;
  private double h;

  public Incline_PosePosition() {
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

  public void setx(double value) {
    x = value;
  }

  public double getx() {
    return x;
  }

  public void sety(double value) {
    y = value;
  }

  public double gety() {
    return y;
  }

  public void seth(double value) {
    h = value;
  }

  public double geth() {
    return h;
  }
}
