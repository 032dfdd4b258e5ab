/*
 * Wraps a native coordinate-system object so Java code can load it with a parameter set, save and
 * read it as a plain or protected file, and query its file name, protection and limit date. Each
 * method forwards the stored address together with the proxy itself to a matching
 * coordconvertlibJNI call and returns that call's result unchanged. An instance made by the public
 * constructor owns its native object until delete() runs, either called directly or from
 * finalize().
 */
package com.pellatec.coordconvert;

/**
 * Java handle for one native CoordSystemFile object (SWIG proxy). One coordinate-system file (.SP,
 * or the password-protected .EP with its limit date). swigCPtr holds its address, 0 means none;
 * swigCMemOwn decides whether delete() frees it.
 */
public class CCoordinateSystem {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CCoordinateSystem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CCoordinateSystem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Finalization only calls delete(), so a proxy already deleted does nothing here, while one that
   * still owns its object frees it at collection time.
   */
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Dropping swigCMemOwn before the native free means that if that call throws, a later delete()
   * skips the free and only zeroes the address; a second call after success finds swigCPtr at 0
   * and returns at once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CCoordinateSystem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CCoordinateSystem() {
    this(coordconvertlibJNI.new_CCoordinateSystem(), true);
  }

  /**
   * A null par reaches the native call as address 0 through getCPtr, with the null proxy passed
   * alongside it.
   */
  public void Initialize(CoordinateSystem_Parameter par) {
    coordconvertlibJNI.CCoordinateSystem_Initialize(swigCPtr, this, CoordinateSystem_Parameter.getCPtr(par), par);
  }

  /**
   * The result proxy is built with ownership true, so it frees its own native object and lives
   * independently of this one.
   */
  public CoordinateSystem_Parameter GetCoordinateSystemPar() {
    return new CoordinateSystem_Parameter(coordconvertlibJNI.CCoordinateSystem_GetCoordinateSystemPar(swigCPtr, this), true);
  }

  public void SetCoordinateSystemPar(CoordinateSystem_Parameter oPar) {
    coordconvertlibJNI.CCoordinateSystem_SetCoordinateSystemPar(swigCPtr, this, CoordinateSystem_Parameter.getCPtr(oPar), oPar);
  }

  public boolean Save() {
    return coordconvertlibJNI.CCoordinateSystem_Save(swigCPtr, this);
  }

  public boolean Read() {
    return coordconvertlibJNI.CCoordinateSystem_Read(swigCPtr, this);
  }

  /**
   * The file name goes to the native call unchanged; failure comes back only as false, and nothing
   * on the Java side throws.
   */
  public boolean Save_SP(String sFileName) {
    return coordconvertlibJNI.CCoordinateSystem_Save_SP(swigCPtr, this, sFileName);
  }

  public boolean Read_SP(String sFileName) {
    return coordconvertlibJNI.CCoordinateSystem_Read_SP(swigCPtr, this, sFileName);
  }

  public boolean Save_EP(String sFileName) {
    return coordconvertlibJNI.CCoordinateSystem_Save_EP(swigCPtr, this, sFileName);
  }

  public boolean Read_EP(String sFileName) {
    return coordconvertlibJNI.CCoordinateSystem_Read_EP(swigCPtr, this, sFileName);
  }

  public String GetFileName() {
    return coordconvertlibJNI.CCoordinateSystem_GetFileName(swigCPtr, this);
  }

  public void SetFileName(String sFileName) {
    coordconvertlibJNI.CCoordinateSystem_SetFileName(swigCPtr, this, sFileName);
  }

  public boolean IsEncrypt() {
    return coordconvertlibJNI.CCoordinateSystem_IsEncrypt(swigCPtr, this);
  }

  public void SetEncrypt(boolean bEncrypt) {
    coordconvertlibJNI.CCoordinateSystem_SetEncrypt(swigCPtr, this, bEncrypt);
  }

  public void SetPassword(String sPassword) {
    coordconvertlibJNI.CCoordinateSystem_SetPassword(swigCPtr, this, sPassword);
  }

  public void SetPassword_Advance(String sPassword) {
    coordconvertlibJNI.CCoordinateSystem_SetPassword_Advance(swigCPtr, this, sPassword);
  }

  /**
   * The three numbers are passed as given, with no range or calendar check made here.
   */
  public void SetLimitDate(int nYear, int nMonth, int nDay) {
    coordconvertlibJNI.CCoordinateSystem_SetLimitDate(swigCPtr, this, nYear, nMonth, nDay);
  }

  public int GetLimitYear() {
    return coordconvertlibJNI.CCoordinateSystem_GetLimitYear(swigCPtr, this);
  }

  public int GetLimitMonth() {
    return coordconvertlibJNI.CCoordinateSystem_GetLimitMonth(swigCPtr, this);
  }

  public int GetLimitDay() {
    return coordconvertlibJNI.CCoordinateSystem_GetLimitDay(swigCPtr, this);
  }
}
