/*
 * Resolves once, by name, the index of each GPSCoordinate or GPSBackup column, so rows can then be
 * read by index without repeated name lookups. The constructor makes one getColumnIndex call per
 * field and stores each result in a final int. Nothing else is held, so an instance fits only
 * cursors with the same column layout as the one it was built from. Because lookups go by name,
 * the column order of the query does not change the result.
 */
package com.bratania.project.data.database;

import android.database.Cursor;

/**
 * Column indices of a GPSCoordinate or GPSBackup cursor, in table order. The field names are the
 * ones SurveyRecordRow reads them under; each comment names the column. A column the cursor lacks
 * gives -1.
 */
public final class GpsCoordinateColumns {
    /**
     * Despite its field name, this indexes the ID column, so values read through it come from ID.
     */
    public final int name; // ID
    public final int coordinateType; // Sub_Index
    public final int pointType; // Sub_Total
    public final int netConvertType; // RecordMode
    /**
     * The three WGS84 indices are read together as one position. Any of them may be -1 on a cursor
     * without that column, so check each before passing it to a cursor getter.
     */
    public final int latitude; // WGS84Latitude
    public final int longitude; // WGS84Longitude
    public final int altitude; // WGS84Altitude
    public final int undulation; // Undulation
    /**
     * These three base-change indices are distinct from deltaX, deltaY and deltaH further down,
     * which point at the BaseChangeCorrect_Correct columns; mixing the two triples reads the wrong
     * corrections.
     */
    public final int deltaLatitude; // BaseChangeCorrect_Latitude
    public final int deltaLongitude; // BaseChangeCorrect_Longitude
    public final int deltaAltitude; // BaseChangeCorrect_Altitude
    public final int lockedSatellites; // Satellite_Locked
    public final int trackedSatellites; // Satellite_Tracked
    public final int hrms; // HRMS
    public final int vrms; // VRMS
    public final int pdop; // PDOP
    public final int hdop; // HDOP
    public final int vdop; // VDOP
    public final int label; // Pos_State
    public final int solutionStatus; // Pos_Type
    public final int diffAge; // Pos_Delay
    /**
     * startDate and startTime index the local pair, while lastDate and lastTime index the UTC
     * pair, so start and last here differ as local against UTC.
     */
    public final int startDate; // LocalDate
    public final int startTime; // LocalTime
    public final int lastDate; // UTCDate
    public final int lastTime; // UTCTime
    public final int velocity; // Velocity
    public final int direction; // Direction
    public final int distanceToBase; // DistancetoBase
    public final int gpsId; // InstrumentID
    public final int measureType; // Antenna_MeasureMode
    /**
     * antennaHeight indexes Antenna_MeasureHeight while slantHeight indexes Antenna_AntennaHeight;
     * the field names do not map onto the column names, so swapping them silently reads the other
     * height.
     */
    public final int antennaHeight; // Antenna_MeasureHeight
    public final int slantHeight; // Antenna_AntennaHeight
    public final int refStationId; // Base_ID
    public final int refLatitude; // Base_Latitude
    public final int refLongitude; // Base_Longitude
    public final int refAltitude; // Base_Altitude
    /**
     * From here to yaw2, each sensor index resolves to -1 on a cursor that lacks that column.
     */
    public final int compensationType; // CompensationType
    public final int pitch; // Pitch
    public final int roll; // Roll
    public final int rot; // Rot
    public final int gyroX; // GyroX
    public final int gyroY; // GyroY
    public final int gyroZ; // GyroZ
    public final int magX; // MagneticX
    public final int magY; // MagneticY
    public final int magZ; // MagneticZ
    public final int magX2; // Magnetic2X
    public final int magY2; // Magnetic2Y
    public final int magZ2; // Magnetic2Z
    public final int yaw; // Yaw
    public final int yaw2; // Yaw2
    public final int correctX; // CorrectX
    public final int correctY; // CorrectY
    public final int correctH; // CorrectH
    public final int deltaX; // BaseChangeCorrect_CorrectX
    public final int deltaY; // BaseChangeCorrect_CorrectY
    public final int deltaH; // BaseChangeCorrect_CorrectH
    public final int hostImei; // HostIMEI

    /**
     * Each assignment is an independent name lookup. A new column needs one final field plus one
     * line here, since a final field left unassigned does not compile.
     */
    public GpsCoordinateColumns(Cursor cursor) {
        name = cursor.getColumnIndex("ID");
        coordinateType = cursor.getColumnIndex("Sub_Index");
        pointType = cursor.getColumnIndex("Sub_Total");
        netConvertType = cursor.getColumnIndex("RecordMode");
        latitude = cursor.getColumnIndex("WGS84Latitude");
        longitude = cursor.getColumnIndex("WGS84Longitude");
        altitude = cursor.getColumnIndex("WGS84Altitude");
        undulation = cursor.getColumnIndex("Undulation");
        deltaLatitude = cursor.getColumnIndex("BaseChangeCorrect_Latitude");
        deltaLongitude = cursor.getColumnIndex("BaseChangeCorrect_Longitude");
        deltaAltitude = cursor.getColumnIndex("BaseChangeCorrect_Altitude");
        lockedSatellites = cursor.getColumnIndex("Satellite_Locked");
        trackedSatellites = cursor.getColumnIndex("Satellite_Tracked");
        hrms = cursor.getColumnIndex("HRMS");
        vrms = cursor.getColumnIndex("VRMS");
        pdop = cursor.getColumnIndex("PDOP");
        hdop = cursor.getColumnIndex("HDOP");
        vdop = cursor.getColumnIndex("VDOP");
        label = cursor.getColumnIndex("Pos_State");
        solutionStatus = cursor.getColumnIndex("Pos_Type");
        diffAge = cursor.getColumnIndex("Pos_Delay");
        startDate = cursor.getColumnIndex("LocalDate");
        startTime = cursor.getColumnIndex("LocalTime");
        lastDate = cursor.getColumnIndex("UTCDate");
        lastTime = cursor.getColumnIndex("UTCTime");
        velocity = cursor.getColumnIndex("Velocity");
        direction = cursor.getColumnIndex("Direction");
        distanceToBase = cursor.getColumnIndex("DistancetoBase");
        gpsId = cursor.getColumnIndex("InstrumentID");
        measureType = cursor.getColumnIndex("Antenna_MeasureMode");
        antennaHeight = cursor.getColumnIndex("Antenna_MeasureHeight");
        slantHeight = cursor.getColumnIndex("Antenna_AntennaHeight");
        refStationId = cursor.getColumnIndex("Base_ID");
        refLatitude = cursor.getColumnIndex("Base_Latitude");
        refLongitude = cursor.getColumnIndex("Base_Longitude");
        refAltitude = cursor.getColumnIndex("Base_Altitude");
        compensationType = cursor.getColumnIndex("CompensationType");
        pitch = cursor.getColumnIndex("Pitch");
        roll = cursor.getColumnIndex("Roll");
        rot = cursor.getColumnIndex("Rot");
        gyroX = cursor.getColumnIndex("GyroX");
        gyroY = cursor.getColumnIndex("GyroY");
        gyroZ = cursor.getColumnIndex("GyroZ");
        magX = cursor.getColumnIndex("MagneticX");
        magY = cursor.getColumnIndex("MagneticY");
        magZ = cursor.getColumnIndex("MagneticZ");
        magX2 = cursor.getColumnIndex("Magnetic2X");
        magY2 = cursor.getColumnIndex("Magnetic2Y");
        magZ2 = cursor.getColumnIndex("Magnetic2Z");
        yaw = cursor.getColumnIndex("Yaw");
        yaw2 = cursor.getColumnIndex("Yaw2");
        correctX = cursor.getColumnIndex("CorrectX");
        correctY = cursor.getColumnIndex("CorrectY");
        correctH = cursor.getColumnIndex("CorrectH");
        deltaX = cursor.getColumnIndex("BaseChangeCorrect_CorrectX");
        deltaY = cursor.getColumnIndex("BaseChangeCorrect_CorrectY");
        deltaH = cursor.getColumnIndex("BaseChangeCorrect_CorrectH");
        hostImei = cursor.getColumnIndex("HostIMEI");
    }
}
