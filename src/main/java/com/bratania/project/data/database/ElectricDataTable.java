/*
 * Creates the Electric_Data_TG table on demand and stores one ElectricPoint as a row, returning
 * the SQL text that was run. insertRecord calls createTable before each insert, so the statement
 * never targets a missing table. Values are written into the statement as literals, with each text
 * field passed through GpsCoordinateTable.escapeSql.
 */
package com.bratania.project.data.database;

import java.util.Locale;

import com.bratania.format.Formats;
import com.bratania.format.SqlDatabase;
import com.bratania.survey.electric.ElectricPoint;

public final class ElectricDataTable {

	public static String createTableSql = "CREATE TABLE Electric_Data_TG (" + "ID INTEGER PRIMARY KEY,"
			+ "Name CHAR," + "x DOUBLE," + "y DOUBLE," + "h DOUBLE," + "Code CHAR," + "PegDis DOUBLE,"
			+ "HDiff DOUBLE," + "PegName CHAR," + "SubIndex INTEGER," + "GPS_ID CHAR," + "Midx DOUBLE,"
			+ "Midy DOUBLE," + "Midh DOUBLE," + "Pegx DOUBLE," + "Pegy DOUBLE," + "Pegh DOUBLE," + "HostIMEI CHAR"
			+ ");";

	/**
	 * Returns true in every case, including a closed database where nothing is created, so the
	 * result cannot signal failure.
	 */
	public static boolean createTable(SqlDatabase db) {
		if (!db.tableExists("Electric_Data_TG")) {
			if (db.isOpen()) {
				db.execSql(createTableSql);
			}
		}
		return true;
	}

	public static String insertRecord(SqlDatabase db, ElectricPoint electricPoint) {

		if (!db.isOpen()) {
			return null;
		}

		createTable(db);

		try {

			// No column list is given, so this value order must match createTableSql exactly; the
			// leading NULL lets SQLite assign the INTEGER PRIMARY KEY, and doubles are written
			// with six decimals.
			String insertValues = Formats.format(Locale.CHINESE,
					"NULL,'%s',%.6f,%.6f,%.6f,'%s',%.6f,%.6f,'%s',%d,'%s',%.6f,%.6f,%.6f,%.6f,%.6f,%.6f,'%s'",
					GpsCoordinateTable.escapeSql(electricPoint.name), electricPoint.x, electricPoint.y,
					electricPoint.h, GpsCoordinateTable.escapeSql(electricPoint.code), electricPoint.pegDistance,
					electricPoint.heightDiff, GpsCoordinateTable.escapeSql(electricPoint.pegName),
					electricPoint.subIndex, GpsCoordinateTable.escapeSql(electricPoint.gpsId), electricPoint.midX,
					electricPoint.midY, electricPoint.midH, electricPoint.pegX, electricPoint.pegY,
					electricPoint.pegH, GpsCoordinateTable.escapeSql(electricPoint.hostImei));

			String insertSql = Formats.format(Locale.CHINESE, "insert into Electric_Data_TG values(%s);",
					insertValues);

			db.execSql(insertSql);
			// Only the returned copy carries the appended suffix; the statement already executed
			// does not.
			insertSql += "/r/n";
			return insertSql;
		} catch (Exception ex) {
			// Any failure in formatting or execution gives null, the same result as a closed
			// database.
			return null;
		}
	}

}
