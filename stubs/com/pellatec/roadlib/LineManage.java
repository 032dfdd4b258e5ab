package com.pellatec.roadlib;

import java.util.ArrayList;
import java.util.List;

/**
 * Java replacement of the native line manager of roadlib (behind CStakeLineManage): a list of
 * straight segments with a start mileage each. Adding or changing a segment computes its length
 * and azimuth. The stake result of a segment gives the station and the offset of the measured
 * position (positive to the right), the foot point on the segment as target and the design height
 * interpolated between the segment ends.
 */
class LineManage {
  final List<roadlibJNI.PolylineItem> lines = new ArrayList<roadlibJNI.PolylineItem>();

  void ClearFile() {
    lines.clear();
  }

  void CalculatePolylineItem(roadlibJNI.PolylineItem item) {
    item.Length = Math.hypot(item.EndNorth - item.StartNorth, item.EndEast - item.StartEast);
    item.Azimuth = PointManage.azimuth(item.StartNorth, item.StartEast, item.EndNorth, item.EndEast);
  }

  void AddPolylineItem(roadlibJNI.PolylineItem item) {
    roadlibJNI.PolylineItem copy = new roadlibJNI.PolylineItem().set(item);
    CalculatePolylineItem(copy);
    lines.add(copy);
  }

  boolean SetPolylineItem(int index, roadlibJNI.PolylineItem item) {
    if (index < 0 || index >= lines.size()) {
      return false;
    }
    roadlibJNI.PolylineItem copy = new roadlibJNI.PolylineItem().set(item);
    CalculatePolylineItem(copy);
    lines.set(index, copy);
    return true;
  }

  boolean GetPolylineItem(int index, roadlibJNI.PolylineItem item) {
    if (index < 0 || index >= lines.size()) {
      return false;
    }
    item.set(lines.get(index));
    return true;
  }

  boolean DeletePolylineItem(int index) {
    if (index < 0 || index >= lines.size()) {
      return false;
    }
    lines.remove(index);
    return true;
  }

  int GetPolylineCount() {
    return lines.size();
  }

  int StakeCalculate(int index, double north, double east, double height, roadlibJNI.StakeResult r) {
    return StakeCalculate(index, north, east, height, r, false);
  }

  /**
   * With limited set, a position whose foot point falls outside the segment is reported off the
   * line (offset and mileage OFF) and the nearer segment end becomes the target.
   */
  int StakeCalculate(int index, double north, double east, double height, roadlibJNI.StakeResult r, boolean limited) {
    if (index < 0 || index >= lines.size()) {
      return PointManage.ERROR;
    }
    roadlibJNI.PolylineItem l = lines.get(index);
    if (l.Length < 1e-6) {
      return PointManage.ERROR;
    }
    double cn = (l.EndNorth - l.StartNorth) / l.Length;
    double ce = (l.EndEast - l.StartEast) / l.Length;
    double along = (north - l.StartNorth) * cn + (east - l.StartEast) * ce;
    double offset = (east - l.StartEast) * cn - (north - l.StartNorth) * ce;
    PointManage.clear(r);
    r.Name = l.Name;
    r.TargetIndex = index;
    r.StartDistance = Math.hypot(north - l.StartNorth, east - l.StartEast);
    r.EndDistance = Math.hypot(north - l.EndNorth, east - l.EndEast);
    double foot = along;
    if (limited && (along < 0 || along > l.Length)) {
      foot = along < 0 ? 0 : l.Length;
      r.Mileage = PointManage.OFF;
      r.Offset = PointManage.OFF;
    } else {
      r.Mileage = l.Mileage + along;
      r.Offset = offset;
    }
    r.StationMileage = l.Mileage;
    r.MileageDiff = along;
    r.Horizontal = offset;
    r.Vertical = along - l.Length;
    r.DesignHgt = l.StartHeight + (l.EndHeight - l.StartHeight) * foot / l.Length;
    PointManage.target(r, north, east, l.StartNorth + foot * cn, l.StartEast + foot * ce);
    r.DetalH = r.DesignHgt - height;
    return PointManage.SUCCEED;
  }

  boolean GetMapRange(double[] minN, double[] minE, double[] maxN, double[] maxE, boolean withNodes) {
    double[][] box = new double[1][];
    for (roadlibJNI.PolylineItem l : lines) {
      PointManage.range(box, l.StartNorth, l.StartEast);
      PointManage.range(box, l.EndNorth, l.EndEast);
    }
    return PointManage.range(box, minN, minE, maxN, maxE);
  }
}
