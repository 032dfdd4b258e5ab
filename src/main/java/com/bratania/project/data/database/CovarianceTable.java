/*
 * Stores and reads back one nine-value covariance record per point ID in the Covariance table.
 * insertCovariance creates the table on demand and writes nine SurveyParams fields into Covxx
 * through Covzz in a fixed order. loadCovariance reads the first matching row back into the same
 * fields by column position, so the two methods must keep the same order.
 */
package com.bratania.project.data.database;

import android.database.Cursor;

import com.bratania.device.config.SurveyParams;
import com.bratania.format.Formats;
import com.bratania.format.SqlDatabase;

import java.util.Locale;

/**
 * 协方差表
 */
public final class CovarianceTable {

	public static String createSql = "CREATE TABLE " + "Covariance ( "
			+ "ID CHAR NOT NULL," + "Covxx DOUBLE," + "Covxy DOUBLE,"
			+ "Covxz DOUBLE," + "Covyx DOUBLE," + "Covyy DOUBLE,"
			+ "Covyz DOUBLE," + "Covzx DOUBLE," + "Covzy DOUBLE,"
			+ "Covzz DOUBLE" + ");";

	private static String sqlText(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 创建协方差表
	 */
	public static boolean createTable(SqlDatabase db) {
		// Creates the table only if it is missing and the database is open; it returns true either
		// way, so callers cannot tell whether anything was created.
		if (!db.tableExists("Covariance"))
			if (db.isOpen()) {
				db.execSql(createSql);
			}
		return true;
	}

	/**
	 * 插入协方差
	 */
	public static String insertCovariance(SqlDatabase db, String pointId,
			SurveyParams params) {
		if (!db.isOpen())
			return null;
		// 如果协方差表不存在，则创建
		if (!db.tableExists("Covariance"))
			createTable(db);
		try {
			// The field order maps east to Covxx, north to Covxy, up to Covxz, roll to Covyx,
			// pitch to Covyy, yaw to Covyz, scale to Covzx, offset to Covzy and limit to Covzz;
			// loadCovariance reads them back in the same order.
			String field = "'%s',%.10f,%.10f,%.10f,%.10f,%.10f,%.10f,%.10f,%.10f,%.10f";
			field = Formats.format(Locale.CHINESE, field, sqlText(pointId),
					params.east, params.north, params.up, params.roll,
					params.pitch, params.yaw, params.scale,
					params.offset, params.limit);
			String key = "[ID],[Covxx],[Covxy],[Covxz],[Covyx],[Covyy],[Covyz],"
					+ "[Covzx],[Covzy],[Covzz]";
			String strSql = Formats.format(Locale.CHINESE,
					"insert into Covariance(%s) values(%s);", key, field);
			db.execSql(strSql);
			// Returns the executed statement; null means the database was closed or formatting or
			// execution threw.
			return strSql;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 读取协方差
	 */
	public static boolean loadCovariance(SqlDatabase db, String pointId,
			SurveyParams params) {
		// pointId must not be null, because trim would throw before the try; blank IDs are
		// rejected.
		if (pointId.trim().isEmpty())
			return false;
		if (!db.isOpen())
			return false;
		if (!db.tableExists("Covariance"))
			return false;
		Cursor cur = null;
		try {
			// 单引号转义，避免破坏查询语句
			String sqlStr = Formats.format(Locale.ENGLISH,
					"select * from Covariance where ID=='%s';", pointId.replace("'", "''"));
			cur = db.rawQuery(sqlStr, null);
			if (cur != null) {
				// Only the first matching row is used; if none matches, params is left untouched
				// and the method still returns true.
				if (cur.moveToNext()) {
					// Column 0 is ID, so the nine values start at index 1, following the column
					// order in createSql.
					params.east = cur.getDouble(1);
					params.north = cur.getDouble(2);
					params.up = cur.getDouble(3);
					params.roll = cur.getDouble(4);
					params.pitch = cur.getDouble(5);
					params.yaw = cur.getDouble(6);
					params.scale = cur.getDouble(7);
					params.offset = cur.getDouble(8);
					params.limit = cur.getDouble(9);
				}
			} else {
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}
}
