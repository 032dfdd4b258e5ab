/*
 * Keeps the Stakeout table and moves stakeout results between it and StakeoutData or SurveyPoint
 * objects. ensureTable creates the table, or adds three columns to an older one. The load methods
 * look a row up by its GPSID text and read columns by fixed position. insertStakeout writes one
 * row and lets SQLite assign the ID. Column positions 1 to 15 in the readers must match the order
 * in createSql, so new columns belong at the end.
 */
package com.bratania.project.data.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.bratania.format.Formats;
import com.bratania.format.SqlDatabase;
import com.bratania.project.data.SurveyPoint;
import com.bratania.survey.stakeout.StakeoutData;
import com.bratania.survey.WorkMode;

import java.util.Locale;

public final class StakeoutTable {
	public static String createSql = "CREATE TABLE Stakeout ("
			+ "ID INTEGER PRIMARY KEY,"
			+ "GPSID CHAR NOT NULL,"
			+ "WorkMode INTEGER NOT NULL,"
			+ "Target CHAR,"
			+ "Dx DOUBLE," + "Dy DOUBLE,"
			+ "Dh DOUBLE,"
			+ "Mileage DOUBLE,"
			+ "Distance DOUBLE,"
			+ "Sub_WorkMode INTEGER,"
			+ "Sub_Target CHAR,"
			+ "Sub_Dx DOUBLE,"
			+ "Sub_Dy DOUBLE,"
			+ "Sub_Dh DOUBLE,"
			+ "Sub_Mileage DOUBLE,"
			+ "Sub_Distance DOUBLE,"
			+ "Sub_HorizontalDis DOUBLE,"
			+ "SublineOffset INT,"
			+ "HostIMEI CHAR" +
			");";

	/**
	 * When the table is absent and the database is closed, returns true without creating anything.
	 * Returns false only if querying or altering an existing table throws.
	 */
	public static boolean ensureTable(SqlDatabase db) {
		if (!db.tableExists("Stakeout")) {
			if (!db.isOpen())
				return true;
			db.execSql(createSql);
		} else {
			Cursor cur = null;
			try {
				cur = db.rawQuery("select * from Stakeout;", null);
				// older tables lack the last three columns
				if (cur.getColumnCount() < 17) {
					// A 16-column table, ending at Sub_Distance, gains these three columns and
					// reaches the 19 of createSql. Its existing rows get the defaults 0, 0 and an
					// empty string.
					db.execSql("ALTER TABLE Stakeout ADD [Sub_HorizontalDis] DOUBLE DEFAULT 0;");
					db.execSql("ALTER TABLE Stakeout ADD [SublineOffset] INT DEFAULT 0;");
					db.execSql("ALTER TABLE Stakeout ADD [HostIMEI] CHAR DEFAULT '';");
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				if (cur != null)
					cur.close();
			}
		}
		return true;
	}

	/**
	 * Fills stakePoint from the first row whose GPSID equals name and returns true. Returns false
	 * for a null or empty name, a closed database, no matching row or an SQLite error. Column 1
	 * goes to fileName, columns 2 to 8 to stakeNodes and columns 9 to 15 to polylines.
	 */
	public static boolean loadStakeoutPoint(SqlDatabase db, String name,
			StakeoutData stakePoint) {
		if (name == null)
			return false;
		name.trim();
		if (name.isEmpty())
			return false;
		if (!db.isOpen())
			return false;

		Cursor cur = null;
		try {
			// escapeSql doubles any quote in the name, so A'1 is matched as the literal 'A''1'.
			String strSql = Formats.format(Locale.CHINESE,
					"select * from Stakeout where GPSID=='%s';", escapeSql(name));
			cur = db.rawQuery(strSql, null);
			if (cur == null)
				return false;
			if (cur.moveToNext()) {
				stakePoint.fileName = cur.getString(1);

				stakePoint.stakeNodes.mode = cur.getInt(2);
				stakePoint.stakeNodes.name = cur.getString(3);
				stakePoint.stakeNodes.deltaN = cur.getDouble(4);
				stakePoint.stakeNodes.deltaE = cur.getDouble(5);
				stakePoint.stakeNodes.deltaH = cur.getDouble(6);
				stakePoint.stakeNodes.mileage = cur.getDouble(7);
				stakePoint.stakeNodes.distance = cur.getDouble(8);

				// The horizontal distance, subline offset and HostIMEI columns are not read back
				// into stakePoint.
				stakePoint.polylines.mode = cur.getInt(9);
				stakePoint.polylines.name = cur.getString(10);
				stakePoint.polylines.deltaN = cur.getDouble(11);
				stakePoint.polylines.deltaE = cur.getDouble(12);
				stakePoint.polylines.deltaH = cur.getDouble(13);
				stakePoint.polylines.mileage = cur.getDouble(14);
				stakePoint.polylines.distance = cur.getDouble(15);
			} else
				return false;
		} catch (SQLiteException e) {
			return false;
		} finally {
			if (cur != null)
				cur.close();
		}

		return true;
	}

	/**
	 * Copies Mileage and Distance, columns 7 and 8 of the first matching row, into point. Returns
	 * true even when no row matches, leaving point unchanged. Returns false for a null or empty
	 * name, a closed database or an SQLite error.
	 */
	public static boolean loadStakeoutMileage(SqlDatabase db, String name,
			SurveyPoint point) {
		if (name == null)
			return false;
		name.trim();
		if (name.isEmpty())
			return false;
		if (!db.isOpen())
			return false;

		Cursor cur = null;
		try {
			String strSql = Formats.format(Locale.CHINESE,
					"select * from Stakeout where GPSID=='%s';", escapeSql(name));
			cur = db.rawQuery(strSql, null);
			if (cur.moveToFirst()) {
				double mileage = cur.getDouble(7);
				double distance = cur.getDouble(8);
				point.setMileage(mileage);
				point.setDistance(distance);
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cur != null)
				cur.close();
		}
		return true;
	}

	/**
	 * Returns an empty string without writing when the main mode is WORK_MODE_SURVEY, null when
	 * the database is closed or the insert throws, and the executed SQL otherwise. ensureTable is
	 * not called here, so the table must already have all nineteen columns.
	 */
	public static String insertStakeout(SqlDatabase db, StakeoutData stakePoint) {
		if (!db.isOpen())
			return null;
		if (stakePoint.stakeNodes.mode == WorkMode.WORK_MODE_SURVEY.getValue()) {
			return "";
		}
		try {
			String colList = "[ID],[GPSID],[WorkMode],[Target],[Dx],[Dy],[Dh],[Mileage],[Distance],[Sub_WorkMode],[Sub_Target],[Sub_Dx],[Sub_Dy],[Sub_Dh],[Sub_Mileage],[Sub_Distance],[Sub_HorizontalDis],[SublineOffset],[HostIMEI]";
			// GPSID takes fileName while HostIMEI takes filePath; the two integer fields use %d
			// and every other number uses four decimals.
			String vals = Formats.format(Locale.CHINESE,
					"'%s',%d,'%s',%.4f,%.4f,%.4f,%.4f,%.4f,%d,'%s',%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%d,'%s'",
					escapeSql(stakePoint.fileName), stakePoint.stakeNodes.mode,
					escapeSql(stakePoint.stakeNodes.name), stakePoint.stakeNodes.deltaN,
					stakePoint.stakeNodes.deltaE, stakePoint.stakeNodes.deltaH,
					stakePoint.stakeNodes.mileage, stakePoint.stakeNodes.distance,
					stakePoint.polylines.mode, escapeSql(stakePoint.polylines.name),
					stakePoint.polylines.deltaN, stakePoint.polylines.deltaE,
					stakePoint.polylines.deltaH, stakePoint.polylines.mileage,
					stakePoint.polylines.distance, stakePoint.polylines.horizontalDistance,
					stakePoint.polylines.sublineOffset, escapeSql(stakePoint.filePath));
			// The leading null fills the ID column, so SQLite assigns the integer primary key
			// itself.
			String sql = Formats.format(Locale.CHINESE,
					"insert into Stakeout(%s) values(null,%s);", colList, vals);
			db.execSql(sql);
			return sql;
		} catch (Exception e) {
			return null;
		}
	}

	// doubles single quotes so the value can sit inside a quoted SQL literal
	private static String escapeSql(Object value) {
		return value == null ? null : value.toString().replace("'", "''");
	}
}
