package com.pellatec.roadlib;

import java.util.ArrayList;
import java.util.List;

/**
 * Java replacement of the native point manager of roadlib (behind CStakePointManage): a list of
 * stake points with a "staked" mark each, the nearest-point search and the point stake result
 * (deltas from the measured position to the point, distance and azimuth). Also holds the small
 * geometry helpers the other managers share. Angles are degrees clockwise from north.
 */
class PointManage {
  static final int SUCCEED = 0;
  static final int ERROR = 1;
  /** Offset and mileage reported for a position that lies off the line or road. */
  static final double OFF = 1e10;

  final List<roadlibJNI.StakeNode> nodes = new ArrayList<roadlibJNI.StakeNode>();
  final List<Boolean> staked = new ArrayList<Boolean>();

  static double azimuth(double n1, double e1, double n2, double e2) {
    double a = Math.toDegrees(Math.atan2(e2 - e1, n2 - n1));
    return a < 0 ? a + 360 : a;
  }

  /** Clears a result and fills the deltas, distance and azimuth from (n, e, h) to a target. */
  static void target(roadlibJNI.StakeResult r, double n, double e, double tn, double te) {
    r.DetalN = tn - n;
    r.DetalE = te - e;
    r.Distance = Math.hypot(r.DetalN, r.DetalE);
    r.Azimuth = azimuth(n, e, tn, te);
  }

  static roadlibJNI.StakeResult clear(roadlibJNI.StakeResult r) {
    return r.set(new roadlibJNI.StakeResult());
  }

  static boolean range(double[][] box, double n, double e) {
    if (box[0] == null) {
      box[0] = new double[] {n, e, n, e};
      return true;
    }
    box[0][0] = Math.min(box[0][0], n);
    box[0][1] = Math.min(box[0][1], e);
    box[0][2] = Math.max(box[0][2], n);
    box[0][3] = Math.max(box[0][3], e);
    return true;
  }

  static boolean range(double[][] box, double[] minN, double[] minE, double[] maxN, double[] maxE) {
    if (box[0] == null) {
      return false;
    }
    minN[0] = box[0][0];
    minE[0] = box[0][1];
    maxN[0] = box[0][2];
    maxE[0] = box[0][3];
    return true;
  }

  void ClearFile() {
    nodes.clear();
    staked.clear();
  }

  void AddStakeNodeItem(roadlibJNI.StakeNode node) {
    AddStakeNodeItem(node, -1);
  }

  void AddStakeNodeItem(roadlibJNI.StakeNode node, int index) {
    if (index < 0 || index > nodes.size()) {
      index = nodes.size();
    }
    nodes.add(index, new roadlibJNI.StakeNode().set(node));
    staked.add(index, false);
  }

  boolean GetStakeNodeItem(int index, roadlibJNI.StakeNode node) {
    if (index < 0 || index >= nodes.size()) {
      return false;
    }
    node.set(nodes.get(index));
    return true;
  }

  int GetStakeNodeCount() {
    return nodes.size();
  }

  /** The nearest point not yet staked, or the nearest of all when every point is staked. */
  int GetLatestStakeNode(double north, double east) {
    int best = -1;
    boolean bestStaked = true;
    double bestDist = 0;
    for (int i = 0; i < nodes.size(); i++) {
      roadlibJNI.StakeNode p = nodes.get(i);
      double d = Math.hypot(p.North - north, p.East - east);
      boolean s = staked.get(i);
      if (best < 0 || (bestStaked && !s) || (s == bestStaked && d < bestDist)) {
        best = i;
        bestStaked = s;
        bestDist = d;
      }
    }
    return best;
  }

  void SetAlreadyStakeMask(int index, boolean mark) {
    if (index >= 0 && index < staked.size()) {
      staked.set(index, mark);
    }
  }

  int StakeCalculate(int index, double north, double east, double height, roadlibJNI.StakeResult r) {
    if (index < 0 || index >= nodes.size()) {
      return ERROR;
    }
    roadlibJNI.StakeNode p = nodes.get(index);
    clear(r);
    r.Name = p.Name;
    r.TargetIndex = index;
    r.Mileage = p.Mileage;
    r.StationMileage = p.Mileage;
    r.DesignHgt = p.Height;
    target(r, north, east, p.North, p.East);
    r.DetalH = p.Height - height;
    return SUCCEED;
  }

  boolean GetMapRange(double[] minN, double[] minE, double[] maxN, double[] maxE, boolean withNodes) {
    double[][] box = new double[1][];
    for (roadlibJNI.StakeNode p : nodes) {
      range(box, p.North, p.East);
    }
    return range(box, minN, minE, maxN, maxE);
  }
}
