/*
 * Creates the Electric_Data_SW table and appends one ElectricSwRecord per call as a full-row
 * insert, escaping text fields through sqlText and returning the executed statement.
 */
package com.bratania.project.data.database;

import com.bratania.format.Formats;
import com.bratania.format.SqlDatabase;
import com.bratania.survey.electric.ElectricSwRecord;

import java.util.Locale;

/**
 * Electric_Data_SW 数据表
 */
public final class ElectricSwTable {

	public static String createSql = "CREATE TABLE Electric_Data_SW ("
			+ "ID INTEGER PRIMARY KEY," + "Name CHAR," + "Code CHAR,"
			+ "Mileage DOUBLE," + "Object CHAR," + "Object_Note CHAR,"
			+ "Form CHAR," + "Note CHAR," + "GPS_ID CHAR,"
			+ "HostIMEI CHAR" + ");";

	private static String sqlText(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 创建数据表
	 */
	public static boolean createTable(SqlDatabase db) {
		// Creates the table only when it is missing and the database is open; it always returns
		// true.
		if (!db.tableExists("Electric_Data_SW"))
			if (db.isOpen()) {
				db.execSql(createSql);
			}
		return true;
	}

	/**
	 * 插入记录
	 */
	public static String insertElectricSwRecord(SqlDatabase db,
			ElectricSwRecord record) {
		if (!db.isOpen())
			return null;
		createTable(db);
		try {
			// NULL lets the database assign ID, and the nine placeholders must follow the
			// remaining column order because no column list is given; mileage keeps 6 decimals.
			String field = "NULL,'%s','%s',%.6f,'%s','%s','%s','%s','%s','%s'";
			field = Formats.format(Locale.CHINESE, field, sqlText(record.name),
					sqlText(record.code), record.mileage, sqlText(record.object),
					sqlText(record.objectNote), sqlText(record.form), sqlText(record.note),
					sqlText(record.gpsId), sqlText(record.hostImei));
			String strSql = Formats
					.format(Locale.CHINESE,
							"insert into Electric_Data_SW values(%s);",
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
