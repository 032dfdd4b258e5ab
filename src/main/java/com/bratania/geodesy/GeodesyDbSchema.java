package com.bratania.geodesy;

import com.bratania.format.SqlDatabase;

/// Helper class providing utility methods to access and create SQL database structure
public final class GeodesyDbSchema {

    /** Creates database table structure necessary to hold geodetic resources
     *
     * @param db Database in which tables are going to be created
     * @return True if database table structure already existed or was created successfully
     */
    public static final boolean createTables(SqlDatabase db) {
        // Null, closed or read-only databases are rejected before any statement runs, so these
        // cases report false instead of throwing.
        if (db == null || !db.isOpen() || db.isReadOnly())
            return false;

        // There is no transaction around these statements. If one fails, the tables created before
        // it stay in place, and a later call creates only the missing ones.
        try {
            // Each table is created only if it does not exist yet
            if (!tableExists(db, "Ellipsoids")) {
                // UNIQUE covers the pair (ID, UID), not UID alone, so two rows may share a UID
                // when their IDs differ. ID is already the primary key.
                db.execSql("CREATE TABLE Ellipsoids ( " +
                        "ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + // ID of record
                        "UID CHAR NOT NULL DEFAULT '', " + // Unique identifier of resource (path)
                        "NAME CHAR NOT NULL DEFAULT '', " + // Name
                        "RADIUS DOUBLE NOT NULL DEFAULT 0, " + // Major radius
                        "INVFLATTENING DOUBLE NOT NULL DEFAULT 0" + // 1/f
                        ", UNIQUE (ID, UID) " + " );");
            }

            if (!tableExists(db, "Transforms")) {
                db.execSql("CREATE TABLE Transforms ( " +
                        "ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + // ID of record
                        "UID CHAR NOT NULL DEFAULT '', " + // Unique identifier of resource (path)
                        "NAME CHAR NOT NULL DEFAULT '', " + // Name
                        "TYPE INTEGER NOT NULL DEFAULT 0, " + // Type of transformation
                        "PARAMS CHAR NOT NULL DEFAULT '', " + // String with formated parameters
                        "UNIQUE (ID, UID) " + " );");
            }

            if (!tableExists(db, "Projections")) {
                db.execSql("CREATE TABLE Projections ( " +
                        "ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + // ID of record
                        "UID CHAR NOT NULL DEFAULT '', " + // Unique identifier of resource (path)
                        "NAME CHAR NOT NULL DEFAULT '', " + // Name
                        "TYPE INTEGER NOT NULL DEFAULT 0, " + // Type of projection
                        "PARAMS CHAR NOT NULL DEFAULT '', " + // String with formated parameters
                        "UNIQUE (ID, UID) " + " );");
            }

            if (!tableExists(db, "Geoids")) {
                db.execSql("CREATE TABLE Geoids ( " +
                        "ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + // ID of record
                        "UID CHAR NOT NULL DEFAULT '', " + // Unique identifier of resource (path)
                        "NAME CHAR NOT NULL DEFAULT '', " + // Name
                        "FILEFMT CHAR NOT NULL DEFAULT '', " + // Geoid file format
                        "FILENAME1 CHAR NOT NULL DEFAULT '', " + // File name
                        "FILENAME2 CHAR NOT NULL DEFAULT '', " + // File name
                        "FILENAME3 CHAR NOT NULL DEFAULT '', " + // File name
                        "FILENAME4 CHAR NOT NULL DEFAULT '', " + // File name
                        "UNIQUE (ID, UID) " + " );");
            }

            if (!tableExists(db, "CSCS")) {
                db.execSql("CREATE TABLE CSCS ( " +
                        "ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + // ID of record
                        "UID CHAR NOT NULL DEFAULT '', " + // Unique identifier of resource (path)
                        "NAME CHAR NOT NULL DEFAULT '', " + // Name
                        "TYPE INTEGER NOT NULL DEFAULT 0, " + // CSCS model format
                        "FILENAME1 CHAR NOT NULL DEFAULT '', " + // File name
                        "FILENAME2 CHAR NOT NULL DEFAULT '', " + // File name
                        "FILENAME3 CHAR NOT NULL DEFAULT '', " + // File name
                        "FILENAME4 CHAR NOT NULL DEFAULT '', " + // File name
                        "UNIQUE (ID, UID) " + " );");
            }

            if (!tableExists(db, "ItalyCSPoles")) {
                db.execSql("CREATE TABLE ItalyCSPoles ( " +
                        "ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + // ID of record
                        "UID CHAR NOT NULL DEFAULT '', " + // Unique identifier of resource (path)
                        "NAME CHAR NOT NULL DEFAULT '', " + // Name
                        "BESSELLAT DOUBLE NOT NULL DEFAULT 0, " + // Bessel latitude
                        "BESSELLON DOUBLE NOT NULL DEFAULT 0, " + // Bessel longitude
                        "HAYFORDLAT DOUBLE NOT NULL DEFAULT 0, " + // Hayford latitude
                        "HAYFORDLON DOUBLE NOT NULL DEFAULT 0, " + // Hayford longitude
                        "WGS84LAT DOUBLE NOT NULL DEFAULT 0, " + // WGS84 latitude
                        "WGS84LON DOUBLE NOT NULL DEFAULT 0, " + // WGS84 longitude
                        "ROTATION DOUBLE NOT NULL DEFAULT 0, " + // Rotation angle
                        "FALSEORGX DOUBLE NOT NULL DEFAULT 0, " + // X coordinate of false origin
                        "FALSEORGY DOUBLE NOT NULL DEFAULT 0, " + // Y coordinate of false origin
                        "SHOWHAYFORDFROMGW INT NOTEGER NULL DEFAULT 0, " + // Hayford display flag
                        "UNIQUE (ID, UID) " + " );");
            }

            if (!tableExists(db, "ProjectedTransforms")) {
                db.execSql("CREATE TABLE ProjectedTransforms ( " +
                        "ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + // ID of record
                        "UID CHAR NOT NULL DEFAULT '', " + // Unique identifier of resource (path)
                        "NAME CHAR NOT NULL DEFAULT '', " + // Name
                        "TYPE INTEGER NOT NULL DEFAULT 0, " + // Type of projected transformation
                        "PARAMS CHAR NOT NULL DEFAULT '', " + // String with formated parameters
                        "UNIQUE (ID, UID) " + " );");
            }

            // Datums refers to the other resources by their UID text, not by foreign keys, and
            // each reference column defaults to an empty string.
            if (!tableExists(db, "Datums")) {
                db.execSql("CREATE TABLE Datums ( " +
                        "ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + // ID of record
                        "UID CHAR NOT NULL DEFAULT '', " + // Unique identifier of resource (path)
                        "NAME CHAR NOT NULL DEFAULT '', " + // Name
                        "TYPE INTEGER NOT NULL DEFAULT 0, " + // Type of datum
                        "TransformUID CHAR NOT NULL DEFAULT '', " + // Transform resource ID
                        "EllipsoidUID CHAR NOT NULL DEFAULT '', " + // Ellipsoid resource ID
                        "ProjectionUID CHAR NOT NULL DEFAULT '', " + // Projection resource ID
                        "ProjectedTransformUID CHAR NOT NULL DEFAULT '', " + // Projected transform resource ID
                        "GeoidModelUID CHAR NOT NULL DEFAULT '', " + // Geoid model resource ID
                        "CSCModelUID CHAR NOT NULL DEFAULT '', " + // CSC model resource ID
                        "UNIQUE (ID, UID) " + " );");
            }

            // True means both "all tables already existed" and "some were just created", and
            // callers cannot tell the two apart.
            return true;
        } catch (Exception ex) {
            // Any exception from execSql or tableExists is printed and turned into false, so none
            // reaches the caller.
            ex.printStackTrace();
            return false;
        }
    }

    /** Tests for existence of database table with specified name
     *
     * @param db Database to test
     * @param table Name of table
     * @return True if table exists, false otherwise
     */
    public static final boolean tableExists(SqlDatabase db, String table) {
        // The name is trimmed, so surrounding spaces still match. A null name or null db throws
        // NullPointerException here.
        return db.tableExists(table.trim());
    }

}
