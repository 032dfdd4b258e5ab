/*
 * Records where the ID, EntityID and Paused columns sit in a pause table cursor, with -1 for any
 * column the cursor lacks.
 */
package com.bratania.project.data.database;

import android.database.Cursor;

/**
 * Define pause table fields
 *
 */
public final class PauseColumns {
	public int idIndex = -1;
	public int entityIdIndex = -1;
	public int pausedIndex = -1;

	public PauseColumns(Cursor cursor) {
		idIndex = cursor.getColumnIndex("ID");
		entityIdIndex = cursor.getColumnIndex("EntityID");
		pausedIndex = cursor.getColumnIndex("Paused");
	}
}
