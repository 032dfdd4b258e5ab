/*
 * Routes the JNI entry points of the coordconvertlib proxies to plain Java objects held in Heap.
 * Each new_ call roots a fresh object and returns its handle, and each delete_ call frees that
 * handle. Accessors cast Heap.get(handle) to the expected class, so a handle of the wrong kind
 * fails with a ClassCastException, and then read or write one field. Nested struct setters copy
 * with copyFrom instead of sharing, and each CCoordinateConvert setter then calls changed().
 * CoordinateSystem_Parameter getters hand out Heap.ref handles into the owning object, while the
 * CCoordinateConvert getters root a new copy.
 */
package com.pellatec.coordconvert;

import com.pellatec.coordconvert.lib.Calculator;
import com.pellatec.coordconvert.lib.Converter;
import com.pellatec.coordconvert.lib.CoordSystemFile;
import com.pellatec.coordconvert.lib.Heap;
import com.pellatec.coordconvert.lib.HouseCorner;
import com.pellatec.coordconvert.lib.ItrfShift;
import com.pellatec.coordconvert.lib.Rtcm31;
import com.pellatec.coordconvert.lib.Structs.CalculateOptions;
import com.pellatec.coordconvert.lib.Structs.CoordSystem;
import com.pellatec.coordconvert.lib.Structs.Correct;
import com.pellatec.coordconvert.lib.Structs.Ellipsoid;
import com.pellatec.coordconvert.lib.Structs.Four;
import com.pellatec.coordconvert.lib.Structs.Geoid;
import com.pellatec.coordconvert.lib.Structs.HeightFitting;
import com.pellatec.coordconvert.lib.Structs.Itrf;
import com.pellatec.coordconvert.lib.Structs.Projection;
import com.pellatec.coordconvert.lib.Structs.Seven;
import com.pellatec.coordconvert.lib.Structs.Vertical;

/**
 * Stand-in for the native coordconvertlib behind the SWIG proxies of com.pellatec.coordconvert:
 * the JNI entry points, written in Java. Native objects live in {@link Heap}; the work is done by
 * the classes of com.pellatec.coordconvert.lib (projections, datum and parameter transforms, geoid
 * grids, parameter solutions, coordinate-system files, RTCM 3.1 messages, ITRF shifts, the
 * house-corner fit). A converter connected as a director calls its Java overrides back.
 */
@SuppressWarnings("unused")
public class coordconvertlibJNI {
  // CoordinateSystem_EllipsoidParameter
  public static long new_CoordinateSystem_EllipsoidParameter() { return Heap.root(new Ellipsoid()); }
  public static void delete_CoordinateSystem_EllipsoidParameter(long p) { Heap.free(p); }
  public static void CoordinateSystem_EllipsoidParameter_StrName_set(long p, CoordinateSystem_EllipsoidParameter self, String value) { ((Ellipsoid) Heap.get(p)).strName = value; }
  public static String CoordinateSystem_EllipsoidParameter_StrName_get(long p, CoordinateSystem_EllipsoidParameter self) { return ((Ellipsoid) Heap.get(p)).strName; }
  public static void CoordinateSystem_EllipsoidParameter_Da_set(long p, CoordinateSystem_EllipsoidParameter self, double value) { ((Ellipsoid) Heap.get(p)).da = value; }
  public static double CoordinateSystem_EllipsoidParameter_Da_get(long p, CoordinateSystem_EllipsoidParameter self) { return ((Ellipsoid) Heap.get(p)).da; }
  public static void CoordinateSystem_EllipsoidParameter_Df_set(long p, CoordinateSystem_EllipsoidParameter self, double value) { ((Ellipsoid) Heap.get(p)).df = value; }
  public static double CoordinateSystem_EllipsoidParameter_Df_get(long p, CoordinateSystem_EllipsoidParameter self) { return ((Ellipsoid) Heap.get(p)).df; }
  // CoordinateSystem_ProjectParameter
  public static long new_CoordinateSystem_ProjectParameter() { return Heap.root(new Projection()); }
  public static void delete_CoordinateSystem_ProjectParameter(long p) { Heap.free(p); }
  public static void CoordinateSystem_ProjectParameter_NType_set(long p, CoordinateSystem_ProjectParameter self, int value) { ((Projection) Heap.get(p)).nType = value; }
  public static int CoordinateSystem_ProjectParameter_NType_get(long p, CoordinateSystem_ProjectParameter self) { return ((Projection) Heap.get(p)).nType; }
  public static void CoordinateSystem_ProjectParameter_BSouth_set(long p, CoordinateSystem_ProjectParameter self, boolean value) { ((Projection) Heap.get(p)).bSouth = value; }
  public static boolean CoordinateSystem_ProjectParameter_BSouth_get(long p, CoordinateSystem_ProjectParameter self) { return ((Projection) Heap.get(p)).bSouth; }
  public static void CoordinateSystem_ProjectParameter_DCentralMeridian_set(long p, CoordinateSystem_ProjectParameter self, double value) { ((Projection) Heap.get(p)).dCentralMeridian = value; }
  public static double CoordinateSystem_ProjectParameter_DCentralMeridian_get(long p, CoordinateSystem_ProjectParameter self) { return ((Projection) Heap.get(p)).dCentralMeridian; }
  public static void CoordinateSystem_ProjectParameter_DTx_set(long p, CoordinateSystem_ProjectParameter self, double value) { ((Projection) Heap.get(p)).dTx = value; }
  public static double CoordinateSystem_ProjectParameter_DTx_get(long p, CoordinateSystem_ProjectParameter self) { return ((Projection) Heap.get(p)).dTx; }
  public static void CoordinateSystem_ProjectParameter_DTy_set(long p, CoordinateSystem_ProjectParameter self, double value) { ((Projection) Heap.get(p)).dTy = value; }
  public static double CoordinateSystem_ProjectParameter_DTy_get(long p, CoordinateSystem_ProjectParameter self) { return ((Projection) Heap.get(p)).dTy; }
  public static void CoordinateSystem_ProjectParameter_DTK_set(long p, CoordinateSystem_ProjectParameter self, double value) { ((Projection) Heap.get(p)).dTK = value; }
  public static double CoordinateSystem_ProjectParameter_DTK_get(long p, CoordinateSystem_ProjectParameter self) { return ((Projection) Heap.get(p)).dTK; }
  public static void CoordinateSystem_ProjectParameter_DProjectionHeight_set(long p, CoordinateSystem_ProjectParameter self, double value) { ((Projection) Heap.get(p)).dProjectionHeight = value; }
  public static double CoordinateSystem_ProjectParameter_DProjectionHeight_get(long p, CoordinateSystem_ProjectParameter self) { return ((Projection) Heap.get(p)).dProjectionHeight; }
  public static void CoordinateSystem_ProjectParameter_DReferenceLatitude_set(long p, CoordinateSystem_ProjectParameter self, double value) { ((Projection) Heap.get(p)).dReferenceLatitude = value; }
  public static double CoordinateSystem_ProjectParameter_DReferenceLatitude_get(long p, CoordinateSystem_ProjectParameter self) { return ((Projection) Heap.get(p)).dReferenceLatitude; }
  public static void CoordinateSystem_ProjectParameter_DParallel1_set(long p, CoordinateSystem_ProjectParameter self, double value) { ((Projection) Heap.get(p)).dParallel1 = value; }
  public static double CoordinateSystem_ProjectParameter_DParallel1_get(long p, CoordinateSystem_ProjectParameter self) { return ((Projection) Heap.get(p)).dParallel1; }
  public static void CoordinateSystem_ProjectParameter_DParallel2_set(long p, CoordinateSystem_ProjectParameter self, double value) { ((Projection) Heap.get(p)).dParallel2 = value; }
  public static double CoordinateSystem_ProjectParameter_DParallel2_get(long p, CoordinateSystem_ProjectParameter self) { return ((Projection) Heap.get(p)).dParallel2; }
  public static void CoordinateSystem_ProjectParameter_DAzimuth_set(long p, CoordinateSystem_ProjectParameter self, double value) { ((Projection) Heap.get(p)).dAzimuth = value; }
  public static double CoordinateSystem_ProjectParameter_DAzimuth_get(long p, CoordinateSystem_ProjectParameter self) { return ((Projection) Heap.get(p)).dAzimuth; }
  public static void CoordinateSystem_ProjectParameter_DGridAngle_set(long p, CoordinateSystem_ProjectParameter self, double value) { ((Projection) Heap.get(p)).dGridAngle = value; }
  public static double CoordinateSystem_ProjectParameter_DGridAngle_get(long p, CoordinateSystem_ProjectParameter self) { return ((Projection) Heap.get(p)).dGridAngle; }
  // CoordinateSystem_SevenParameter
  public static long new_CoordinateSystem_SevenParameter() { return Heap.root(new Seven()); }
  public static void delete_CoordinateSystem_SevenParameter(long p) { Heap.free(p); }
  public static void CoordinateSystem_SevenParameter_BUse_set(long p, CoordinateSystem_SevenParameter self, boolean value) { ((Seven) Heap.get(p)).bUse = value; }
  public static boolean CoordinateSystem_SevenParameter_BUse_get(long p, CoordinateSystem_SevenParameter self) { return ((Seven) Heap.get(p)).bUse; }
  public static void CoordinateSystem_SevenParameter_NMode_set(long p, CoordinateSystem_SevenParameter self, int value) { ((Seven) Heap.get(p)).nMode = value; }
  public static int CoordinateSystem_SevenParameter_NMode_get(long p, CoordinateSystem_SevenParameter self) { return ((Seven) Heap.get(p)).nMode; }
  public static void CoordinateSystem_SevenParameter_DdX_set(long p, CoordinateSystem_SevenParameter self, double value) { ((Seven) Heap.get(p)).ddX = value; }
  public static double CoordinateSystem_SevenParameter_DdX_get(long p, CoordinateSystem_SevenParameter self) { return ((Seven) Heap.get(p)).ddX; }
  public static void CoordinateSystem_SevenParameter_DdY_set(long p, CoordinateSystem_SevenParameter self, double value) { ((Seven) Heap.get(p)).ddY = value; }
  public static double CoordinateSystem_SevenParameter_DdY_get(long p, CoordinateSystem_SevenParameter self) { return ((Seven) Heap.get(p)).ddY; }
  public static void CoordinateSystem_SevenParameter_DdZ_set(long p, CoordinateSystem_SevenParameter self, double value) { ((Seven) Heap.get(p)).ddZ = value; }
  public static double CoordinateSystem_SevenParameter_DdZ_get(long p, CoordinateSystem_SevenParameter self) { return ((Seven) Heap.get(p)).ddZ; }
  public static void CoordinateSystem_SevenParameter_DRX_set(long p, CoordinateSystem_SevenParameter self, double value) { ((Seven) Heap.get(p)).dRX = value; }
  public static double CoordinateSystem_SevenParameter_DRX_get(long p, CoordinateSystem_SevenParameter self) { return ((Seven) Heap.get(p)).dRX; }
  public static void CoordinateSystem_SevenParameter_DRY_set(long p, CoordinateSystem_SevenParameter self, double value) { ((Seven) Heap.get(p)).dRY = value; }
  public static double CoordinateSystem_SevenParameter_DRY_get(long p, CoordinateSystem_SevenParameter self) { return ((Seven) Heap.get(p)).dRY; }
  public static void CoordinateSystem_SevenParameter_DRZ_set(long p, CoordinateSystem_SevenParameter self, double value) { ((Seven) Heap.get(p)).dRZ = value; }
  public static double CoordinateSystem_SevenParameter_DRZ_get(long p, CoordinateSystem_SevenParameter self) { return ((Seven) Heap.get(p)).dRZ; }
  public static void CoordinateSystem_SevenParameter_DK_set(long p, CoordinateSystem_SevenParameter self, double value) { ((Seven) Heap.get(p)).dK = value; }
  public static double CoordinateSystem_SevenParameter_DK_get(long p, CoordinateSystem_SevenParameter self) { return ((Seven) Heap.get(p)).dK; }
  // CoordinateSystem_FourParameter
  public static long new_CoordinateSystem_FourParameter() { return Heap.root(new Four()); }
  public static void delete_CoordinateSystem_FourParameter(long p) { Heap.free(p); }
  public static void CoordinateSystem_FourParameter_BUse_set(long p, CoordinateSystem_FourParameter self, boolean value) { ((Four) Heap.get(p)).bUse = value; }
  public static boolean CoordinateSystem_FourParameter_BUse_get(long p, CoordinateSystem_FourParameter self) { return ((Four) Heap.get(p)).bUse; }
  public static void CoordinateSystem_FourParameter_DCx_set(long p, CoordinateSystem_FourParameter self, double value) { ((Four) Heap.get(p)).dCx = value; }
  public static double CoordinateSystem_FourParameter_DCx_get(long p, CoordinateSystem_FourParameter self) { return ((Four) Heap.get(p)).dCx; }
  public static void CoordinateSystem_FourParameter_DCy_set(long p, CoordinateSystem_FourParameter self, double value) { ((Four) Heap.get(p)).dCy = value; }
  public static double CoordinateSystem_FourParameter_DCy_get(long p, CoordinateSystem_FourParameter self) { return ((Four) Heap.get(p)).dCy; }
  public static void CoordinateSystem_FourParameter_DCa_set(long p, CoordinateSystem_FourParameter self, double value) { ((Four) Heap.get(p)).dCa = value; }
  public static double CoordinateSystem_FourParameter_DCa_get(long p, CoordinateSystem_FourParameter self) { return ((Four) Heap.get(p)).dCa; }
  public static void CoordinateSystem_FourParameter_DCk_set(long p, CoordinateSystem_FourParameter self, double value) { ((Four) Heap.get(p)).dCk = value; }
  public static double CoordinateSystem_FourParameter_DCk_get(long p, CoordinateSystem_FourParameter self) { return ((Four) Heap.get(p)).dCk; }
  public static void CoordinateSystem_FourParameter_DOrgx_set(long p, CoordinateSystem_FourParameter self, double value) { ((Four) Heap.get(p)).dOrgx = value; }
  public static double CoordinateSystem_FourParameter_DOrgx_get(long p, CoordinateSystem_FourParameter self) { return ((Four) Heap.get(p)).dOrgx; }
  public static void CoordinateSystem_FourParameter_DOrgy_set(long p, CoordinateSystem_FourParameter self, double value) { ((Four) Heap.get(p)).dOrgy = value; }
  public static double CoordinateSystem_FourParameter_DOrgy_get(long p, CoordinateSystem_FourParameter self) { return ((Four) Heap.get(p)).dOrgy; }
  // CoordinateSystem_HeightFittingParameter
  public static long new_CoordinateSystem_HeightFittingParameter() { return Heap.root(new HeightFitting()); }
  public static void delete_CoordinateSystem_HeightFittingParameter(long p) { Heap.free(p); }
  public static void CoordinateSystem_HeightFittingParameter_BUse_set(long p, CoordinateSystem_HeightFittingParameter self, boolean value) { ((HeightFitting) Heap.get(p)).bUse = value; }
  public static boolean CoordinateSystem_HeightFittingParameter_BUse_get(long p, CoordinateSystem_HeightFittingParameter self) { return ((HeightFitting) Heap.get(p)).bUse; }
  public static void CoordinateSystem_HeightFittingParameter_A0_set(long p, CoordinateSystem_HeightFittingParameter self, double value) { ((HeightFitting) Heap.get(p)).a0 = value; }
  public static double CoordinateSystem_HeightFittingParameter_A0_get(long p, CoordinateSystem_HeightFittingParameter self) { return ((HeightFitting) Heap.get(p)).a0; }
  public static void CoordinateSystem_HeightFittingParameter_A1_set(long p, CoordinateSystem_HeightFittingParameter self, double value) { ((HeightFitting) Heap.get(p)).a1 = value; }
  public static double CoordinateSystem_HeightFittingParameter_A1_get(long p, CoordinateSystem_HeightFittingParameter self) { return ((HeightFitting) Heap.get(p)).a1; }
  public static void CoordinateSystem_HeightFittingParameter_A2_set(long p, CoordinateSystem_HeightFittingParameter self, double value) { ((HeightFitting) Heap.get(p)).a2 = value; }
  public static double CoordinateSystem_HeightFittingParameter_A2_get(long p, CoordinateSystem_HeightFittingParameter self) { return ((HeightFitting) Heap.get(p)).a2; }
  public static void CoordinateSystem_HeightFittingParameter_A3_set(long p, CoordinateSystem_HeightFittingParameter self, double value) { ((HeightFitting) Heap.get(p)).a3 = value; }
  public static double CoordinateSystem_HeightFittingParameter_A3_get(long p, CoordinateSystem_HeightFittingParameter self) { return ((HeightFitting) Heap.get(p)).a3; }
  public static void CoordinateSystem_HeightFittingParameter_A4_set(long p, CoordinateSystem_HeightFittingParameter self, double value) { ((HeightFitting) Heap.get(p)).a4 = value; }
  public static double CoordinateSystem_HeightFittingParameter_A4_get(long p, CoordinateSystem_HeightFittingParameter self) { return ((HeightFitting) Heap.get(p)).a4; }
  public static void CoordinateSystem_HeightFittingParameter_A5_set(long p, CoordinateSystem_HeightFittingParameter self, double value) { ((HeightFitting) Heap.get(p)).a5 = value; }
  public static double CoordinateSystem_HeightFittingParameter_A5_get(long p, CoordinateSystem_HeightFittingParameter self) { return ((HeightFitting) Heap.get(p)).a5; }
  public static void CoordinateSystem_HeightFittingParameter_X0_set(long p, CoordinateSystem_HeightFittingParameter self, double value) { ((HeightFitting) Heap.get(p)).x0 = value; }
  public static double CoordinateSystem_HeightFittingParameter_X0_get(long p, CoordinateSystem_HeightFittingParameter self) { return ((HeightFitting) Heap.get(p)).x0; }
  public static void CoordinateSystem_HeightFittingParameter_Y0_set(long p, CoordinateSystem_HeightFittingParameter self, double value) { ((HeightFitting) Heap.get(p)).y0 = value; }
  public static double CoordinateSystem_HeightFittingParameter_Y0_get(long p, CoordinateSystem_HeightFittingParameter self) { return ((HeightFitting) Heap.get(p)).y0; }
  // CoordinateSystem_VerticalBalancingParameter
  public static long new_CoordinateSystem_VerticalBalancingParameter() { return Heap.root(new Vertical()); }
  public static void delete_CoordinateSystem_VerticalBalancingParameter(long p) { Heap.free(p); }
  public static void CoordinateSystem_VerticalBalancingParameter_BUse_set(long p, CoordinateSystem_VerticalBalancingParameter self, boolean value) { ((Vertical) Heap.get(p)).bUse = value; }
  public static boolean CoordinateSystem_VerticalBalancingParameter_BUse_get(long p, CoordinateSystem_VerticalBalancingParameter self) { return ((Vertical) Heap.get(p)).bUse; }
  public static void CoordinateSystem_VerticalBalancingParameter_NMode_set(long p, CoordinateSystem_VerticalBalancingParameter self, int value) { ((Vertical) Heap.get(p)).nMode = value; }
  public static int CoordinateSystem_VerticalBalancingParameter_NMode_get(long p, CoordinateSystem_VerticalBalancingParameter self) { return ((Vertical) Heap.get(p)).nMode; }
  public static void CoordinateSystem_VerticalBalancingParameter_DdH_set(long p, CoordinateSystem_VerticalBalancingParameter self, double value) { ((Vertical) Heap.get(p)).ddH = value; }
  public static double CoordinateSystem_VerticalBalancingParameter_DdH_get(long p, CoordinateSystem_VerticalBalancingParameter self) { return ((Vertical) Heap.get(p)).ddH; }
  public static void CoordinateSystem_VerticalBalancingParameter_DNorthSlope_set(long p, CoordinateSystem_VerticalBalancingParameter self, double value) { ((Vertical) Heap.get(p)).dNorthSlope = value; }
  public static double CoordinateSystem_VerticalBalancingParameter_DNorthSlope_get(long p, CoordinateSystem_VerticalBalancingParameter self) { return ((Vertical) Heap.get(p)).dNorthSlope; }
  public static void CoordinateSystem_VerticalBalancingParameter_DEastSlope_set(long p, CoordinateSystem_VerticalBalancingParameter self, double value) { ((Vertical) Heap.get(p)).dEastSlope = value; }
  public static double CoordinateSystem_VerticalBalancingParameter_DEastSlope_get(long p, CoordinateSystem_VerticalBalancingParameter self) { return ((Vertical) Heap.get(p)).dEastSlope; }
  public static void CoordinateSystem_VerticalBalancingParameter_DOrgx_set(long p, CoordinateSystem_VerticalBalancingParameter self, double value) { ((Vertical) Heap.get(p)).dOrgx = value; }
  public static double CoordinateSystem_VerticalBalancingParameter_DOrgx_get(long p, CoordinateSystem_VerticalBalancingParameter self) { return ((Vertical) Heap.get(p)).dOrgx; }
  public static void CoordinateSystem_VerticalBalancingParameter_DOrgy_set(long p, CoordinateSystem_VerticalBalancingParameter self, double value) { ((Vertical) Heap.get(p)).dOrgy = value; }
  public static double CoordinateSystem_VerticalBalancingParameter_DOrgy_get(long p, CoordinateSystem_VerticalBalancingParameter self) { return ((Vertical) Heap.get(p)).dOrgy; }
  // CoordinateSystem_CorrectParameter
  public static long new_CoordinateSystem_CorrectParameter() { return Heap.root(new Correct()); }
  public static void delete_CoordinateSystem_CorrectParameter(long p) { Heap.free(p); }
  public static void CoordinateSystem_CorrectParameter_BUse_set(long p, CoordinateSystem_CorrectParameter self, boolean value) { ((Correct) Heap.get(p)).bUse = value; }
  public static boolean CoordinateSystem_CorrectParameter_BUse_get(long p, CoordinateSystem_CorrectParameter self) { return ((Correct) Heap.get(p)).bUse; }
  public static void CoordinateSystem_CorrectParameter_Ddx_set(long p, CoordinateSystem_CorrectParameter self, double value) { ((Correct) Heap.get(p)).ddx = value; }
  public static double CoordinateSystem_CorrectParameter_Ddx_get(long p, CoordinateSystem_CorrectParameter self) { return ((Correct) Heap.get(p)).ddx; }
  public static void CoordinateSystem_CorrectParameter_Ddy_set(long p, CoordinateSystem_CorrectParameter self, double value) { ((Correct) Heap.get(p)).ddy = value; }
  public static double CoordinateSystem_CorrectParameter_Ddy_get(long p, CoordinateSystem_CorrectParameter self) { return ((Correct) Heap.get(p)).ddy; }
  public static void CoordinateSystem_CorrectParameter_Ddh_set(long p, CoordinateSystem_CorrectParameter self, double value) { ((Correct) Heap.get(p)).ddh = value; }
  public static double CoordinateSystem_CorrectParameter_Ddh_get(long p, CoordinateSystem_CorrectParameter self) { return ((Correct) Heap.get(p)).ddh; }
  // CoordinateSystem_GeoidPar
  public static long new_CoordinateSystem_GeoidPar() { return Heap.root(new Geoid()); }
  // A geoid proxy made over a converter's or decoder's address frees nothing: the address belongs to that object.
  public static void delete_CoordinateSystem_GeoidPar(long p) { if (Heap.get(p) instanceof Geoid) Heap.free(p); }
  public static void CoordinateSystem_GeoidPar_BUse_set(long p, CoordinateSystem_GeoidPar self, boolean value) { Geoid.at(p).bUse = value; }
  public static boolean CoordinateSystem_GeoidPar_BUse_get(long p, CoordinateSystem_GeoidPar self) { return Geoid.at(p).bUse; }
  public static void CoordinateSystem_GeoidPar_NGeoidMode_set(long p, CoordinateSystem_GeoidPar self, int value) { Geoid.at(p).nGeoidMode = value; }
  public static int CoordinateSystem_GeoidPar_NGeoidMode_get(long p, CoordinateSystem_GeoidPar self) { return Geoid.at(p).nGeoidMode; }
  public static void CoordinateSystem_GeoidPar_SzGeoidFile_set(long p, CoordinateSystem_GeoidPar self, String value) { Geoid.at(p).szGeoidFile = value; }
  public static String CoordinateSystem_GeoidPar_SzGeoidFile_get(long p, CoordinateSystem_GeoidPar self) { return Geoid.at(p).szGeoidFile; }
  public static void CoordinateSystem_GeoidPar_DLatitudeOffset_set(long p, CoordinateSystem_GeoidPar self, double value) { Geoid.at(p).dLatitudeOffset = value; }
  public static double CoordinateSystem_GeoidPar_DLatitudeOffset_get(long p, CoordinateSystem_GeoidPar self) { return Geoid.at(p).dLatitudeOffset; }
  public static void CoordinateSystem_GeoidPar_DLongitudeOffset_set(long p, CoordinateSystem_GeoidPar self, double value) { Geoid.at(p).dLongitudeOffset = value; }
  public static double CoordinateSystem_GeoidPar_DLongitudeOffset_get(long p, CoordinateSystem_GeoidPar self) { return Geoid.at(p).dLongitudeOffset; }
  public static void CoordinateSystem_GeoidPar_DHeightOffset_set(long p, CoordinateSystem_GeoidPar self, double value) { Geoid.at(p).dHeightOffset = value; }
  public static double CoordinateSystem_GeoidPar_DHeightOffset_get(long p, CoordinateSystem_GeoidPar self) { return Geoid.at(p).dHeightOffset; }
  public static void CoordinateSystem_GeoidPar_Initialize(long p, CoordinateSystem_GeoidPar self) { Geoid.at(p).initialize(); }
  public static String CoordinateSystem_GeoidPar_GetString(long p, CoordinateSystem_GeoidPar self) { return Geoid.at(p).getString(); }
  public static boolean CoordinateSystem_GeoidPar_Decode(long p, CoordinateSystem_GeoidPar self, String sz) { return Geoid.at(p).decode(sz); }
  // CoordinateSystem_ITRFParameter
  public static long new_CoordinateSystem_ITRFParameter() { return Heap.root(new Itrf()); }
  public static void delete_CoordinateSystem_ITRFParameter(long p) { Heap.free(p); }
  public static void CoordinateSystem_ITRFParameter_BUse_set(long p, CoordinateSystem_ITRFParameter self, boolean value) { ((Itrf) Heap.get(p)).bUse = value; }
  public static boolean CoordinateSystem_ITRFParameter_BUse_get(long p, CoordinateSystem_ITRFParameter self) { return ((Itrf) Heap.get(p)).bUse; }
  public static void CoordinateSystem_ITRFParameter_NType_set(long p, CoordinateSystem_ITRFParameter self, int value) { ((Itrf) Heap.get(p)).nType = value; }
  public static int CoordinateSystem_ITRFParameter_NType_get(long p, CoordinateSystem_ITRFParameter self) { return ((Itrf) Heap.get(p)).nType; }
  public static void CoordinateSystem_ITRFParameter_DSrcEph_set(long p, CoordinateSystem_ITRFParameter self, double value) { ((Itrf) Heap.get(p)).dSrcEph = value; }
  public static double CoordinateSystem_ITRFParameter_DSrcEph_get(long p, CoordinateSystem_ITRFParameter self) { return ((Itrf) Heap.get(p)).dSrcEph; }
  public static void CoordinateSystem_ITRFParameter_BInputVelocity_set(long p, CoordinateSystem_ITRFParameter self, boolean value) { ((Itrf) Heap.get(p)).bInputVelocity = value; }
  public static boolean CoordinateSystem_ITRFParameter_BInputVelocity_get(long p, CoordinateSystem_ITRFParameter self) { return ((Itrf) Heap.get(p)).bInputVelocity; }
  public static void CoordinateSystem_ITRFParameter_DVelocityX_set(long p, CoordinateSystem_ITRFParameter self, double value) { ((Itrf) Heap.get(p)).dVelocityX = value; }
  public static double CoordinateSystem_ITRFParameter_DVelocityX_get(long p, CoordinateSystem_ITRFParameter self) { return ((Itrf) Heap.get(p)).dVelocityX; }
  public static void CoordinateSystem_ITRFParameter_DVelocityY_set(long p, CoordinateSystem_ITRFParameter self, double value) { ((Itrf) Heap.get(p)).dVelocityY = value; }
  public static double CoordinateSystem_ITRFParameter_DVelocityY_get(long p, CoordinateSystem_ITRFParameter self) { return ((Itrf) Heap.get(p)).dVelocityY; }
  public static void CoordinateSystem_ITRFParameter_DVelocityZ_set(long p, CoordinateSystem_ITRFParameter self, double value) { ((Itrf) Heap.get(p)).dVelocityZ = value; }
  public static double CoordinateSystem_ITRFParameter_DVelocityZ_get(long p, CoordinateSystem_ITRFParameter self) { return ((Itrf) Heap.get(p)).dVelocityZ; }
  // CoordinateSystem_ConvertCalculateParameter
  public static long new_CoordinateSystem_ConvertCalculateParameter() { return Heap.root(new CalculateOptions()); }
  public static void delete_CoordinateSystem_ConvertCalculateParameter(long p) { Heap.free(p); }
  public static void CoordinateSystem_ConvertCalculateParameter_NConvertMode_set(long p, CoordinateSystem_ConvertCalculateParameter self, int value) { ((CalculateOptions) Heap.get(p)).nConvertMode = value; }
  public static int CoordinateSystem_ConvertCalculateParameter_NConvertMode_get(long p, CoordinateSystem_ConvertCalculateParameter self) { return ((CalculateOptions) Heap.get(p)).nConvertMode; }
  public static void CoordinateSystem_ConvertCalculateParameter_NHeightFittingMode_set(long p, CoordinateSystem_ConvertCalculateParameter self, int value) { ((CalculateOptions) Heap.get(p)).nHeightFittingMode = value; }
  public static int CoordinateSystem_ConvertCalculateParameter_NHeightFittingMode_get(long p, CoordinateSystem_ConvertCalculateParameter self) { return ((CalculateOptions) Heap.get(p)).nHeightFittingMode; }
  public static void CoordinateSystem_ConvertCalculateParameter_NMode_SevenPar_set(long p, CoordinateSystem_ConvertCalculateParameter self, int value) { ((CalculateOptions) Heap.get(p)).nMode_SevenPar = value; }
  public static int CoordinateSystem_ConvertCalculateParameter_NMode_SevenPar_get(long p, CoordinateSystem_ConvertCalculateParameter self) { return ((CalculateOptions) Heap.get(p)).nMode_SevenPar; }
  public static void CoordinateSystem_ConvertCalculateParameter_NMode_FourPar_set(long p, CoordinateSystem_ConvertCalculateParameter self, int value) { ((CalculateOptions) Heap.get(p)).nMode_FourPar = value; }
  public static int CoordinateSystem_ConvertCalculateParameter_NMode_FourPar_get(long p, CoordinateSystem_ConvertCalculateParameter self) { return ((CalculateOptions) Heap.get(p)).nMode_FourPar; }
  public static void CoordinateSystem_ConvertCalculateParameter_DLimitH_set(long p, CoordinateSystem_ConvertCalculateParameter self, double value) { ((CalculateOptions) Heap.get(p)).dLimitH = value; }
  public static double CoordinateSystem_ConvertCalculateParameter_DLimitH_get(long p, CoordinateSystem_ConvertCalculateParameter self) { return ((CalculateOptions) Heap.get(p)).dLimitH; }
  public static void CoordinateSystem_ConvertCalculateParameter_DLimitV_set(long p, CoordinateSystem_ConvertCalculateParameter self, double value) { ((CalculateOptions) Heap.get(p)).dLimitV = value; }
  public static double CoordinateSystem_ConvertCalculateParameter_DLimitV_get(long p, CoordinateSystem_ConvertCalculateParameter self) { return ((CalculateOptions) Heap.get(p)).dLimitV; }
  // CoordinateSystem_Parameter
  public static long new_CoordinateSystem_Parameter() { return Heap.root(new CoordSystem()); }
  public static void delete_CoordinateSystem_Parameter(long p) { Heap.free(p); }
  public static void CoordinateSystem_Parameter_StrName_set(long p, CoordinateSystem_Parameter self, String value) { ((CoordSystem) Heap.get(p)).strName = value; }
  public static String CoordinateSystem_Parameter_StrName_get(long p, CoordinateSystem_Parameter self) { return ((CoordSystem) Heap.get(p)).strName; }
  public static void CoordinateSystem_Parameter_ITRFPar_set(long p, CoordinateSystem_Parameter self, long v, CoordinateSystem_ITRFParameter value) { ((CoordSystem) Heap.get(p)).iTRFPar.copyFrom((Itrf) Heap.get(v)); }
  public static long CoordinateSystem_Parameter_ITRFPar_get(long p, CoordinateSystem_Parameter self) { return Heap.ref(((CoordSystem) Heap.get(p)).iTRFPar); }
  public static void CoordinateSystem_Parameter_EllipsoidPar_set(long p, CoordinateSystem_Parameter self, long v, CoordinateSystem_EllipsoidParameter value) { ((CoordSystem) Heap.get(p)).ellipsoidPar.copyFrom((Ellipsoid) Heap.get(v)); }
  public static long CoordinateSystem_Parameter_EllipsoidPar_get(long p, CoordinateSystem_Parameter self) { return Heap.ref(((CoordSystem) Heap.get(p)).ellipsoidPar); }
  public static void CoordinateSystem_Parameter_ProjectPar_set(long p, CoordinateSystem_Parameter self, long v, CoordinateSystem_ProjectParameter value) { ((CoordSystem) Heap.get(p)).projectPar.copyFrom((Projection) Heap.get(v)); }
  public static long CoordinateSystem_Parameter_ProjectPar_get(long p, CoordinateSystem_Parameter self) { return Heap.ref(((CoordSystem) Heap.get(p)).projectPar); }
  public static void CoordinateSystem_Parameter_SevenPar_set(long p, CoordinateSystem_Parameter self, long v, CoordinateSystem_SevenParameter value) { ((CoordSystem) Heap.get(p)).sevenPar.copyFrom((Seven) Heap.get(v)); }
  public static long CoordinateSystem_Parameter_SevenPar_get(long p, CoordinateSystem_Parameter self) { return Heap.ref(((CoordSystem) Heap.get(p)).sevenPar); }
  public static void CoordinateSystem_Parameter_FourPar_set(long p, CoordinateSystem_Parameter self, long v, CoordinateSystem_FourParameter value) { ((CoordSystem) Heap.get(p)).fourPar.copyFrom((Four) Heap.get(v)); }
  public static long CoordinateSystem_Parameter_FourPar_get(long p, CoordinateSystem_Parameter self) { return Heap.ref(((CoordSystem) Heap.get(p)).fourPar); }
  public static void CoordinateSystem_Parameter_VerPar_set(long p, CoordinateSystem_Parameter self, long v, CoordinateSystem_VerticalBalancingParameter value) { ((CoordSystem) Heap.get(p)).verPar.copyFrom((Vertical) Heap.get(v)); }
  public static long CoordinateSystem_Parameter_VerPar_get(long p, CoordinateSystem_Parameter self) { return Heap.ref(((CoordSystem) Heap.get(p)).verPar); }
  public static void CoordinateSystem_Parameter_HeightFittingPar_set(long p, CoordinateSystem_Parameter self, long v, CoordinateSystem_HeightFittingParameter value) { ((CoordSystem) Heap.get(p)).heightFittingPar.copyFrom((HeightFitting) Heap.get(v)); }
  public static long CoordinateSystem_Parameter_HeightFittingPar_get(long p, CoordinateSystem_Parameter self) { return Heap.ref(((CoordSystem) Heap.get(p)).heightFittingPar); }
  public static void CoordinateSystem_Parameter_CorrectPar_set(long p, CoordinateSystem_Parameter self, long v, CoordinateSystem_CorrectParameter value) { ((CoordSystem) Heap.get(p)).correctPar.copyFrom((Correct) Heap.get(v)); }
  public static long CoordinateSystem_Parameter_CorrectPar_get(long p, CoordinateSystem_Parameter self) { return Heap.ref(((CoordSystem) Heap.get(p)).correctPar); }
  public static void CoordinateSystem_Parameter_GeoidPar_set(long p, CoordinateSystem_Parameter self, long v, CoordinateSystem_GeoidPar value) { ((CoordSystem) Heap.get(p)).geoidPar.copyFrom((Geoid) Heap.get(v)); }
  public static long CoordinateSystem_Parameter_GeoidPar_get(long p, CoordinateSystem_Parameter self) { return Heap.ref(((CoordSystem) Heap.get(p)).geoidPar); }
  public static void CoordinateSystem_Parameter_Initialize(long p, CoordinateSystem_Parameter self) { ((CoordSystem) Heap.get(p)).initialize(); }

  // CCoordinateSystem
  public static long new_CCoordinateSystem() { return Heap.root(new CoordSystemFile()); }
  public static void delete_CCoordinateSystem(long p) { Heap.free(p); }
  public static void CCoordinateSystem_Initialize(long self, CCoordinateSystem selfObj, long parPtr, CoordinateSystem_Parameter par) { ((CoordSystemFile) Heap.get(self)).Initialize((CoordSystem) Heap.get(parPtr)); }
  public static long CCoordinateSystem_GetCoordinateSystemPar(long self, CCoordinateSystem selfObj) { return ((CoordSystemFile) Heap.get(self)).GetCoordinateSystemPar(); }
  public static void CCoordinateSystem_SetCoordinateSystemPar(long self, CCoordinateSystem selfObj, long oParPtr, CoordinateSystem_Parameter oPar) { ((CoordSystemFile) Heap.get(self)).SetCoordinateSystemPar((CoordSystem) Heap.get(oParPtr)); }
  public static boolean CCoordinateSystem_Save(long self, CCoordinateSystem selfObj) { return ((CoordSystemFile) Heap.get(self)).Save(); }
  public static boolean CCoordinateSystem_Read(long self, CCoordinateSystem selfObj) { return ((CoordSystemFile) Heap.get(self)).Read(); }
  public static boolean CCoordinateSystem_Save_SP(long self, CCoordinateSystem selfObj, String sFileName) { return ((CoordSystemFile) Heap.get(self)).Save_SP(sFileName); }
  public static boolean CCoordinateSystem_Read_SP(long self, CCoordinateSystem selfObj, String sFileName) { return ((CoordSystemFile) Heap.get(self)).Read_SP(sFileName); }
  public static boolean CCoordinateSystem_Save_EP(long self, CCoordinateSystem selfObj, String sFileName) { return ((CoordSystemFile) Heap.get(self)).Save_EP(sFileName); }
  public static boolean CCoordinateSystem_Read_EP(long self, CCoordinateSystem selfObj, String sFileName) { return ((CoordSystemFile) Heap.get(self)).Read_EP(sFileName); }
  public static String CCoordinateSystem_GetFileName(long self, CCoordinateSystem selfObj) { return ((CoordSystemFile) Heap.get(self)).GetFileName(); }
  public static void CCoordinateSystem_SetFileName(long self, CCoordinateSystem selfObj, String sFileName) { ((CoordSystemFile) Heap.get(self)).SetFileName(sFileName); }
  public static boolean CCoordinateSystem_IsEncrypt(long self, CCoordinateSystem selfObj) { return ((CoordSystemFile) Heap.get(self)).IsEncrypt(); }
  public static void CCoordinateSystem_SetEncrypt(long self, CCoordinateSystem selfObj, boolean bEncrypt) { ((CoordSystemFile) Heap.get(self)).SetEncrypt(bEncrypt); }
  public static void CCoordinateSystem_SetPassword(long self, CCoordinateSystem selfObj, String sPassword) { ((CoordSystemFile) Heap.get(self)).SetPassword(sPassword); }
  public static void CCoordinateSystem_SetPassword_Advance(long self, CCoordinateSystem selfObj, String sPassword) { ((CoordSystemFile) Heap.get(self)).SetPassword_Advance(sPassword); }
  public static void CCoordinateSystem_SetLimitDate(long self, CCoordinateSystem selfObj, int nYear, int nMonth, int nDay) { ((CoordSystemFile) Heap.get(self)).SetLimitDate(nYear, nMonth, nDay); }
  public static int CCoordinateSystem_GetLimitYear(long self, CCoordinateSystem selfObj) { return ((CoordSystemFile) Heap.get(self)).GetLimitYear(); }
  public static int CCoordinateSystem_GetLimitMonth(long self, CCoordinateSystem selfObj) { return ((CoordSystemFile) Heap.get(self)).GetLimitMonth(); }
  public static int CCoordinateSystem_GetLimitDay(long self, CCoordinateSystem selfObj) { return ((CoordSystemFile) Heap.get(self)).GetLimitDay(); }
  // CRtcm31Convert
  public static long new_CRtcm31Convert() { return Heap.root(new Rtcm31()); }
  public static void delete_CRtcm31Convert(long p) { Heap.free(p); }
  public static boolean CRtcm31Convert_ProcessRTK(long self, CRtcm31Convert selfObj, byte[] abyVal, int size) { return ((Rtcm31) Heap.get(self)).ProcessRTK(abyVal, size); }
  public static boolean CRtcm31Convert_Process(long self, CRtcm31Convert selfObj, byte[] abyVal, int size) { return ((Rtcm31) Heap.get(self)).Process(abyVal, size); }
  public static void CRtcm31Convert_setPassword(long self, CRtcm31Convert selfObj, String szPassword) { ((Rtcm31) Heap.get(self)).setPassword(szPassword); }
  public static boolean CRtcm31Convert_BLHToxyh(long self, CRtcm31Convert selfObj, BLHCoord oBLH, xyhCoord oXYH) { return ((Rtcm31) Heap.get(self)).BLHToxyh(oBLH, oXYH); }
  public static boolean CRtcm31Convert_xyhToBLH(long self, CRtcm31Convert selfObj, xyhCoord oXYH, BLHCoord oBLH) { return ((Rtcm31) Heap.get(self)).xyhToBLH(oXYH, oBLH); }
  public static long CRtcm31Convert_getSouceEllipsoid(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).getSouceEllipsoid(); }
  public static long CRtcm31Convert_getDestinationEllipsoid(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).getDestinationEllipsoid(); }
  public static void CRtcm31Convert_setDestEllipsoid(long self, CRtcm31Convert selfObj, boolean bUse, long destEllipsoidPtr, CoordinateSystem_EllipsoidParameter destEllipsoid) { ((Rtcm31) Heap.get(self)).setDestEllipsoid(bUse, (Ellipsoid) Heap.get(destEllipsoidPtr)); }
  public static boolean CRtcm31Convert_isUseInputDestEllipsoid(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).isUseInputDestEllipsoid(); }
  public static boolean CRtcm31Convert_isValidEllipsoid(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).isValidEllipsoid(); }
  public static long CRtcm31Convert_getProjectionPar(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).getProjectionPar(); }
  public static void CRtcm31Convert_setProjectPar(long self, CRtcm31Convert selfObj, boolean bUse, long projectParPtr, CoordinateSystem_ProjectParameter projectPar) { ((Rtcm31) Heap.get(self)).setProjectPar(bUse, (Projection) Heap.get(projectParPtr)); }
  public static boolean CRtcm31Convert_isUseInputProjectPar(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).isUseInputProjectPar(); }
  public static boolean CRtcm31Convert_isValidProjectPar(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).isValidProjectPar(); }
  public static long CRtcm31Convert_getSevenPar(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).getSevenPar(); }
  public static void CRtcm31Convert_setSevenPar(long self, CRtcm31Convert selfObj, boolean bUse, long sevenParPtr, CoordinateSystem_SevenParameter sevenPar) { ((Rtcm31) Heap.get(self)).setSevenPar(bUse, (Seven) Heap.get(sevenParPtr)); }
  public static boolean CRtcm31Convert_isUseInputSevenPar(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).isUseInputSevenPar(); }
  public static boolean CRtcm31Convert_isValidSevenPar(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).isValidSevenPar(); }
  public static long CRtcm31Convert_getFourPar(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).getFourPar(); }
  public static void CRtcm31Convert_setFourPar(long self, CRtcm31Convert selfObj, boolean bUse, long fourParPtr, CoordinateSystem_FourParameter fourPar) { ((Rtcm31) Heap.get(self)).setFourPar(bUse, (Four) Heap.get(fourParPtr)); }
  public static boolean CRtcm31Convert_isUseInputFourPar(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).isUseInputFourPar(); }
  public static boolean CRtcm31Convert_isValidFourPar(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).isValidFourPar(); }
  public static long CRtcm31Convert_getVerticalBalancingPar(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).getVerticalBalancingPar(); }
  public static void CRtcm31Convert_setVerticalBalancingPar(long self, CRtcm31Convert selfObj, boolean bUse, long verticalBalancingParPtr, CoordinateSystem_VerticalBalancingParameter verticalBalancingPar) { ((Rtcm31) Heap.get(self)).setVerticalBalancingPar(bUse, (Vertical) Heap.get(verticalBalancingParPtr)); }
  public static boolean CRtcm31Convert_isUseInputVerticalBalancingPar(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).isUseInputVerticalBalancingPar(); }
  public static boolean CRtcm31Convert_isValidVerticalBalancingPar(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).isValidVerticalBalancingPar(); }
  public static long CRtcm31Convert_getHeightFittingPar(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).getHeightFittingPar(); }
  public static void CRtcm31Convert_setHeightFittingPar(long self, CRtcm31Convert selfObj, boolean bUse, long heightFittingParPtr, CoordinateSystem_HeightFittingParameter heightFittingPar) { ((Rtcm31) Heap.get(self)).setHeightFittingPar(bUse, (HeightFitting) Heap.get(heightFittingParPtr)); }
  public static boolean CRtcm31Convert_isUseInputHeightFittingPar(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).isUseInputHeightFittingPar(); }
  public static boolean CRtcm31Convert_isValidHeightFittingPar(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).isValidHeightFittingPar(); }
  public static long CRtcm31Convert_getCorrectPar(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).getCorrectPar(); }
  public static void CRtcm31Convert_setCorrectPar(long self, CRtcm31Convert selfObj, boolean bUse, long correctParPtr, CoordinateSystem_CorrectParameter correctPar) { ((Rtcm31) Heap.get(self)).setCorrectPar(bUse, (Correct) Heap.get(correctParPtr)); }
  public static boolean CRtcm31Convert_isUseInputCorrectPar(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).isUseInputCorrectPar(); }
  public static boolean CRtcm31Convert_isValidCorrectPar(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).isValidCorrectPar(); }
  public static long CRtcm31Convert_getGeoidPar(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).getGeoidPar(); }
  public static void CRtcm31Convert_setGeoidPar(long self, CRtcm31Convert selfObj, boolean bUse, long geoidParPtr, CoordinateSystem_GeoidPar geoidPar) { ((Rtcm31) Heap.get(self)).setGeoidPar(bUse, (Geoid) Heap.get(geoidParPtr)); }
  public static boolean CRtcm31Convert_isUseInputGeoidPar(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).isUseInputGeoidPar(); }
  public static boolean CRtcm31Convert_isValidGeoidPar(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).isValidGeoidPar(); }
  public static boolean CRtcm31Convert_isValidRtcm1021(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).isValidRtcm1021(); }
  public static boolean CRtcm31Convert_isValidRtcm1022(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).isValidRtcm1022(); }
  public static boolean CRtcm31Convert_isValidRtcm1023(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).isValidRtcm1023(); }
  public static boolean CRtcm31Convert_isValidRtcm1024(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).isValidRtcm1024(); }
  public static boolean CRtcm31Convert_isValidRtcm1025(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).isValidRtcm1025(); }
  public static boolean CRtcm31Convert_isValidRtcm1026(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).isValidRtcm1026(); }
  public static boolean CRtcm31Convert_isValidRtcm1027(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).isValidRtcm1027(); }
  public static boolean CRtcm31Convert_isValidRtcm4068(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).isValidRtcm4068(); }
  public static boolean CRtcm31Convert_isPasswordError(long self, CRtcm31Convert selfObj) { return ((Rtcm31) Heap.get(self)).isPasswordError(); }
  public static void CRtcm31Convert_clear(long self, CRtcm31Convert selfObj) { ((Rtcm31) Heap.get(self)).clear(); }
  // CITRFCalculate
  public static long new_CITRFCalculate() { return Heap.root(new ItrfShift()); }
  public static void delete_CITRFCalculate(long p) { Heap.free(p); }
  public static ITRFCoordPara CITRFCalculate_CalITRFConvert(long self, CITRFCalculate selfObj, ITRFCalInData ins) { return ((ItrfShift) Heap.get(self)).CalITRFConvert(ins); }
  // CTiltPosition_Geometry
  public static long new_CTiltPosition_Geometry() { return Heap.root(new HouseCorner()); }
  public static void delete_CTiltPosition_Geometry(long p) { Heap.free(p); }
  public static void CTiltPosition_Geometry_Clear(long self, CTiltPosition_Geometry selfObj) { ((HouseCorner) Heap.get(self)).Clear(); }
  public static void CTiltPosition_Geometry_SetAntennaHeight(long self, CTiltPosition_Geometry selfObj, double dHeight) { ((HouseCorner) Heap.get(self)).SetAntennaHeight(dHeight); }
  public static boolean CTiltPosition_Geometry_IsConform(long self, CTiltPosition_Geometry selfObj, TiltPoint_Sensor oPoint, double dMinDistance) { return ((HouseCorner) Heap.get(self)).IsConform(oPoint, dMinDistance); }
  public static void CTiltPosition_Geometry_AddPoint(long self, CTiltPosition_Geometry selfObj, TiltPoint_Sensor oPoint) { ((HouseCorner) Heap.get(self)).AddPoint(oPoint); }
  public static boolean CTiltPosition_Geometry_HouseCornerCalculate(long self, CTiltPosition_Geometry selfObj, BLHCoord oBLH, TiltPoint_State oState) { return ((HouseCorner) Heap.get(self)).HouseCornerCalculate(oBLH, oState); }

  // CCoordinateConvert
  public static long new_CCoordinateConvert() { return Heap.root(new Converter()); }
  public static void delete_CCoordinateConvert(long p) { Heap.free(p); }
  /**
   * memOwn and weakGlobal are ignored in this stub, and the proxy is only passed to the
   * Converter's connect. SWIG's generated director connect instead records whether the Java object
   * is held through a weak or a strong global reference.
   */
  public static void CCoordinateConvert_director_connect(CCoordinateConvert self, long p, boolean memOwn, boolean weakGlobal) { conv(p).connect(self); }
  /**
   * This stub has an empty body, so ownership never changes. SWIG's generated change_ownership
   * instead switches the director's reference to the Java object between weak and strong.
   */
  public static void CCoordinateConvert_change_ownership(CCoordinateConvert self, long p, boolean takeOrRelease) { }
  public static void CCoordinateConvert_InitializeParameter(long p, CCoordinateConvert self) { conv(p).initializeParameter(); }
  public static void CCoordinateConvert_SetCoordinateSystem(long p, CCoordinateConvert self, long v, CoordinateSystem_Parameter value) { conv(p).setCoordinateSystem((CoordSystem) Heap.get(v)); }
  public static void CCoordinateConvert_SetSouceEllipsoid(long p, CCoordinateConvert self, long v, CoordinateSystem_EllipsoidParameter value) { conv(p).sourceEllipsoid.copyFrom((Ellipsoid) Heap.get(v)); conv(p).changed(); }
  public static long CCoordinateConvert_GetSouceEllipsoid(long p, CCoordinateConvert self) { return Heap.root(new Ellipsoid().copyFrom(conv(p).sourceEllipsoid)); }
  public static void CCoordinateConvert_SetDestinationEllipsoid(long p, CCoordinateConvert self, long v, CoordinateSystem_EllipsoidParameter value) { conv(p).system.ellipsoidPar.copyFrom((Ellipsoid) Heap.get(v)); conv(p).changed(); }
  public static long CCoordinateConvert_GetDestinationEllipsoid(long p, CCoordinateConvert self) { return Heap.root(new Ellipsoid().copyFrom(conv(p).system.ellipsoidPar)); }
  public static void CCoordinateConvert_SetProjection(long p, CCoordinateConvert self, long v, CoordinateSystem_ProjectParameter value) { conv(p).system.projectPar.copyFrom((Projection) Heap.get(v)); conv(p).changed(); }
  public static long CCoordinateConvert_GetProjection(long p, CCoordinateConvert self) { return Heap.root(new Projection().copyFrom(conv(p).system.projectPar)); }
  public static void CCoordinateConvert_SetFourParameter(long p, CCoordinateConvert self, long v, CoordinateSystem_FourParameter value) { conv(p).system.fourPar.copyFrom((Four) Heap.get(v)); conv(p).changed(); }
  public static long CCoordinateConvert_GetFourParameter(long p, CCoordinateConvert self) { return Heap.root(new Four().copyFrom(conv(p).system.fourPar)); }
  public static void CCoordinateConvert_SetSevenParameter(long p, CCoordinateConvert self, long v, CoordinateSystem_SevenParameter value) { conv(p).system.sevenPar.copyFrom((Seven) Heap.get(v)); conv(p).changed(); }
  public static long CCoordinateConvert_GetSevenParameter(long p, CCoordinateConvert self) { return Heap.root(new Seven().copyFrom(conv(p).system.sevenPar)); }
  public static void CCoordinateConvert_SetVerticalBalancingPar(long p, CCoordinateConvert self, long v, CoordinateSystem_VerticalBalancingParameter value) { conv(p).system.verPar.copyFrom((Vertical) Heap.get(v)); conv(p).changed(); }
  public static long CCoordinateConvert_GetVerticalBalancingPar(long p, CCoordinateConvert self) { return Heap.root(new Vertical().copyFrom(conv(p).system.verPar)); }
  public static void CCoordinateConvert_SetHeightFittingPar(long p, CCoordinateConvert self, long v, CoordinateSystem_HeightFittingParameter value) { conv(p).system.heightFittingPar.copyFrom((HeightFitting) Heap.get(v)); conv(p).changed(); }
  public static long CCoordinateConvert_GetHeightFittingPar(long p, CCoordinateConvert self) { return Heap.root(new HeightFitting().copyFrom(conv(p).system.heightFittingPar)); }
  public static void CCoordinateConvert_SetCorrectPar(long p, CCoordinateConvert self, long v, CoordinateSystem_CorrectParameter value) { conv(p).system.correctPar.copyFrom((Correct) Heap.get(v)); conv(p).changed(); }
  public static long CCoordinateConvert_GetCorrectPar(long p, CCoordinateConvert self) { return Heap.root(new Correct().copyFrom(conv(p).system.correctPar)); }
  public static void CCoordinateConvert_SetGeoidPar(long p, CCoordinateConvert self, long v, CoordinateSystem_GeoidPar value) { conv(p).system.geoidPar.copyFrom((Geoid) Heap.get(v)); conv(p).changed(); }
  public static long CCoordinateConvert_GetGeoidPar(long p, CCoordinateConvert self) { return Heap.root(new Geoid().copyFrom(conv(p).system.geoidPar)); }
  public static boolean CCoordinateConvert_SetGeoidFile(long p, CCoordinateConvert self, String fileFullName) { return conv(p).setGeoidFile(fileFullName); }
  /**
   * The pointer arguments sp and dp are ignored in this stub, and the coordinate proxies go to the
   * Converter as Java objects. SWIG's native side reads and writes the C++ structs through those
   * pointers instead.
   */
  public static void CCoordinateConvert_BLHToxyh(long p, CCoordinateConvert self, long sp, BLHCoord source, long dp, xyhCoord destination) { conv(p).BLHToxyh(source, destination); }
  /**
   * In this stub, each SwigExplicit entry point calls the same Converter method as its plain
   * counterpart. In SWIG-generated code the Explicit form instead calls the C++ base
   * implementation directly, without going through the director.
   */
  public static void CCoordinateConvert_BLHToxyhSwigExplicitCCoordinateConvert(long p, CCoordinateConvert self, long sp, BLHCoord source, long dp, xyhCoord destination) { conv(p).BLHToxyh(source, destination); }
  public static void CCoordinateConvert_xyhToBLH(long p, CCoordinateConvert self, long sp, xyhCoord source, long dp, BLHCoord destination) { conv(p).xyhToBLH(source, destination); }
  public static void CCoordinateConvert_xyhToBLHSwigExplicitCCoordinateConvert(long p, CCoordinateConvert self, long sp, xyhCoord source, long dp, BLHCoord destination) { conv(p).xyhToBLH(source, destination); }
  public static void CCoordinateConvert_BLHToBLH(long p, CCoordinateConvert self, long sp, BLHCoord source, long dp, BLHCoord destination) { conv(p).BLHToBLH(source, destination); }
  public static void CCoordinateConvert_BLHToBLHSwigExplicitCCoordinateConvert(long p, CCoordinateConvert self, long sp, BLHCoord source, long dp, BLHCoord destination) { conv(p).BLHToBLH(source, destination); }
  public static void CCoordinateConvert_BLHToBLH_2(long p, CCoordinateConvert self, long sp, BLHCoord source, long dp, BLHCoord destination) { conv(p).BLHToBLH_2(source, destination); }
  public static void CCoordinateConvert_BLHToBLH_2SwigExplicitCCoordinateConvert(long p, CCoordinateConvert self, long sp, BLHCoord source, long dp, BLHCoord destination) { conv(p).BLHToBLH_2(source, destination); }
  public static void CCoordinateConvert_XYZToXYZ(long p, CCoordinateConvert self, long sp, XYZCoord source, long dp, XYZCoord destination) { conv(p).XYZToXYZ(source, destination); }
  public static void CCoordinateConvert_XYZToXYZSwigExplicitCCoordinateConvert(long p, CCoordinateConvert self, long sp, XYZCoord source, long dp, XYZCoord destination) { conv(p).XYZToXYZ(source, destination); }
  public static void CCoordinateConvert_XYZToXYZ_2(long p, CCoordinateConvert self, long sp, XYZCoord source, long dp, XYZCoord destination) { conv(p).XYZToXYZ_2(source, destination); }
  public static void CCoordinateConvert_XYZToXYZ_2SwigExplicitCCoordinateConvert(long p, CCoordinateConvert self, long sp, XYZCoord source, long dp, XYZCoord destination) { conv(p).XYZToXYZ_2(source, destination); }
  public static void CCoordinateConvert_BLH2xyh(long p, CCoordinateConvert self, long sp, BLHCoord source, long dp, xyhCoord destination) { conv(p).BLH2xyh(source, destination); }
  public static void CCoordinateConvert_BLH2xyhSwigExplicitCCoordinateConvert(long p, CCoordinateConvert self, long sp, BLHCoord source, long dp, xyhCoord destination) { conv(p).BLH2xyh(source, destination); }
  public static void CCoordinateConvert_xyh2BLH(long p, CCoordinateConvert self, long sp, xyhCoord source, long dp, BLHCoord destination) { conv(p).xyh2BLH(source, destination); }
  public static void CCoordinateConvert_xyh2BLHSwigExplicitCCoordinateConvert(long p, CCoordinateConvert self, long sp, xyhCoord source, long dp, BLHCoord destination) { conv(p).xyh2BLH(source, destination); }
  public static void CCoordinateConvert_BLH2XYZ(long p, CCoordinateConvert self, long sp, BLHCoord source, long dp, XYZCoord destination) { conv(p).BLH2XYZ(source, destination); }
  public static void CCoordinateConvert_BLH2XYZSwigExplicitCCoordinateConvert(long p, CCoordinateConvert self, long sp, BLHCoord source, long dp, XYZCoord destination) { conv(p).BLH2XYZ(source, destination); }
  public static void CCoordinateConvert_XYZ2BLH(long p, CCoordinateConvert self, long sp, XYZCoord source, long dp, BLHCoord destination) { conv(p).XYZ2BLH(source, destination); }
  public static void CCoordinateConvert_XYZ2BLHSwigExplicitCCoordinateConvert(long p, CCoordinateConvert self, long sp, XYZCoord source, long dp, BLHCoord destination) { conv(p).XYZ2BLH(source, destination); }
  public static void CCoordinateConvert_xyh2xyh(long p, CCoordinateConvert self, long sp, xyhCoord source, long dp, xyhCoord destination) { conv(p).xyh2xyh(source, destination); }
  public static void CCoordinateConvert_xyh2xyhSwigExplicitCCoordinateConvert(long p, CCoordinateConvert self, long sp, xyhCoord source, long dp, xyhCoord destination) { conv(p).xyh2xyh(source, destination); }
  public static void CCoordinateConvert_xyh2xyhBack(long p, CCoordinateConvert self, long sp, xyhCoord source, long dp, xyhCoord destination) { conv(p).xyh2xyhBack(source, destination); }
  public static void CCoordinateConvert_xyh2xyhBackSwigExplicitCCoordinateConvert(long p, CCoordinateConvert self, long sp, xyhCoord source, long dp, xyhCoord destination) { conv(p).xyh2xyhBack(source, destination); }
  public static void CCoordinateConvert_xyh2xyh_ByFourPar(long p, CCoordinateConvert self, long sp, xyhCoord source, long dp, xyhCoord destination) { conv(p).xyh2xyh_ByFourPar(source, destination); }
  public static void CCoordinateConvert_xyh2xyh_ByFourParSwigExplicitCCoordinateConvert(long p, CCoordinateConvert self, long sp, xyhCoord source, long dp, xyhCoord destination) { conv(p).xyh2xyh_ByFourPar(source, destination); }
  public static void CCoordinateConvert_xyh2xyh_ByFourParBack(long p, CCoordinateConvert self, long sp, xyhCoord source, long dp, xyhCoord destination) { conv(p).xyh2xyh_ByFourParBack(source, destination); }
  public static void CCoordinateConvert_xyh2xyh_ByFourParBackSwigExplicitCCoordinateConvert(long p, CCoordinateConvert self, long sp, xyhCoord source, long dp, xyhCoord destination) { conv(p).xyh2xyh_ByFourParBack(source, destination); }
  public static void CCoordinateConvert_xyh2xyh_ByCorrectPar(long p, CCoordinateConvert self, long sp, xyhCoord source, long dp, xyhCoord destination) { conv(p).xyh2xyh_ByCorrectPar(source, destination); }
  public static void CCoordinateConvert_xyh2xyh_ByCorrectParSwigExplicitCCoordinateConvert(long p, CCoordinateConvert self, long sp, xyhCoord source, long dp, xyhCoord destination) { conv(p).xyh2xyh_ByCorrectPar(source, destination); }
  public static void CCoordinateConvert_xyh2xyh_ByCorrectParBack(long p, CCoordinateConvert self, long sp, xyhCoord source, long dp, xyhCoord destination) { conv(p).xyh2xyh_ByCorrectParBack(source, destination); }
  public static void CCoordinateConvert_xyh2xyh_ByCorrectParBackSwigExplicitCCoordinateConvert(long p, CCoordinateConvert self, long sp, xyhCoord source, long dp, xyhCoord destination) { conv(p).xyh2xyh_ByCorrectParBack(source, destination); }
  public static void CCoordinateConvert_xyh2xyh_ByHeightFittingPar(long p, CCoordinateConvert self, long sp, xyhCoord source, long dp, xyhCoord destination) { conv(p).xyh2xyh_ByHeightFittingPar(source, destination); }
  public static void CCoordinateConvert_xyh2xyh_ByHeightFittingParSwigExplicitCCoordinateConvert(long p, CCoordinateConvert self, long sp, xyhCoord source, long dp, xyhCoord destination) { conv(p).xyh2xyh_ByHeightFittingPar(source, destination); }
  public static void CCoordinateConvert_xyh2xyh_ByHeightFittingParBack(long p, CCoordinateConvert self, long sp, xyhCoord source, long dp, xyhCoord destination) { conv(p).xyh2xyh_ByHeightFittingParBack(source, destination); }
  public static void CCoordinateConvert_xyh2xyh_ByHeightFittingParBackSwigExplicitCCoordinateConvert(long p, CCoordinateConvert self, long sp, xyhCoord source, long dp, xyhCoord destination) { conv(p).xyh2xyh_ByHeightFittingParBack(source, destination); }
  public static void CCoordinateConvert_xyh2xyh_ByVerticalBalancingPar(long p, CCoordinateConvert self, long sp, xyhCoord source, long dp, xyhCoord destination) { conv(p).xyh2xyh_ByVerticalBalancingPar(source, destination); }
  public static void CCoordinateConvert_xyh2xyh_ByVerticalBalancingParSwigExplicitCCoordinateConvert(long p, CCoordinateConvert self, long sp, xyhCoord source, long dp, xyhCoord destination) { conv(p).xyh2xyh_ByVerticalBalancingPar(source, destination); }
  public static void CCoordinateConvert_xyh2xyh_ByVerticalBalancingParBack(long p, CCoordinateConvert self, long sp, xyhCoord source, long dp, xyhCoord destination) { conv(p).xyh2xyh_ByVerticalBalancingParBack(source, destination); }
  public static void CCoordinateConvert_xyh2xyh_ByVerticalBalancingParBackSwigExplicitCCoordinateConvert(long p, CCoordinateConvert self, long sp, xyhCoord source, long dp, xyhCoord destination) { conv(p).xyh2xyh_ByVerticalBalancingParBack(source, destination); }
  private static Converter conv(long p) { return (Converter) Heap.get(p); }

  // CCoordinateCalculate
  public static long new_CCoordinateCalculate() { return Heap.root(new Calculator()); }
  public static void delete_CCoordinateCalculate(long p) { Heap.free(p); }
  public static void CCoordinateCalculate_setCoordinateConvert(long p, CCoordinateCalculate self, long c, CCoordinateConvert convert) { calc(p).setCoordinateConvert(c, convert); }
  public static void CCoordinateCalculate_SetCoordinateSystem(long p, CCoordinateCalculate self, long c, CoordinateSystem_Parameter par) { calc(p).setCoordinateSystem((CoordSystem) Heap.get(c)); }
  public static void CCoordinateCalculate_HeightFittingParameter_SetMode(long p, CCoordinateCalculate self, int mode) { calc(p).heightFittingParameter_SetMode(mode); }
  public static long CCoordinateCalculate_GetCalculateCoordinateSystem(long p, CCoordinateCalculate self) { return calc(p).getCalculateCoordinateSystem(); }
  public static boolean CCoordinateCalculate_Calculate_SevernPar(long p, CCoordinateCalculate self) { return calc(p).calculate_SevernPar(); }
  public static boolean CCoordinateCalculate_Calculate_HAndVPar__SWIG_0(long p, CCoordinateCalculate self, boolean setParameters) { return calc(p).calculate_HAndVPar(setParameters); }
  public static boolean CCoordinateCalculate_Calculate_HAndVPar__SWIG_1(long p, CCoordinateCalculate self) { return calc(p).calculate_HAndVPar(true); }
  public static boolean CCoordinateCalculate_Calculate_CorrectPar(long p, CCoordinateCalculate self) { return calc(p).calculate_CorrectPar(); }
  public static boolean CCoordinateCalculate_Calculate_AnotherCorrectPar(long p, CCoordinateCalculate self, long c, ControlCoordinateLibraryData data) { return calc(p).calculate_AnotherCorrectPar(data); }
  public static boolean CCoordinateCalculate_Calculate_Precision(long p, CCoordinateCalculate self) { return calc(p).calculate_Precision(); }
  public static boolean CCoordinateCalculate_FourParameter_Calculate_OriginMode(long p, CCoordinateCalculate self) { return calc(p).fourParameter_Calculate_OriginMode(); }
  public static boolean CCoordinateCalculate_FourParameter_Calculate_DefaultMode(long p, CCoordinateCalculate self) { return calc(p).fourParameter_Calculate_DefaultMode(); }
  public static void CCoordinateCalculate_ControlCoordinateLibrary_RemoveAll(long p, CCoordinateCalculate self) { calc(p).controlCoordinateLibrary_RemoveAll(); }
  public static int CCoordinateCalculate_ControlCoordinateLibrary_GetSize(long p, CCoordinateCalculate self) { return calc(p).controlCoordinateLibrary_GetSize(); }
  public static boolean CCoordinateCalculate_ControlCoordinateLibrary_GetAt(long p, CCoordinateCalculate self, int nIndex, long c, ControlCoordinateLibraryData data) { return calc(p).controlCoordinateLibrary_GetAt(nIndex, data); }
  public static boolean CCoordinateCalculate_ControlCoordinateLibrary_SetAt(long p, CCoordinateCalculate self, int nIndex, long c, ControlCoordinateLibraryData data) { return calc(p).controlCoordinateLibrary_SetAt(nIndex, data); }
  public static boolean CCoordinateCalculate_ControlCoordinateLibrary_Add(long p, CCoordinateCalculate self, long c, ControlCoordinateLibraryData data) { return calc(p).controlCoordinateLibrary_Add(data); }
  public static boolean CCoordinateCalculate_ControlCoordinateLibrary_RemoveAt(long p, CCoordinateCalculate self, int nIndex) { return calc(p).controlCoordinateLibrary_RemoveAt(nIndex); }
  public static void CCoordinateCalculate_SetConvertCalculatePar(long p, CCoordinateCalculate self, long c, CoordinateSystem_ConvertCalculateParameter par) { calc(p).setConvertCalculatePar((CalculateOptions) Heap.get(c)); }
  private static Calculator calc(long p) { return (Calculator) Heap.get(p); }
}
