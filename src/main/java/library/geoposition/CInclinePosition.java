/*
 * Wraps one native positioning object. Calibration from CInclineMagneticAdjust is handed in
 * through SetMagneticCorrectPar_A, SetMagneticCorrectPar_B and SetMagneticTranslationPar, and bias
 * angles through SetMagneticBiasAngle_A and SetMagneticBiasAngle_B. Position() and
 * Position_Geometry_A/B take an Incline_PoseSensorData sample and a pole length and return plain
 * Java values.
 */
package library.geoposition;

/**
 * Java handle for one native CInclinePosition object (SWIG proxy). Pole-tip position from the tilt
 * sensor: tilt, heading by the calibrated magnetometers, and the antenna-to-tip offset. swigCPtr
 * holds its address, 0 means none; swigCMemOwn decides whether delete() frees it.
 */
public class CInclinePosition {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CInclinePosition(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CInclinePosition obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Guarded by the zero check, so an explicit delete() plus finalize() frees the native object at
   * most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        geopositionJNI.delete_CInclinePosition(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CInclinePosition() {
    this(geopositionJNI.new_CInclinePosition(), true);
  }

  /**
   * Returns an Incline_PosePosition value whose fields live in Java, so it needs no delete().
   */
  public Incline_PosePosition Position(Incline_PoseSensorData data, double poleLength) {
    return geopositionJNI.CInclinePosition_Position(swigCPtr, this, data, poleLength);
  }

  /**
   * These angle helpers take pitch and roll, plus yaw for the projection, as separate doubles
   * rather than as a whole sample.
   */
  public double GetAngleofPoletoHorizontal(double pitch, double roll) {
    return geopositionJNI.CInclinePosition_GetAngleofPoletoHorizontal(swigCPtr, this, pitch, roll);
  }

  public double GetAngleofPoleProject(double pitch, double roll, double yaw) {
    return geopositionJNI.CInclinePosition_GetAngleofPoleProject(swigCPtr, this, pitch, roll, yaw);
  }

  public boolean IsStationary() {
    return geopositionJNI.CInclinePosition_IsStationary(swigCPtr, this);
  }

  public boolean IsMagneticInterference() {
    return geopositionJNI.CInclinePosition_IsMagneticInterference(swigCPtr, this);
  }

  /**
   * The A and B setters are separate calls with no Java-side link between them, so each
   * magnetometer's parameters are set on their own.
   */
  public void SetMagneticCorrectPar_A(Incline_MagneticCorrectParameter par) {
    geopositionJNI.CInclinePosition_SetMagneticCorrectPar_A(swigCPtr, this, par);
  }

  public void SetMagneticCorrectPar_B(Incline_MagneticCorrectParameter par) {
    geopositionJNI.CInclinePosition_SetMagneticCorrectPar_B(swigCPtr, this, par);
  }

  public void SetMagneticTranslationPar(Incline_MagneticTranslationParameter par) {
    geopositionJNI.CInclinePosition_SetMagneticTranslationPar(swigCPtr, this, par);
  }

  public void SetMagneticBiasAngle_A(double angle) {
    geopositionJNI.CInclinePosition_SetMagneticBiasAngle_A(swigCPtr, this, angle);
  }

  public void SetMagneticBiasAngle_B(double angle) {
    geopositionJNI.CInclinePosition_SetMagneticBiasAngle_B(swigCPtr, this, angle);
  }

  /**
   * Also takes the antenna coordinate. Check the returned isCalculateSuccess flag before using x,
   * y and h.
   */
  public Incline_Coordinate_xyh Position_Geometry_A(Incline_Coordinate_xyh antenna, Incline_PoseSensorData data, double poleLength) {
    return geopositionJNI.CInclinePosition_Position_Geometry_A(swigCPtr, this, antenna, data, poleLength);
  }

  public Incline_Coordinate_xyh Position_Geometry_B(Incline_Coordinate_xyh antenna, Incline_PoseSensorData data, double poleLength) {
    return geopositionJNI.CInclinePosition_Position_Geometry_B(swigCPtr, this, antenna, data, poleLength);
  }
}
