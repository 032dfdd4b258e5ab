/*
 * Maps the columns of a point calculation parameter query to cursor indexes and reads one row into
 * a plain record. A caller binds the indexes once, through the cursor constructor or bindColumns,
 * then moves the cursor onto each row and calls readRecord. readRecord uses whatever indexes were
 * bound last, so the cursor passed to it must have the same column layout as the one that was
 * bound. A record holds the ID, point ID and calculation mode, plus six string, ten floating and
 * six integer parameters.
 */
package com.bratania.project.data.database;

import android.database.Cursor;

/**
 * Define point calc params fields
 *
 */
public class CalcParamColumns {
	/**
	 * Each index stays -1 until bindColumns runs, and getColumnIndex also returns -1 for a column
	 * the cursor does not contain.
	 */
	public int idIndex = -1;
	public int pointIdIndex = -1;
	public int calcModeIndex = -1;
	public int paramS1Index = -1, paramS2Index = -1, paramS3Index = -1, paramS4Index = -1, paramS5Index = -1, paramS6Index = -1;
	public int paramF1Index = -1, paramF2Index = -1, paramF3Index = -1, paramF4Index = -1, paramF5Index = -1;
	public int paramF6Index = -1, paramF7Index = -1, paramF8Index = -1, paramF9Index = -1, paramF10Index = -1;
	public int paramI1Index = -1, paramI2Index = -1, paramI3Index = -1, paramI4Index = -1, paramI5Index = -1, paramI6Index = -1;
	
	/**
	 * Leaves every index at -1, so bindColumns must be called before readRecord is used.
	 */
	public CalcParamColumns() {}
	
	public CalcParamColumns(Cursor cursor) {
		bindColumns(cursor);
	}
	
	/**
	 * Can be called again on the same instance to rebind it to a cursor whose column order
	 * differs.
	 */
	public void bindColumns(Cursor cursor) {
		idIndex = cursor.getColumnIndex("ID");
		pointIdIndex = cursor.getColumnIndex("PointID");
		calcModeIndex = cursor.getColumnIndex("CalcMode");
		paramS1Index = cursor.getColumnIndex("ParamS1");
		paramS2Index = cursor.getColumnIndex("ParamS2");
		paramS3Index = cursor.getColumnIndex("ParamS3");
		paramS4Index = cursor.getColumnIndex("ParamS4");
		paramS5Index = cursor.getColumnIndex("ParamS5");
		paramS6Index = cursor.getColumnIndex("ParamS6");
		paramF1Index = cursor.getColumnIndex("ParamF1");
		paramF2Index = cursor.getColumnIndex("ParamF2");
		paramF3Index = cursor.getColumnIndex("ParamF3");
		paramF4Index = cursor.getColumnIndex("ParamF4");
		paramF5Index = cursor.getColumnIndex("ParamF5");
		paramF6Index = cursor.getColumnIndex("ParamF6");
		paramF7Index = cursor.getColumnIndex("ParamF7");
		paramF8Index = cursor.getColumnIndex("ParamF8");
		paramF9Index = cursor.getColumnIndex("ParamF9");
		paramF10Index = cursor.getColumnIndex("ParamF10");
		paramI1Index = cursor.getColumnIndex("ParamI1");
		paramI2Index = cursor.getColumnIndex("ParamI2");
		paramI3Index = cursor.getColumnIndex("ParamI3");
		paramI4Index = cursor.getColumnIndex("ParamI4");
		paramI5Index = cursor.getColumnIndex("ParamI5");
		paramI6Index = cursor.getColumnIndex("ParamI6");
	}
	
	/**
	 * The defaults mark an unread record: -1 for IDs, mode and integer parameters, and empty
	 * strings or 0.0 for the rest. readRecord overwrites every field.
	 */
	public static class CalcRecord {
		public long id = -1;
		public long pointId = -1;
		public int calcMode = -1;
		public String paramS1 = "", paramS2 = "", paramS3 = "", paramS4 = "", paramS5 = "", paramS6 = "";
		public double paramF1 = 0.0, paramF2 = 0.0, paramF3 = 0.0, paramF4 = 0.0, paramF5 = 0.0;
		public double paramF6 = 0.0, paramF7 = 0.0, paramF8 = 0.0, paramF9 = 0.0, paramF10 = 0.0;
		public int paramI1 = -1, paramI2 = -1, paramI3 = -1, paramI4 = -1, paramI5 = -1, paramI6 = -1;
	}
	
	/**
	 * Reads the row the cursor is currently on, so the caller must move it onto a row first.
	 * Returns null only when the cursor is null; otherwise every field is filled from the cursor.
	 */
	public CalcRecord readRecord(Cursor cursor) {
		CalcRecord rec = null;
		if (cursor != null) {
			rec = new CalcRecord();
			rec.id = cursor.getLong(idIndex);
			rec.pointId = cursor.getLong(pointIdIndex);
			rec.calcMode = cursor.getInt(calcModeIndex);
			rec.paramS1 = cursor.getString(paramS1Index);
			rec.paramS2 = cursor.getString(paramS2Index);
			rec.paramS3 = cursor.getString(paramS3Index);
			rec.paramS4 = cursor.getString(paramS4Index);
			rec.paramS5 = cursor.getString(paramS5Index);
			rec.paramS6 = cursor.getString(paramS6Index);
			rec.paramF1 = cursor.getDouble(paramF1Index);
			rec.paramF2 = cursor.getDouble(paramF2Index);
			rec.paramF3 = cursor.getDouble(paramF3Index);
			rec.paramF4 = cursor.getDouble(paramF4Index);
			rec.paramF5 = cursor.getDouble(paramF5Index);
			rec.paramF6 = cursor.getDouble(paramF6Index);
			rec.paramF7 = cursor.getDouble(paramF7Index);
			rec.paramF8 = cursor.getDouble(paramF8Index);
			rec.paramF9 = cursor.getDouble(paramF9Index);
			rec.paramF10 = cursor.getDouble(paramF10Index);
			rec.paramI1 = cursor.getInt(paramI1Index);
			rec.paramI2 = cursor.getInt(paramI2Index);
			rec.paramI3 = cursor.getInt(paramI3Index);
			rec.paramI4 = cursor.getInt(paramI4Index);
			rec.paramI5 = cursor.getInt(paramI5Index);
			rec.paramI6 = cursor.getInt(paramI6Index);
		}		
		return rec;
	}
}
