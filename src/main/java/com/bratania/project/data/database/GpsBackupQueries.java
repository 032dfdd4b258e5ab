/*
 * Runs two aggregate SQL queries on the GPSBackup table for one station ID. Each query is built by
 * string concatenation with single quotes doubled, and each catches every exception, so a caller
 * always gets a value back: an epoch count that defaults to 1, or a max/min Pos_Delay pair that
 * defaults to 0/0.
 */
package com.bratania.project.data.database;

import android.database.Cursor;

import com.bratania.format.SqlDatabase;

/** GPSBackup 表查询接口 */
public class GpsBackupQueries {

	/** Pos_Delay 的最大值与最小值 */
	public static class DelayRange {
		public int maxDelay;
		public int minDelay;
	}

	/** 查询指定 ID 的历元数，查询失败时返回 1 */
	public static int countRecords(SqlDatabase db, String station) {
		// The count stays 1 when the cursor is null, when it has no row, or when the query throws.
		int count = 1;
		try {
			// 单引号转义，防止 SQL 注入
			Cursor cursor = db.rawQuery(
					"SELECT COUNT(*) AS EpCount FROM GPSBackup WHERE ID='"
							+ String.valueOf(station).replace("'", "''") + "';", (String[]) null);
			if (cursor != null) {
				if (cursor.moveToFirst())
					count = cursor.getInt(cursor.getColumnIndex("EpCount"));
				cursor.close();
			}
		} catch (Exception e) {
		}
		return count;
	}

	/** 查询 Pos_Delay 的最大值和最小值，非全零时零值按 1 处理 */
	public static DelayRange queryDelayRange(SqlDatabase db, String station) {
		DelayRange range = new DelayRange();
		range.maxDelay = 0;
		range.minDelay = 0;
		try {
			// 单引号转义，防止 SQL 注入
			Cursor cursor = db.rawQuery(
					"SELECT MAX(Pos_Delay) As MaxD, MIN(Pos_Delay) AS MinD FROM GPSBackup WHERE ID='"
							+ String.valueOf(station).replace("'", "''") + "';", (String[]) null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int maxColumnIndex = cursor.getColumnIndex("MaxD");
					int minColumnIndex = cursor.getColumnIndex("MinD");

					range.maxDelay = cursor.getInt(maxColumnIndex);
					range.minDelay = cursor.getInt(minColumnIndex);

					// A zero bound is lifted to 1 only when the other bound is non-zero. For
					// example, max 5 and min 0 give 5/1, while both zero stay 0/0.
					if (range.maxDelay != 0 || range.minDelay != 0) {
						if (range.minDelay == 0) range.minDelay = 1;
						if (range.maxDelay == 0) range.maxDelay = 1;
					}
				}
				cursor.close();
			}
		} catch (Exception ex) {
			range.minDelay = 0;
			range.maxDelay = 0;
		}
		return range;
	}

}
