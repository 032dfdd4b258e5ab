/*
 * Keeps one lazily built column reader per table kind in static fields, shared by every caller.
 * Each getter builds its reader from the first cursor passed in and returns that same object on
 * later calls until reset() sets all five fields back to null. Because the cursor argument is
 * ignored once a reader exists, a cursor with a different column layout is read with the first
 * cursor's positions unless reset() runs in between.
 */
package com.bratania.project.data.database;

import android.database.Cursor;

/**
 * 字段序读取缓存
 */
public class ColumnReaderCache {

	public static CurveColumns electricColumns;
	public static PointRecordReader backupColumns;
	public static GpsCoordinateColumns coordinateColumns;
	public static PointColumns pointColumns;
	public static CalcParamColumns dataColumns;

	/**
	 * 重置读取缓存
	 */
	public static void reset() {
		electricColumns = null;
		backupColumns = null;
		coordinateColumns = null;
		pointColumns = null;
		dataColumns = null;
	}

	/**
	 * The cursor is used only when the field is null; on every later call the argument has no
	 * effect, and a null cursor is simply passed to the constructor.
	 */
	public static CurveColumns getElectricColumns(Cursor cursor) {
		if (electricColumns == null) {
			electricColumns = new CurveColumns(cursor);
		}
		return electricColumns;
	}

	public static PointRecordReader getBackupColumns(Cursor cursor) {
		if (backupColumns == null) {
			backupColumns = new PointRecordReader(cursor);
		}
		return backupColumns;
	}

	public static GpsCoordinateColumns getCoordinateColumns(Cursor cursor) {
		if (coordinateColumns == null) {
			coordinateColumns = new GpsCoordinateColumns(cursor);
		}
		return coordinateColumns;
	}

	public static PointColumns getPointColumns(Cursor cursor) {
		if (pointColumns == null) {
			pointColumns = new PointColumns(cursor);
		}
		return pointColumns;
	}

	public static CalcParamColumns getDataColumns(Cursor cursor) {
		if (dataColumns == null) {
			dataColumns = new CalcParamColumns(cursor);
		}
		return dataColumns;
	}

}
