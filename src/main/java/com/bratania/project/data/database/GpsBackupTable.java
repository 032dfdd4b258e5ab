/*
 * Manages the GPSBackup table, which takes its column definitions from GpsCoordinateTable and so
 * has the same 58 columns as GPSCoordinate. createOrUpgradeTable either creates the table or
 * brings an older one up to date by adding columns in three count-based steps. Inserts go through
 * GpsCoordinateTable.insertRecordInto with the table name swapped.
 */
package com.bratania.project.data.database;

import android.database.Cursor;

import com.bratania.format.SqlDatabase;
import com.bratania.survey.record.SurveyRecordRow;

public final class GpsBackupTable {

	// @formatter:off
	public static String createTableSql =
			"CREATE TABLE GPSBackup ( "
					+ GpsCoordinateTable.columnDefinitions
					+ ");";

	// @formatter:on

	public static boolean createOrUpgradeTable(SqlDatabase db) {
		if (!db.tableExists("GPSBackup")) {
			if (db.isOpen()) {
				db.execSql(createTableSql);
			}
		} else {

			Cursor cursor = null;
			try {

				cursor = db.rawQuery("select * from GPSBackup;", null);
				// Each step re-queries because a cursor's column count reflects the schema at
				// query time. The steps chain: a 36-column table grows to 54, then 57, then 58. A
				// table that already has 54 columns skips this first block.
				if (cursor.getColumnCount() < 37) {
					db.execSql("ALTER TABLE GPSBackup ADD [CompensationType] INT;");
					db.execSql("ALTER TABLE GPSBackup ADD [Pitch] DOUBLE;");
					db.execSql("ALTER TABLE GPSBackup ADD [Roll] DOUBLE;");
					db.execSql("ALTER TABLE GPSBackup ADD [Rot] DOUBLE;");
					db.execSql("ALTER TABLE GPSBackup ADD [GyroX] DOUBLE;");
					db.execSql("ALTER TABLE GPSBackup ADD [GyroY] DOUBLE;");
					db.execSql("ALTER TABLE GPSBackup ADD [GyroZ] DOUBLE;");
					db.execSql("ALTER TABLE GPSBackup ADD [MagneticX] DOUBLE;");
					db.execSql("ALTER TABLE GPSBackup ADD [MagneticY] DOUBLE;");
					db.execSql("ALTER TABLE GPSBackup ADD [MagneticZ] DOUBLE;");
					db.execSql("ALTER TABLE GPSBackup ADD [Magnetic2X] DOUBLE;");
					db.execSql("ALTER TABLE GPSBackup ADD [Magnetic2Y] DOUBLE;");
					db.execSql("ALTER TABLE GPSBackup ADD [Magnetic2Z] DOUBLE;");
					db.execSql("ALTER TABLE GPSBackup ADD [Yaw] DOUBLE;");
					db.execSql("ALTER TABLE GPSBackup ADD [Yaw2] DOUBLE;");
					db.execSql("ALTER TABLE GPSBackup ADD [CorrectX] DOUBLE;");
					db.execSql("ALTER TABLE GPSBackup ADD [CorrectY] DOUBLE;");
					db.execSql("ALTER TABLE GPSBackup ADD [CorrectH] DOUBLE;");
				}
				cursor.close();

				cursor = db.rawQuery("select * from GPSBackup;", null);
				if (cursor.getColumnCount() < 55) {
					db.execSql("ALTER TABLE GPSBackup ADD [BaseChangeCorrect_CorrectX] DOUBLE DEFAULT 0;");
					db.execSql("ALTER TABLE GPSBackup ADD [BaseChangeCorrect_CorrectY] DOUBLE DEFAULT 0;");
					db.execSql("ALTER TABLE GPSBackup ADD [BaseChangeCorrect_CorrectH] DOUBLE DEFAULT 0;");
				}
				cursor.close();

				cursor = db.rawQuery("select * from GPSBackup;", null);
				if (cursor.getColumnCount() < 58) {
					db.execSql("ALTER TABLE GPSBackup ADD [HostIMEI] CHAR DEFAULT '';");
				}
				cursor.close();
				return true;
			} catch (Exception ex) {
				// On any failure the stack trace is printed and false is returned; ALTER
				// statements that already ran are not undone here.
				ex.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
			return false;
		}
		return true;
	}

	// -----------------------------------------------------------------------
	public static String insertRecord(SqlDatabase db, SurveyRecordRow record) {
		// The explicit column list built in insertRecordInto makes the same insert valid for this
		// table.
		return GpsCoordinateTable.insertRecordInto(db, record, "GPSBackup");
	}

}
