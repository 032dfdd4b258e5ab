/*
 * Looks up where the ID and Value columns sit in a CADSettings cursor, so callers can read its
 * rows by index.
 */
package com.bratania.project.data.database;

import android.database.Cursor;

/**
 * Define CAD settings table fields
 *
 */
public final class CadSettingsColumns {
	public static String tableName = "CADSettings";
	public int idIndex = -1;
	public int valueIndex = -1;

	public CadSettingsColumns(Cursor cursor) {
		idIndex = cursor.getColumnIndex("ID");
		valueIndex = cursor.getColumnIndex("Value");
	}
}
