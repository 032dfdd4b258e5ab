/*
 * Holds one survey point in memory. It keeps the name and code, the geodetic latitude, longitude
 * and altitude, the grid northing, easting and elevation, and bookkeeping values such as type,
 * delete flag, device id, distances and scan values. A point is either built empty and filled
 * through setters, or built from a database Cursor. In the second case loadFromCursor copies each
 * column through the matching setter, using the column indexes held by a PointRecordReader.
 * isWithin is the rectangle test that map drawing uses to skip points outside the visible area,
 * and Serializable lets a point go through Java serialization with all its fields.
 */
package com.bratania.project.data;

import android.database.Cursor;

import com.bratania.project.data.database.ColumnReaderCache;
import com.bratania.project.data.database.PointRecordReader;

import java.io.Serializable;

/**
 * One point row. pointId starts at -1 and codeMode at -1 until loaded or set. gpsId defaults to
 * the text "NULL", and getHostImei never returns null.
 */
public class SurveyPoint implements Serializable {

    private int pointId = -1;
    private String name = "";
    /**
     * Northing serves as the horizontal axis in the bounds and hit tests that read these points:
     * isWithin compares it with left and right, and the manager's computeBounds puts it in the X
     * range, with easting as Y.
     */
    private double northing = 0.0d;
    private String code = "";
    private double easting = 0.0d;
    private int coordinateType = 0;
    private double latitude = 0.0d;
    private double longitude = 0.0d;
    private double altitude = 0.0d;
    private double elevation = 0.0d;
    private int deleteSign = 0;
    private String gpsId = "NULL";
    private int netConvertType = 0;
    private long entityId = 0;
    private int pointType = 0;
    private double totalXyhDistance = 0.0d;
    private double lastXyhDistance = 0.0d;
    private double lastSpaceDistance = 0.0d;
    private double totalSpaceDistance = 0.0d;
    private double mileage = 0.0d;
    /**
     * Starts as the empty string, but setHostImei accepts null; getHostImei repairs that lazily.
     */
    private String hostImei = "";
    private double distance = 0.0d;
    private int elevMask = 0;
    private String startTime = "";
    private String endTime = "";
    /**
     * Used as a range radius in scan-mode map drawing, where a NaN value is treated as 0 and a
     * positive value widens the visibility test and draws a circle.
     */
    private double scanGoR  = 0.0d;
    private int codeMode = -1;

    public SurveyPoint() {
    }

    /**
     * Reads whichever row the cursor is currently positioned on, so the caller must move the
     * cursor to a row first; columnRefs may be null, as loadFromCursor handles.
     */
    public SurveyPoint(Cursor cursor, PointRecordReader columnRefs) {
        loadFromCursor(cursor, columnRefs);
    }

    public int getPointId() {
        return this.pointId;
    }

    public void setPointId(int value) {
        this.pointId = value;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String newName) {
        this.name = newName;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String newCode) {
        this.code = newCode;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(double value) {
        this.latitude = value;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(double value) {
        this.longitude = value;
    }

    public double getAltitude() {
        return this.altitude;
    }

    public void setAltitude(double value) {
        this.altitude = value;
    }

    public double getNorthing() {
        return this.northing;
    }

    public void setNorthing(double value) {
        this.northing = value;
    }

    public double getEasting() {
        return this.easting;
    }

    public void setEasting(double value) {
        this.easting = value;
    }

    public double getElevation() {
        return this.elevation;
    }

    public void setElevation(double value) {
        this.elevation = value;
    }

    public int getCoordinateType() {
        return this.coordinateType;
    }

    public void setCoordinateType(int newType) {
        this.coordinateType = newType;
    }

    public int getPointType() {
        return this.pointType;
    }

    public void setPointType(int value) {
        this.pointType = value;
    }

    public int getDeleteSign() {
        return this.deleteSign;
    }

    public void setDeleteSign(int value) {
        this.deleteSign = value;
    }

    public String getGpsId() {
        return this.gpsId;
    }

    /**
     * A null gpsId is stored as the text "NULL", so the getter never returns null.
     */
    public void setGpsId(String text) {
        if (text == null) {
            text = "NULL";
        }
        this.gpsId = text;
    }

    public long getEntityId() {
        return this.entityId;
    }

    public void setEntityId(long value) {
        this.entityId = value;
    }

    public int getNetConvertType() {
        return this.netConvertType;
    }

    public void setNetConvertType(int value) {
        this.netConvertType = value;
    }

    public double getTotalXyhDistance() {
        return this.totalXyhDistance;
    }

    public void setTotalXyhDistance(double value) {
        this.totalXyhDistance = value;
    }

    public double getLastXyhDistance() {
        return this.lastXyhDistance;
    }

    public void setLastXyhDistance(double value) {
        this.lastXyhDistance = value;
    }

    public double getTotalSpaceDistance() {
        return this.totalSpaceDistance;
    }

    public void setTotalSpaceDistance(double value) {
        this.totalSpaceDistance = value;
    }

    public double getLastSpaceDistance() {
        return this.lastSpaceDistance;
    }

    public void setLastSpaceDistance(double value) {
        this.lastSpaceDistance = value;
    }

    public String getHostImei() {
        // A null stored through setHostImei, or a null read from the cursor, is replaced by ""
        // here and the replacement is kept in the field, so later calls see "" too.
        if (this.hostImei == null) {
            this.hostImei = "";
        }
        return this.hostImei;
    }

    public void setHostImei(String text) {
        this.hostImei = text;
    }

    public double getMileage() {
        return this.mileage;
    }

    public void setMileage(double value) {
        this.mileage = value;
    }

    public double getDistance() {
        return this.distance;
    }

    public void setDistance(double value) {
        this.distance = value;
    }

    public int getElevMask() {
        return this.elevMask;
    }

    public void setElevMask(int value) {
        this.elevMask = value;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public void setStartTime(String text) {
        this.startTime = text;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public void setEndTime(String text) {
        this.endTime = text;
    }

    public double getScanGoR() {
        return this.scanGoR;
    }

    public void setScanGoR(double value) {
        this.scanGoR = value;
    }

    public int getCodeMode() {
        return this.codeMode;
    }

    public void setCodeMode(int value) {
        this.codeMode = value;
    }

    /**
     * All four edges are inclusive, so a point exactly on the border counts as inside. Left and
     * right are compared with northing, bottom and top with easting.
     */
    public boolean isWithin(double left, double right, double bottom, double top) {
        // Example: with left 0, right 10, bottom 0 and top 10, a point at northing 10 and easting
        // 5 passes, since 10 is not greater than right; northing 10.001 fails.
        if (this.northing < left || this.northing > right || this.easting < bottom || this.easting > top) {
            return false;
        }
        return true;
    }

    /**
     * A null columnRefs falls back to ColumnReaderCache.getBackupColumns.
     */
    public void loadFromCursor(Cursor reader, PointRecordReader columnRefs) {
        if (columnRefs == null) {
            columnRefs = ColumnReaderCache.getBackupColumns(reader);
        }
        // Each value is read at the index named in columnRefs, so a reader built for a different
        // column layout silently fills the wrong fields rather than failing.
        setPointId(reader.getInt(columnRefs.idColumn));
        setName(reader.getString(columnRefs.nameColumn));
        setCode(reader.getString(columnRefs.codeColumn));
        setLatitude(reader.getDouble(columnRefs.latitudeColumn));
        setLongitude(reader.getDouble(columnRefs.longitudeColumn));
        setAltitude(reader.getDouble(columnRefs.altitudeColumn));
        setNorthing(reader.getDouble(columnRefs.northColumn));
        setEasting(reader.getDouble(columnRefs.eastColumn));
        setElevation(reader.getDouble(columnRefs.heightColumn));
        setCoordinateType(reader.getInt(columnRefs.coordinateTypeColumn));
        setPointType(reader.getInt(columnRefs.pointTypeColumn));
        setDeleteSign(reader.getInt(columnRefs.deleteSignColumn));
        // If the cursor yields null for the gps id column, setGpsId stores "NULL" in its place.
        setGpsId(reader.getString(columnRefs.gpsIdColumn));
        setEntityId(reader.getLong(columnRefs.entityIdColumn));
        setNetConvertType(reader.getInt(columnRefs.netConvertTypeColumn));
        // A null here is stored as is; only the getter turns it into "".
        setHostImei(reader.getString(columnRefs.hostImeiColumn));
        setTotalXyhDistance(reader.getDouble(columnRefs.totalXyhDisColumn));
        setLastXyhDistance(reader.getDouble(columnRefs.lastXyhDisColumn));
        setTotalSpaceDistance(reader.getDouble(columnRefs.totalSpaceDisColumn));
        setLastSpaceDistance(reader.getDouble(columnRefs.lastSpaceDisColumn));
        // Mileage and distance are not in the point row, so they are always 0 after loading;
        // StakeoutTable.loadStakeoutMileage fills them.
        setMileage(0.0d);
        setDistance(0.0d);
        // Elevation mask, start time and end time are copied unchanged; the two time values stay
        // strings exactly as the cursor returns them.
        setElevMask(reader.getInt(columnRefs.elevMaskColumn));
        setStartTime(reader.getString(columnRefs.startTimeColumn));
        setEndTime(reader.getString(columnRefs.endTimeColumn));
        // ScanGoR passes through float, so only about 7 significant digits survive.
        setScanGoR((float) reader.getDouble(columnRefs.scanGorColumn));
        setCodeMode(reader.getInt(columnRefs.codeModeColumn));
    }
}
