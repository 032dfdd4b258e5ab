package com.pellatec.roadlib;

import java.util.ArrayList;
import java.util.List;

/**
 * Java replacement of the native curve manager of roadlib (behind CStakeCurveManage): a road made
 * of one line or curve. A line or arc from two points, an arc through three points, an arc or a
 * symmetric spiral-arc-spiral curve at an intersection point (incoming azimuth, deflection angle,
 * radius, spiral length; the given station is the intersection point's, the start station is
 * that minus the tangent length). Each returns 0 when the curve was built and designed.
 */
class CurveManage extends RoadManage {

  private int build(double n, double e, double azimuthDeg, List<double[]> pieces, boolean right) {
    startAt(n, e, azimuthDeg);
    addPieces(pieces, right);
    return designElements() ? PointManage.SUCCEED : PointManage.ERROR;
  }

  int CalcLineBy2Points(double n1, double e1, double n2, double e2) {
    double len = Math.hypot(n2 - n1, e2 - e1);
    if (len < 1e-6) {
      return PointManage.ERROR;
    }
    startAt(n1, e1, PointManage.azimuth(n1, e1, n2, e2));
    addLine(len);
    return designElements() ? PointManage.SUCCEED : PointManage.ERROR;
  }

  private int atIntersection(double n, double e, double mileage, double azimuthDeg, double radius, double angleDeg, double spiral, boolean right) {
    double a = Math.toRadians(Math.abs(angleDeg));
    if (!(a > 1e-9 && a < Math.PI)) {
      return PointManage.ERROR;
    }
    List<double[]> pieces = curvePieces(a, radius, spiral, spiral, false, 0, 0, 0);
    if (pieces == null) {
      return PointManage.ERROR;
    }
    double t1 = tangents(pieces, a)[0];
    double az = Math.toRadians(azimuthDeg);
    startMileage = mileage - t1;
    return build(n - t1 * Math.cos(az), e - t1 * Math.sin(az), azimuthDeg, pieces, right);
  }

  int CalcByIntersectPt(int type, double n, double e, double mileage, double angleDeg, double azimuthDeg, double radius, boolean right) {
    return atIntersection(n, e, mileage, azimuthDeg, radius, angleDeg, 0, right);
  }

  int CalcTransitionCurve(double n, double e, double mileage, double azimuthDeg, double radius, double angleDeg, double spiral, boolean right) {
    return atIntersection(n, e, mileage, azimuthDeg, radius, angleDeg, spiral, right);
  }

  /** Minor arc of the radius from the first point to the second, turning right or left. */
  int CalcBy2Point(int type, double n1, double e1, double n2, double e2, double radius, double spiral, boolean right) {
    double chord = Math.hypot(n2 - n1, e2 - e1);
    if (!(radius > 0) || chord < 1e-6 || chord > 2 * radius + 1e-9) {
      return PointManage.ERROR;
    }
    double half = Math.asin(Math.min(1, chord / (2 * radius)));
    double az = PointManage.azimuth(n1, e1, n2, e2) + Math.toDegrees(right ? -half : half);
    return build(n1, e1, az, arc(radius, 2 * radius * half), right);
  }

  /** Arc from the first point through the second to the third. */
  int CalcBy3Point(double n1, double e1, double n2, double e2, double n3, double e3) {
    double d = 2 * (n1 * (e2 - e3) + n2 * (e3 - e1) + n3 * (e1 - e2));
    if (Math.abs(d) < 1e-9) {
      return PointManage.ERROR;
    }
    double s1 = n1 * n1 + e1 * e1, s2 = n2 * n2 + e2 * e2, s3 = n3 * n3 + e3 * e3;
    double cn = (s1 * (e2 - e3) + s2 * (e3 - e1) + s3 * (e1 - e2)) / d;
    double ce = (s1 * (n3 - n2) + s2 * (n1 - n3) + s3 * (n2 - n1)) / d;
    double radius = Math.hypot(n1 - cn, e1 - ce);
    // Turning right when the second point lies left of the chord from the first to the third.
    boolean right = (n3 - n1) * (e2 - e1) - (e3 - e1) * (n2 - n1) < 0;
    double a1 = PointManage.azimuth(cn, ce, n1, e1), a3 = PointManage.azimuth(cn, ce, n3, e3);
    double sweep = RoadManage.normalize(right ? a3 - a1 : a1 - a3);
    return build(n1, e1, a1 + (right ? 90 : -90), arc(radius, radius * Math.toRadians(sweep)), right);
  }

  private static List<double[]> arc(double radius, double length) {
    List<double[]> pieces = new ArrayList<double[]>();
    pieces.add(new double[] {ELEMENT_CIRCLE, 1 / radius, 1 / radius, length});
    return pieces;
  }
}
