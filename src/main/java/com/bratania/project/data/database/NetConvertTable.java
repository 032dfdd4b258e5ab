/*
 * Creates the NetCoordinateConvert table on demand and inserts one row built from a PointNote's
 * name, remark, north and east values, returning the SQL it ran. The insert calls ensureTable
 * first, so callers need not create the table beforehand.
 */
package com.bratania.project.data.database;

import com.bratania.format.Formats;
import com.bratania.format.SqlDatabase;
import com.bratania.survey.record.PointNote;

import java.util.Locale;

public final class NetConvertTable {
	public static String createSql = "CREATE TABLE [NetCoordinateConvert] ("
			+ "[ID] CHAR PRIMARY KEY,"
			+ "[DatumName] CHAR,"
			+ "[DeviationValue] DOUBLE,"
			+ "[ArgValue] DOUBLE"
			+ ");";

	/**
	 * Creates the table only when it is missing and the database is open, and returns true in
	 * every case.
	 */
	public static boolean ensureTable(SqlDatabase db) {
		if (!db.tableExists("NetCoordinateConvert") && db.isOpen()) {
			db.execSql(createSql);
		}
		return true;
	}

	/**
	 * Returns null when the database is closed or the insert throws, an empty string when the
	 * point is null, and the executed SQL otherwise.
	 */
	public static String insertNetConvert(SqlDatabase db, PointNote point) {
		if (!db.isOpen())
			return null;
		if (point == null) {
			return "";
		}
		ensureTable(db);
		try {
			String colList = "[ID],[DatumName],[DeviationValue],[ArgValue]";
			// North is written with two decimals and east with three, so a north of 1234.5678
			// becomes 1234.57.
			String vals = Formats.format(Locale.CHINESE, "'%s','%s',%.2f,%.3f",
					escapeSql(point.name), escapeSql(point.remark),
					point.north, point.east);
			String sql = Formats.format(Locale.CHINESE,
					"insert into NetCoordinateConvert(%s) values(%s);",
					colList, vals);
			db.execSql(sql);
			return sql;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// doubles single quotes so the value can sit inside a quoted SQL literal
	private static String escapeSql(Object value) {
		return value == null ? null : value.toString().replace("'", "''");
	}
}
