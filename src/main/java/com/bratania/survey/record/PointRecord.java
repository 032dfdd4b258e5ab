/*
 * Maps one point row between the database and the app. loadFromCursor fills the fields from a
 * Cursor through the column indices in a PointRecordReader, toContentValues turns them into
 * ContentValues keyed by column name for writing, and toProjectData copies them into a new
 * SurveyPoint. The BLH and xyh coordinate objects are created once in the constructor, and
 * loadFromCursor writes into them rather than replacing them, so a reference taken with
 * getBlhPosition or getXyhPosition sees each later load. The rest is plain fields with getters and
 * setters.
 */
package com.bratania.survey.record;

import android.content.ContentValues;
import android.database.Cursor;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.bratania.project.data.SurveyPoint;
import com.bratania.project.data.database.ColumnReaderCache;
import com.bratania.project.data.database.PointRecordReader;

public class PointRecord {
    /**
     * Row id read from the ID column; toProjectData passes it on as the point id, but
     * toContentValues puts ID as null instead of writing it.
     */
    public int rowId;
    public String name;
    public String code;
    public BLHCoord blhPosition;
    public xyhCoord xyhPosition;
    public int coordinateType;
    public int pointType;
    /**
     * Set from DeleteSign by loadFromCursor; toContentValues does not read it.
     */
    public boolean deleteFlag;
    public String gpsId;
    public String hostImei;
    public long entityId;
    public int netConvertType;
    public double totalXyhDistance;
    public double lastXyhDistance;
    public double totalSpaceDistance;
    public double lastSpaceDistance;
    public int elevMask;
    public String startTime;
    public String endTime;
    public double scanGoR;
    public int codeMode;

    /**
     * Strings start empty and both coordinate objects exist, so the conversions below find
     * non-null coordinates on a fresh record; codeMode starts at -1 while the other numbers start
     * at zero.
     */
    public PointRecord() {
        this.name = "";
        this.code = "";
        this.blhPosition = new BLHCoord();
        this.xyhPosition = new xyhCoord();
        this.gpsId = "";
        this.hostImei = "";
        this.totalXyhDistance = 0.0;
        this.lastXyhDistance = 0.0;
        this.totalSpaceDistance = 0.0;
        this.lastSpaceDistance = 0.0;
        this.elevMask = 0;
        this.startTime = "";
        this.endTime = "";
        this.scanGoR = 0.0;
        this.codeMode = -1;
    }

    public int getRowId() {
        return this.rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public BLHCoord getBlhPosition() {
        return this.blhPosition;
    }

    /**
     * Keeps the passed object itself, so later changes by the caller show through here and
     * loadFromCursor will write into it.
     */
    public void setBlhPosition(BLHCoord blhPosition) {
        this.blhPosition = blhPosition;
    }

    public xyhCoord getXyhPosition() {
        return this.xyhPosition;
    }

    /**
     * Same sharing as setBlhPosition.
     */
    public void setXyhPosition(xyhCoord xyhPosition) {
        this.xyhPosition = xyhPosition;
    }

    /** 1 when the record holds plane (xyh) coordinates, else 0. */
    public int isXyhValid() {
        // The constructor sets xyhPosition, so this gives 0 only after setXyhPosition(null).
        return (xyhPosition != null) ? 1 : 0;
    }

    public int getCoordinateType() {
        return this.coordinateType;
    }

    public void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
    }

    public int getPointType() {
        return this.pointType;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getGpsId() {
        return this.gpsId;
    }

    public void setGpsId(String gpsId) {
        this.gpsId = gpsId;
    }

    public void setHostImei(String hostImei) {
        this.hostImei = hostImei;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public void setNetConvertType(int netConvertType) {
        this.netConvertType = netConvertType;
    }

    public void setTotalXyhDistance(double totalXyhDistance) {
        this.totalXyhDistance = totalXyhDistance;
    }

    public void setLastXyhDistance(double lastXyhDistance) {
        this.lastXyhDistance = lastXyhDistance;
    }

    public void setTotalSpaceDistance(double totalSpaceDistance) {
        this.totalSpaceDistance = totalSpaceDistance;
    }

    public void setLastSpaceDistance(double lastSpaceDistance) {
        this.lastSpaceDistance = lastSpaceDistance;
    }

    public void setElevMask(int elevMask) {
        this.elevMask = elevMask;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setScanGoR(double scanGoR) {
        this.scanGoR = scanGoR;
    }

    public void setCodeMode(int codeMode) {
        this.codeMode = codeMode;
    }

    /**
     * Builds the write map with one key per column; the keys keep the table's mixed case, such as
     * TotalxyhDis and CODEMode.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // ID goes in as an explicit null rather than rowId, so this object's row id is not carried
        // into the values.
        values.putNull("ID");
        values.put("NAME", this.name);
        values.put("CODE", this.code);
        // Both coordinate objects are read through, so blhPosition and xyhPosition must be
        // non-null here.
        values.put("Latitude", this.blhPosition.getDLatitude());
        values.put("Longitude", this.blhPosition.getDLongitude());
        values.put("Altitude", this.blhPosition.getDAltitude());
        // dx is stored as North and dy as East, matching how loadFromCursor reads them back.
        values.put("North", this.xyhPosition.getDx());
        values.put("East", this.xyhPosition.getDy());
        values.put("Height", this.xyhPosition.getDh());
        values.put("CoordinateType", this.coordinateType);
        values.put("PointType", this.pointType);
        // DeleteSign is written as 0 whatever deleteFlag holds.
        values.put("DeleteSign", 0);
        values.put("GPSID", this.gpsId);
        values.put("EntityID", this.entityId);
        values.put("NetConvertType", this.netConvertType);
        values.put("HostIMEI", this.hostImei);
        values.put("TotalxyhDis", this.totalXyhDistance);
        values.put("LastxyhDis", this.lastXyhDistance);
        values.put("TotalspaceDis", this.totalSpaceDistance);
        values.put("LastspaceDis", this.lastSpaceDistance);
        values.put("ElevMask", this.elevMask);
        values.put("StartTime", this.startTime);
        values.put("EndTime", this.endTime);
        values.put("ScanGoR", this.scanGoR);
        values.put("CODEMode", this.codeMode);
        return values;
    }

    /**
     * Each call builds a new SurveyPoint; rowId is carried as its point id.
     */
    public SurveyPoint toProjectData() {
        // Coordinates, distances, elevation mask, times, scan value and code mode are passed on;
        // coordinateType, netConvertType, hostImei, entityId and deleteFlag are not.
        SurveyPoint point = new SurveyPoint();
        point.setGpsId(this.gpsId);
        point.setPointId(this.getRowId());
        point.setCode(this.code);
        point.setName(this.name);
        point.setLatitude(this.blhPosition.getDLatitude());
        point.setLongitude(this.blhPosition.getDLongitude());
        point.setAltitude(this.blhPosition.getDAltitude());
        // Same axis mapping as toContentValues: dx to northing, dy to easting, dh to elevation.
        point.setNorthing(this.xyhPosition.getDx());
        point.setEasting(this.xyhPosition.getDy());
        point.setElevation(this.xyhPosition.getDh());
        point.setPointType(this.pointType);
        point.setLastXyhDistance(this.lastXyhDistance);
        point.setTotalXyhDistance(this.totalXyhDistance);
        point.setLastSpaceDistance(this.lastSpaceDistance);
        point.setTotalSpaceDistance(this.totalSpaceDistance);
        point.setElevMask(this.elevMask);
        point.setStartTime(this.startTime);
        point.setEndTime(this.endTime);
        point.setScanGoR(this.scanGoR);
        point.setCodeMode(this.codeMode);
        return point;
    }

    /**
     * Reads the cursor's current row, so the caller must have moved the cursor onto a row first.
     * Passing a PointRecordReader lets a loop over many rows reuse one set of column indices.
     */
    public void loadFromCursor(Cursor cursor, PointRecordReader columns) {
        if (columns == null) {
            // Without a reader, one is fetched from ColumnReaderCache for this cursor on every
            // such call.
            columns = ColumnReaderCache.getBackupColumns(cursor);
        }

        this.setRowId(cursor.getInt(columns.idColumn));
        this.setName(cursor.getString(columns.nameColumn));
        this.setCode(cursor.getString(columns.codeColumn));
        // Coordinates are written into the existing blhPosition and xyhPosition objects rather
        // than into new ones.
        this.blhPosition.setDLatitude(cursor.getDouble(columns.latitudeColumn));
        this.blhPosition.setDLongitude(cursor.getDouble(columns.longitudeColumn));
        this.blhPosition.setDAltitude(cursor.getDouble(columns.altitudeColumn));
        this.xyhPosition.setDx(cursor.getDouble(columns.northColumn));
        this.xyhPosition.setDy(cursor.getDouble(columns.eastColumn));
        this.xyhPosition.setDh(cursor.getDouble(columns.heightColumn));
        this.setCoordinateType(cursor.getInt(columns.coordinateTypeColumn));
        this.setPointType(cursor.getInt(columns.pointTypeColumn));
        boolean deleted;
        // Any nonzero DeleteSign, not just 1, marks the record as deleted.
        if (cursor.getInt(columns.deleteSignColumn) != 0) {
            deleted = true;
        } else {
            deleted = false;
        }

        this.setDeleteFlag(deleted);
        this.setGpsId(cursor.getString(columns.gpsIdColumn));
        this.setEntityId(cursor.getLong(columns.entityIdColumn));
        this.setNetConvertType(cursor.getInt(columns.netConvertTypeColumn));
        this.setHostImei(cursor.getString(columns.hostImeiColumn));
        this.setTotalXyhDistance(cursor.getDouble(columns.totalXyhDisColumn));
        this.setLastXyhDistance(cursor.getDouble(columns.lastXyhDisColumn));
        this.setTotalSpaceDistance(cursor.getDouble(columns.totalSpaceDisColumn));
        this.setLastSpaceDistance(cursor.getDouble(columns.lastSpaceDisColumn));
        this.setElevMask(cursor.getInt(columns.elevMaskColumn));
        this.setStartTime(cursor.getString(columns.startTimeColumn));
        this.setEndTime(cursor.getString(columns.endTimeColumn));
        // Narrowing to float and widening back keeps only float precision: a stored 0.1 comes back
        // as 0.10000000149011612.
        this.setScanGoR((double) ((float) cursor.getDouble(columns.scanGorColumn)));
        this.setCodeMode(cursor.getInt(columns.codeModeColumn));
    }
}
