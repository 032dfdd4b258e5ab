package library.geoposition;

/**
 * A plane position (x north, y east, h) and whether it was computed. The native struct is a plain
 * value, so this proxy holds the values itself.
 */
public class Incline_Coordinate_xyh {
  private double x;
  private double y;
  private double h;
  private boolean isCalculateSuccess;

  public Incline_Coordinate_xyh() {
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

  public void setIsCalculateSuccess(boolean value) {
    isCalculateSuccess = value;
  }

  public boolean getIsCalculateSuccess() {
    return isCalculateSuccess;
  }
}
