/*
 * Loads one stored survey row from a Cursor into a SurveyPointState, a MeasureHeightCalc and a
 * CorrectParameter, plus a few plain fields. Most values go through surveyPoint's getters into the
 * objects it already holds, such as its BLH position, attitude, reference station and pose, rather
 * than through its copying setters. The correction deltas are only stored in this.correction;
 * nothing here applies them to the point's position.
 */
package com.bratania.survey.record;

import android.database.Cursor;

import com.pellatec.parse.GnssSolutionStatus;
import com.bratania.base.NumberUtils;
import com.bratania.device.config.MeasureHeightCalc;
import com.bratania.device.config.MeasureType;
import com.bratania.cube.config.CorrectParameter;
import com.bratania.project.data.database.ColumnReaderCache;
import com.bratania.project.data.database.GpsCoordinateColumns;

public class SurveyRecordRow {
    public String name = "";
    public String hostImei = "";
    public int coordinateType = 0;
    public int pointType = 0;
    public int netConvertType = 0;
    public String gpsId = "";
    /**
     * Measure type, antenna height and slant height from the row.
     */
    public MeasureHeightCalc gnssInfo = new MeasureHeightCalc();
    public SurveyPointState surveyPoint = new SurveyPointState();
    /**
     * Geodetic deltas (dLatitude, dLongitude, dAltitude) and plane deltas (dx, dy, dh) as saved
     * with the row.
     */
    public CorrectParameter correction = new CorrectParameter();

    /**
     * Reads the cursor's current row; pass a GpsCoordinateColumns to reuse indices across rows, or
     * null to look them up from ColumnReaderCache.
     */
    public void loadFromCursor(Cursor cursor, GpsCoordinateColumns columns) {
        if (columns == null) {
            columns = ColumnReaderCache.getCoordinateColumns(cursor);
        }

        this.name = cursor.getString(columns.name);
        this.coordinateType = cursor.getInt(columns.coordinateType);
        this.pointType = cursor.getInt(columns.pointType);
        // The point is marked ready before its values are read, so a read that fails further down
        // leaves it marked ready with only part of the row.
        this.surveyPoint.setReady(true);
        this.netConvertType = cursor.getInt(columns.netConvertType);
        this.surveyPoint.getBlhPosition().setDLatitude(cursor.getDouble(columns.latitude));
        this.surveyPoint.getBlhPosition().setDLongitude(cursor.getDouble(columns.longitude));
        this.surveyPoint.getBlhPosition().setDAltitude(cursor.getDouble(columns.altitude));
        this.surveyPoint.setUndulation(cursor.getDouble(columns.undulation));
        this.correction.dLatitude = cursor.getDouble(columns.deltaLatitude);
        this.correction.dLongitude = cursor.getDouble(columns.deltaLongitude);
        this.correction.dAltitude = cursor.getDouble(columns.deltaAltitude);
        this.surveyPoint.setLockedSatellites(cursor.getInt(columns.lockedSatellites));
        this.surveyPoint.setTrackedSatellites(cursor.getInt(columns.trackedSatellites));
        this.surveyPoint.setHrms(cursor.getDouble(columns.hrms));
        this.surveyPoint.setVrms(cursor.getDouble(columns.vrms));
        this.surveyPoint.setPdop(cursor.getDouble(columns.pdop));
        this.surveyPoint.setHdop(cursor.getDouble(columns.hdop));
        this.surveyPoint.setVdop(cursor.getDouble(columns.vdop));
        this.surveyPoint.setLabel(cursor.getString(columns.label));
        // The stored integer is turned back into the solution-status enum with swigToEnum.
        this.surveyPoint.setSolutionStatus(GnssSolutionStatus.swigToEnum(cursor.getInt(columns.solutionStatus)));
        this.surveyPoint.setDiffAge(cursor.getInt(columns.diffAge));
        // Date and time sit in separate columns and are joined with one space before parsing;
        // setStartTime then copies the parsed fields into the held time.
        String dateTime = cursor.getString(columns.startDate) + " " + cursor.getString(columns.startTime);
        this.surveyPoint.setStartTime(NumberUtils.parseDateTime(dateTime));
        dateTime = cursor.getString(columns.lastDate) + " " + cursor.getString(columns.lastTime);
        this.surveyPoint.setLastTime(NumberUtils.parseDateTime(dateTime));
        // Attitude values are read as floats, matching the float fields of AttitudeAngles.
        this.surveyPoint.getAttitude().velocity = cursor.getFloat(columns.velocity);
        this.surveyPoint.getAttitude().direction = cursor.getFloat(columns.direction);
        this.surveyPoint.getAttitude().distanceToBase = cursor.getFloat(columns.distanceToBase);
        this.gpsId = cursor.getString(columns.gpsId);
        MeasureHeightCalc heightCalc = this.gnssInfo;
        MeasureType measureType = MeasureType.fromValue(cursor.getInt(columns.measureType));
        heightCalc.setMeasureType(measureType);
        this.gnssInfo.setAntennaHeight(cursor.getDouble(columns.antennaHeight));
        this.gnssInfo.setSlantHeight(cursor.getDouble(columns.slantHeight));
        // Only the id and position of the reference station are read; its diff type keeps whatever
        // the held instance had.
        this.surveyPoint.getRefStation().setId(cursor.getString(columns.refStationId));
        this.surveyPoint.getRefStation().setLatitude(cursor.getDouble(columns.refLatitude));
        this.surveyPoint.getRefStation().setLongitude(cursor.getDouble(columns.refLongitude));
        this.surveyPoint.getRefStation().setAltitude(cursor.getDouble(columns.refAltitude));
        this.surveyPoint.setCompensationType(cursor.getInt(columns.compensationType));
        // Pose fields go straight into the held pose object, so the InclineCorrection check in
        // setPoseData does not run, and this row does not set the calculated flag.
        this.surveyPoint.getPoseData().setDPitch(cursor.getDouble(columns.pitch));
        this.surveyPoint.getPoseData().setDRoll(cursor.getDouble(columns.roll));
        this.surveyPoint.getPoseData().setDRot(cursor.getDouble(columns.rot));
        this.surveyPoint.getPoseData().setDGyro_x(cursor.getDouble(columns.gyroX));
        this.surveyPoint.getPoseData().setDGyro_y(cursor.getDouble(columns.gyroY));
        this.surveyPoint.getPoseData().setDGyro_z(cursor.getDouble(columns.gyroZ));
        this.surveyPoint.getPoseData().setDMag_x(cursor.getDouble(columns.magX));
        this.surveyPoint.getPoseData().setDMag_y(cursor.getDouble(columns.magY));
        this.surveyPoint.getPoseData().setDMag_z(cursor.getDouble(columns.magZ));
        this.surveyPoint.getPoseData().setDMag_x_2(cursor.getDouble(columns.magX2));
        this.surveyPoint.getPoseData().setDMag_y_2(cursor.getDouble(columns.magY2));
        this.surveyPoint.getPoseData().setDMag_z_2(cursor.getDouble(columns.magZ2));
        this.surveyPoint.getPoseData().setDYaw(cursor.getDouble(columns.yaw));
        this.surveyPoint.getPoseData().setDYaw_2(cursor.getDouble(columns.yaw2));
        this.surveyPoint.getPoseData().setDCorrect_x(cursor.getDouble(columns.correctX));
        this.surveyPoint.getPoseData().setDCorrect_y(cursor.getDouble(columns.correctY));
        this.surveyPoint.getPoseData().setDCorrect_h(cursor.getDouble(columns.correctH));
        // Plane deltas go into the same CorrectParameter as the geodetic ones read earlier.
        this.correction.dx = cursor.getDouble(columns.deltaX);
        this.correction.dy = cursor.getDouble(columns.deltaY);
        this.correction.dh = cursor.getDouble(columns.deltaH);
        this.hostImei = cursor.getString(columns.hostImei);
    }
}
