/*
 * Wraps a native decoder that takes raw message bytes, gathers coordinate-system parameters from
 * them and converts between geodetic and plane coordinates. Process or ProcessRTK feeds bytes in,
 * the isValid… queries read back native flags, each get… method returns a new owning proxy, and
 * each set…Par call hands the native side a flag and a parameter struct. The proxy keeps no state
 * of its own beyond the address and the ownership flag, so decoded parameters, the password and
 * all flags live in the native object and persist between calls on the same instance.
 */
package com.pellatec.coordconvert;

/**
 * Java handle for one native Rtcm31 object (SWIG proxy). Decoder of the RTCM 3.1 coordinate-system
 * messages 1021-1027 and converter by their parameters. swigCPtr holds its address, 0 means none;
 * swigCMemOwn decides whether delete() frees it.
 */
public class CRtcm31Convert {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CRtcm31Convert(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CRtcm31Convert obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs delete() when the proxy is collected, so a decoder nobody deleted still releases its
   * native object.
   */
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * The ownership flag is cleared before the native free, so a throw from that call cannot lead a
   * later delete() to free the same address again; swigCPtr is zeroed in every path through the
   * outer branch.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CRtcm31Convert(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Starts owning a fresh native decoder, which stays allocated until delete() or finalize()
   * releases it.
   */
  public CRtcm31Convert() {
    this(coordconvertlibJNI.new_CRtcm31Convert(), true);
  }

  /**
   * size is handed on unchanged and is not checked against abyVal.length here, so a caller can
   * pass a partly filled buffer together with its fill count.
   */
  public boolean ProcessRTK(byte[] abyVal, int size) {
    return coordconvertlibJNI.CRtcm31Convert_ProcessRTK(swigCPtr, this, abyVal, size);
  }

  /**
   * Same arguments as ProcessRTK but a separate native entry point; the boolean comes straight
   * from that call.
   */
  public boolean Process(byte[] abyVal, int size) {
    return coordconvertlibJNI.CRtcm31Convert_Process(swigCPtr, this, abyVal, size);
  }

  /**
   * The password string is passed on with no check or copy made in Java.
   */
  public void setPassword(String szPassword) {
    coordconvertlibJNI.CRtcm31Convert_setPassword(swigCPtr, this, szPassword);
  }

  /**
   * Both coordinate objects go to the native call as Java objects rather than addresses, so the
   * native side reads and writes their fields directly; the boolean is the native result.
   */
  public boolean BLHToxyh(BLHCoord oBLH, xyhCoord oXYH) {
    return coordconvertlibJNI.CRtcm31Convert_BLHToxyh(swigCPtr, this, oBLH, oXYH);
  }

  public boolean xyhToBLH(xyhCoord oXYH, BLHCoord oBLH) {
    return coordconvertlibJNI.CRtcm31Convert_xyhToBLH(swigCPtr, this, oXYH, oBLH);
  }

  /**
   * Each call builds a new owning proxy around the native result, so every returned object must be
   * deleted or finalized on its own, apart from this decoder.
   */
  public CoordinateSystem_EllipsoidParameter getSouceEllipsoid() {
    return new CoordinateSystem_EllipsoidParameter(coordconvertlibJNI.CRtcm31Convert_getSouceEllipsoid(swigCPtr, this), true);
  }

  public CoordinateSystem_EllipsoidParameter getDestinationEllipsoid() {
    return new CoordinateSystem_EllipsoidParameter(coordconvertlibJNI.CRtcm31Convert_getDestinationEllipsoid(swigCPtr, this), true);
  }

  /**
   * A null destEllipsoid becomes address 0 through getCPtr; the flag and the struct travel in the
   * same native call.
   */
  public void setDestEllipsoid(boolean bUse, CoordinateSystem_EllipsoidParameter destEllipsoid) {
    coordconvertlibJNI.CRtcm31Convert_setDestEllipsoid(swigCPtr, this, bUse, CoordinateSystem_EllipsoidParameter.getCPtr(destEllipsoid), destEllipsoid);
  }

  /**
   * Reads a flag held in the native object; the Java side caches nothing, so each call asks again.
   */
  public boolean isUseInputDestEllipsoid() {
    return coordconvertlibJNI.CRtcm31Convert_isUseInputDestEllipsoid(swigCPtr, this);
  }

  public boolean isValidEllipsoid() {
    return coordconvertlibJNI.CRtcm31Convert_isValidEllipsoid(swigCPtr, this);
  }

  public CoordinateSystem_ProjectParameter getProjectionPar() {
    return new CoordinateSystem_ProjectParameter(coordconvertlibJNI.CRtcm31Convert_getProjectionPar(swigCPtr, this), true);
  }

  public void setProjectPar(boolean bUse, CoordinateSystem_ProjectParameter projectPar) {
    coordconvertlibJNI.CRtcm31Convert_setProjectPar(swigCPtr, this, bUse, CoordinateSystem_ProjectParameter.getCPtr(projectPar), projectPar);
  }

  public boolean isUseInputProjectPar() {
    return coordconvertlibJNI.CRtcm31Convert_isUseInputProjectPar(swigCPtr, this);
  }

  public boolean isValidProjectPar() {
    return coordconvertlibJNI.CRtcm31Convert_isValidProjectPar(swigCPtr, this);
  }

  /**
   * Same ownership rule as the other getters: the returned proxy owns what it wraps, and calling
   * this twice yields two separate objects.
   */
  public CoordinateSystem_SevenParameter getSevenPar() {
    return new CoordinateSystem_SevenParameter(coordconvertlibJNI.CRtcm31Convert_getSevenPar(swigCPtr, this), true);
  }

  public void setSevenPar(boolean bUse, CoordinateSystem_SevenParameter sevenPar) {
    coordconvertlibJNI.CRtcm31Convert_setSevenPar(swigCPtr, this, bUse, CoordinateSystem_SevenParameter.getCPtr(sevenPar), sevenPar);
  }

  public boolean isUseInputSevenPar() {
    return coordconvertlibJNI.CRtcm31Convert_isUseInputSevenPar(swigCPtr, this);
  }

  public boolean isValidSevenPar() {
    return coordconvertlibJNI.CRtcm31Convert_isValidSevenPar(swigCPtr, this);
  }

  public CoordinateSystem_FourParameter getFourPar() {
    return new CoordinateSystem_FourParameter(coordconvertlibJNI.CRtcm31Convert_getFourPar(swigCPtr, this), true);
  }

  public void setFourPar(boolean bUse, CoordinateSystem_FourParameter fourPar) {
    coordconvertlibJNI.CRtcm31Convert_setFourPar(swigCPtr, this, bUse, CoordinateSystem_FourParameter.getCPtr(fourPar), fourPar);
  }

  public boolean isUseInputFourPar() {
    return coordconvertlibJNI.CRtcm31Convert_isUseInputFourPar(swigCPtr, this);
  }

  public boolean isValidFourPar() {
    return coordconvertlibJNI.CRtcm31Convert_isValidFourPar(swigCPtr, this);
  }

  public CoordinateSystem_VerticalBalancingParameter getVerticalBalancingPar() {
    return new CoordinateSystem_VerticalBalancingParameter(coordconvertlibJNI.CRtcm31Convert_getVerticalBalancingPar(swigCPtr, this), true);
  }

  /**
   * A null parameter is passed as address 0, as in every set…Par method of this class.
   */
  public void setVerticalBalancingPar(boolean bUse, CoordinateSystem_VerticalBalancingParameter verticalBalancingPar) {
    coordconvertlibJNI.CRtcm31Convert_setVerticalBalancingPar(swigCPtr, this, bUse, CoordinateSystem_VerticalBalancingParameter.getCPtr(verticalBalancingPar), verticalBalancingPar);
  }

  public boolean isUseInputVerticalBalancingPar() {
    return coordconvertlibJNI.CRtcm31Convert_isUseInputVerticalBalancingPar(swigCPtr, this);
  }

  public boolean isValidVerticalBalancingPar() {
    return coordconvertlibJNI.CRtcm31Convert_isValidVerticalBalancingPar(swigCPtr, this);
  }

  public CoordinateSystem_HeightFittingParameter getHeightFittingPar() {
    return new CoordinateSystem_HeightFittingParameter(coordconvertlibJNI.CRtcm31Convert_getHeightFittingPar(swigCPtr, this), true);
  }

  public void setHeightFittingPar(boolean bUse, CoordinateSystem_HeightFittingParameter heightFittingPar) {
    coordconvertlibJNI.CRtcm31Convert_setHeightFittingPar(swigCPtr, this, bUse, CoordinateSystem_HeightFittingParameter.getCPtr(heightFittingPar), heightFittingPar);
  }

  public boolean isUseInputHeightFittingPar() {
    return coordconvertlibJNI.CRtcm31Convert_isUseInputHeightFittingPar(swigCPtr, this);
  }

  public boolean isValidHeightFittingPar() {
    return coordconvertlibJNI.CRtcm31Convert_isValidHeightFittingPar(swigCPtr, this);
  }

  public CoordinateSystem_CorrectParameter getCorrectPar() {
    return new CoordinateSystem_CorrectParameter(coordconvertlibJNI.CRtcm31Convert_getCorrectPar(swigCPtr, this), true);
  }

  public void setCorrectPar(boolean bUse, CoordinateSystem_CorrectParameter correctPar) {
    coordconvertlibJNI.CRtcm31Convert_setCorrectPar(swigCPtr, this, bUse, CoordinateSystem_CorrectParameter.getCPtr(correctPar), correctPar);
  }

  public boolean isUseInputCorrectPar() {
    return coordconvertlibJNI.CRtcm31Convert_isUseInputCorrectPar(swigCPtr, this);
  }

  public boolean isValidCorrectPar() {
    return coordconvertlibJNI.CRtcm31Convert_isValidCorrectPar(swigCPtr, this);
  }

  public CoordinateSystem_GeoidPar getGeoidPar() {
    return new CoordinateSystem_GeoidPar(coordconvertlibJNI.CRtcm31Convert_getGeoidPar(swigCPtr, this), true);
  }

  public void setGeoidPar(boolean bUse, CoordinateSystem_GeoidPar geoidPar) {
    coordconvertlibJNI.CRtcm31Convert_setGeoidPar(swigCPtr, this, bUse, CoordinateSystem_GeoidPar.getCPtr(geoidPar), geoidPar);
  }

  public boolean isUseInputGeoidPar() {
    return coordconvertlibJNI.CRtcm31Convert_isUseInputGeoidPar(swigCPtr, this);
  }

  public boolean isValidGeoidPar() {
    return coordconvertlibJNI.CRtcm31Convert_isValidGeoidPar(swigCPtr, this);
  }

  /**
   * These per-message checks pass nothing but the address and the proxy, so their answers depend
   * only on the native object's state at the time of the call.
   */
  public boolean isValidRtcm1021() {
    return coordconvertlibJNI.CRtcm31Convert_isValidRtcm1021(swigCPtr, this);
  }

  public boolean isValidRtcm1022() {
    return coordconvertlibJNI.CRtcm31Convert_isValidRtcm1022(swigCPtr, this);
  }

  public boolean isValidRtcm1023() {
    return coordconvertlibJNI.CRtcm31Convert_isValidRtcm1023(swigCPtr, this);
  }

  public boolean isValidRtcm1024() {
    return coordconvertlibJNI.CRtcm31Convert_isValidRtcm1024(swigCPtr, this);
  }

  public boolean isValidRtcm1025() {
    return coordconvertlibJNI.CRtcm31Convert_isValidRtcm1025(swigCPtr, this);
  }

  public boolean isValidRtcm1026() {
    return coordconvertlibJNI.CRtcm31Convert_isValidRtcm1026(swigCPtr, this);
  }

  public boolean isValidRtcm1027() {
    return coordconvertlibJNI.CRtcm31Convert_isValidRtcm1027(swigCPtr, this);
  }

  public boolean isValidRtcm4068() {
    return coordconvertlibJNI.CRtcm31Convert_isValidRtcm4068(swigCPtr, this);
  }

  /**
   * Returns the native flag as-is; the Java side records nothing about passwords.
   */
  public boolean isPasswordError() {
    return coordconvertlibJNI.CRtcm31Convert_isPasswordError(swigCPtr, this);
  }

  /**
   * Acts on the native object only; the proxy keeps its address and ownership flag unchanged.
   */
  public void clear() {
    coordconvertlibJNI.CRtcm31Convert_clear(swigCPtr, this);
  }
}
