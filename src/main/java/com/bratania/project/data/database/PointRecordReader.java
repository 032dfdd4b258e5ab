/*
 * Turns cursor rows into PointRecord objects. resolveColumns looks up each column index by name
 * once and stores it in public fields. readRecord and fillRecord then read the cursor's current
 * row through those indexes, so one reader serves every row of cursors with the same column
 * layout. The no-argument constructor leaves every index at -1, so resolveColumns must run, or the
 * fields must be set, before any row is read.
 */
package com.bratania.project.data.database;

import android.database.Cursor;

import com.bratania.survey.record.PointRecord;

public final class PointRecordReader {

    /**
     * Each field holds the position of its column in the cursor, or -1 when getColumnIndex finds
     * no column of that name.
     */
    public int idColumn = -1; 		//"ID"
    public int nameColumn = -1; 	//"NAME"
    public int codeColumn = -1; 	//"CODE"
    public int latitudeColumn = -1; //"Latitude"
    public int longitudeColumn = -1; //"Longitude"
    public int altitudeColumn = -1; 	//"Altitude"
    public int northColumn = -1; 		//"North"
    public int eastColumn = -1; 		//"East"
    public int heightColumn = -1; 		//"Height"
    public int coordinateTypeColumn = -1; //"CoordinateType"
    public int pointTypeColumn = -1; 	//"PointType"
    public int deleteSignColumn = -1; 	//"DeleteSign"
    public int gpsIdColumn = -1; 	//"GPSID",
    public int entityIdColumn = -1; //"EntityID",
    public int netConvertTypeColumn = -1; //"NetConvertType",
    public int hostImeiColumn = -1; //"HostIMEI"
    public int totalXyhDisColumn = -1; //"TotalxyhDis",
    public int lastXyhDisColumn = -1; //"LastxyhDis",
    public int totalSpaceDisColumn = -1;    //"TotalspaceDis",
    public int lastSpaceDisColumn = -1; //"LastspaceDis",
    public int elevMaskColumn = -1; //"ElevMask",
    public int startTimeColumn = -1; //"StartTime",
    public int endTimeColumn = -1; //"EndTime",
    public int scanGorColumn = -1; //"ScanGoR",
    public int codeModeColumn = -1; //"CODEMode"

    public PointRecordReader(Cursor cursor) {
        resolveColumns(cursor);
    }

    public PointRecordReader(){

    }

    /**
     * Call this again whenever a cursor with a different column set or order is used, because the
     * stored positions would otherwise point at the wrong columns.
     */
    public void resolveColumns(Cursor cursor) {
        idColumn = cursor.getColumnIndex("ID"); 		//"ID"
        nameColumn = cursor.getColumnIndex("NAME"); 	//"NAME"
        codeColumn = cursor.getColumnIndex("CODE"); 	//"CODE"
        latitudeColumn = cursor.getColumnIndex("Latitude"); //"Latitude"
        longitudeColumn = cursor.getColumnIndex("Longitude"); //"Longitude"
        altitudeColumn = cursor.getColumnIndex("Altitude"); 	//"Altitude"
        northColumn = cursor.getColumnIndex("North"); 		//"North"
        eastColumn = cursor.getColumnIndex("East"); 		//"East"
        heightColumn = cursor.getColumnIndex("Height"); 		//"Height"
        coordinateTypeColumn = cursor.getColumnIndex("CoordinateType"); //"CoordinateType"
        pointTypeColumn = cursor.getColumnIndex("PointType"); 	//"PointType"
        deleteSignColumn = cursor.getColumnIndex("DeleteSign"); 	//"DeleteSign"
        gpsIdColumn = cursor.getColumnIndex("GPSID");
        entityIdColumn = cursor.getColumnIndex("EntityID");
        netConvertTypeColumn = cursor.getColumnIndex("NetConvertType");
        hostImeiColumn = cursor.getColumnIndex("HostIMEI");
        totalXyhDisColumn = cursor.getColumnIndex("TotalxyhDis");
        lastXyhDisColumn = cursor.getColumnIndex("LastxyhDis");
        totalSpaceDisColumn = cursor.getColumnIndex("TotalspaceDis");
        lastSpaceDisColumn = cursor.getColumnIndex("LastspaceDis");
        elevMaskColumn = cursor.getColumnIndex("ElevMask");
        startTimeColumn = cursor.getColumnIndex("StartTime");
        endTimeColumn = cursor.getColumnIndex("EndTime");
        scanGorColumn = cursor.getColumnIndex("ScanGoR");
        codeModeColumn = cursor.getColumnIndex("CODEMode");
    }

    /**
     * Returns null when the cursor sits on no row, for example right after a query and before
     * moveToFirst; it never moves the cursor, so the caller advances it between calls.
     */
    public PointRecord readRecord(Cursor cursor) {
        if (cursor.isBeforeFirst() || cursor.isAfterLast()) {
            return null;
        }
        PointRecord rb = new PointRecord();
        return fillRecord(cursor, rb);
    }

    /**
     * Writes into the passed record and returns that same object, letting callers reuse one
     * instance; unlike readRecord it does not check the cursor position.
     */
    public PointRecord fillRecord(Cursor cursor, PointRecord rb) {
        rb.rowId = cursor.getInt(idColumn);
        rb.name = cursor.getString(nameColumn);
        rb.code = cursor.getString(codeColumn);
        // Latitude, Longitude and Altitude fill blhPosition, while North, East and Height fill
        // xyhPosition as Dx, Dy and Dh, so North maps to x and East to y.
        rb.blhPosition.setDLatitude(cursor.getDouble(latitudeColumn));
        rb.blhPosition.setDLongitude(cursor.getDouble(longitudeColumn));
        rb.blhPosition.setDAltitude(cursor.getDouble(altitudeColumn));
        rb.xyhPosition.setDx(cursor.getDouble(northColumn));
        rb.xyhPosition.setDy(cursor.getDouble(eastColumn));
        rb.xyhPosition.setDh(cursor.getDouble(heightColumn));
        rb.coordinateType = cursor.getInt(coordinateTypeColumn);
        rb.pointType = cursor.getInt(pointTypeColumn);
        // DeleteSign is compared as text, and only exactly "0" counts as not deleted, so "1" and
        // "2" both set deleteFlag to true.
        rb.deleteFlag = !cursor.getString(deleteSignColumn).equals("0");
        rb.gpsId = cursor.getString(gpsIdColumn);
        // EntityID is read as a long, unlike the int row ID above.
        rb.entityId = cursor.getLong(entityIdColumn);
        rb.elevMask = cursor.getInt(elevMaskColumn);
        rb.startTime = cursor.getString(startTimeColumn);
        rb.endTime = cursor.getString(endTimeColumn);
        rb.scanGoR = cursor.getDouble(scanGorColumn);
        rb.codeMode = cursor.getInt(codeModeColumn);
        return rb;
    }

}
