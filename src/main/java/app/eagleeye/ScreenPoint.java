package app.eagleeye;

/**
 * A point on the eye's projection plane, in metres.
 */
public class ScreenPoint {
  public double x;
  public double y;

  public ScreenPoint(double x, double y) {
    this.x = x;
    this.y = y;
  }
}
