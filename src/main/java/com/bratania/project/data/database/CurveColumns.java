/*
 * Holds cursor indexes for the ID, Type, H, R, HL1 and HL2 columns of a curve query. All of them
 * stay -1 until bindColumns runs, either from the cursor constructor or later on an instance built
 * empty.
 */
package com.bratania.project.data.database;

import android.database.Cursor;

/**
 * define curve table fields
 *
 */
public final class CurveColumns {
	public int idIndex = -1;
	public int typeIndex = -1;
	public int hIndex = -1;
	public int rIndex = -1;
	public int hl1Index = -1;
	public int hl2Index = -1;

	
	public CurveColumns() {}
	
	public CurveColumns(Cursor cursor) {
		bindColumns(cursor);
	}
	
	public void bindColumns(Cursor cursor) {
		idIndex = cursor.getColumnIndex("ID");
		typeIndex = cursor.getColumnIndex("Type");
		hIndex = cursor.getColumnIndex("H");
		rIndex = cursor.getColumnIndex("R");
		hl1Index = cursor.getColumnIndex("HL1");
		hl2Index = cursor.getColumnIndex("HL2");
	}
}
