package com.pellatec.roadlib;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Java replacement of the native road manager of roadlib (behind CStakeRoadManage).
 * <p>
 * The horizontal alignment is a start point (element 0: north, east, azimuth) followed by lines,
 * circular arcs and transition spirals (clothoids between two radii), or it is built from
 * intersection points with a radius and entry and exit spiral lengths each. DesignCalculate turns
 * either into segments of known start point, start azimuth, curvature at start and end, and
 * length; a point on a segment is found in closed form for lines and arcs and by Gauss-Legendre
 * integration for spirals. Station equations (broken chains) map the running length to station
 * values, which may then occur twice (before and after the equation). The vertical alignment is a
 * list of vertical intersection points with parabolic curves of the given radius. Road nodes are
 * the key points (QD start, ZH, HY, YH, HZ, ZY, YZ, GQ, ZD end) and the interval nodes, at the
 * road's offset. Stakeout gives station and offset of a position (offset positive to the right)
 * and the deltas to the target of the stake mode. Angles in the structures are degrees clockwise
 * from north; a cross-line angle is measured clockwise from the road direction, 0 meaning 90.
 */
class RoadManage {
  static final int INTEGRAL_MARK = 0, INTEGRAL_SPACE = 1;
  static final int WAY = 0, POINT = 1, TRANSECT = 2, CONSTRUCTION = 3, SKEW_BRIDGE = 4;
  static final int ELEMENT_POINT = 0, ELEMENT_LINE = 1, ELEMENT_CIRCLE = 2, ELEMENT_EASE = 3;
  static final int DESIGN_INTERSECT = 0, DESIGN_ELEMENT = 1;
  /** Radius given to the straight end of a spiral. */
  static final double INFINITE = -1;

  /** Gauss-Legendre abscissas and weights, five points on [-1, 1]. */
  private static final double[] GX = {-0.9061798459386640, -0.5384693101056831, 0, 0.5384693101056831, 0.9061798459386640};
  private static final double[] GW = {0.2369268850561891, 0.4786286704993665, 0.5688888888888889, 0.4786286704993665, 0.2369268850561891};

  /** A piece of the computed alignment; curvature is positive for a right-hand turn. */
  static final class Seg {
    double n, e, az, k0, k1, len, c0;
  }

  double startMileage = 0;
  double offset = 0;
  double interval = 1e10;
  int makeType = INTEGRAL_MARK;
  final List<roadlibJNI.ElementItem> elements = new ArrayList<roadlibJNI.ElementItem>();
  final List<roadlibJNI.IntersectItem> intersects = new ArrayList<roadlibJNI.IntersectItem>();
  final List<roadlibJNI.BrokenChainItem> chains = new ArrayList<roadlibJNI.BrokenChainItem>();
  final List<roadlibJNI.VtcSectionItem> vtcs = new ArrayList<roadlibJNI.VtcSectionItem>();
  final List<roadlibJNI.StakeNode> nodes = new ArrayList<roadlibJNI.StakeNode>();
  int stakeMode = WAY;
  double targetMileage = 0, offsetAngle = 90, baseHeight = 0;
  boolean useBound = false, useAfter = false;
  double boundMin = 0, boundMax = 0;

  final List<Seg> segs = new ArrayList<Seg>();
  double total = 0;
  /** Running length at each station equation and the station shift after it. */
  double[] chainC = new double[0];
  double[] chainShift = {0};
  /** Running length of each intersection point, set by the intersection design. */
  double[] intersectC = new double[0];

  // ---- geometry -------------------------------------------------------------------------------

  /** North, east and azimuth (radians) at distance s from the start of a segment. */
  static double[] at(Seg g, double s) {
    double dk = g.len > 0 ? (g.k1 - g.k0) / g.len : 0;
    if (s <= 0 || (Math.abs(dk) < 1e-15 && Math.abs(g.k0) < 1e-12)) {
      return new double[] {g.n + s * Math.cos(g.az), g.e + s * Math.sin(g.az), g.az};
    }
    if (Math.abs(dk) < 1e-15) {
      double th = g.az + g.k0 * s;
      return new double[] {g.n + (Math.sin(th) - Math.sin(g.az)) / g.k0, g.e - (Math.cos(th) - Math.cos(g.az)) / g.k0, th};
    }
    int m = (int) Math.ceil(s / 10);
    double h = s / m, sn = 0, se = 0;
    for (int i = 0; i < m; i++) {
      for (int j = 0; j < 5; j++) {
        double t = h * (i + (GX[j] + 1) / 2);
        double th = g.az + g.k0 * t + dk * t * t / 2;
        sn += GW[j] * h / 2 * Math.cos(th);
        se += GW[j] * h / 2 * Math.sin(th);
      }
    }
    return new double[] {g.n + sn, g.e + se, g.az + g.k0 * s + dk * s * s / 2};
  }

  Seg seg(double c) {
    for (Seg g : segs) {
      if (c < g.c0 + g.len) {
        return g;
      }
    }
    return segs.get(segs.size() - 1);
  }

  static double angle(double degrees) {
    return Math.toRadians(Math.abs(degrees) < 1e-9 ? 90 : degrees);
  }

  /** Point at running length c and an offset along the cross direction, with the road azimuth. */
  double[] point(double c, double off, double angleDeg) {
    if (segs.isEmpty() || Double.isNaN(c) || c < -1e-6 || c > total + 1e-6) {
      return null;
    }
    Seg g = seg(c);
    double[] p = at(g, Math.max(0, Math.min(g.len, c - g.c0)));
    double a = p[2] + angle(angleDeg);
    return new double[] {p[0] + off * Math.cos(a), p[1] + off * Math.sin(a), p[2]};
  }

  /** Component of (position - road point) along the road direction at s. */
  private static double ahead(Seg g, double s, double n, double e) {
    double[] p = at(g, s);
    return (n - p[0]) * Math.cos(p[2]) + (e - p[1]) * Math.sin(p[2]);
  }

  /** Running length and offset (right positive) of a plan position, or null off the road. */
  double[] project(double n, double e) {
    double[] best = null;
    double bestDist = 0;
    double lastEnd = Double.NaN;
    for (Seg g : segs) {
      int steps = Math.max(2, (int) Math.ceil(g.len / 2));
      double s0 = 0, f0 = ahead(g, 0, n, e);
      List<Double> roots = new ArrayList<Double>();
      if (lastEnd >= 0 && f0 <= 0) {
        roots.add(0.0);
      }
      for (int i = 1; i <= steps; i++) {
        double s1 = g.len * i / steps, f1 = ahead(g, s1, n, e);
        if (f0 >= 0 && f1 <= 0 && !(f0 == 0 && i > 1)) {
          double lo = s0, hi = s1;
          for (int k = 0; k < 50 && hi - lo > 1e-10; k++) {
            double mid = (lo + hi) / 2;
            if (ahead(g, mid, n, e) >= 0) {
              lo = mid;
            } else {
              hi = mid;
            }
          }
          roots.add((lo + hi) / 2);
        }
        s0 = s1;
        f0 = f1;
      }
      lastEnd = f0;
      for (double s : roots) {
        double[] p = at(g, s);
        double d = Math.hypot(n - p[0], e - p[1]);
        if (best == null || d < bestDist) {
          bestDist = d;
          best = new double[] {g.c0 + s, (e - p[1]) * Math.cos(p[2]) - (n - p[0]) * Math.sin(p[2])};
        }
      }
    }
    return best;
  }

  /** Sample points of the road line at an offset; pieces outside the rectangle get their ends only. */
  List<double[]> samples(double off, double step, double[] rect) {
    List<double[]> list = new ArrayList<double[]>();
    step = Math.max(step, Math.max(total / 4000, 1e-3));
    for (Seg g : segs) {
      int count = (int) Math.min(2000, Math.ceil(g.len / step));
      if (rect != null) {
        double[] mid = at(g, g.len / 2);
        double r = g.len / 2 + Math.abs(off);
        if (mid[0] + r < rect[0] || mid[0] - r > rect[2] || mid[1] + r < rect[1] || mid[1] - r > rect[3]) {
          count = 1;
        }
      }
      for (int i = (list.isEmpty() ? 0 : 1); i <= count; i++) {
        double[] p = point(g.c0 + g.len * i / count, off, 90);
        list.add(p);
      }
    }
    return list;
  }

  // ---- stations -------------------------------------------------------------------------------

  void computeChains() {
    chainC = new double[chains.size()];
    chainShift = new double[chains.size() + 1];
    double shift = 0;
    for (int j = 0; j < chains.size(); j++) {
      roadlibJNI.BrokenChainItem b = chains.get(j);
      chainC[j] = b.BeforMileage - startMileage - shift;
      shift += b.AfterMileage - b.BeforMileage;
      chainShift[j + 1] = shift;
    }
  }

  private int piece(double c) {
    int j = 0;
    while (j < chainC.length && c >= chainC[j] - 1e-9) {
      j++;
    }
    return j;
  }

  double display(double c) {
    return startMileage + c + chainShift[piece(c)];
  }

  /** Running lengths at which a station value occurs, in road order. */
  List<Double> chainages(double m) {
    List<Double> list = new ArrayList<Double>();
    for (int j = 0; j <= chainC.length; j++) {
      double c = m - startMileage - chainShift[j];
      double from = j == 0 ? Double.NEGATIVE_INFINITY : chainC[j - 1];
      double to = j == chainC.length ? Double.POSITIVE_INFINITY : chainC[j];
      if (c >= from - 1e-6 && c <= to + 1e-6) {
        list.add(c);
      }
    }
    return list;
  }

  double toChainage(double m, boolean after) {
    List<Double> list = chainages(m);
    if (list.isEmpty()) {
      return Double.NaN;
    }
    return after ? list.get(list.size() - 1) : list.get(0);
  }

  /** True when the station at running length c also occurs earlier on the road. */
  boolean afterFlag(double c) {
    List<Double> list = chainages(display(c));
    return !list.isEmpty() && list.get(0) < c - 1e-6;
  }

  boolean isDoubleMileage(double m) {
    return chainages(m).size() > 1;
  }

  double getAfterMileage(double m) {
    return startMileage + toChainage(m, true);
  }

  void setUseBrokenChainAfterMileage(boolean after) {
    useAfter = after;
  }

  boolean isUseBrokenChainAfterMileage() {
    return useAfter;
  }

  // ---- vertical alignment ---------------------------------------------------------------------

  /** Grades between the vertical intersection points and the tangent lengths of their curves. */
  void computeGrades() {
    int n = vtcs.size();
    for (int i = 0; i < n && n > 1; i++) {
      roadlibJNI.VtcSectionItem v = vtcs.get(i);
      double in = i > 0 ? grade(i - 1) : grade(0);
      double out = i < n - 1 ? grade(i) : grade(n - 2);
      v.SlopeRatio1 = in;
      v.SlopeRatio2 = out;
      double t = (i > 0 && i < n - 1 && v.Radius > 0) ? v.Radius * Math.abs(out - in) / 2 : 0;
      v.InLength = t;
      v.OutLength = t;
      v.StartMileage = v.Mileage - t;
      v.EndMileage = v.Mileage + t;
    }
  }

  private double grade(int i) {
    roadlibJNI.VtcSectionItem a = vtcs.get(i), b = vtcs.get(i + 1);
    double d = b.Mileage - a.Mileage;
    return Math.abs(d) < 1e-9 ? 0 : (b.Elevation - a.Elevation) / d;
  }

  double getVtcSectionDesignHeight(double m) {
    int n = vtcs.size();
    if (n == 0) {
      return 0;
    }
    for (roadlibJNI.VtcSectionItem v : vtcs) {
      if (v.InLength > 0 && m >= v.StartMileage && m <= v.EndMileage) {
        double x = m - v.StartMileage;
        return v.Elevation + v.SlopeRatio1 * (m - v.Mileage) + (v.SlopeRatio2 - v.SlopeRatio1) / (4 * v.InLength) * x * x;
      }
    }
    int k = 0;
    while (k < n - 1 && vtcs.get(k + 1).Mileage < m) {
      k++;
    }
    roadlibJNI.VtcSectionItem v = vtcs.get(k);
    return v.Elevation + (m < v.Mileage ? v.SlopeRatio1 : v.SlopeRatio2) * (m - v.Mileage);
  }

  // ---- design ---------------------------------------------------------------------------------

  private static double inverse(double radius) {
    return radius > 0 && radius < 1e9 ? 1 / radius : 0;
  }

  /** Turns the elements into segments and builds the road nodes; false when they don't fit. */
  boolean designElements() {
    segs.clear();
    total = 0;
    computeChains();
    if (elements.isEmpty() || elements.get(0).Type != ELEMENT_POINT) {
      return false;
    }
    roadlibJNI.ElementItem p0 = elements.get(0);
    p0.Mileage = startMileage;
    p0.Length = 0;
    p0.AfterMileage = false;
    double n = p0.North, e = p0.East, az = Math.toRadians(p0.Azimuth), c = 0;
    for (int i = 1; i < elements.size(); i++) {
      roadlibJNI.ElementItem it = elements.get(i);
      double sign = it.DirectionR ? 1 : -1;
      Seg g = new Seg();
      if (it.Type == ELEMENT_CIRCLE) {
        if (!(it.StartRadius > 0)) {
          return false;
        }
        g.k0 = g.k1 = sign / it.StartRadius;
      } else if (it.Type == ELEMENT_EASE) {
        g.k0 = sign * inverse(it.StartRadius);
        g.k1 = sign * inverse(it.EndRadius);
      } else if (it.Type != ELEMENT_LINE) {
        return false;
      }
      if (!(it.Length > 0)) {
        return false;
      }
      g.n = n;
      g.e = e;
      g.az = az;
      g.len = it.Length;
      g.c0 = c;
      it.North = n;
      it.East = e;
      it.Azimuth = normalize(Math.toDegrees(az));
      it.Mileage = display(c);
      it.AfterMileage = afterFlag(c);
      segs.add(g);
      double[] p = at(g, g.len);
      n = p[0];
      e = p[1];
      az = p[2];
      c += g.len;
      total = c;
    }
    if (segs.isEmpty()) {
      return false;
    }
    buildNodes();
    return true;
  }

  static double normalize(double degrees) {
    degrees %= 360;
    return degrees < 0 ? degrees + 360 : degrees;
  }

  private static String kind(Seg g) {
    if (g == null) {
      return "";
    }
    if (Math.abs(g.k0 - g.k1) > 1e-12) {
      return "H";
    }
    return Math.abs(g.k0) > 1e-12 ? "Y" : "Z";
  }

  /** Key point name between two segments (Z line, Y arc, H spiral). */
  private static String keyName(Seg a, Seg b) {
    if (a == null) {
      return "QD";
    }
    if (b == null) {
      return "ZD";
    }
    String ab = kind(a) + kind(b);
    if (ab.equals("ZH") || ab.equals("HY") || ab.equals("YH") || ab.equals("HZ") || ab.equals("ZY") || ab.equals("YZ")) {
      return ab;
    }
    return ab.equals("ZZ") ? "JD" : "GQ";
  }

  void buildNodes() {
    nodes.clear();
    final List<double[]> at = new ArrayList<double[]>();
    final List<String> names = new ArrayList<String>();
    for (int i = 0; i <= segs.size(); i++) {
      at.add(new double[] {i < segs.size() ? segs.get(i).c0 : total, at.size()});
      names.add(keyName(i > 0 ? segs.get(i - 1) : null, i < segs.size() ? segs.get(i) : null));
    }
    int keys = at.size();
    if (interval > 0 && interval < 1e9) {
      if (makeType == INTEGRAL_SPACE) {
        for (double c = interval; c < total - 1e-4; c += interval) {
          addInterval(at, names, keys, c);
        }
      } else {
        for (int j = 0; j <= chainC.length; j++) {
          double from = j == 0 ? 0 : Math.max(0, chainC[j - 1]);
          double to = j == chainC.length ? total : Math.min(total, chainC[j]);
          double shift = startMileage + chainShift[j];
          for (double m = Math.ceil((from + shift) / interval - 1e-9) * interval; m <= to + shift + 1e-9; m += interval) {
            addInterval(at, names, keys, m - shift);
          }
        }
      }
    }
    Collections.sort(at, new Comparator<double[]>() {
      @Override
      public int compare(double[] a, double[] b) {
        return Double.compare(a[0], b[0]);
      }
    });
    for (double[] a : at) {
      roadlibJNI.StakeNode node = node(a[0], offset, 90);
      if (node == null || (useBound && (node.Mileage < boundMin - 1e-6 || node.Mileage > boundMax + 1e-6))) {
        continue;
      }
      String name = names.get((int) a[1]);
      node.Name = name.isEmpty() ? node.Name : name;
      node.Index = nodes.size();
      nodes.add(node);
    }
  }

  private static void addInterval(List<double[]> at, List<String> names, int keys, double c) {
    for (int i = 0; i < keys; i++) {
      if (Math.abs(at.get(i)[0] - c) < 1e-4) {
        return;
      }
    }
    at.add(new double[] {c, names.size()});
    names.add("");
  }

  /** Node at running length c; named by its station. */
  roadlibJNI.StakeNode node(double c, double off, double angleDeg) {
    double[] p = point(c, off, angleDeg);
    if (p == null) {
      return null;
    }
    roadlibJNI.StakeNode node = new roadlibJNI.StakeNode();
    node.North = p[0];
    node.East = p[1];
    node.Azimuth = normalize(Math.toDegrees(p[2]));
    node.Mileage = display(c);
    node.Offset = off;
    node.Height = getVtcSectionDesignHeight(node.Mileage);
    node.AfterMileage = afterFlag(c);
    node.Index = -1;
    node.Name = String.format(Locale.US, "%.3f", node.Mileage);
    return node;
  }

  /**
   * Curve pieces {type, start curvature, end curvature, length} (curvature unsigned) for a
   * deflection a (radians): spiral A1 to radius R, arc R, spiral A2 out; with the full set, arc R
   * of the given length, spiral A2 from R to R2, arc R2 and spiral A3 out. The last arc takes the
   * length that makes the deflection; null when no length does.
   */
  static List<double[]> curvePieces(double a, double r, double a1, double a2, boolean full, double length, double r2, double a3) {
    List<double[]> list = new ArrayList<double[]>();
    if (!(r > 0)) {
      return null;
    }
    double k = 1 / r;
    list.add(new double[] {ELEMENT_EASE, 0, k, a1});
    double turn = a1 * k / 2;
    if (full) {
      if (!(r2 > 0)) {
        return null;
      }
      double k2 = 1 / r2;
      list.add(new double[] {ELEMENT_CIRCLE, k, k, length});
      list.add(new double[] {ELEMENT_EASE, k, k2, a2});
      turn += length * k + a2 * (k + k2) / 2 + a3 * k2 / 2;
      list.add(new double[] {ELEMENT_CIRCLE, k2, k2, (a - turn) * r2});
      list.add(new double[] {ELEMENT_EASE, k2, 0, a3});
    } else {
      turn += a2 * k / 2;
      list.add(new double[] {ELEMENT_CIRCLE, k, k, (a - turn) * r});
      list.add(new double[] {ELEMENT_EASE, k, 0, a2});
    }
    if (a - turn < -1e-9) {
      return null;
    }
    return list;
  }

  /** Tangent lengths {T1, T2} of curve pieces turning by a (radians) at an intersection point. */
  static double[] tangents(List<double[]> pieces, double a) {
    Seg g = new Seg();
    for (double[] p : pieces) {
      if (p[3] <= 0) {
        continue;
      }
      g.k0 = p[1];
      g.k1 = p[2];
      g.len = p[3];
      double[] end = at(g, g.len);
      g.n = end[0];
      g.e = end[1];
      g.az = end[2];
    }
    return new double[] {g.n - g.e / Math.tan(a), g.e / Math.sin(a)};
  }

  /** Appends curve pieces as elements turning right or left. */
  void addPieces(List<double[]> pieces, boolean right) {
    for (double[] p : pieces) {
      if (p[3] <= 1e-9) {
        continue;
      }
      roadlibJNI.ElementItem it = new roadlibJNI.ElementItem();
      it.Type = (int) p[0];
      it.StartRadius = p[1] > 0 ? 1 / p[1] : INFINITE;
      it.EndRadius = p[2] > 0 ? 1 / p[2] : INFINITE;
      it.Length = p[3];
      it.DirectionR = right;
      elements.add(it);
    }
  }

  void addLine(double length) {
    if (length > 1e-9) {
      roadlibJNI.ElementItem it = new roadlibJNI.ElementItem();
      it.Type = ELEMENT_LINE;
      it.StartRadius = INFINITE;
      it.EndRadius = INFINITE;
      it.Length = length;
      elements.add(it);
    }
  }

  void startAt(double n, double e, double azimuthDeg) {
    elements.clear();
    roadlibJNI.ElementItem p0 = new roadlibJNI.ElementItem();
    p0.Type = ELEMENT_POINT;
    p0.North = n;
    p0.East = e;
    p0.Azimuth = normalize(azimuthDeg);
    elements.add(p0);
  }

  /** Builds the elements from the intersection points; false when a curve does not fit. */
  boolean intersectElements() {
    int count = intersects.size();
    if (count < 2) {
      return false;
    }
    roadlibJNI.IntersectItem first = intersects.get(0);
    startMileage = first.Mileage;
    startAt(first.North, first.East, PointManage.azimuth(first.North, first.East, intersects.get(1).North, intersects.get(1).East));
    intersectC = new double[count];
    double pn = first.North, pe = first.East, c = 0;
    for (int i = 1; i < count; i++) {
      roadlibJNI.IntersectItem prev = intersects.get(i - 1), ip = intersects.get(i);
      double azIn = Math.atan2(ip.East - prev.East, ip.North - prev.North);
      double t1 = 0, t2 = 0, azOut = azIn, turn = 0;
      List<double[]> pieces = null;
      if (i < count - 1) {
        roadlibJNI.IntersectItem next = intersects.get(i + 1);
        azOut = Math.atan2(next.East - ip.East, next.North - ip.North);
        turn = Math.IEEEremainder(azOut - azIn, 2 * Math.PI);
        if (ip.Radius > 0 && Math.abs(turn) > 1e-9) {
          pieces = curvePieces(Math.abs(turn), ip.Radius, ip.A1, ip.A2, ip.FullParam, ip.Length, ip.Radius2, ip.A3);
          if (pieces == null) {
            return false;
          }
          double[] t = tangents(pieces, Math.abs(turn));
          t1 = t[0];
          t2 = t[1];
        }
      }
      double sn = ip.North - t1 * Math.cos(azIn), se = ip.East - t1 * Math.sin(azIn);
      double line = (sn - pn) * Math.cos(azIn) + (se - pe) * Math.sin(azIn);
      if (line < -1e-6) {
        return false;
      }
      addLine(line);
      c += Math.max(0, line);
      intersectC[i] = c + t1;
      if (pieces != null) {
        addPieces(pieces, turn > 0);
        for (double[] p : pieces) {
          c += Math.max(0, p[3]);
        }
      }
      pn = ip.North + t2 * Math.cos(azOut);
      pe = ip.East + t2 * Math.sin(azOut);
    }
    return true;
  }

  int DesignCalculate(int type) {
    if (type == DESIGN_INTERSECT && !intersectElements()) {
      return PointManage.ERROR;
    }
    if (!designElements()) {
      return PointManage.ERROR;
    }
    if (type == DESIGN_INTERSECT) {
      for (int i = 0; i < intersects.size(); i++) {
        intersects.get(i).Mileage = display(Math.min(total, intersectC[i]));
      }
    }
    return PointManage.SUCCEED;
  }

  // ---- stakeout -------------------------------------------------------------------------------

  int StakeCalculate(double north, double east, double height, roadlibJNI.StakeResult r) {
    if (segs.isEmpty()) {
      return PointManage.ERROR;
    }
    PointManage.clear(r);
    r.TargetIndex = -1;
    double[] pj = project(north, east);
    if (pj == null) {
      r.Mileage = PointManage.OFF;
      r.Offset = PointManage.OFF;
    } else {
      r.Mileage = display(pj[0]);
      r.Offset = pj[1];
      r.AfterMileage = afterFlag(pj[0]);
      r.DesignHgt = getVtcSectionDesignHeight(r.Mileage);
    }
    double tc = toChainage(targetMileage, useAfter);
    double[] t = null;
    switch (stakeMode) {
      case POINT:
        t = point(tc, baseHeight, offsetAngle);
        if (t == null) {
          return PointManage.ERROR;
        }
        r.Name = String.format(Locale.US, "%.3f", targetMileage);
        if (pj != null) {
          r.Vertical = r.Mileage - targetMileage;
          r.Horizontal = r.Offset - baseHeight;
        }
        break;
      case TRANSECT:
      case SKEW_BRIDGE: {
        double[] o = point(tc, 0, 90);
        if (o == null) {
          return PointManage.ERROR;
        }
        double a = o[2] + angle(offsetAngle);
        double across = (north - o[0]) * Math.cos(a) + (east - o[1]) * Math.sin(a);
        t = new double[] {o[0] + across * Math.cos(a), o[1] + across * Math.sin(a)};
        r.Name = String.format(Locale.US, "%.3f", targetMileage);
        r.Horizontal = across;
        r.Vertical = (north - t[0]) * Math.cos(o[2]) + (east - t[1]) * Math.sin(o[2]);
        break;
      }
      default:
        if (pj != null) {
          t = point(pj[0], offset, 90);
          r.Horizontal = r.Offset - offset;
        }
        break;
    }
    if (stakeMode != WAY && stakeMode != CONSTRUCTION) {
      r.StationMileage = targetMileage;
      r.MileageDiff = pj == null ? 0 : r.Mileage - targetMileage;
    }
    if (t != null) {
      PointManage.target(r, north, east, t[0], t[1]);
    }
    r.DetalH = r.DesignHgt - height;
    return PointManage.SUCCEED;
  }

  boolean GetNodeformMileage(double mileage, double off, double angleDeg, roadlibJNI.StakeNode node) {
    return GetNodeformMileage(mileage, off, angleDeg, useAfter, node);
  }

  boolean GetNodeformMileage(double mileage, double off, double angleDeg, boolean after, roadlibJNI.StakeNode node) {
    roadlibJNI.StakeNode n = node(toChainage(mileage, after), off, angleDeg);
    if (n == null) {
      return false;
    }
    node.set(n);
    return true;
  }

  /** Station where the line through two points crosses the road, and its angle to the road. */
  boolean CalculateMileageAndAngle(double n1, double e1, double n2, double e2, double[] mileage, double[] angleOut) {
    double dn = n2 - n1, de = e2 - e1, len = Math.hypot(dn, de);
    if (len < 1e-9 || segs.isEmpty()) {
      return false;
    }
    double best = Double.NaN, bestGap = 0;
    double step = Math.max(0.5, total / 20000);
    double c0 = 0, f0 = cross(n1, e1, dn, de, 0);
    for (double c1 = Math.min(step, total); ; c1 = Math.min(c1 + step, total)) {
      double f1 = cross(n1, e1, dn, de, c1);
      if (f0 * f1 <= 0) {
        double lo = c0, hi = c1;
        for (int k = 0; k < 60; k++) {
          double mid = (lo + hi) / 2;
          if (f0 * cross(n1, e1, dn, de, mid) <= 0) {
            hi = mid;
          } else {
            lo = mid;
          }
        }
        double[] p = point(hi, 0, 90);
        double along = ((p[0] - n1) * dn + (p[1] - e1) * de) / len;
        double gap = Math.abs(along - len / 2);
        if (Double.isNaN(best) || gap < bestGap) {
          best = hi;
          bestGap = gap;
        }
      }
      if (c1 >= total) {
        break;
      }
      c0 = c1;
      f0 = f1;
    }
    if (Double.isNaN(best)) {
      return false;
    }
    mileage[0] = display(best);
    angleOut[0] = normalize(PointManage.azimuth(n1, e1, n2, e2) - Math.toDegrees(point(best, 0, 90)[2]));
    return true;
  }

  private double cross(double n1, double e1, double dn, double de, double c) {
    double[] p = point(c, 0, 90);
    return dn * (p[1] - e1) - de * (p[0] - n1);
  }

  boolean GetSkewBridgeNodeList(double mileage, double length, double angleDeg, roadlibJNI.NodeList list) {
    list.clear();
    double c = toChainage(mileage, useAfter);
    double[] a = point(c, -length, angleDeg), b = point(c, length, angleDeg);
    if (a == null) {
      return false;
    }
    list.add(nodeNE(a));
    list.add(nodeNE(b));
    return true;
  }

  static roadlibJNI.NodeNE nodeNE(double[] p) {
    roadlibJNI.NodeNE n = new roadlibJNI.NodeNE();
    n.North = p[0];
    n.East = p[1];
    return n;
  }

  private static double[] rect(roadlibJNI.Rect r) {
    return new double[] {Math.min(r.DMinN, r.DMaxN), Math.min(r.DMinE, r.DMaxE), Math.max(r.DMinN, r.DMaxN), Math.max(r.DMinE, r.DMaxE)};
  }

  boolean GetNodeList(roadlibJNI.Rect r, double step, roadlibJNI.NodeList list) {
    return GetAssistRoadNodeList(r, 0, step, list);
  }

  boolean GetAssistRoadNodeList(roadlibJNI.Rect r, double off, double step, roadlibJNI.NodeList list) {
    list.clear();
    for (double[] p : samples(off, step, rect(r))) {
      list.add(nodeNE(p));
    }
    return !segs.isEmpty();
  }

  /** Labels: key points (named by letter), interval nodes (named by station), intersection points. */
  boolean GetNodeTextList(roadlibJNI.NodeList list, boolean keyPoints, boolean intervalNodes, boolean intersectPoints) {
    list.clear();
    for (roadlibJNI.StakeNode n : nodes) {
      boolean key = !n.Name.isEmpty() && Character.isLetter(n.Name.charAt(0));
      if (key ? keyPoints : intervalNodes) {
        list.add(text(n.Name, n.North, n.East));
      }
    }
    if (intersectPoints && intersectC.length == intersects.size()) {
      for (roadlibJNI.IntersectItem ip : intersects) {
        list.add(text(ip.Name, ip.North, ip.East));
      }
    }
    return true;
  }

  private static roadlibJNI.NodeText text(String name, double n, double e) {
    roadlibJNI.NodeText t = new roadlibJNI.NodeText();
    t.Name = name;
    t.North = n;
    t.East = e;
    return t;
  }

  boolean GetMapRange(double[] minN, double[] minE, double[] maxN, double[] maxE, boolean withNodes) {
    double[][] box = new double[1][];
    for (double[] p : samples(0, total / 200, null)) {
      PointManage.range(box, p[0], p[1]);
    }
    for (roadlibJNI.StakeNode n : nodes) {
      PointManage.range(box, n.North, n.East);
    }
    return PointManage.range(box, minN, minE, maxN, maxE);
  }

  /**
   * Intersection point file: one point a line, "name,north,east[,radius[,entry spiral[,exit
   * spiral]]]"; a line "MILEAGE,station" gives the start station.
   */
  boolean LoadRoadFile(String filename) {
    List<roadlibJNI.IntersectItem> list = new ArrayList<roadlibJNI.IntersectItem>();
    double start = 0;
    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "UTF-8"));
      String line;
      while ((line = reader.readLine()) != null) {
        String[] f = line.trim().split("\\s*,\\s*");
        try {
          if (f.length >= 2 && f[0].equalsIgnoreCase("MILEAGE")) {
            start = Double.parseDouble(f[1]);
          } else if (f.length >= 3) {
            roadlibJNI.IntersectItem ip = new roadlibJNI.IntersectItem();
            ip.Name = f[0];
            ip.North = Double.parseDouble(f[1]);
            ip.East = Double.parseDouble(f[2]);
            ip.Radius = f.length > 3 ? Double.parseDouble(f[3]) : 0;
            ip.A1 = f.length > 4 ? Double.parseDouble(f[4]) : 0;
            ip.A2 = f.length > 5 ? Double.parseDouble(f[5]) : 0;
            list.add(ip);
          }
        } catch (NumberFormatException e) {
          // not a data line
        }
      }
      reader.close();
    } catch (IOException e) {
      return false;
    }
    if (list.size() < 2) {
      return false;
    }
    list.get(0).Mileage = start;
    intersects.clear();
    intersects.addAll(list);
    return DesignCalculate(DESIGN_INTERSECT) == PointManage.SUCCEED;
  }

  // ---- lists and settings ---------------------------------------------------------------------

  private static <T> boolean get(List<T> list, int i) {
    return i >= 0 && i < list.size();
  }

  private static <T> void insert(List<T> list, T item, int index) {
    list.add(index < 0 || index > list.size() ? list.size() : index, item);
  }

  void ClearFile() {
    elements.clear();
    intersects.clear();
    chains.clear();
    vtcs.clear();
    nodes.clear();
    segs.clear();
    total = 0;
    startMileage = 0;
    offset = 0;
    intersectC = new double[0];
    computeChains();
  }

  void SetStartMileage(double m) {
    startMileage = m;
  }

  double GetStartMileage() {
    return startMileage;
  }

  void SetOffset(double off) {
    offset = off;
  }

  double GetOffset() {
    return offset;
  }

  void SetMileageInterval(double value) {
    interval = value;
  }

  void SetMakeType(int type) {
    makeType = type;
  }

  int GetMakeType() {
    return makeType;
  }

  void AddElementItem(roadlibJNI.ElementItem item) {
    AddElementItem(item, -1);
  }

  void AddElementItem(roadlibJNI.ElementItem item, int index) {
    insert(elements, new roadlibJNI.ElementItem().set(item), index);
  }

  boolean SetElementItem(int index, roadlibJNI.ElementItem item) {
    return get(elements, index) && elements.set(index, new roadlibJNI.ElementItem().set(item)) != null;
  }

  boolean GetElementItem(int index, roadlibJNI.ElementItem item) {
    return get(elements, index) && item.set(elements.get(index)) != null;
  }

  boolean DeleteElementItem(int index) {
    return get(elements, index) && elements.remove(index) != null;
  }

  int GetElementCount() {
    return elements.size();
  }

  void ElementClear() {
    elements.clear();
  }

  void AddIntersectItem(roadlibJNI.IntersectItem item) {
    AddIntersectItem(item, -1);
  }

  void AddIntersectItem(roadlibJNI.IntersectItem item, int index) {
    insert(intersects, new roadlibJNI.IntersectItem().set(item), index);
  }

  boolean SetIntersectItem(int index, roadlibJNI.IntersectItem item) {
    return get(intersects, index) && intersects.set(index, new roadlibJNI.IntersectItem().set(item)) != null;
  }

  boolean GetIntersectItem(int index, roadlibJNI.IntersectItem item) {
    return get(intersects, index) && item.set(intersects.get(index)) != null;
  }

  boolean DeleteIntersectItem(int index) {
    return get(intersects, index) && intersects.remove(index) != null;
  }

  int GetIntersectCount() {
    return intersects.size();
  }

  void IntersectClear() {
    intersects.clear();
  }

  void AddChainItem(roadlibJNI.BrokenChainItem item) {
    chains.add(new roadlibJNI.BrokenChainItem().set(item));
    computeChains();
  }

  boolean GetBrokenChainItem(int index, roadlibJNI.BrokenChainItem item) {
    return get(chains, index) && item.set(chains.get(index)) != null;
  }

  int GetBrokenChainCount() {
    return chains.size();
  }

  void BrokenChainClear() {
    chains.clear();
    computeChains();
  }

  void AddVtcSectionItem(roadlibJNI.VtcSectionItem item) {
    vtcs.add(new roadlibJNI.VtcSectionItem().set(item));
    Collections.sort(vtcs, new Comparator<roadlibJNI.VtcSectionItem>() {
      @Override
      public int compare(roadlibJNI.VtcSectionItem a, roadlibJNI.VtcSectionItem b) {
        return Double.compare(a.Mileage, b.Mileage);
      }
    });
    computeGrades();
  }

  boolean GetVtcSectionItem(int index, roadlibJNI.VtcSectionItem item) {
    return get(vtcs, index) && item.set(vtcs.get(index)) != null;
  }

  int GetVtcSectionCount() {
    return vtcs.size();
  }

  void VtcSectionClear() {
    vtcs.clear();
  }

  void AddRoadNodeItem(roadlibJNI.StakeNode node, int index) {
    insert(nodes, new roadlibJNI.StakeNode().set(node), index);
    for (int i = 0; i < nodes.size(); i++) {
      nodes.get(i).Index = i;
    }
  }

  boolean GetRoadNodeItem(int index, roadlibJNI.StakeNode node) {
    return get(nodes, index) && node.set(nodes.get(index)) != null;
  }

  boolean DeleteRoadNodeItem(int index) {
    if (!get(nodes, index)) {
      return false;
    }
    nodes.remove(index);
    for (int i = 0; i < nodes.size(); i++) {
      nodes.get(i).Index = i;
    }
    return true;
  }

  int GetRoadNodeCount() {
    return nodes.size();
  }

  void SetStakeMode(int mode, double target, double angleDeg, double base) {
    stakeMode = mode;
    targetMileage = target;
    offsetAngle = angleDeg;
    baseHeight = base;
  }

  int GetStakeMode() {
    return stakeMode;
  }

  double GetTargetMileage() {
    return targetMileage;
  }

  double GetOffsetAngle() {
    return offsetAngle;
  }

  void SetMileageBound(boolean use, double min, double max) {
    useBound = use;
    boundMin = min;
    boundMax = max;
  }

  boolean GetMileageBound(double[] min, double[] max) {
    min[0] = boundMin;
    max[0] = boundMax;
    return useBound;
  }
}
