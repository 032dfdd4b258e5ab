/*
 * Each entry point here is an ordinary Java method that works on an object looked up in Heap by
 * its handle, unlike a SWIG-generated JNI class, whose entry points are declared native and run in
 * a compiled library.
 */
package library.geoposition;

import com.pellatec.coordconvert.lib.Heap;

import library.geoposition.lib.MagneticAdjust;
import library.geoposition.lib.RotationFilter;
import library.geoposition.lib.Tilt;

/**
 * Stand-in for the native geoposition library behind the SWIG proxies of library.geoposition:
 * the JNI entry points, written in Java. Native objects live in the coordconvert stand-in's Heap;
 * the tilt and magnetometer maths is in library.geoposition.lib.
 */
@SuppressWarnings("unused")
public class geopositionJNI {
  // CInclinePosition
  public static long new_CInclinePosition() { return Heap.root(new Tilt()); }
  public static void delete_CInclinePosition(long p) { Heap.free(p); }
  public static Incline_PosePosition CInclinePosition_Position(long self, CInclinePosition selfObj, Incline_PoseSensorData data, double poleLength) { return ((Tilt) Heap.get(self)).Position(data, poleLength); }
  public static double CInclinePosition_GetAngleofPoletoHorizontal(long self, CInclinePosition selfObj, double pitch, double roll) { return ((Tilt) Heap.get(self)).GetAngleofPoletoHorizontal(pitch, roll); }
  public static double CInclinePosition_GetAngleofPoleProject(long self, CInclinePosition selfObj, double pitch, double roll, double yaw) { return ((Tilt) Heap.get(self)).GetAngleofPoleProject(pitch, roll, yaw); }
  public static boolean CInclinePosition_IsStationary(long self, CInclinePosition selfObj) { return ((Tilt) Heap.get(self)).IsStationary(); }
  public static boolean CInclinePosition_IsMagneticInterference(long self, CInclinePosition selfObj) { return ((Tilt) Heap.get(self)).IsMagneticInterference(); }
  public static void CInclinePosition_SetMagneticCorrectPar_A(long self, CInclinePosition selfObj, Incline_MagneticCorrectParameter par) { ((Tilt) Heap.get(self)).SetMagneticCorrectPar_A(par); }
  public static void CInclinePosition_SetMagneticCorrectPar_B(long self, CInclinePosition selfObj, Incline_MagneticCorrectParameter par) { ((Tilt) Heap.get(self)).SetMagneticCorrectPar_B(par); }
  public static void CInclinePosition_SetMagneticTranslationPar(long self, CInclinePosition selfObj, Incline_MagneticTranslationParameter par) { ((Tilt) Heap.get(self)).SetMagneticTranslationPar(par); }
  public static void CInclinePosition_SetMagneticBiasAngle_A(long self, CInclinePosition selfObj, double angle) { ((Tilt) Heap.get(self)).SetMagneticBiasAngle_A(angle); }
  public static void CInclinePosition_SetMagneticBiasAngle_B(long self, CInclinePosition selfObj, double angle) { ((Tilt) Heap.get(self)).SetMagneticBiasAngle_B(angle); }
  public static Incline_Coordinate_xyh CInclinePosition_Position_Geometry_A(long self, CInclinePosition selfObj, Incline_Coordinate_xyh antenna, Incline_PoseSensorData data, double poleLength) { return ((Tilt) Heap.get(self)).Position_Geometry_A(antenna, data, poleLength); }
  public static Incline_Coordinate_xyh CInclinePosition_Position_Geometry_B(long self, CInclinePosition selfObj, Incline_Coordinate_xyh antenna, Incline_PoseSensorData data, double poleLength) { return ((Tilt) Heap.get(self)).Position_Geometry_B(antenna, data, poleLength); }
  // CInclineFilterXY
  public static long new_CInclineFilterXY() { return Heap.root(new RotationFilter(false)); }
  public static void delete_CInclineFilterXY(long p) { Heap.free(p); }
  public static void CInclineFilterXY_Add(long self, CInclineFilterXY selfObj, Incline_PoseSensorData data) { ((RotationFilter) Heap.get(self)).Add(data); }
  public static void CInclineFilterXY_Clear(long self, CInclineFilterXY selfObj) { ((RotationFilter) Heap.get(self)).Clear(); }
  public static boolean CInclineFilterXY_Filter(long self, CInclineFilterXY selfObj) { return ((RotationFilter) Heap.get(self)).Filter(); }
  public static Incline_PoseSensorData CInclineFilterXY_Filter_GetData(long self, CInclineFilterXY selfObj, int index) { return ((RotationFilter) Heap.get(self)).Filter_GetData(index); }
  public static int CInclineFilterXY_Filter_GetNumber(long self, CInclineFilterXY selfObj) { return ((RotationFilter) Heap.get(self)).Filter_GetNumber(); }
  public static Incline_MagneticCenterParameter CInclineFilterXY_GetCenterPar(long self, CInclineFilterXY selfObj) { return ((RotationFilter) Heap.get(self)).GetCenterPar(); }
  public static int CInclineFilterXY_GetRecordRate(long self, CInclineFilterXY selfObj) { return ((RotationFilter) Heap.get(self)).GetRecordRate(); }
  public static boolean CInclineFilterXY_IsRecordOK(long self, CInclineFilterXY selfObj) { return ((RotationFilter) Heap.get(self)).IsRecordOK(); }
  // CInclineFilterXZ
  public static long new_CInclineFilterXZ() { return Heap.root(new RotationFilter(true)); }
  public static void delete_CInclineFilterXZ(long p) { Heap.free(p); }
  public static void CInclineFilterXZ_Add(long self, CInclineFilterXZ selfObj, Incline_PoseSensorData data) { ((RotationFilter) Heap.get(self)).Add(data); }
  public static void CInclineFilterXZ_Clear(long self, CInclineFilterXZ selfObj) { ((RotationFilter) Heap.get(self)).Clear(); }
  public static boolean CInclineFilterXZ_Filter(long self, CInclineFilterXZ selfObj) { return ((RotationFilter) Heap.get(self)).Filter(); }
  public static Incline_PoseSensorData CInclineFilterXZ_Filter_GetData(long self, CInclineFilterXZ selfObj, int index) { return ((RotationFilter) Heap.get(self)).Filter_GetData(index); }
  public static int CInclineFilterXZ_Filter_GetNumber(long self, CInclineFilterXZ selfObj) { return ((RotationFilter) Heap.get(self)).Filter_GetNumber(); }
  public static Incline_MagneticCenterParameter CInclineFilterXZ_GetCenterPar(long self, CInclineFilterXZ selfObj) { return ((RotationFilter) Heap.get(self)).GetCenterPar(); }
  public static int CInclineFilterXZ_GetRecordRate(long self, CInclineFilterXZ selfObj) { return ((RotationFilter) Heap.get(self)).GetRecordRate(); }
  public static boolean CInclineFilterXZ_IsRecordOK(long self, CInclineFilterXZ selfObj) { return ((RotationFilter) Heap.get(self)).IsRecordOK(); }
  // CInclineMagneticAdjust
  public static long new_CInclineMagneticAdjust() { return Heap.root(new MagneticAdjust()); }
  public static void delete_CInclineMagneticAdjust(long p) { Heap.free(p); }
  public static void CInclineMagneticAdjust_Horizontal_Add(long self, CInclineMagneticAdjust selfObj, Incline_PoseSensorData data) { ((MagneticAdjust) Heap.get(self)).Horizontal_Add(data); }
  public static void CInclineMagneticAdjust_Horizontal_Clear(long self, CInclineMagneticAdjust selfObj) { ((MagneticAdjust) Heap.get(self)).Horizontal_Clear(); }
  public static Incline_PoseSensorData CInclineMagneticAdjust_Horizontal_GetData(long self, CInclineMagneticAdjust selfObj, int index) { return ((MagneticAdjust) Heap.get(self)).Horizontal_GetData(index); }
  public static int CInclineMagneticAdjust_Horizontal_GetNumber(long self, CInclineMagneticAdjust selfObj) { return ((MagneticAdjust) Heap.get(self)).Horizontal_GetNumber(); }
  public static void CInclineMagneticAdjust_Vertical_Add(long self, CInclineMagneticAdjust selfObj, Incline_PoseSensorData data) { ((MagneticAdjust) Heap.get(self)).Vertical_Add(data); }
  public static void CInclineMagneticAdjust_Vertical_Clear(long self, CInclineMagneticAdjust selfObj) { ((MagneticAdjust) Heap.get(self)).Vertical_Clear(); }
  public static Incline_PoseSensorData CInclineMagneticAdjust_Vertical_GetData(long self, CInclineMagneticAdjust selfObj, int index) { return ((MagneticAdjust) Heap.get(self)).Vertical_GetData(index); }
  public static int CInclineMagneticAdjust_Vertical_GetNumber(long self, CInclineMagneticAdjust selfObj) { return ((MagneticAdjust) Heap.get(self)).Vertical_GetNumber(); }
  public static boolean CInclineMagneticAdjust_Adjust(long self, CInclineMagneticAdjust selfObj) { return ((MagneticAdjust) Heap.get(self)).Adjust(); }
  public static Incline_MagneticCorrectParameter CInclineMagneticAdjust_GetCorrectPar_A(long self, CInclineMagneticAdjust selfObj) { return ((MagneticAdjust) Heap.get(self)).GetCorrectPar_A(); }
  public static Incline_MagneticCorrectParameter CInclineMagneticAdjust_GetCorrectPar_B(long self, CInclineMagneticAdjust selfObj) { return ((MagneticAdjust) Heap.get(self)).GetCorrectPar_B(); }
  public static Incline_MagneticTranslationParameter CInclineMagneticAdjust_GetCoorTrans(long self, CInclineMagneticAdjust selfObj) { return ((MagneticAdjust) Heap.get(self)).GetCoorTrans(); }
}
