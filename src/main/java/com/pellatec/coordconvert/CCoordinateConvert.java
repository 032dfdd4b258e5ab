/*
 * Wraps a native coordinate-conversion object whose address is kept in swigCPtr, and forwards its
 * operations to static methods of coordconvertlibJNI, passing that address and this wrapper.
 * Parameter setters pass each argument's native address together with the argument object. Getters
 * wrap the returned address in a new Java object that owns it. Conversion methods write into a
 * caller-supplied destination and pick one of two native entry points, depending on whether the
 * runtime class is exactly CCoordinateConvert. Native memory is released by delete(), called
 * directly or from finalize(), and afterwards swigCPtr is zero.
 */
package com.pellatec.coordconvert;

public class CCoordinateConvert {
  /**
   * Native address of the wrapped object; zero means there is no object, either for a null wrapper
   * in getCPtr or after delete() has run.
   */
  private long swigCPtr;
  /**
   * When true, delete() frees the native object; ownership can move with swigReleaseOwnership and
   * swigTakeOwnership.
   */
  protected boolean swigCMemOwn;

  /**
   * Adopts an existing native address without allocating anything; cMemoryOwn decides whether a
   * later delete() frees it or only forgets it.
   */
  protected CCoordinateConvert(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Maps a null wrapper to address 0, so a null argument reaches native code as a zero address
   * instead of throwing here.
   */
  protected static long getCPtr(CCoordinateConvert obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs delete() when the garbage collector reclaims the wrapper, so owned native memory is
   * eventually freed without an explicit call; finalization timing is not guaranteed, so calling
   * delete() directly frees it sooner.
   */
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that an explicit call and the finalizer cannot both see a nonzero address and
   * free the same native object twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The flag is cleared before the native free, so a repeated call can never reach the free
        // again, even if the address were still set.
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CCoordinateConvert(swigCPtr);
      }
      // The address is zeroed whether or not it was owned, so a non-owning wrapper also stops
      // referring to memory it never controlled.
      swigCPtr = 0;
    }
  }

  /**
   * Clearing ownership first means the following delete() only zeroes the address and never frees
   * the native object.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * Updates both sides: the Java flag stops delete() from freeing, and the native side is told
   * through change_ownership with false.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    coordconvertlibJNI.CCoordinateConvert_change_ownership(this, swigCPtr, false);
  }

  /**
   * Mirror of swigReleaseOwnership: this wrapper frees the object in delete() again, and the
   * native side is told with true.
   */
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    coordconvertlibJNI.CCoordinateConvert_change_ownership(this, swigCPtr, true);
  }

  /**
   * Allocates a new native object owned by this wrapper, then links this Java object to it through
   * director_connect; that call must come after this(...) because it needs swigCPtr and
   * swigCMemOwn already set.
   */
  public CCoordinateConvert() {
    this(coordconvertlibJNI.new_CCoordinateConvert(), true);
    coordconvertlibJNI.CCoordinateConvert_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  /**
   * Takes no arguments and returns nothing; any effect is on the native object's state.
   */
  public void InitializeParameter() {
    coordconvertlibJNI.CCoordinateConvert_InitializeParameter(swigCPtr, this);
  }

  /**
   * Passing the Java object next to its address keeps the argument reachable for the whole native
   * call; a null argument arrives as address 0 by way of getCPtr.
   */
  public void SetCoordinateSystem(CoordinateSystem_Parameter coordinateSystem) {
    coordconvertlibJNI.CCoordinateConvert_SetCoordinateSystem(swigCPtr, this, CoordinateSystem_Parameter.getCPtr(coordinateSystem), coordinateSystem);
  }

  public void SetSouceEllipsoid(CoordinateSystem_EllipsoidParameter SouceEllipsoid) {
    coordconvertlibJNI.CCoordinateConvert_SetSouceEllipsoid(swigCPtr, this, CoordinateSystem_EllipsoidParameter.getCPtr(SouceEllipsoid), SouceEllipsoid);
  }

  /**
   * Each call creates a separate wrapper marked as owning the returned address, so every returned
   * object frees its own native memory when deleted.
   */
  public CoordinateSystem_EllipsoidParameter GetSouceEllipsoid() {
    return new CoordinateSystem_EllipsoidParameter(coordconvertlibJNI.CCoordinateConvert_GetSouceEllipsoid(swigCPtr, this), true);
  }

  /**
   * Follows the same pattern as SetSouceEllipsoid, with the address and the object sent together.
   */
  public void SetDestinationEllipsoid(CoordinateSystem_EllipsoidParameter DestinationEllipsoid) {
    coordconvertlibJNI.CCoordinateConvert_SetDestinationEllipsoid(swigCPtr, this, CoordinateSystem_EllipsoidParameter.getCPtr(DestinationEllipsoid), DestinationEllipsoid);
  }

  public CoordinateSystem_EllipsoidParameter GetDestinationEllipsoid() {
    return new CoordinateSystem_EllipsoidParameter(coordconvertlibJNI.CCoordinateConvert_GetDestinationEllipsoid(swigCPtr, this), true);
  }

  public void SetProjection(CoordinateSystem_ProjectParameter Projection) {
    coordconvertlibJNI.CCoordinateConvert_SetProjection(swigCPtr, this, CoordinateSystem_ProjectParameter.getCPtr(Projection), Projection);
  }

  public CoordinateSystem_ProjectParameter GetProjection() {
    return new CoordinateSystem_ProjectParameter(coordconvertlibJNI.CCoordinateConvert_GetProjection(swigCPtr, this), true);
  }

  public void SetFourParameter(CoordinateSystem_FourParameter FourParameter) {
    coordconvertlibJNI.CCoordinateConvert_SetFourParameter(swigCPtr, this, CoordinateSystem_FourParameter.getCPtr(FourParameter), FourParameter);
  }

  /**
   * Like the other getters, this returns a fresh owning wrapper on every call, so two calls give
   * two Java objects, each deleted on its own.
   */
  public CoordinateSystem_FourParameter GetFourParameter() {
    return new CoordinateSystem_FourParameter(coordconvertlibJNI.CCoordinateConvert_GetFourParameter(swigCPtr, this), true);
  }

  public void SetSevenParameter(CoordinateSystem_SevenParameter SevenParameter) {
    coordconvertlibJNI.CCoordinateConvert_SetSevenParameter(swigCPtr, this, CoordinateSystem_SevenParameter.getCPtr(SevenParameter), SevenParameter);
  }

  public CoordinateSystem_SevenParameter GetSevenParameter() {
    return new CoordinateSystem_SevenParameter(coordconvertlibJNI.CCoordinateConvert_GetSevenParameter(swigCPtr, this), true);
  }

  /**
   * The vertical-balancing parameter pairs with xyh2xyh_ByVerticalBalancingPar and its Back
   * variant only by name; nothing here checks that it was set first.
   */
  public void SetVerticalBalancingPar(CoordinateSystem_VerticalBalancingParameter VerticalBalancingPar) {
    coordconvertlibJNI.CCoordinateConvert_SetVerticalBalancingPar(swigCPtr, this, CoordinateSystem_VerticalBalancingParameter.getCPtr(VerticalBalancingPar), VerticalBalancingPar);
  }

  public CoordinateSystem_VerticalBalancingParameter GetVerticalBalancingPar() {
    return new CoordinateSystem_VerticalBalancingParameter(coordconvertlibJNI.CCoordinateConvert_GetVerticalBalancingPar(swigCPtr, this), true);
  }

  public void SetHeightFittingPar(CoordinateSystem_HeightFittingParameter HeightFittingPar) {
    coordconvertlibJNI.CCoordinateConvert_SetHeightFittingPar(swigCPtr, this, CoordinateSystem_HeightFittingParameter.getCPtr(HeightFittingPar), HeightFittingPar);
  }

  public CoordinateSystem_HeightFittingParameter GetHeightFittingPar() {
    return new CoordinateSystem_HeightFittingParameter(coordconvertlibJNI.CCoordinateConvert_GetHeightFittingPar(swigCPtr, this), true);
  }

  public void SetCorrectPar(CoordinateSystem_CorrectParameter CorrectPar) {
    coordconvertlibJNI.CCoordinateConvert_SetCorrectPar(swigCPtr, this, CoordinateSystem_CorrectParameter.getCPtr(CorrectPar), CorrectPar);
  }

  public CoordinateSystem_CorrectParameter GetCorrectPar() {
    return new CoordinateSystem_CorrectParameter(coordconvertlibJNI.CCoordinateConvert_GetCorrectPar(swigCPtr, this), true);
  }

  /**
   * The geoid parameter can be set as an object here or from a file path through SetGeoidFile.
   */
  public void SetGeoidPar(CoordinateSystem_GeoidPar GeoidPar) {
    coordconvertlibJNI.CCoordinateConvert_SetGeoidPar(swigCPtr, this, CoordinateSystem_GeoidPar.getCPtr(GeoidPar), GeoidPar);
  }

  public CoordinateSystem_GeoidPar GetGeoidPar() {
    return new CoordinateSystem_GeoidPar(coordconvertlibJNI.CCoordinateConvert_GetGeoidPar(swigCPtr, this), true);
  }

  /**
   * Only the path string goes to native code; the boolean result comes straight from the native
   * call, so a false return has to be checked by the caller.
   */
  public boolean SetGeoidFile(String fileFullName) {
    return coordconvertlibJNI.CCoordinateConvert_SetGeoidFile(swigCPtr, this, fileFullName);
  }

  /**
   * The result is written into destination rather than returned. When the runtime class is exactly
   * CCoordinateConvert, the plain entry point is used. For a subclass, for example one that
   * overrides BLHToxyh and calls super.BLHToxyh, getClass() differs, so the SwigExplicit variant
   * is called instead.
   */
  public void BLHToxyh(BLHCoord source, xyhCoord destination) {
    if (getClass() == CCoordinateConvert.class) coordconvertlibJNI.CCoordinateConvert_BLHToxyh(swigCPtr, this, BLHCoord.getCPtr(source), source, xyhCoord.getCPtr(destination), destination); else coordconvertlibJNI.CCoordinateConvert_BLHToxyhSwigExplicitCCoordinateConvert(swigCPtr, this, BLHCoord.getCPtr(source), source, xyhCoord.getCPtr(destination), destination);
  }

  /**
   * Inverse direction of BLHToxyh, with the same two-way dispatch on getClass().
   */
  public void xyhToBLH(xyhCoord source, BLHCoord destination) {
    if (getClass() == CCoordinateConvert.class) coordconvertlibJNI.CCoordinateConvert_xyhToBLH(swigCPtr, this, xyhCoord.getCPtr(source), source, BLHCoord.getCPtr(destination), destination); else coordconvertlibJNI.CCoordinateConvert_xyhToBLHSwigExplicitCCoordinateConvert(swigCPtr, this, xyhCoord.getCPtr(source), source, BLHCoord.getCPtr(destination), destination);
  }

  /**
   * BLHToBLH and BLHToBLH_2 take identical argument types but reach different native functions, so
   * swapping one for the other compiles without complaint.
   */
  public void BLHToBLH(BLHCoord source, BLHCoord destination) {
    if (getClass() == CCoordinateConvert.class) coordconvertlibJNI.CCoordinateConvert_BLHToBLH(swigCPtr, this, BLHCoord.getCPtr(source), source, BLHCoord.getCPtr(destination), destination); else coordconvertlibJNI.CCoordinateConvert_BLHToBLHSwigExplicitCCoordinateConvert(swigCPtr, this, BLHCoord.getCPtr(source), source, BLHCoord.getCPtr(destination), destination);
  }

  public void BLHToBLH_2(BLHCoord source, BLHCoord destination) {
    if (getClass() == CCoordinateConvert.class) coordconvertlibJNI.CCoordinateConvert_BLHToBLH_2(swigCPtr, this, BLHCoord.getCPtr(source), source, BLHCoord.getCPtr(destination), destination); else coordconvertlibJNI.CCoordinateConvert_BLHToBLH_2SwigExplicitCCoordinateConvert(swigCPtr, this, BLHCoord.getCPtr(source), source, BLHCoord.getCPtr(destination), destination);
  }

  /**
   * XYZToXYZ and XYZToXYZ_2 form the same kind of pair as the BLH pair, distinguished only by the
   * native function called.
   */
  public void XYZToXYZ(XYZCoord source, XYZCoord destination) {
    if (getClass() == CCoordinateConvert.class) coordconvertlibJNI.CCoordinateConvert_XYZToXYZ(swigCPtr, this, XYZCoord.getCPtr(source), source, XYZCoord.getCPtr(destination), destination); else coordconvertlibJNI.CCoordinateConvert_XYZToXYZSwigExplicitCCoordinateConvert(swigCPtr, this, XYZCoord.getCPtr(source), source, XYZCoord.getCPtr(destination), destination);
  }

  public void XYZToXYZ_2(XYZCoord source, XYZCoord destination) {
    if (getClass() == CCoordinateConvert.class) coordconvertlibJNI.CCoordinateConvert_XYZToXYZ_2(swigCPtr, this, XYZCoord.getCPtr(source), source, XYZCoord.getCPtr(destination), destination); else coordconvertlibJNI.CCoordinateConvert_XYZToXYZ_2SwigExplicitCCoordinateConvert(swigCPtr, this, XYZCoord.getCPtr(source), source, XYZCoord.getCPtr(destination), destination);
  }

  /**
   * Same argument types as BLHToxyh but a different native entry point; the two are not routed
   * through each other here.
   */
  public void BLH2xyh(BLHCoord source, xyhCoord destination) {
    if (getClass() == CCoordinateConvert.class) coordconvertlibJNI.CCoordinateConvert_BLH2xyh(swigCPtr, this, BLHCoord.getCPtr(source), source, xyhCoord.getCPtr(destination), destination); else coordconvertlibJNI.CCoordinateConvert_BLH2xyhSwigExplicitCCoordinateConvert(swigCPtr, this, BLHCoord.getCPtr(source), source, xyhCoord.getCPtr(destination), destination);
  }

  public void xyh2BLH(xyhCoord source, BLHCoord destination) {
    if (getClass() == CCoordinateConvert.class) coordconvertlibJNI.CCoordinateConvert_xyh2BLH(swigCPtr, this, xyhCoord.getCPtr(source), source, BLHCoord.getCPtr(destination), destination); else coordconvertlibJNI.CCoordinateConvert_xyh2BLHSwigExplicitCCoordinateConvert(swigCPtr, this, xyhCoord.getCPtr(source), source, BLHCoord.getCPtr(destination), destination);
  }

  /**
   * Fills an XYZCoord from a BLHCoord; XYZ2BLH below takes the reverse route.
   */
  public void BLH2XYZ(BLHCoord source, XYZCoord destination) {
    if (getClass() == CCoordinateConvert.class) coordconvertlibJNI.CCoordinateConvert_BLH2XYZ(swigCPtr, this, BLHCoord.getCPtr(source), source, XYZCoord.getCPtr(destination), destination); else coordconvertlibJNI.CCoordinateConvert_BLH2XYZSwigExplicitCCoordinateConvert(swigCPtr, this, BLHCoord.getCPtr(source), source, XYZCoord.getCPtr(destination), destination);
  }

  public void XYZ2BLH(XYZCoord source, BLHCoord destination) {
    if (getClass() == CCoordinateConvert.class) coordconvertlibJNI.CCoordinateConvert_XYZ2BLH(swigCPtr, this, XYZCoord.getCPtr(source), source, BLHCoord.getCPtr(destination), destination); else coordconvertlibJNI.CCoordinateConvert_XYZ2BLHSwigExplicitCCoordinateConvert(swigCPtr, this, XYZCoord.getCPtr(source), source, BLHCoord.getCPtr(destination), destination);
  }

  /**
   * Each method with the Back suffix below has the same signature as its forward method, so
   * choosing the wrong direction is not caught at compile time.
   */
  public void xyh2xyh(xyhCoord source, xyhCoord destination) {
    if (getClass() == CCoordinateConvert.class) coordconvertlibJNI.CCoordinateConvert_xyh2xyh(swigCPtr, this, xyhCoord.getCPtr(source), source, xyhCoord.getCPtr(destination), destination); else coordconvertlibJNI.CCoordinateConvert_xyh2xyhSwigExplicitCCoordinateConvert(swigCPtr, this, xyhCoord.getCPtr(source), source, xyhCoord.getCPtr(destination), destination);
  }

  public void xyh2xyhBack(xyhCoord source, xyhCoord destination) {
    if (getClass() == CCoordinateConvert.class) coordconvertlibJNI.CCoordinateConvert_xyh2xyhBack(swigCPtr, this, xyhCoord.getCPtr(source), source, xyhCoord.getCPtr(destination), destination); else coordconvertlibJNI.CCoordinateConvert_xyh2xyhBackSwigExplicitCCoordinateConvert(swigCPtr, this, xyhCoord.getCPtr(source), source, xyhCoord.getCPtr(destination), destination);
  }

  /**
   * The ByFourPar pair goes to its own native functions, separate from the plain xyh2xyh pair
   * above.
   */
  public void xyh2xyh_ByFourPar(xyhCoord source, xyhCoord destination) {
    if (getClass() == CCoordinateConvert.class) coordconvertlibJNI.CCoordinateConvert_xyh2xyh_ByFourPar(swigCPtr, this, xyhCoord.getCPtr(source), source, xyhCoord.getCPtr(destination), destination); else coordconvertlibJNI.CCoordinateConvert_xyh2xyh_ByFourParSwigExplicitCCoordinateConvert(swigCPtr, this, xyhCoord.getCPtr(source), source, xyhCoord.getCPtr(destination), destination);
  }

  public void xyh2xyh_ByFourParBack(xyhCoord source, xyhCoord destination) {
    if (getClass() == CCoordinateConvert.class) coordconvertlibJNI.CCoordinateConvert_xyh2xyh_ByFourParBack(swigCPtr, this, xyhCoord.getCPtr(source), source, xyhCoord.getCPtr(destination), destination); else coordconvertlibJNI.CCoordinateConvert_xyh2xyh_ByFourParBackSwigExplicitCCoordinateConvert(swigCPtr, this, xyhCoord.getCPtr(source), source, xyhCoord.getCPtr(destination), destination);
  }

  /**
   * Keeps the subclass dispatch rule used by all conversion methods, for the correction-parameter
   * pair.
   */
  public void xyh2xyh_ByCorrectPar(xyhCoord source, xyhCoord destination) {
    if (getClass() == CCoordinateConvert.class) coordconvertlibJNI.CCoordinateConvert_xyh2xyh_ByCorrectPar(swigCPtr, this, xyhCoord.getCPtr(source), source, xyhCoord.getCPtr(destination), destination); else coordconvertlibJNI.CCoordinateConvert_xyh2xyh_ByCorrectParSwigExplicitCCoordinateConvert(swigCPtr, this, xyhCoord.getCPtr(source), source, xyhCoord.getCPtr(destination), destination);
  }

  public void xyh2xyh_ByCorrectParBack(xyhCoord source, xyhCoord destination) {
    if (getClass() == CCoordinateConvert.class) coordconvertlibJNI.CCoordinateConvert_xyh2xyh_ByCorrectParBack(swigCPtr, this, xyhCoord.getCPtr(source), source, xyhCoord.getCPtr(destination), destination); else coordconvertlibJNI.CCoordinateConvert_xyh2xyh_ByCorrectParBackSwigExplicitCCoordinateConvert(swigCPtr, this, xyhCoord.getCPtr(source), source, xyhCoord.getCPtr(destination), destination);
  }

  /**
   * The height-fitting pair receives only the two coordinates; any fitting settings come from
   * state already held by the native object.
   */
  public void xyh2xyh_ByHeightFittingPar(xyhCoord source, xyhCoord destination) {
    if (getClass() == CCoordinateConvert.class) coordconvertlibJNI.CCoordinateConvert_xyh2xyh_ByHeightFittingPar(swigCPtr, this, xyhCoord.getCPtr(source), source, xyhCoord.getCPtr(destination), destination); else coordconvertlibJNI.CCoordinateConvert_xyh2xyh_ByHeightFittingParSwigExplicitCCoordinateConvert(swigCPtr, this, xyhCoord.getCPtr(source), source, xyhCoord.getCPtr(destination), destination);
  }

  public void xyh2xyh_ByHeightFittingParBack(xyhCoord source, xyhCoord destination) {
    if (getClass() == CCoordinateConvert.class) coordconvertlibJNI.CCoordinateConvert_xyh2xyh_ByHeightFittingParBack(swigCPtr, this, xyhCoord.getCPtr(source), source, xyhCoord.getCPtr(destination), destination); else coordconvertlibJNI.CCoordinateConvert_xyh2xyh_ByHeightFittingParBackSwigExplicitCCoordinateConvert(swigCPtr, this, xyhCoord.getCPtr(source), source, xyhCoord.getCPtr(destination), destination);
  }

  /**
   * The last conversion pair follows the same getClass() dispatch as the others, so a subclass
   * override that calls super still reaches the SwigExplicit variant.
   */
  public void xyh2xyh_ByVerticalBalancingPar(xyhCoord source, xyhCoord destination) {
    if (getClass() == CCoordinateConvert.class) coordconvertlibJNI.CCoordinateConvert_xyh2xyh_ByVerticalBalancingPar(swigCPtr, this, xyhCoord.getCPtr(source), source, xyhCoord.getCPtr(destination), destination); else coordconvertlibJNI.CCoordinateConvert_xyh2xyh_ByVerticalBalancingParSwigExplicitCCoordinateConvert(swigCPtr, this, xyhCoord.getCPtr(source), source, xyhCoord.getCPtr(destination), destination);
  }

  public void xyh2xyh_ByVerticalBalancingParBack(xyhCoord source, xyhCoord destination) {
    if (getClass() == CCoordinateConvert.class) coordconvertlibJNI.CCoordinateConvert_xyh2xyh_ByVerticalBalancingParBack(swigCPtr, this, xyhCoord.getCPtr(source), source, xyhCoord.getCPtr(destination), destination); else coordconvertlibJNI.CCoordinateConvert_xyh2xyh_ByVerticalBalancingParBackSwigExplicitCCoordinateConvert(swigCPtr, this, xyhCoord.getCPtr(source), source, xyhCoord.getCPtr(destination), destination);
  }

}
