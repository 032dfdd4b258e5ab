/*
 * Wraps a native coordinate-calculation object through JNI. Each instance holds a native pointer
 * and an ownership flag. Apart from the constructors and getCPtr, every method passes that pointer
 * and the Java object to a matching coordconvertlibJNI function. Other wrapper objects are passed
 * in as their own native pointers. The Calculate and library methods return the native call's
 * boolean or int unchanged, and native memory is released through delete, either called directly
 * or from finalize.
 */
package com.pellatec.coordconvert;

public class CCoordinateCalculate {
	 /**
	  * Address of the native object; 0 means there is none, either because a null pointer was
	  * supplied or because delete has already run.
	  */
	 private long swigCPtr;
	  /**
	   * True only when this wrapper created or was given ownership of the native object and must
	   * free it; delete clears it so the native object is freed at most once.
	   */
	  protected boolean swigCMemOwn;
	  
	  protected CCoordinateCalculate(long cPtr, boolean cMemoryOwn)
	  {
	    swigCMemOwn = cMemoryOwn;
	    swigCPtr = cPtr;
	  }
	  
	  protected static long getCPtr(CCoordinateCalculate obj)
	  {
	    // A null wrapper maps to 0L, so JNI calls that take an optional object get a null native
	    // pointer instead of a Java NullPointerException.
	    return obj == null ? 0L : obj.swigCPtr;
	  }
	  
	  protected void finalize()
	  {
	    delete();
	  }
	  
	  /**
	   * Synchronized so that an explicit delete and a finalizer call cannot both free the object;
	   * the pointer is zeroed even when not owned, so repeated calls do nothing.
	   */
	  public synchronized void delete()
	  {
	    if (swigCPtr != 0L) {
	      if (swigCMemOwn)
	      {
	        swigCMemOwn = false;
	        coordconvertlibJNI.delete_CCoordinateCalculate(swigCPtr);
	      }
	      swigCPtr = 0L;
	    }
	  }
	  
	  public CCoordinateCalculate()
	  {
	    // Allocates a new native object and takes ownership (true), so delete will free it.
	    this(coordconvertlibJNI.new_CCoordinateCalculate(), true);
	  }
	  

		public void setCoordinateConvert(CCoordinateConvert CoordinateConvert)
		{
			coordconvertlibJNI.CCoordinateCalculate_setCoordinateConvert(this.swigCPtr, this, CCoordinateConvert.getCPtr(CoordinateConvert), CoordinateConvert);
		}
	  
	  public void SetCoordinateSystem(CoordinateSystem_Parameter SystemParameter)
	  {
	    coordconvertlibJNI.CCoordinateCalculate_SetCoordinateSystem(swigCPtr, this, CoordinateSystem_Parameter.getCPtr(SystemParameter), SystemParameter);
	  }
	  
	  public void HeightFittingParameter_SetMode(int mode)
	  {
	    coordconvertlibJNI.CCoordinateCalculate_HeightFittingParameter_SetMode(swigCPtr, this, mode);
	  }
	  
	  public CoordinateSystem_Parameter GetCalculateCoordinateSystem()
	  {
	    // The result is wrapped with ownership true, so the returned CoordinateSystem_Parameter
	    // frees its own native object separately from this calculator.
	    return new CoordinateSystem_Parameter(coordconvertlibJNI.CCoordinateCalculate_GetCalculateCoordinateSystem(swigCPtr, this), true);
	  }
	  
	  public boolean Calculate_SevernPar()
	  {
		  return coordconvertlibJNI.CCoordinateCalculate_Calculate_SevernPar(swigCPtr, this);
	  }
	  
	  public boolean Calculate_HAndVPar(boolean SetParameters)
	  {
	    // This overload and the no-argument one below call two separate native entry points rather
	    // than sharing one.
	    return coordconvertlibJNI.CCoordinateCalculate_Calculate_HAndVPar__SWIG_0(swigCPtr, this, SetParameters);
	  }
	  
	  public boolean Calculate_HAndVPar()
	  {
	    return coordconvertlibJNI.CCoordinateCalculate_Calculate_HAndVPar__SWIG_1(swigCPtr, this);
	  }
	  
	  public boolean Calculate_CorrectPar()
	  {
	    return coordconvertlibJNI.CCoordinateCalculate_Calculate_CorrectPar(swigCPtr, this);
	  }
	  
	  public boolean Calculate_AnotherCorrectPar(ControlCoordinateLibraryData p0CoordinateLibraryData)
	  {
	    return coordconvertlibJNI.CCoordinateCalculate_Calculate_AnotherCorrectPar(swigCPtr, this, ControlCoordinateLibraryData.getCPtr(p0CoordinateLibraryData), p0CoordinateLibraryData);
	  }
	  
	  public boolean Calculate_Precision()
	  {
	    return coordconvertlibJNI.CCoordinateCalculate_Calculate_Precision(swigCPtr, this);
	  }
	  
	  public boolean FourParameter_Calculate_OriginMode()
	  {
	    return coordconvertlibJNI.CCoordinateCalculate_FourParameter_Calculate_OriginMode(swigCPtr, this);
	  }
	  
	  public boolean FourParameter_Calculate_DefaultMode()
	  {
	    return coordconvertlibJNI.CCoordinateCalculate_FourParameter_Calculate_DefaultMode(swigCPtr, this);
	  }
	  
	  public void ControlCoordinateLibrary_RemoveAll()
	  {
	    coordconvertlibJNI.CCoordinateCalculate_ControlCoordinateLibrary_RemoveAll(swigCPtr, this);
	  }
	  
	  public int ControlCoordinateLibrary_GetSize()
	  {
	    return coordconvertlibJNI.CCoordinateCalculate_ControlCoordinateLibrary_GetSize(swigCPtr, this);
	  }
	  
	  public boolean ControlCoordinateLibrary_GetAt(int nIndex, ControlCoordinateLibraryData p0CoordinateLibraryData)
	  {
	    // nIndex goes straight to native code with no Java-side range check; the boolean is
	    // whatever the native call returns.
	    return coordconvertlibJNI.CCoordinateCalculate_ControlCoordinateLibrary_GetAt(swigCPtr, this, nIndex, ControlCoordinateLibraryData.getCPtr(p0CoordinateLibraryData), p0CoordinateLibraryData);
	  }
	  
	  public boolean ControlCoordinateLibrary_SetAt(int nIndex, ControlCoordinateLibraryData p0CoordinateLibraryData)
	  {
	    return coordconvertlibJNI.CCoordinateCalculate_ControlCoordinateLibrary_SetAt(swigCPtr, this, nIndex, ControlCoordinateLibraryData.getCPtr(p0CoordinateLibraryData), p0CoordinateLibraryData);
	  }
	  
	  public boolean ControlCoordinateLibrary_Add(ControlCoordinateLibraryData p0CoordinateLibraryData)
	  {
	    return coordconvertlibJNI.CCoordinateCalculate_ControlCoordinateLibrary_Add(swigCPtr, this, ControlCoordinateLibraryData.getCPtr(p0CoordinateLibraryData), p0CoordinateLibraryData);
	  }
	  
	  public boolean ControlCoordinateLibrary_RemoveAt(int nIndex)
	  {
	    // As with GetAt and SetAt, the index is not checked in Java; success is reported only
	    // through the native boolean.
	    return coordconvertlibJNI.CCoordinateCalculate_ControlCoordinateLibrary_RemoveAt(swigCPtr, this, nIndex);
	  }
	  
	  public void SetConvertCalculatePar(CoordinateSystem_ConvertCalculateParameter ConvertCalcualtePame)
	  {
	    coordconvertlibJNI.CCoordinateCalculate_SetConvertCalculatePar(swigCPtr, this, CoordinateSystem_ConvertCalculateParameter.getCPtr(ConvertCalcualtePame), ConvertCalcualtePame);
	  }
}
