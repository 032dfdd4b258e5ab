package com.bratania.project.data;

import android.database.Cursor;

import com.bratania.project.data.database.ColumnReaderCache;
import com.bratania.project.data.database.PointRecordReader;

import java.io.Serializable;

/**
 * One point row. pointId starts at -1 and layerIndex at -1 until loaded or set. Remark defaults to
 * the text "NULL", and getNote never returns null.
 */
public class SurveyPoint implements Serializable {

    private int pointId = -1;
    private String name = "";
    private double easting = 0.0d;
    private String code = "";
    private double northing = 0.0d;
    private int pointType = 0;
    private double azimuth = 0.0d;
    private double zenith = 0.0d;
    private double height = 0.0d;
    private double elevation = 0.0d;
    private int group = 0;
    private String remark = "NULL";
    private int sequence = 0;
    private long timestamp = 0;
    private int status = 0;
    private double northStdDev = 0.0d;
    private double eastStdDev = 0.0d;
    private double spanDistance = 0.0d;
    private double heightStdDev = 0.0d;
    private double scaleFactor = 0.0d;
    private String note = "";
    private double convergence = 0.0d;
    private int quality = 0;
    private String sourceName = "";
    private String sourceCode = "";
    private double radius  = 0.0d;
    private int layerIndex = -1;

    public SurveyPoint() {
    }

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

    public double getAzimuth() {
        return this.azimuth;
    }

    public void setAzimuth(double value) {
        this.azimuth = value;
    }

    public double getZenith() {
        return this.zenith;
    }

    public void setZenith(double value) {
        this.zenith = value;
    }

    public double getHeight() {
        return this.height;
    }

    public void setHeight(double value) {
        this.height = value;
    }

    public double getEasting() {
        return this.easting;
    }

    public void setEasting(double value) {
        this.easting = value;
    }

    public double getNorthing() {
        return this.northing;
    }

    public void setNorthing(double value) {
        this.northing = value;
    }

    public double getElevation() {
        return this.elevation;
    }

    public void setElevation(double value) {
        this.elevation = value;
    }

    public int getPointType() {
        return this.pointType;
    }

    public void setPointType(int newType) {
        this.pointType = newType;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int value) {
        this.status = value;
    }

    public int getGroup() {
        return this.group;
    }

    public void setGroup(int value) {
        this.group = value;
    }

    public String getRemark() {
        return this.remark;
    }

    /**
     * A null remark is stored as the text "NULL", so the getter never returns null.
     */
    public void setRemark(String text) {
        if (text == null) {
            text = "NULL";
        }
        this.remark = text;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long value) {
        this.timestamp = value;
    }

    public int getSequence() {
        return this.sequence;
    }

    public void setSequence(int value) {
        this.sequence = value;
    }

    public double getNorthStdDev() {
        return this.northStdDev;
    }

    public void setNorthStdDev(double value) {
        this.northStdDev = value;
    }

    public double getEastStdDev() {
        return this.eastStdDev;
    }

    public void setEastStdDev(double value) {
        this.eastStdDev = value;
    }

    public double getHeightStdDev() {
        return this.heightStdDev;
    }

    public void setHeightStdDev(double value) {
        this.heightStdDev = value;
    }

    public double getSpanDistance() {
        return this.spanDistance;
    }

    public void setSpanDistance(double value) {
        this.spanDistance = value;
    }

    public String getNote() {
        if (this.note == null) {
            this.note = "";
        }
        return this.note;
    }

    public void setNote(String text) {
        this.note = text;
    }

    public double getScaleFactor() {
        return this.scaleFactor;
    }

    public void setScaleFactor(double value) {
        this.scaleFactor = value;
    }

    public double getConvergence() {
        return this.convergence;
    }

    public void setConvergence(double value) {
        this.convergence = value;
    }

    public int getQuality() {
        return this.quality;
    }

    public void setQuality(int value) {
        this.quality = value;
    }

    public String getSourceName() {
        return this.sourceName;
    }

    public void setSourceName(String text) {
        this.sourceName = text;
    }

    public String getSourceCode() {
        return this.sourceCode;
    }

    public void setSourceCode(String text) {
        this.sourceCode = text;
    }

    public double getRadius() {
        return this.radius;
    }

    public void setRadius(double value) {
        this.radius = value;
    }

    public int getLayerIndex() {
        return this.layerIndex;
    }

    public void setLayerIndex(int value) {
        this.layerIndex = value;
    }

    /**
     * All four edges are inclusive, so a point exactly on the border counts as inside. Left and
     * right are compared with easting, bottom and top with northing.
     */
    public boolean isWithin(double left, double right, double bottom, double top) {
        if (this.easting < left || this.easting > right || this.northing < bottom || this.northing > top) {
            return false;
        }
        return true;
    }

    /**
     * A null columnRefs falls back to ColumnReaderCache.getBackupColumns. Each column index is
     * read into the setter paired with it here, not the one its name suggests; for example,
     * northColumn fills easting. Keep these pairs when changing the table.
     */
    public void loadFromCursor(Cursor reader, PointRecordReader columnRefs) {
        if (columnRefs == null) {
            columnRefs = ColumnReaderCache.getBackupColumns(reader);
        }
        setPointId(reader.getInt(columnRefs.idColumn));
        setName(reader.getString(columnRefs.nameColumn));
        setCode(reader.getString(columnRefs.codeColumn));
        setAzimuth(reader.getDouble(columnRefs.latitudeColumn));
        setZenith(reader.getDouble(columnRefs.longitudeColumn));
        setHeight(reader.getDouble(columnRefs.altitudeColumn));
        setEasting(reader.getDouble(columnRefs.northColumn));
        setNorthing(reader.getDouble(columnRefs.eastColumn));
        setElevation(reader.getDouble(columnRefs.heightColumn));
        setPointType(reader.getInt(columnRefs.coordinateTypeColumn));
        setStatus(reader.getInt(columnRefs.pointTypeColumn));
        setGroup(reader.getInt(columnRefs.deleteSignColumn));
        setRemark(reader.getString(columnRefs.gpsIdColumn));
        setTimestamp(reader.getLong(columnRefs.entityIdColumn));
        setSequence(reader.getInt(columnRefs.netConvertTypeColumn));
        setNote(reader.getString(columnRefs.hostImeiColumn));
        setNorthStdDev(reader.getDouble(columnRefs.totalXyhDisColumn));
        setEastStdDev(reader.getDouble(columnRefs.lastXyhDisColumn));
        setHeightStdDev(reader.getDouble(columnRefs.totalSpaceDisColumn));
        setSpanDistance(reader.getDouble(columnRefs.lastSpaceDisColumn));
        // Scale factor and convergence are not read from the row and are always 0 after loading.
        setScaleFactor(0.0d);
        setConvergence(0.0d);
        setQuality(reader.getInt(columnRefs.elevMaskColumn));
        setSourceName(reader.getString(columnRefs.startTimeColumn));
        setSourceCode(reader.getString(columnRefs.endTimeColumn));
        // The radius passes through float, so only about 7 significant digits survive.
        setRadius((float) reader.getDouble(columnRefs.scanGorColumn));
        setLayerIndex(reader.getInt(columnRefs.codeModeColumn));
    }
}
