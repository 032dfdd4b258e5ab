/*
 * Creates the LaicaOffsetData table when it is missing and writes one row of offset measurement
 * data for a survey, returning the SQL statement. Values are inserted by position with no column
 * list. The format string must therefore give them in the same order as the twelve columns in
 * createSql.
 */
package com.bratania.project.data.database;

import com.bratania.format.Formats;
import com.bratania.format.SqlDatabase;
import com.bratania.survey.record.PointMeasure;

import java.util.Locale;

public final class OffsetDataTable {
	public static String createSql = "CREATE TABLE LaicaOffsetData ( "
			+ "ID CHAR NOT NULL,"
			+ "OffsetDistance DOUBLE,"
			+ "CorrectParHeight DOUBLE,"
			+ "CorrectParDiffAngle DOUBLE,"
			+ "CorrectParRawDiffAngle DOUBLE,"
			+ "CorrectParDiffDist DOUBLE,"
			+ "dOrgN DOUBLE,"
			+ "dOrgE DOUBLE,"
			+ "dOrgh DOUBLE,"
			+ "InclineAngle DOUBLE,"
			+ "YawAngle DOUBLE,"
			+ "AzimuthAngle DOUBLE);";

	/**
	 * Returns true whether or not a table was created.
	 */
	public static boolean ensureTable(SqlDatabase db) {
		if (!db.tableExists("LaicaOffsetData") && db.isOpen()) {
			db.execSql(createSql);
		}
		return true;
	}
	
	/**
	 * Returns null if the database is closed or if building or running the statement throws,
	 * including when measure, its crs or its projectedCoord is null.
	 */
	public static String insertOffsetData(SqlDatabase db, String surveyId, PointMeasure measure) {
		if (!db.isOpen()) return null;
		ensureTable(db);
		try {
			// Distances and coordinate deltas get four decimals and the angle fields get ten, so a
			// distance of 12.34567 is written as 12.3457.
			String strOffset = Formats.format(Locale.CHINESE, "'%s',%.4f,%.4f,%.10f,%.10f,%.4f,%.4f,%.4f,%.4f,%.10f,%.10f,%.10f",
					escapeSql(surveyId), measure.distance, measure.crs.correctHeight, measure.crs.correctDiffAngle,
					measure.crs.correctRawDiffAngle, measure.crs.correctDiffDist,
					measure.projectedCoord.getDx(), measure.projectedCoord.getDy(), measure.projectedCoord.getDh(),
					measure.inclineAngle, measure.yawAngle, measure.azimuthAngle);
			String sql = Formats.format(Locale.CHINESE, "insert into LaicaOffsetData values(%s);", strOffset);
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
