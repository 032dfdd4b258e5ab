package com.pellatec.roadlib;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Java replacement of the native slope manager of roadlib (behind CStakeSlopeManage): design
 * heights from a triangle net (the triangle holding the position, else the nearest one, taken as
 * a plane) or from a datum plane (a datum point, a grade along the azimuth, VerticalSlope, and a
 * grade across it to the right, Slope). Triangle files hold one triangle a line: the last nine
 * numbers of the line are north, east and height of its three corners.
 */
class SlopeManage {
  final List<roadlibJNI.TriangleItem> triangles = new ArrayList<roadlibJNI.TriangleItem>();
  roadlibJNI.DatumPlane datum = null;

  void clearTriangle() {
    triangles.clear();
    datum = null;
  }

  void addTriangleItem(roadlibJNI.TriangleItem item) {
    triangles.add(new roadlibJNI.TriangleItem().set(item));
  }

  boolean getTriangleItem(int index, roadlibJNI.TriangleItem item) {
    if (index < 0 || index >= triangles.size()) {
      return false;
    }
    item.set(triangles.get(index));
    return true;
  }

  int getTriangleCount() {
    return triangles.size();
  }

  void setDatumPalne(roadlibJNI.DatumPlane plane) {
    datum = new roadlibJNI.DatumPlane().set(plane);
  }

  boolean loadTriangleFile(String filename) {
    clearTriangle();
    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "UTF-8"));
      String line;
      while ((line = reader.readLine()) != null) {
        List<Double> values = new ArrayList<Double>();
        for (String field : line.split("[,;\\s]+")) {
          try {
            values.add(Double.parseDouble(field));
          } catch (NumberFormatException e) {
            values.clear();
          }
        }
        if (values.size() >= 9) {
          int k = values.size() - 9;
          roadlibJNI.TriangleItem t = new roadlibJNI.TriangleItem();
          t.Pt1North = values.get(k);
          t.Pt1East = values.get(k + 1);
          t.Pt1Height = values.get(k + 2);
          t.Pt2North = values.get(k + 3);
          t.Pt2East = values.get(k + 4);
          t.Pt2Height = values.get(k + 5);
          t.Pt3North = values.get(k + 6);
          t.Pt3East = values.get(k + 7);
          t.Pt3Height = values.get(k + 8);
          triangles.add(t);
        }
      }
      reader.close();
    } catch (IOException e) {
      return false;
    }
    return !triangles.isEmpty();
  }

  boolean StakeCalculate(double north, double east, double height, roadlibJNI.StakeResult r) {
    PointManage.clear(r);
    r.TargetIndex = -1;
    double design;
    if (!triangles.isEmpty()) {
      int best = -1;
      double bestDist = 0;
      for (int i = 0; i < triangles.size(); i++) {
        roadlibJNI.TriangleItem t = triangles.get(i);
        double d = inside(t, north, east) ? -1
            : Math.hypot(north - (t.Pt1North + t.Pt2North + t.Pt3North) / 3, east - (t.Pt1East + t.Pt2East + t.Pt3East) / 3);
        if (best < 0 || d < bestDist) {
          best = i;
          bestDist = d;
        }
        if (d < 0) {
          break;
        }
      }
      roadlibJNI.TriangleItem t = triangles.get(best);
      double a1 = t.Pt2North - t.Pt1North, b1 = t.Pt2East - t.Pt1East, h1 = t.Pt2Height - t.Pt1Height;
      double a2 = t.Pt3North - t.Pt1North, b2 = t.Pt3East - t.Pt1East, h2 = t.Pt3Height - t.Pt1Height;
      double det = a1 * b2 - a2 * b1;
      if (Math.abs(det) < 1e-12) {
        return false;
      }
      double dn = north - t.Pt1North, de = east - t.Pt1East;
      // Height = Pt1 + u (Pt2 - Pt1) + v (Pt3 - Pt1), with u and v from the plan position.
      double u = (dn * b2 - de * a2) / det;
      double v = (a1 * de - b1 * dn) / det;
      design = t.Pt1Height + u * h1 + v * h2;
      r.TargetIndex = best;
    } else if (datum != null) {
      double az = Math.toRadians(datum.Azimuth);
      double dn = north - datum.DatumNorth, de = east - datum.DatumEast;
      double along = dn * Math.cos(az) + de * Math.sin(az);
      double across = de * Math.cos(az) - dn * Math.sin(az);
      design = datum.DatumHeight + along * datum.VerticalSlope + across * datum.Slope;
      r.TargetIndex = 0;
    } else {
      return false;
    }
    r.DesignHgt = design;
    r.DetalH = design - height;
    return true;
  }

  private static boolean inside(roadlibJNI.TriangleItem t, double n, double e) {
    double s1 = side(t.Pt1North, t.Pt1East, t.Pt2North, t.Pt2East, n, e);
    double s2 = side(t.Pt2North, t.Pt2East, t.Pt3North, t.Pt3East, n, e);
    double s3 = side(t.Pt3North, t.Pt3East, t.Pt1North, t.Pt1East, n, e);
    return (s1 >= 0 && s2 >= 0 && s3 >= 0) || (s1 <= 0 && s2 <= 0 && s3 <= 0);
  }

  private static double side(double n1, double e1, double n2, double e2, double n, double e) {
    return (n2 - n1) * (e - e1) - (e2 - e1) * (n - n1);
  }
}
