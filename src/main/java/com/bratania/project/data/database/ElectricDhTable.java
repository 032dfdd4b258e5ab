/*
 * Creates the Electric_Data_DH table and appends one ElectricDhRecord per call as a full-row
 * insert. Values are formatted in the column order of createSql, with every text field escaped
 * through sqlText, and the executed statement is handed back to the caller.
 */
package com.bratania.project.data.database;

import com.bratania.format.Formats;
import com.bratania.format.SqlDatabase;
import com.bratania.survey.electric.ElectricDhRecord;

import java.util.Locale;

/**
 * Electric_Data_DH 数据表
 */
public final class ElectricDhTable {

	public static String createSql = "CREATE TABLE Electric_Data_DH ("
			+ "ID INTEGER PRIMARY KEY," + "Name CHAR," + "Type INTEGER,"
			+ "Type_Note CHAR," + "[Index] INTEGER," + "LinkCode INTEGER,"
			+ "LinkCode_Note CHAR," + "PoleType INTEGER,"
			+ "PoleType_Note CHAR," + "AddHeight DOUBLE,"
			+ "GLAngleOrLength CHAR," + "GLWidth CHAR," + "GouType INTEGER,"
			+ "GouType_Note CHAR," + "StartJ CHAR," + "EndJ CHAR,"
			+ "PtAfterSel CHAR," + "PtBeforSel CHAR," + "GPS_ID CHAR,"
			+ "HostIMEI CHAR" + ");";

	private static String sqlText(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 创建数据表
	 */
	public static boolean createTable(SqlDatabase db) {
		// Creates the table only when it is missing and the database is open; it returns true in
		// every case.
		if (!db.tableExists("Electric_Data_DH"))
			if (db.isOpen()) {
				db.execSql(createSql);
			}
		return true;
	}

	/**
	 * 插入记录
	 */
	public static String insertElectricDhRecord(SqlDatabase db,
			ElectricDhRecord record) {
		if (!db.isOpen())
			return null;
		// Called before every insert; it has no effect once the table exists.
		createTable(db);
		try {
			// The leading NULL fills ID, so the database assigns the integer key. The remaining 19
			// placeholders must match the other 19 columns in order, because the insert names no
			// columns. addHeight keeps 6 decimals.
			String field = "NULL,'%s',%d,'%s',%d,%d,'%s',%d,'%s',%.6f,'%s','%s',%d,'%s','%s','%s','%s','%s','%s','%s'";
			field = Formats.format(Locale.CHINESE, field, sqlText(record.name),
					record.type, sqlText(record.typeNote), record.index, record.linkCode,
					sqlText(record.linkCodeNote), record.poleType, sqlText(record.poleTypeNote),
					record.addHeight, sqlText(record.glAngleOrLength), sqlText(record.glWidth),
					record.gouType, sqlText(record.gouTypeNote), sqlText(record.startJ),
					sqlText(record.endJ), sqlText(record.ptAfterSel), sqlText(record.ptBeforSel),
					sqlText(record.gpsId), sqlText(record.hostImei));
			String strSql = Formats
					.format(Locale.CHINESE,
							"insert into Electric_Data_DH values(%s);",
							field);
			db.execSql(strSql);
			// The returned statement ends with CRLF; null means the database was closed or an
			// exception occurred.
			strSql += "\r\n";
			return strSql;
		} catch (Exception e) {
			return null;
		}
	}

}
