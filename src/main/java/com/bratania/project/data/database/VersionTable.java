/*
 * Creates the Version table when it is missing and keeps its Soft_Ver column equal to
 * AppHelper.version. If the table is empty, updateVersion inserts a first row with ID 0 and empty
 * text in the other columns. Otherwise it sets Soft_Ver on the existing rows.
 */
package com.bratania.project.data.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.bratania.base.AppHelper;
import com.bratania.format.Formats;
import com.bratania.format.SqlDatabase;

import java.util.Locale;

public final class VersionTable {
	public static String createSql = "CREATE TABLE Version ( " + "ID INTEGER PRIMARY KEY,"
			+ "Database_Ver CHAR," + "Database_Date CHAR," + "Soft_Ver CHAR,"
			+ "Soft_Date CHAR," + "Sqlite_Ver CHAR," + "GPSLib_Ver CHAR,"
			+ "RoadLib_Ver CHAR," + "MapLib_Ver CHAR," + "ConvertLib_Ver CHAR"
			+ ");";

	public static boolean ensureTable(SqlDatabase db) {
		if (!db.tableExists("Version") && db.isOpen()) {
			db.execSql(createSql);
		}
		return true;
	}

	/**
	 * Expects the table to exist already, since ensureTable is not called here. If the query
	 * returns a null cursor, the count stays 0 and an insert is tried.
	 */
	public static void updateVersion(SqlDatabase db) {
		int count = 0;
		String sql = "select * from Version";
		Cursor cur = db.rawQuery(sql, null);
		if (cur != null) {
			count = cur.getCount();
			cur.close();
		}

		if (count <= 0) {
			ContentValues contentValuesa = new ContentValues();
			contentValuesa.put("ID", "0");
			contentValuesa.put("Database_Ver", "");
			contentValuesa.put("Database_Date", "");
			contentValuesa.put("Soft_Ver", AppHelper.version);
			contentValuesa.put("Soft_Date", "");
			contentValuesa.put("Sqlite_Ver", "");
			contentValuesa.put("GPSLib_Ver", "");
			contentValuesa.put("RoadLib_Ver", "");
			contentValuesa.put("MapLib_Ver", "");
			contentValuesa.put("ConvertLib_Ver", "");
			db.insert("Version", null, contentValuesa);
		} else {
			// The update has no WHERE clause, so every row in Version gets the new Soft_Ver.
			// Locale.ENGLISH keeps the formatting independent of the device locale.
			sql = Formats.format(Locale.ENGLISH,
					"Update Version set Soft_Ver = '%s'", AppHelper.version);
			db.execSql(sql);
		}
	}
}
