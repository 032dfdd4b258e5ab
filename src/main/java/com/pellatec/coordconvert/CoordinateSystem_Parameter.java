/*
 * Wraps the native struct for a whole coordinate-system definition: a name plus member structs for
 * ITRF, ellipsoid, projection, seven-parameter, four-parameter, vertical, height-fitting,
 * correction and geoid settings. Each setter hands the member proxy's address, taken through its
 * getCPtr, to coordconvertlibJNI. Each getter turns the returned address into a new non-owning
 * proxy, or into null for 0. Those member proxies point into this struct and hold no Java
 * reference to it, so this proxy must stay reachable and must not be deleted while they are in
 * use.
 */
package com.pellatec.coordconvert;

/**
 * Java handle for one native CoordSystem struct (SWIG proxy). swigCPtr holds its address, 0 means
 * none; swigCMemOwn decides whether delete() frees it. A member struct returned by a getter is a
 * reference into its owner, not a copy.
 */
public class CoordinateSystem_Parameter {
  /**
   * Private, so other code reads it only through getCPtr. It becomes 0 after delete.
   */
  private long swigCPtr;
  protected boolean swigCMemOwn;

  /**
   * With cMemoryOwn false, delete only forgets the address and never frees it.
   */
  protected CoordinateSystem_Parameter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CoordinateSystem_Parameter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Frees the whole struct only when this proxy owns it. Member proxies obtained earlier are not
   * told, so their addresses stay set after this runs.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CoordinateSystem_Parameter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setStrName(String value) {
    coordconvertlibJNI.CoordinateSystem_Parameter_StrName_set(swigCPtr, this, value);
  }

  public String getStrName() {
    return coordconvertlibJNI.CoordinateSystem_Parameter_StrName_get(swigCPtr, this);
  }

  /**
   * Passing value as well as its address keeps the member proxy reachable during the native call.
   * A null value reaches the native side as address 0.
   */
  public void setITRFPar(CoordinateSystem_ITRFParameter value) {
    coordconvertlibJNI.CoordinateSystem_Parameter_ITRFPar_set(swigCPtr, this, CoordinateSystem_ITRFParameter.getCPtr(value), value);
  }

  /**
   * Builds a fresh proxy on every call, so two calls return distinct Java objects over the same
   * address and == between them is false. Because the proxy does not own the member, calling
   * delete on it frees nothing.
   */
  public CoordinateSystem_ITRFParameter getITRFPar() {
    long cPtr = coordconvertlibJNI.CoordinateSystem_Parameter_ITRFPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CoordinateSystem_ITRFParameter(cPtr, false);
  }

  public void setEllipsoidPar(CoordinateSystem_EllipsoidParameter value) {
    coordconvertlibJNI.CoordinateSystem_Parameter_EllipsoidPar_set(swigCPtr, this, CoordinateSystem_EllipsoidParameter.getCPtr(value), value);
  }

  public CoordinateSystem_EllipsoidParameter getEllipsoidPar() {
    long cPtr = coordconvertlibJNI.CoordinateSystem_Parameter_EllipsoidPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CoordinateSystem_EllipsoidParameter(cPtr, false);
  }

  public void setProjectPar(CoordinateSystem_ProjectParameter value) {
    coordconvertlibJNI.CoordinateSystem_Parameter_ProjectPar_set(swigCPtr, this, CoordinateSystem_ProjectParameter.getCPtr(value), value);
  }

  public CoordinateSystem_ProjectParameter getProjectPar() {
    long cPtr = coordconvertlibJNI.CoordinateSystem_Parameter_ProjectPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CoordinateSystem_ProjectParameter(cPtr, false);
  }

  public void setSevenPar(CoordinateSystem_SevenParameter value) {
    coordconvertlibJNI.CoordinateSystem_Parameter_SevenPar_set(swigCPtr, this, CoordinateSystem_SevenParameter.getCPtr(value), value);
  }

  public CoordinateSystem_SevenParameter getSevenPar() {
    long cPtr = coordconvertlibJNI.CoordinateSystem_Parameter_SevenPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CoordinateSystem_SevenParameter(cPtr, false);
  }

  public void setFourPar(CoordinateSystem_FourParameter value) {
    coordconvertlibJNI.CoordinateSystem_Parameter_FourPar_set(swigCPtr, this, CoordinateSystem_FourParameter.getCPtr(value), value);
  }

  public CoordinateSystem_FourParameter getFourPar() {
    long cPtr = coordconvertlibJNI.CoordinateSystem_Parameter_FourPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CoordinateSystem_FourParameter(cPtr, false);
  }

  public void setVerPar(CoordinateSystem_VerticalBalancingParameter value) {
    coordconvertlibJNI.CoordinateSystem_Parameter_VerPar_set(swigCPtr, this, CoordinateSystem_VerticalBalancingParameter.getCPtr(value), value);
  }

  public CoordinateSystem_VerticalBalancingParameter getVerPar() {
    long cPtr = coordconvertlibJNI.CoordinateSystem_Parameter_VerPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CoordinateSystem_VerticalBalancingParameter(cPtr, false);
  }

  /**
   * Same pattern as the other member setters: getCPtr turns null into 0, and the proxy itself
   * travels with the address.
   */
  public void setHeightFittingPar(CoordinateSystem_HeightFittingParameter value) {
    coordconvertlibJNI.CoordinateSystem_Parameter_HeightFittingPar_set(swigCPtr, this, CoordinateSystem_HeightFittingParameter.getCPtr(value), value);
  }

  /**
   * Address 0 from the native side yields null, so check for null before use.
   */
  public CoordinateSystem_HeightFittingParameter getHeightFittingPar() {
    long cPtr = coordconvertlibJNI.CoordinateSystem_Parameter_HeightFittingPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CoordinateSystem_HeightFittingParameter(cPtr, false);
  }

  public void setCorrectPar(CoordinateSystem_CorrectParameter value) {
    coordconvertlibJNI.CoordinateSystem_Parameter_CorrectPar_set(swigCPtr, this, CoordinateSystem_CorrectParameter.getCPtr(value), value);
  }

  public CoordinateSystem_CorrectParameter getCorrectPar() {
    long cPtr = coordconvertlibJNI.CoordinateSystem_Parameter_CorrectPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CoordinateSystem_CorrectParameter(cPtr, false);
  }

  public void setGeoidPar(CoordinateSystem_GeoidPar value) {
    coordconvertlibJNI.CoordinateSystem_Parameter_GeoidPar_set(swigCPtr, this, CoordinateSystem_GeoidPar.getCPtr(value), value);
  }

  public CoordinateSystem_GeoidPar getGeoidPar() {
    long cPtr = coordconvertlibJNI.CoordinateSystem_Parameter_GeoidPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CoordinateSystem_GeoidPar(cPtr, false);
  }

  /**
   * Owning instance: delete or finalize frees the struct, and with it every member that the
   * getters expose.
   */
  public CoordinateSystem_Parameter() {
    this(coordconvertlibJNI.new_CoordinateSystem_Parameter(), true);
  }

  /**
   * Resets through the native side; member proxies taken earlier still point at the same
   * addresses.
   */
  public void Initialize() {
    coordconvertlibJNI.CoordinateSystem_Parameter_Initialize(swigCPtr, this);
  }

}
