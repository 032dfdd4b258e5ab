/*
 * Every call here runs plain Java on objects kept in a map, not native code, so a library object
 * lives until its delete_ call removes the map entry, and a handle is a table key rather than the
 * memory address a native library would pass.
 */
package com.pellatec.roadlib;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native roadlib library (libroadlib.so and its JNI layer), which is not
 * available. It keeps the library's objects in a handle table (the "addresses" held by the proxy
 * classes) and forwards the calls to the Java replacement of the library: RoadManage (alignment,
 * station equations, vertical curves, road stakeout), CurveManage (single curves), LineManage
 * (polylines), PointManage (stake points) and SlopeManage (triangle nets and datum planes).
 */
public class roadlibJNI {

  private static final Map<Long, Object> HEAP = new ConcurrentHashMap<Long, Object>();
  private static final AtomicLong NEXT = new AtomicLong(1);

  /**
   * Handles count up from 1 and are never reused, so 0 never names an object; native addresses, by
   * contrast, may be handed out again by the allocator after a delete.
   */
  static long alloc(Object o) {
    long p = NEXT.getAndIncrement();
    HEAP.put(p, o);
    return p;
  }

  /**
   * A deleted or unknown handle raises NullPointerException here, whereas a native C++ library
   * does not detect a dangling pointer and dereferencing it is undefined behaviour.
   */
  static Object ref(long p) {
    Object o = HEAP.get(p);
    if (o == null) {
      throw new NullPointerException("roadlib object " + p + " was deleted");
    }
    return o;
  }

  /**
   * Freeing an unknown or already freed handle does nothing here, while deleting the same object
   * twice in C++ is undefined behaviour.
   */
  static void free(long p) {
    HEAP.remove(p);
  }

  /** Library side of the node lists: each element has its own handle, freed with the list. */
  static final class NodeList {
    final List<Long> handles = new ArrayList<Long>();

    void add(Object element) {
      handles.add(alloc(element));
    }

    Object get(int i) {
      return ref(handles.get(i));
    }

    void clear() {
      for (long h : handles) {
        free(h);
      }
      handles.clear();
    }
  }

  /** Library side of tagStakeNode. */
  static final class StakeNode {
    String Name = "";
    String Code = "";
    double North;
    double East;
    double Height;
    double Mileage;
    int Index;
    double Azimuth;
    double Offset;
    boolean AfterMileage;
    int Type;
    StakeNode set(StakeNode o) { Name = o.Name; Code = o.Code; North = o.North; East = o.East; Height = o.Height; Mileage = o.Mileage; Index = o.Index; Azimuth = o.Azimuth; Offset = o.Offset; AfterMileage = o.AfterMileage; Type = o.Type; return this; }
  }
  public static long new_tagStakeNode() { return alloc(new StakeNode()); }
  public static void delete_tagStakeNode(long p) { free(p); }
  /** Library side of tagStakeResult. */
  static final class StakeResult {
    String Name = "";
    int TargetIndex;
    double Mileage;
    double Offset;
    double Vertical;
    double Horizontal;
    double DetalN;
    double DetalE;
    double DetalH;
    double Distance;
    double Azimuth;
    double StationMileage;
    double MileageDiff;
    double DesignHgt;
    double SlopeDistance;
    double SlopeBottom;
    boolean AfterMileage;
    double StartDistance;
    double EndDistance;
    StakeResult set(StakeResult o) { Name = o.Name; TargetIndex = o.TargetIndex; Mileage = o.Mileage; Offset = o.Offset; Vertical = o.Vertical; Horizontal = o.Horizontal; DetalN = o.DetalN; DetalE = o.DetalE; DetalH = o.DetalH; Distance = o.Distance; Azimuth = o.Azimuth; StationMileage = o.StationMileage; MileageDiff = o.MileageDiff; DesignHgt = o.DesignHgt; SlopeDistance = o.SlopeDistance; SlopeBottom = o.SlopeBottom; AfterMileage = o.AfterMileage; StartDistance = o.StartDistance; EndDistance = o.EndDistance; return this; }
  }
  public static long new_tagStakeResult() { return alloc(new StakeResult()); }
  public static void delete_tagStakeResult(long p) { free(p); }
  /** Library side of tagPolylineItem. */
  static final class PolylineItem {
    String Name = "";
    double Azimuth;
    double Length;
    double Mileage;
    String StartName = "";
    double StartNorth;
    double StartEast;
    double StartHeight;
    String EndName = "";
    double EndNorth;
    double EndEast;
    double EndHeight;
    PolylineItem set(PolylineItem o) { Name = o.Name; Azimuth = o.Azimuth; Length = o.Length; Mileage = o.Mileage; StartName = o.StartName; StartNorth = o.StartNorth; StartEast = o.StartEast; StartHeight = o.StartHeight; EndName = o.EndName; EndNorth = o.EndNorth; EndEast = o.EndEast; EndHeight = o.EndHeight; return this; }
  }
  public static long new_tagPolylineItem() { return alloc(new PolylineItem()); }
  public static void delete_tagPolylineItem(long p) { free(p); }
  /** Library side of tagElementItem. */
  static final class ElementItem {
    int Type;
    double North;
    double East;
    double Azimuth;
    double Mileage;
    double Length;
    double StartRadius;
    double EndRadius;
    boolean DirectionR;
    boolean AfterMileage;
    ElementItem set(ElementItem o) { Type = o.Type; North = o.North; East = o.East; Azimuth = o.Azimuth; Mileage = o.Mileage; Length = o.Length; StartRadius = o.StartRadius; EndRadius = o.EndRadius; DirectionR = o.DirectionR; AfterMileage = o.AfterMileage; return this; }
  }
  public static long new_tagElementItem() { return alloc(new ElementItem()); }
  public static void delete_tagElementItem(long p) { free(p); }
  /** Library side of tagIntersectItem. */
  static final class IntersectItem {
    String Name = "";
    double North;
    double East;
    double Mileage;
    double Radius;
    double A1;
    double A2;
    boolean FullParam;
    double Length;
    double Length2;
    double Radius2;
    double A3;
    IntersectItem set(IntersectItem o) { Name = o.Name; North = o.North; East = o.East; Mileage = o.Mileage; Radius = o.Radius; A1 = o.A1; A2 = o.A2; FullParam = o.FullParam; Length = o.Length; Length2 = o.Length2; Radius2 = o.Radius2; A3 = o.A3; return this; }
  }
  public static long new_tagIntersectItem() { return alloc(new IntersectItem()); }
  public static void delete_tagIntersectItem(long p) { free(p); }
  /** Library side of tagBrokenChainItem. */
  static final class BrokenChainItem {
    double BeforMileage;
    double AfterMileage;
    BrokenChainItem set(BrokenChainItem o) { BeforMileage = o.BeforMileage; AfterMileage = o.AfterMileage; return this; }
  }
  public static long new_tagBrokenChainItem() { return alloc(new BrokenChainItem()); }
  public static void delete_tagBrokenChainItem(long p) { free(p); }
  /** Library side of tagVtcSectionItem. */
  static final class VtcSectionItem {
    double Mileage;
    double Elevation;
    double Radius;
    double SlopeRatio1;
    double SlopeRatio2;
    double InLength;
    double OutLength;
    double StartMileage;
    double EndMileage;
    VtcSectionItem set(VtcSectionItem o) { Mileage = o.Mileage; Elevation = o.Elevation; Radius = o.Radius; SlopeRatio1 = o.SlopeRatio1; SlopeRatio2 = o.SlopeRatio2; InLength = o.InLength; OutLength = o.OutLength; StartMileage = o.StartMileage; EndMileage = o.EndMileage; return this; }
  }
  public static long new_tagVtcSectionItem() { return alloc(new VtcSectionItem()); }
  public static void delete_tagVtcSectionItem(long p) { free(p); }
  /** Library side of tagNodeNE. */
  static final class NodeNE {
    double North;
    double East;
    NodeNE set(NodeNE o) { North = o.North; East = o.East; return this; }
  }
  public static long new_tagNodeNE() { return alloc(new NodeNE()); }
  public static void delete_tagNodeNE(long p) { free(p); }
  /** Library side of tagNodeText. */
  static final class NodeText {
    String Name = "";
    double North;
    double East;
    NodeText set(NodeText o) { Name = o.Name; North = o.North; East = o.East; return this; }
  }
  public static long new_tagNodeText() { return alloc(new NodeText()); }
  public static void delete_tagNodeText(long p) { free(p); }
  /** Library side of tagRect. */
  static final class Rect {
    double DMinN;
    double DMinE;
    double DMaxN;
    double DMaxE;
    Rect set(Rect o) { DMinN = o.DMinN; DMinE = o.DMinE; DMaxN = o.DMaxN; DMaxE = o.DMaxE; return this; }
  }
  public static long new_tagRect() { return alloc(new Rect()); }
  public static void delete_tagRect(long p) { free(p); }
  /** Library side of tagTriangleItem. */
  static final class TriangleItem {
    double Pt1North;
    double Pt1East;
    double Pt1Height;
    double Pt2North;
    double Pt2East;
    double Pt2Height;
    double Pt3North;
    double Pt3East;
    double Pt3Height;
    TriangleItem set(TriangleItem o) { Pt1North = o.Pt1North; Pt1East = o.Pt1East; Pt1Height = o.Pt1Height; Pt2North = o.Pt2North; Pt2East = o.Pt2East; Pt2Height = o.Pt2Height; Pt3North = o.Pt3North; Pt3East = o.Pt3East; Pt3Height = o.Pt3Height; return this; }
  }
  public static long new_tagTriangleItem() { return alloc(new TriangleItem()); }
  public static void delete_tagTriangleItem(long p) { free(p); }
  /** Library side of tagDatumPalne. */
  static final class DatumPlane {
    double DatumNorth;
    double DatumEast;
    double DatumHeight;
    double Slope;
    double VerticalSlope;
    double Azimuth;
    DatumPlane set(DatumPlane o) { DatumNorth = o.DatumNorth; DatumEast = o.DatumEast; DatumHeight = o.DatumHeight; Slope = o.Slope; VerticalSlope = o.VerticalSlope; Azimuth = o.Azimuth; return this; }
  }
  public static long new_tagDatumPalne() { return alloc(new DatumPlane()); }
  public static void delete_tagDatumPalne(long p) { free(p); }

  public static void tagStakeNode_Name_set(long p, tagStakeNode o, String v) { ((StakeNode) ref(p)).Name = v; }
  public static String tagStakeNode_Name_get(long p, tagStakeNode o) { return ((StakeNode) ref(p)).Name; }
  public static void tagStakeNode_Code_set(long p, tagStakeNode o, String v) { ((StakeNode) ref(p)).Code = v; }
  public static String tagStakeNode_Code_get(long p, tagStakeNode o) { return ((StakeNode) ref(p)).Code; }
  public static void tagStakeNode_North_set(long p, tagStakeNode o, double v) { ((StakeNode) ref(p)).North = v; }
  public static double tagStakeNode_North_get(long p, tagStakeNode o) { return ((StakeNode) ref(p)).North; }
  public static void tagStakeNode_East_set(long p, tagStakeNode o, double v) { ((StakeNode) ref(p)).East = v; }
  public static double tagStakeNode_East_get(long p, tagStakeNode o) { return ((StakeNode) ref(p)).East; }
  public static void tagStakeNode_Height_set(long p, tagStakeNode o, double v) { ((StakeNode) ref(p)).Height = v; }
  public static double tagStakeNode_Height_get(long p, tagStakeNode o) { return ((StakeNode) ref(p)).Height; }
  public static void tagStakeNode_Mileage_set(long p, tagStakeNode o, double v) { ((StakeNode) ref(p)).Mileage = v; }
  public static double tagStakeNode_Mileage_get(long p, tagStakeNode o) { return ((StakeNode) ref(p)).Mileage; }
  public static void tagStakeNode_Index_set(long p, tagStakeNode o, int v) { ((StakeNode) ref(p)).Index = v; }
  public static int tagStakeNode_Index_get(long p, tagStakeNode o) { return ((StakeNode) ref(p)).Index; }
  public static void tagStakeNode_Azimuth_set(long p, tagStakeNode o, double v) { ((StakeNode) ref(p)).Azimuth = v; }
  public static double tagStakeNode_Azimuth_get(long p, tagStakeNode o) { return ((StakeNode) ref(p)).Azimuth; }
  public static void tagStakeNode_Offset_set(long p, tagStakeNode o, double v) { ((StakeNode) ref(p)).Offset = v; }
  public static double tagStakeNode_Offset_get(long p, tagStakeNode o) { return ((StakeNode) ref(p)).Offset; }
  public static void tagStakeNode_AfterMileage_set(long p, tagStakeNode o, boolean v) { ((StakeNode) ref(p)).AfterMileage = v; }
  public static boolean tagStakeNode_AfterMileage_get(long p, tagStakeNode o) { return ((StakeNode) ref(p)).AfterMileage; }
  public static void tagStakeNode_Type_set(long p, tagStakeNode o, int v) { ((StakeNode) ref(p)).Type = v; }
  public static int tagStakeNode_Type_get(long p, tagStakeNode o) { return ((StakeNode) ref(p)).Type; }
  public static void tagStakeResult_Name_set(long p, tagStakeResult o, String v) { ((StakeResult) ref(p)).Name = v; }
  public static String tagStakeResult_Name_get(long p, tagStakeResult o) { return ((StakeResult) ref(p)).Name; }
  public static void tagStakeResult_TargetIndex_set(long p, tagStakeResult o, int v) { ((StakeResult) ref(p)).TargetIndex = v; }
  public static int tagStakeResult_TargetIndex_get(long p, tagStakeResult o) { return ((StakeResult) ref(p)).TargetIndex; }
  public static void tagStakeResult_Mileage_set(long p, tagStakeResult o, double v) { ((StakeResult) ref(p)).Mileage = v; }
  public static double tagStakeResult_Mileage_get(long p, tagStakeResult o) { return ((StakeResult) ref(p)).Mileage; }
  public static void tagStakeResult_Offset_set(long p, tagStakeResult o, double v) { ((StakeResult) ref(p)).Offset = v; }
  public static double tagStakeResult_Offset_get(long p, tagStakeResult o) { return ((StakeResult) ref(p)).Offset; }
  public static void tagStakeResult_Vertical_set(long p, tagStakeResult o, double v) { ((StakeResult) ref(p)).Vertical = v; }
  public static double tagStakeResult_Vertical_get(long p, tagStakeResult o) { return ((StakeResult) ref(p)).Vertical; }
  public static void tagStakeResult_Horizontal_set(long p, tagStakeResult o, double v) { ((StakeResult) ref(p)).Horizontal = v; }
  public static double tagStakeResult_Horizontal_get(long p, tagStakeResult o) { return ((StakeResult) ref(p)).Horizontal; }
  public static void tagStakeResult_DetalN_set(long p, tagStakeResult o, double v) { ((StakeResult) ref(p)).DetalN = v; }
  public static double tagStakeResult_DetalN_get(long p, tagStakeResult o) { return ((StakeResult) ref(p)).DetalN; }
  public static void tagStakeResult_DetalE_set(long p, tagStakeResult o, double v) { ((StakeResult) ref(p)).DetalE = v; }
  public static double tagStakeResult_DetalE_get(long p, tagStakeResult o) { return ((StakeResult) ref(p)).DetalE; }
  public static void tagStakeResult_DetalH_set(long p, tagStakeResult o, double v) { ((StakeResult) ref(p)).DetalH = v; }
  public static double tagStakeResult_DetalH_get(long p, tagStakeResult o) { return ((StakeResult) ref(p)).DetalH; }
  public static void tagStakeResult_Distance_set(long p, tagStakeResult o, double v) { ((StakeResult) ref(p)).Distance = v; }
  public static double tagStakeResult_Distance_get(long p, tagStakeResult o) { return ((StakeResult) ref(p)).Distance; }
  public static void tagStakeResult_Azimuth_set(long p, tagStakeResult o, double v) { ((StakeResult) ref(p)).Azimuth = v; }
  public static double tagStakeResult_Azimuth_get(long p, tagStakeResult o) { return ((StakeResult) ref(p)).Azimuth; }
  public static void tagStakeResult_StationMileage_set(long p, tagStakeResult o, double v) { ((StakeResult) ref(p)).StationMileage = v; }
  public static double tagStakeResult_StationMileage_get(long p, tagStakeResult o) { return ((StakeResult) ref(p)).StationMileage; }
  public static void tagStakeResult_MileageDiff_set(long p, tagStakeResult o, double v) { ((StakeResult) ref(p)).MileageDiff = v; }
  public static double tagStakeResult_MileageDiff_get(long p, tagStakeResult o) { return ((StakeResult) ref(p)).MileageDiff; }
  public static void tagStakeResult_DesignHgt_set(long p, tagStakeResult o, double v) { ((StakeResult) ref(p)).DesignHgt = v; }
  public static double tagStakeResult_DesignHgt_get(long p, tagStakeResult o) { return ((StakeResult) ref(p)).DesignHgt; }
  public static void tagStakeResult_SlopeDistance_set(long p, tagStakeResult o, double v) { ((StakeResult) ref(p)).SlopeDistance = v; }
  public static double tagStakeResult_SlopeDistance_get(long p, tagStakeResult o) { return ((StakeResult) ref(p)).SlopeDistance; }
  public static void tagStakeResult_SlopeBottom_set(long p, tagStakeResult o, double v) { ((StakeResult) ref(p)).SlopeBottom = v; }
  public static double tagStakeResult_SlopeBottom_get(long p, tagStakeResult o) { return ((StakeResult) ref(p)).SlopeBottom; }
  public static void tagStakeResult_AfterMileage_set(long p, tagStakeResult o, boolean v) { ((StakeResult) ref(p)).AfterMileage = v; }
  public static boolean tagStakeResult_AfterMileage_get(long p, tagStakeResult o) { return ((StakeResult) ref(p)).AfterMileage; }
  public static void tagStakeResult_StartDistance_set(long p, tagStakeResult o, double v) { ((StakeResult) ref(p)).StartDistance = v; }
  public static double tagStakeResult_StartDistance_get(long p, tagStakeResult o) { return ((StakeResult) ref(p)).StartDistance; }
  public static void tagStakeResult_EndDistance_set(long p, tagStakeResult o, double v) { ((StakeResult) ref(p)).EndDistance = v; }
  public static double tagStakeResult_EndDistance_get(long p, tagStakeResult o) { return ((StakeResult) ref(p)).EndDistance; }
  public static void tagPolylineItem_Name_set(long p, tagPolylineItem o, String v) { ((PolylineItem) ref(p)).Name = v; }
  public static String tagPolylineItem_Name_get(long p, tagPolylineItem o) { return ((PolylineItem) ref(p)).Name; }
  public static void tagPolylineItem_Azimuth_set(long p, tagPolylineItem o, double v) { ((PolylineItem) ref(p)).Azimuth = v; }
  public static double tagPolylineItem_Azimuth_get(long p, tagPolylineItem o) { return ((PolylineItem) ref(p)).Azimuth; }
  public static void tagPolylineItem_Length_set(long p, tagPolylineItem o, double v) { ((PolylineItem) ref(p)).Length = v; }
  public static double tagPolylineItem_Length_get(long p, tagPolylineItem o) { return ((PolylineItem) ref(p)).Length; }
  public static void tagPolylineItem_Mileage_set(long p, tagPolylineItem o, double v) { ((PolylineItem) ref(p)).Mileage = v; }
  public static double tagPolylineItem_Mileage_get(long p, tagPolylineItem o) { return ((PolylineItem) ref(p)).Mileage; }
  public static void tagPolylineItem_StartName_set(long p, tagPolylineItem o, String v) { ((PolylineItem) ref(p)).StartName = v; }
  public static String tagPolylineItem_StartName_get(long p, tagPolylineItem o) { return ((PolylineItem) ref(p)).StartName; }
  public static void tagPolylineItem_StartNorth_set(long p, tagPolylineItem o, double v) { ((PolylineItem) ref(p)).StartNorth = v; }
  public static double tagPolylineItem_StartNorth_get(long p, tagPolylineItem o) { return ((PolylineItem) ref(p)).StartNorth; }
  public static void tagPolylineItem_StartEast_set(long p, tagPolylineItem o, double v) { ((PolylineItem) ref(p)).StartEast = v; }
  public static double tagPolylineItem_StartEast_get(long p, tagPolylineItem o) { return ((PolylineItem) ref(p)).StartEast; }
  public static void tagPolylineItem_StartHeight_set(long p, tagPolylineItem o, double v) { ((PolylineItem) ref(p)).StartHeight = v; }
  public static double tagPolylineItem_StartHeight_get(long p, tagPolylineItem o) { return ((PolylineItem) ref(p)).StartHeight; }
  public static void tagPolylineItem_EndName_set(long p, tagPolylineItem o, String v) { ((PolylineItem) ref(p)).EndName = v; }
  public static String tagPolylineItem_EndName_get(long p, tagPolylineItem o) { return ((PolylineItem) ref(p)).EndName; }
  public static void tagPolylineItem_EndNorth_set(long p, tagPolylineItem o, double v) { ((PolylineItem) ref(p)).EndNorth = v; }
  public static double tagPolylineItem_EndNorth_get(long p, tagPolylineItem o) { return ((PolylineItem) ref(p)).EndNorth; }
  public static void tagPolylineItem_EndEast_set(long p, tagPolylineItem o, double v) { ((PolylineItem) ref(p)).EndEast = v; }
  public static double tagPolylineItem_EndEast_get(long p, tagPolylineItem o) { return ((PolylineItem) ref(p)).EndEast; }
  public static void tagPolylineItem_EndHeight_set(long p, tagPolylineItem o, double v) { ((PolylineItem) ref(p)).EndHeight = v; }
  public static double tagPolylineItem_EndHeight_get(long p, tagPolylineItem o) { return ((PolylineItem) ref(p)).EndHeight; }
  public static void tagElementItem_Type_set(long p, tagElementItem o, int v) { ((ElementItem) ref(p)).Type = v; }
  public static int tagElementItem_Type_get(long p, tagElementItem o) { return ((ElementItem) ref(p)).Type; }
  public static void tagElementItem_North_set(long p, tagElementItem o, double v) { ((ElementItem) ref(p)).North = v; }
  public static double tagElementItem_North_get(long p, tagElementItem o) { return ((ElementItem) ref(p)).North; }
  public static void tagElementItem_East_set(long p, tagElementItem o, double v) { ((ElementItem) ref(p)).East = v; }
  public static double tagElementItem_East_get(long p, tagElementItem o) { return ((ElementItem) ref(p)).East; }
  public static void tagElementItem_Azimuth_set(long p, tagElementItem o, double v) { ((ElementItem) ref(p)).Azimuth = v; }
  public static double tagElementItem_Azimuth_get(long p, tagElementItem o) { return ((ElementItem) ref(p)).Azimuth; }
  public static void tagElementItem_Mileage_set(long p, tagElementItem o, double v) { ((ElementItem) ref(p)).Mileage = v; }
  public static double tagElementItem_Mileage_get(long p, tagElementItem o) { return ((ElementItem) ref(p)).Mileage; }
  public static void tagElementItem_Length_set(long p, tagElementItem o, double v) { ((ElementItem) ref(p)).Length = v; }
  public static double tagElementItem_Length_get(long p, tagElementItem o) { return ((ElementItem) ref(p)).Length; }
  public static void tagElementItem_StartRadius_set(long p, tagElementItem o, double v) { ((ElementItem) ref(p)).StartRadius = v; }
  public static double tagElementItem_StartRadius_get(long p, tagElementItem o) { return ((ElementItem) ref(p)).StartRadius; }
  public static void tagElementItem_EndRadius_set(long p, tagElementItem o, double v) { ((ElementItem) ref(p)).EndRadius = v; }
  public static double tagElementItem_EndRadius_get(long p, tagElementItem o) { return ((ElementItem) ref(p)).EndRadius; }
  public static void tagElementItem_DirectionR_set(long p, tagElementItem o, boolean v) { ((ElementItem) ref(p)).DirectionR = v; }
  public static boolean tagElementItem_DirectionR_get(long p, tagElementItem o) { return ((ElementItem) ref(p)).DirectionR; }
  public static void tagElementItem_AfterMileage_set(long p, tagElementItem o, boolean v) { ((ElementItem) ref(p)).AfterMileage = v; }
  public static boolean tagElementItem_AfterMileage_get(long p, tagElementItem o) { return ((ElementItem) ref(p)).AfterMileage; }
  public static void tagIntersectItem_Name_set(long p, tagIntersectItem o, String v) { ((IntersectItem) ref(p)).Name = v; }
  public static String tagIntersectItem_Name_get(long p, tagIntersectItem o) { return ((IntersectItem) ref(p)).Name; }
  public static void tagIntersectItem_North_set(long p, tagIntersectItem o, double v) { ((IntersectItem) ref(p)).North = v; }
  public static double tagIntersectItem_North_get(long p, tagIntersectItem o) { return ((IntersectItem) ref(p)).North; }
  public static void tagIntersectItem_East_set(long p, tagIntersectItem o, double v) { ((IntersectItem) ref(p)).East = v; }
  public static double tagIntersectItem_East_get(long p, tagIntersectItem o) { return ((IntersectItem) ref(p)).East; }
  public static void tagIntersectItem_Mileage_set(long p, tagIntersectItem o, double v) { ((IntersectItem) ref(p)).Mileage = v; }
  public static double tagIntersectItem_Mileage_get(long p, tagIntersectItem o) { return ((IntersectItem) ref(p)).Mileage; }
  public static void tagIntersectItem_Radius_set(long p, tagIntersectItem o, double v) { ((IntersectItem) ref(p)).Radius = v; }
  public static double tagIntersectItem_Radius_get(long p, tagIntersectItem o) { return ((IntersectItem) ref(p)).Radius; }
  public static void tagIntersectItem_A1_set(long p, tagIntersectItem o, double v) { ((IntersectItem) ref(p)).A1 = v; }
  public static double tagIntersectItem_A1_get(long p, tagIntersectItem o) { return ((IntersectItem) ref(p)).A1; }
  public static void tagIntersectItem_A2_set(long p, tagIntersectItem o, double v) { ((IntersectItem) ref(p)).A2 = v; }
  public static double tagIntersectItem_A2_get(long p, tagIntersectItem o) { return ((IntersectItem) ref(p)).A2; }
  public static void tagIntersectItem_FullParam_set(long p, tagIntersectItem o, boolean v) { ((IntersectItem) ref(p)).FullParam = v; }
  public static boolean tagIntersectItem_FullParam_get(long p, tagIntersectItem o) { return ((IntersectItem) ref(p)).FullParam; }
  public static void tagIntersectItem_Length_set(long p, tagIntersectItem o, double v) { ((IntersectItem) ref(p)).Length = v; }
  public static double tagIntersectItem_Length_get(long p, tagIntersectItem o) { return ((IntersectItem) ref(p)).Length; }
  public static void tagIntersectItem_Length2_set(long p, tagIntersectItem o, double v) { ((IntersectItem) ref(p)).Length2 = v; }
  public static double tagIntersectItem_Length2_get(long p, tagIntersectItem o) { return ((IntersectItem) ref(p)).Length2; }
  public static void tagIntersectItem_Radius2_set(long p, tagIntersectItem o, double v) { ((IntersectItem) ref(p)).Radius2 = v; }
  public static double tagIntersectItem_Radius2_get(long p, tagIntersectItem o) { return ((IntersectItem) ref(p)).Radius2; }
  public static void tagIntersectItem_A3_set(long p, tagIntersectItem o, double v) { ((IntersectItem) ref(p)).A3 = v; }
  public static double tagIntersectItem_A3_get(long p, tagIntersectItem o) { return ((IntersectItem) ref(p)).A3; }
  public static void tagBrokenChainItem_BeforMileage_set(long p, tagBrokenChainItem o, double v) { ((BrokenChainItem) ref(p)).BeforMileage = v; }
  public static double tagBrokenChainItem_BeforMileage_get(long p, tagBrokenChainItem o) { return ((BrokenChainItem) ref(p)).BeforMileage; }
  public static void tagBrokenChainItem_AfterMileage_set(long p, tagBrokenChainItem o, double v) { ((BrokenChainItem) ref(p)).AfterMileage = v; }
  public static double tagBrokenChainItem_AfterMileage_get(long p, tagBrokenChainItem o) { return ((BrokenChainItem) ref(p)).AfterMileage; }
  public static void tagVtcSectionItem_Mileage_set(long p, tagVtcSectionItem o, double v) { ((VtcSectionItem) ref(p)).Mileage = v; }
  public static double tagVtcSectionItem_Mileage_get(long p, tagVtcSectionItem o) { return ((VtcSectionItem) ref(p)).Mileage; }
  public static void tagVtcSectionItem_Elevation_set(long p, tagVtcSectionItem o, double v) { ((VtcSectionItem) ref(p)).Elevation = v; }
  public static double tagVtcSectionItem_Elevation_get(long p, tagVtcSectionItem o) { return ((VtcSectionItem) ref(p)).Elevation; }
  public static void tagVtcSectionItem_Radius_set(long p, tagVtcSectionItem o, double v) { ((VtcSectionItem) ref(p)).Radius = v; }
  public static double tagVtcSectionItem_Radius_get(long p, tagVtcSectionItem o) { return ((VtcSectionItem) ref(p)).Radius; }
  public static void tagVtcSectionItem_SlopeRatio1_set(long p, tagVtcSectionItem o, double v) { ((VtcSectionItem) ref(p)).SlopeRatio1 = v; }
  public static double tagVtcSectionItem_SlopeRatio1_get(long p, tagVtcSectionItem o) { return ((VtcSectionItem) ref(p)).SlopeRatio1; }
  public static void tagVtcSectionItem_SlopeRatio2_set(long p, tagVtcSectionItem o, double v) { ((VtcSectionItem) ref(p)).SlopeRatio2 = v; }
  public static double tagVtcSectionItem_SlopeRatio2_get(long p, tagVtcSectionItem o) { return ((VtcSectionItem) ref(p)).SlopeRatio2; }
  public static void tagVtcSectionItem_InLength_set(long p, tagVtcSectionItem o, double v) { ((VtcSectionItem) ref(p)).InLength = v; }
  public static double tagVtcSectionItem_InLength_get(long p, tagVtcSectionItem o) { return ((VtcSectionItem) ref(p)).InLength; }
  public static void tagVtcSectionItem_OutLength_set(long p, tagVtcSectionItem o, double v) { ((VtcSectionItem) ref(p)).OutLength = v; }
  public static double tagVtcSectionItem_OutLength_get(long p, tagVtcSectionItem o) { return ((VtcSectionItem) ref(p)).OutLength; }
  public static void tagVtcSectionItem_StartMileage_set(long p, tagVtcSectionItem o, double v) { ((VtcSectionItem) ref(p)).StartMileage = v; }
  public static double tagVtcSectionItem_StartMileage_get(long p, tagVtcSectionItem o) { return ((VtcSectionItem) ref(p)).StartMileage; }
  public static void tagVtcSectionItem_EndMileage_set(long p, tagVtcSectionItem o, double v) { ((VtcSectionItem) ref(p)).EndMileage = v; }
  public static double tagVtcSectionItem_EndMileage_get(long p, tagVtcSectionItem o) { return ((VtcSectionItem) ref(p)).EndMileage; }
  public static void tagNodeNE_North_set(long p, tagNodeNE o, double v) { ((NodeNE) ref(p)).North = v; }
  public static double tagNodeNE_North_get(long p, tagNodeNE o) { return ((NodeNE) ref(p)).North; }
  public static void tagNodeNE_East_set(long p, tagNodeNE o, double v) { ((NodeNE) ref(p)).East = v; }
  public static double tagNodeNE_East_get(long p, tagNodeNE o) { return ((NodeNE) ref(p)).East; }
  public static void tagNodeText_Name_set(long p, tagNodeText o, String v) { ((NodeText) ref(p)).Name = v; }
  public static String tagNodeText_Name_get(long p, tagNodeText o) { return ((NodeText) ref(p)).Name; }
  public static void tagNodeText_North_set(long p, tagNodeText o, double v) { ((NodeText) ref(p)).North = v; }
  public static double tagNodeText_North_get(long p, tagNodeText o) { return ((NodeText) ref(p)).North; }
  public static void tagNodeText_East_set(long p, tagNodeText o, double v) { ((NodeText) ref(p)).East = v; }
  public static double tagNodeText_East_get(long p, tagNodeText o) { return ((NodeText) ref(p)).East; }
  public static void tagRect_DMinN_set(long p, tagRect o, double v) { ((Rect) ref(p)).DMinN = v; }
  public static void tagRect_DMinE_set(long p, tagRect o, double v) { ((Rect) ref(p)).DMinE = v; }
  public static void tagRect_DMaxN_set(long p, tagRect o, double v) { ((Rect) ref(p)).DMaxN = v; }
  public static void tagRect_DMaxE_set(long p, tagRect o, double v) { ((Rect) ref(p)).DMaxE = v; }
  public static void tagTriangleItem_Pt1North_set(long p, tagTriangleItem o, double v) { ((TriangleItem) ref(p)).Pt1North = v; }
  public static double tagTriangleItem_Pt1North_get(long p, tagTriangleItem o) { return ((TriangleItem) ref(p)).Pt1North; }
  public static void tagTriangleItem_Pt1East_set(long p, tagTriangleItem o, double v) { ((TriangleItem) ref(p)).Pt1East = v; }
  public static double tagTriangleItem_Pt1East_get(long p, tagTriangleItem o) { return ((TriangleItem) ref(p)).Pt1East; }
  public static void tagTriangleItem_Pt1Height_set(long p, tagTriangleItem o, double v) { ((TriangleItem) ref(p)).Pt1Height = v; }
  public static double tagTriangleItem_Pt1Height_get(long p, tagTriangleItem o) { return ((TriangleItem) ref(p)).Pt1Height; }
  public static void tagTriangleItem_Pt2North_set(long p, tagTriangleItem o, double v) { ((TriangleItem) ref(p)).Pt2North = v; }
  public static double tagTriangleItem_Pt2North_get(long p, tagTriangleItem o) { return ((TriangleItem) ref(p)).Pt2North; }
  public static void tagTriangleItem_Pt2East_set(long p, tagTriangleItem o, double v) { ((TriangleItem) ref(p)).Pt2East = v; }
  public static double tagTriangleItem_Pt2East_get(long p, tagTriangleItem o) { return ((TriangleItem) ref(p)).Pt2East; }
  public static void tagTriangleItem_Pt2Height_set(long p, tagTriangleItem o, double v) { ((TriangleItem) ref(p)).Pt2Height = v; }
  public static double tagTriangleItem_Pt2Height_get(long p, tagTriangleItem o) { return ((TriangleItem) ref(p)).Pt2Height; }
  public static void tagTriangleItem_Pt3North_set(long p, tagTriangleItem o, double v) { ((TriangleItem) ref(p)).Pt3North = v; }
  public static double tagTriangleItem_Pt3North_get(long p, tagTriangleItem o) { return ((TriangleItem) ref(p)).Pt3North; }
  public static void tagTriangleItem_Pt3East_set(long p, tagTriangleItem o, double v) { ((TriangleItem) ref(p)).Pt3East = v; }
  public static double tagTriangleItem_Pt3East_get(long p, tagTriangleItem o) { return ((TriangleItem) ref(p)).Pt3East; }
  public static void tagTriangleItem_Pt3Height_set(long p, tagTriangleItem o, double v) { ((TriangleItem) ref(p)).Pt3Height = v; }
  public static double tagTriangleItem_Pt3Height_get(long p, tagTriangleItem o) { return ((TriangleItem) ref(p)).Pt3Height; }
  public static void tagDatumPalne_DatumNorth_set(long p, tagDatumPalne o, double v) { ((DatumPlane) ref(p)).DatumNorth = v; }
  public static double tagDatumPalne_DatumNorth_get(long p, tagDatumPalne o) { return ((DatumPlane) ref(p)).DatumNorth; }
  public static void tagDatumPalne_DatumEast_set(long p, tagDatumPalne o, double v) { ((DatumPlane) ref(p)).DatumEast = v; }
  public static double tagDatumPalne_DatumEast_get(long p, tagDatumPalne o) { return ((DatumPlane) ref(p)).DatumEast; }
  public static void tagDatumPalne_DatumHeight_set(long p, tagDatumPalne o, double v) { ((DatumPlane) ref(p)).DatumHeight = v; }
  public static double tagDatumPalne_DatumHeight_get(long p, tagDatumPalne o) { return ((DatumPlane) ref(p)).DatumHeight; }
  public static void tagDatumPalne_Slope_set(long p, tagDatumPalne o, double v) { ((DatumPlane) ref(p)).Slope = v; }
  public static double tagDatumPalne_Slope_get(long p, tagDatumPalne o) { return ((DatumPlane) ref(p)).Slope; }
  public static void tagDatumPalne_VerticalSlope_set(long p, tagDatumPalne o, double v) { ((DatumPlane) ref(p)).VerticalSlope = v; }
  public static double tagDatumPalne_VerticalSlope_get(long p, tagDatumPalne o) { return ((DatumPlane) ref(p)).VerticalSlope; }
  public static void tagDatumPalne_Azimuth_set(long p, tagDatumPalne o, double v) { ((DatumPlane) ref(p)).Azimuth = v; }
  public static double tagDatumPalne_Azimuth_get(long p, tagDatumPalne o) { return ((DatumPlane) ref(p)).Azimuth; }

  public static long new_VectorNodeNE() { return alloc(new NodeList()); }
  public static void delete_VectorNodeNE(long p) { ((NodeList) ref(p)).clear(); free(p); }
  public static long VectorNodeNE_size(long p, VectorNodeNE self) { return ((NodeList) ref(p)).handles.size(); }
  public static void VectorNodeNE_add(long p, VectorNodeNE self, long xPtr, tagNodeNE x) { ((NodeList) ref(p)).add(new NodeNE().set((NodeNE) ref(xPtr))); }
  public static long VectorNodeNE_get(long p, VectorNodeNE self, int i) { return ((NodeList) ref(p)).handles.get(i); }
  public static long new_VectorNodeText() { return alloc(new NodeList()); }
  public static void delete_VectorNodeText(long p) { ((NodeList) ref(p)).clear(); free(p); }
  public static long VectorNodeText_size(long p, VectorNodeText self) { return ((NodeList) ref(p)).handles.size(); }
  public static void VectorNodeText_add(long p, VectorNodeText self, long xPtr, tagNodeText x) { ((NodeList) ref(p)).add(new NodeText().set((NodeText) ref(xPtr))); }
  public static long VectorNodeText_get(long p, VectorNodeText self, int i) { return ((NodeList) ref(p)).handles.get(i); }

  public static void CStakeRoadManage_ClearFile(long p, CStakeRoadManage self) { ((RoadManage) ref(p)).ClearFile(); }
  public static void CStakeRoadManage_SetStartMileage(long p, CStakeRoadManage self, double mileage) { ((RoadManage) ref(p)).SetStartMileage(mileage); }
  public static double CStakeRoadManage_GetStartMileage(long p, CStakeRoadManage self) { return ((RoadManage) ref(p)).GetStartMileage(); }
  public static void CStakeRoadManage_SetOffset(long p, CStakeRoadManage self, double offset) { ((RoadManage) ref(p)).SetOffset(offset); }
  public static double CStakeRoadManage_GetOffset(long p, CStakeRoadManage self) { return ((RoadManage) ref(p)).GetOffset(); }
  public static void CStakeRoadManage_SetMileageInterval(long p, CStakeRoadManage self, double interval) { ((RoadManage) ref(p)).SetMileageInterval(interval); }
  public static void CStakeRoadManage_SetMakeType(long p, CStakeRoadManage self, int type) { ((RoadManage) ref(p)).SetMakeType(type); }
  public static int CStakeRoadManage_GetMakeType(long p, CStakeRoadManage self) { return ((RoadManage) ref(p)).GetMakeType(); }
  public static void CStakeRoadManage_AddElementItem(long p, CStakeRoadManage self, long itemPtr, tagElementItem item) { ((RoadManage) ref(p)).AddElementItem((ElementItem) ref(itemPtr)); }
  public static void CStakeRoadManage_AddElementItem(long p, CStakeRoadManage self, long itemPtr, tagElementItem item, int index) { ((RoadManage) ref(p)).AddElementItem((ElementItem) ref(itemPtr), index); }
  public static boolean CStakeRoadManage_SetElementItem(long p, CStakeRoadManage self, int index, long itemPtr, tagElementItem item) { return ((RoadManage) ref(p)).SetElementItem(index, (ElementItem) ref(itemPtr)); }
  public static boolean CStakeRoadManage_GetElementItem(long p, CStakeRoadManage self, int index, long itemPtr, tagElementItem item) { return ((RoadManage) ref(p)).GetElementItem(index, (ElementItem) ref(itemPtr)); }
  public static boolean CStakeRoadManage_DeleteElementItem(long p, CStakeRoadManage self, int index) { return ((RoadManage) ref(p)).DeleteElementItem(index); }
  public static int CStakeRoadManage_GetElementCount(long p, CStakeRoadManage self) { return ((RoadManage) ref(p)).GetElementCount(); }
  public static void CStakeRoadManage_ElementClear(long p, CStakeRoadManage self) { ((RoadManage) ref(p)).ElementClear(); }
  public static void CStakeRoadManage_AddIntersectItem(long p, CStakeRoadManage self, long itemPtr, tagIntersectItem item) { ((RoadManage) ref(p)).AddIntersectItem((IntersectItem) ref(itemPtr)); }
  public static void CStakeRoadManage_AddIntersectItem(long p, CStakeRoadManage self, long itemPtr, tagIntersectItem item, int index) { ((RoadManage) ref(p)).AddIntersectItem((IntersectItem) ref(itemPtr), index); }
  public static boolean CStakeRoadManage_SetIntersectItem(long p, CStakeRoadManage self, int index, long itemPtr, tagIntersectItem item) { return ((RoadManage) ref(p)).SetIntersectItem(index, (IntersectItem) ref(itemPtr)); }
  public static boolean CStakeRoadManage_GetIntersectItem(long p, CStakeRoadManage self, int index, long itemPtr, tagIntersectItem item) { return ((RoadManage) ref(p)).GetIntersectItem(index, (IntersectItem) ref(itemPtr)); }
  public static boolean CStakeRoadManage_DeleteIntersectItem(long p, CStakeRoadManage self, int index) { return ((RoadManage) ref(p)).DeleteIntersectItem(index); }
  public static int CStakeRoadManage_GetIntersectCount(long p, CStakeRoadManage self) { return ((RoadManage) ref(p)).GetIntersectCount(); }
  public static void CStakeRoadManage_IntersectClear(long p, CStakeRoadManage self) { ((RoadManage) ref(p)).IntersectClear(); }
  public static void CStakeRoadManage_AddChainItem(long p, CStakeRoadManage self, long itemPtr, tagBrokenChainItem item) { ((RoadManage) ref(p)).AddChainItem((BrokenChainItem) ref(itemPtr)); }
  public static boolean CStakeRoadManage_GetBrokenChainItem(long p, CStakeRoadManage self, int index, long itemPtr, tagBrokenChainItem item) { return ((RoadManage) ref(p)).GetBrokenChainItem(index, (BrokenChainItem) ref(itemPtr)); }
  public static int CStakeRoadManage_GetBrokenChainCount(long p, CStakeRoadManage self) { return ((RoadManage) ref(p)).GetBrokenChainCount(); }
  public static void CStakeRoadManage_BrokenChainClear(long p, CStakeRoadManage self) { ((RoadManage) ref(p)).BrokenChainClear(); }
  public static void CStakeRoadManage_AddVtcSectionItem(long p, CStakeRoadManage self, long itemPtr, tagVtcSectionItem item) { ((RoadManage) ref(p)).AddVtcSectionItem((VtcSectionItem) ref(itemPtr)); }
  public static boolean CStakeRoadManage_GetVtcSectionItem(long p, CStakeRoadManage self, int index, long itemPtr, tagVtcSectionItem item) { return ((RoadManage) ref(p)).GetVtcSectionItem(index, (VtcSectionItem) ref(itemPtr)); }
  public static int CStakeRoadManage_GetVtcSectionCount(long p, CStakeRoadManage self) { return ((RoadManage) ref(p)).GetVtcSectionCount(); }
  public static void CStakeRoadManage_VtcSectionClear(long p, CStakeRoadManage self) { ((RoadManage) ref(p)).VtcSectionClear(); }
  public static double CStakeRoadManage_getVtcSectionDesignHeight(long p, CStakeRoadManage self, double mileage) { return ((RoadManage) ref(p)).getVtcSectionDesignHeight(mileage); }
  public static int CStakeRoadManage_DesignCalculate(long p, CStakeRoadManage self, int type) { return ((RoadManage) ref(p)).DesignCalculate(type); }
  public static boolean CStakeRoadManage_LoadRoadFile(long p, CStakeRoadManage self, String filename) { return ((RoadManage) ref(p)).LoadRoadFile(filename); }
  public static void CStakeRoadManage_AddRoadNodeItem(long p, CStakeRoadManage self, long nodePtr, tagStakeNode node, int index) { ((RoadManage) ref(p)).AddRoadNodeItem((StakeNode) ref(nodePtr), index); }
  public static boolean CStakeRoadManage_GetRoadNodeItem(long p, CStakeRoadManage self, int index, long nodePtr, tagStakeNode node) { return ((RoadManage) ref(p)).GetRoadNodeItem(index, (StakeNode) ref(nodePtr)); }
  public static boolean CStakeRoadManage_DeleteRoadNodeItem(long p, CStakeRoadManage self, int index) { return ((RoadManage) ref(p)).DeleteRoadNodeItem(index); }
  public static int CStakeRoadManage_GetRoadNodeCount(long p, CStakeRoadManage self) { return ((RoadManage) ref(p)).GetRoadNodeCount(); }
  public static boolean CStakeRoadManage_GetNodeformMileage(long p, CStakeRoadManage self, double mileage, double offset, double angle, long nodePtr, tagStakeNode node) { return ((RoadManage) ref(p)).GetNodeformMileage(mileage, offset, angle, (StakeNode) ref(nodePtr)); }
  public static boolean CStakeRoadManage_GetNodeformMileage(long p, CStakeRoadManage self, double mileage, double offset, double angle, boolean afterMileage, long nodePtr, tagStakeNode node) { return ((RoadManage) ref(p)).GetNodeformMileage(mileage, offset, angle, afterMileage, (StakeNode) ref(nodePtr)); }
  public static boolean CStakeRoadManage_CalculateMileageAndAngle(long p, CStakeRoadManage self, double startNorth, double startEast, double endNorth, double endEast, double[] mileage, double[] angle) { return ((RoadManage) ref(p)).CalculateMileageAndAngle(startNorth, startEast, endNorth, endEast, mileage, angle); }
  public static boolean CStakeRoadManage_isDoubleMileage(long p, CStakeRoadManage self, double mileage) { return ((RoadManage) ref(p)).isDoubleMileage(mileage); }
  public static double CStakeRoadManage_getAfterMileage(long p, CStakeRoadManage self, double mileage) { return ((RoadManage) ref(p)).getAfterMileage(mileage); }
  public static void CStakeRoadManage_setUseBrokenChainAfterMileage(long p, CStakeRoadManage self, boolean afterMileage) { ((RoadManage) ref(p)).setUseBrokenChainAfterMileage(afterMileage); }
  public static boolean CStakeRoadManage_isUseBrokenChainAfterMileage(long p, CStakeRoadManage self) { return ((RoadManage) ref(p)).isUseBrokenChainAfterMileage(); }
  public static void CStakeRoadManage_SetStakeMode(long p, CStakeRoadManage self, int mode, double targetMileage, double offsetAngle, double baseHeight) { ((RoadManage) ref(p)).SetStakeMode(mode, targetMileage, offsetAngle, baseHeight); }
  public static int CStakeRoadManage_GetStakeMode(long p, CStakeRoadManage self) { return ((RoadManage) ref(p)).GetStakeMode(); }
  public static double CStakeRoadManage_GetTargetMileage(long p, CStakeRoadManage self) { return ((RoadManage) ref(p)).GetTargetMileage(); }
  public static double CStakeRoadManage_GetOffsetAngle(long p, CStakeRoadManage self) { return ((RoadManage) ref(p)).GetOffsetAngle(); }
  public static void CStakeRoadManage_SetMileageBound(long p, CStakeRoadManage self, boolean use, double minMileage, double maxMileage) { ((RoadManage) ref(p)).SetMileageBound(use, minMileage, maxMileage); }
  public static boolean CStakeRoadManage_GetMileageBound(long p, CStakeRoadManage self, double[] minMileage, double[] maxMileage) { return ((RoadManage) ref(p)).GetMileageBound(minMileage, maxMileage); }
  public static int CStakeRoadManage_StakeCalculate(long p, CStakeRoadManage self, double north, double east, double height, long resultPtr, tagStakeResult result) { return ((RoadManage) ref(p)).StakeCalculate(north, east, height, (StakeResult) ref(resultPtr)); }
  public static boolean CStakeRoadManage_GetMapRange(long p, CStakeRoadManage self, double[] minNorth, double[] minEast, double[] maxNorth, double[] maxEast, boolean withNodes) { return ((RoadManage) ref(p)).GetMapRange(minNorth, minEast, maxNorth, maxEast, withNodes); }
  public static boolean CStakeRoadManage_GetNodeList(long p, CStakeRoadManage self, long rectPtr, tagRect rect, double step, long nodesPtr, VectorNodeNE nodes) { return ((RoadManage) ref(p)).GetNodeList((Rect) ref(rectPtr), step, (NodeList) ref(nodesPtr)); }
  public static boolean CStakeRoadManage_GetAssistRoadNodeList(long p, CStakeRoadManage self, long rectPtr, tagRect rect, double offset, double step, long nodesPtr, VectorNodeNE nodes) { return ((RoadManage) ref(p)).GetAssistRoadNodeList((Rect) ref(rectPtr), offset, step, (NodeList) ref(nodesPtr)); }
  public static boolean CStakeRoadManage_GetSkewBridgeNodeList(long p, CStakeRoadManage self, double mileage, double length, double angle, long nodesPtr, VectorNodeNE nodes) { return ((RoadManage) ref(p)).GetSkewBridgeNodeList(mileage, length, angle, (NodeList) ref(nodesPtr)); }
  public static boolean CStakeRoadManage_GetNodeTextList(long p, CStakeRoadManage self, long textsPtr, VectorNodeText texts, boolean keyPoints, boolean intervalNodes, boolean intersectPoints) { return ((RoadManage) ref(p)).GetNodeTextList((NodeList) ref(textsPtr), keyPoints, intervalNodes, intersectPoints); }
  public static int CStakeCurveManage_CalcLineBy2Points(long p, CStakeCurveManage self, double startNorth, double startEast, double endNorth, double endEast) { return ((CurveManage) ref(p)).CalcLineBy2Points(startNorth, startEast, endNorth, endEast); }
  public static int CStakeCurveManage_CalcByIntersectPt(long p, CStakeCurveManage self, int type, double north, double east, double mileage, double angle, double azimuth, double radius, boolean right) { return ((CurveManage) ref(p)).CalcByIntersectPt(type, north, east, mileage, angle, azimuth, radius, right); }
  public static int CStakeCurveManage_CalcBy2Point(long p, CStakeCurveManage self, int type, double startNorth, double startEast, double endNorth, double endEast, double radius, double transitionLength, boolean right) { return ((CurveManage) ref(p)).CalcBy2Point(type, startNorth, startEast, endNorth, endEast, radius, transitionLength, right); }
  public static int CStakeCurveManage_CalcBy3Point(long p, CStakeCurveManage self, double startNorth, double startEast, double middleNorth, double middleEast, double endNorth, double endEast) { return ((CurveManage) ref(p)).CalcBy3Point(startNorth, startEast, middleNorth, middleEast, endNorth, endEast); }
  public static int CStakeCurveManage_CalcTransitionCurve(long p, CStakeCurveManage self, double north, double east, double mileage, double azimuth, double radius, double angle, double transitionLength, boolean right) { return ((CurveManage) ref(p)).CalcTransitionCurve(north, east, mileage, azimuth, radius, angle, transitionLength, right); }
  public static void CStakeLineManage_ClearFile(long p, CStakeLineManage self) { ((LineManage) ref(p)).ClearFile(); }
  public static void CStakeLineManage_AddPolylineItem(long p, CStakeLineManage self, long itemPtr, tagPolylineItem item) { ((LineManage) ref(p)).AddPolylineItem((PolylineItem) ref(itemPtr)); }
  public static boolean CStakeLineManage_SetPolylineItem(long p, CStakeLineManage self, int index, long itemPtr, tagPolylineItem item) { return ((LineManage) ref(p)).SetPolylineItem(index, (PolylineItem) ref(itemPtr)); }
  public static boolean CStakeLineManage_GetPolylineItem(long p, CStakeLineManage self, int index, long itemPtr, tagPolylineItem item) { return ((LineManage) ref(p)).GetPolylineItem(index, (PolylineItem) ref(itemPtr)); }
  public static boolean CStakeLineManage_DeletePolylineItem(long p, CStakeLineManage self, int index) { return ((LineManage) ref(p)).DeletePolylineItem(index); }
  public static int CStakeLineManage_GetPolylineCount(long p, CStakeLineManage self) { return ((LineManage) ref(p)).GetPolylineCount(); }
  public static void CStakeLineManage_CalculatePolylineItem(long p, CStakeLineManage self, long itemPtr, tagPolylineItem item) { ((LineManage) ref(p)).CalculatePolylineItem((PolylineItem) ref(itemPtr)); }
  public static int CStakeLineManage_StakeCalculate(long p, CStakeLineManage self, int index, double north, double east, double height, long resultPtr, tagStakeResult result) { return ((LineManage) ref(p)).StakeCalculate(index, north, east, height, (StakeResult) ref(resultPtr)); }
  public static int CStakeLineManage_StakeCalculate(long p, CStakeLineManage self, int index, double north, double east, double height, long resultPtr, tagStakeResult result, boolean limited) { return ((LineManage) ref(p)).StakeCalculate(index, north, east, height, (StakeResult) ref(resultPtr), limited); }
  public static boolean CStakeLineManage_GetMapRange(long p, CStakeLineManage self, double[] minNorth, double[] minEast, double[] maxNorth, double[] maxEast, boolean withNodes) { return ((LineManage) ref(p)).GetMapRange(minNorth, minEast, maxNorth, maxEast, withNodes); }
  public static void CStakePointManage_ClearFile(long p, CStakePointManage self) { ((PointManage) ref(p)).ClearFile(); }
  public static void CStakePointManage_AddStakeNodeItem(long p, CStakePointManage self, long nodePtr, tagStakeNode node) { ((PointManage) ref(p)).AddStakeNodeItem((StakeNode) ref(nodePtr)); }
  public static void CStakePointManage_AddStakeNodeItem(long p, CStakePointManage self, long nodePtr, tagStakeNode node, int index) { ((PointManage) ref(p)).AddStakeNodeItem((StakeNode) ref(nodePtr), index); }
  public static boolean CStakePointManage_GetStakeNodeItem(long p, CStakePointManage self, int index, long nodePtr, tagStakeNode node) { return ((PointManage) ref(p)).GetStakeNodeItem(index, (StakeNode) ref(nodePtr)); }
  public static int CStakePointManage_GetStakeNodeCount(long p, CStakePointManage self) { return ((PointManage) ref(p)).GetStakeNodeCount(); }
  public static int CStakePointManage_GetLatestStakeNode(long p, CStakePointManage self, double north, double east) { return ((PointManage) ref(p)).GetLatestStakeNode(north, east); }
  public static void CStakePointManage_SetAlreadyStakeMask(long p, CStakePointManage self, int index, boolean staked) { ((PointManage) ref(p)).SetAlreadyStakeMask(index, staked); }
  public static int CStakePointManage_StakeCalculate(long p, CStakePointManage self, int index, double north, double east, double height, long resultPtr, tagStakeResult result) { return ((PointManage) ref(p)).StakeCalculate(index, north, east, height, (StakeResult) ref(resultPtr)); }
  public static boolean CStakePointManage_GetMapRange(long p, CStakePointManage self, double[] minNorth, double[] minEast, double[] maxNorth, double[] maxEast, boolean withNodes) { return ((PointManage) ref(p)).GetMapRange(minNorth, minEast, maxNorth, maxEast, withNodes); }
  public static void CStakeSlopeManage_clearTriangle(long p, CStakeSlopeManage self) { ((SlopeManage) ref(p)).clearTriangle(); }
  public static void CStakeSlopeManage_addTriangleItem(long p, CStakeSlopeManage self, long itemPtr, tagTriangleItem item) { ((SlopeManage) ref(p)).addTriangleItem((TriangleItem) ref(itemPtr)); }
  public static boolean CStakeSlopeManage_getTriangleItem(long p, CStakeSlopeManage self, int index, long itemPtr, tagTriangleItem item) { return ((SlopeManage) ref(p)).getTriangleItem(index, (TriangleItem) ref(itemPtr)); }
  public static int CStakeSlopeManage_getTriangleCount(long p, CStakeSlopeManage self) { return ((SlopeManage) ref(p)).getTriangleCount(); }
  public static boolean CStakeSlopeManage_loadTriangleFile(long p, CStakeSlopeManage self, String filename) { return ((SlopeManage) ref(p)).loadTriangleFile(filename); }
  public static void CStakeSlopeManage_setDatumPalne(long p, CStakeSlopeManage self, long datumPtr, tagDatumPalne datum) { ((SlopeManage) ref(p)).setDatumPalne((DatumPlane) ref(datumPtr)); }
  public static boolean CStakeSlopeManage_StakeCalculate(long p, CStakeSlopeManage self, double north, double east, double height, long resultPtr, tagStakeResult result) { return ((SlopeManage) ref(p)).StakeCalculate(north, east, height, (StakeResult) ref(resultPtr)); }
  public static long new_CStakeRoadManage() { return alloc(new RoadManage()); }
  public static void delete_CStakeRoadManage(long p) { free(p); }
  public static long new_CStakeCurveManage() { return alloc(new CurveManage()); }
  public static void delete_CStakeCurveManage(long p) { free(p); }
  public static long new_CStakeLineManage() { return alloc(new LineManage()); }
  public static void delete_CStakeLineManage(long p) { free(p); }
  public static long new_CStakePointManage() { return alloc(new PointManage()); }
  public static void delete_CStakePointManage(long p) { free(p); }
  public static long new_CStakeSlopeManage() { return alloc(new SlopeManage()); }
  public static void delete_CStakeSlopeManage(long p) { free(p); }
  public static long CStakeCurveManage_SWIGUpcast(long p) { return p; }
}
