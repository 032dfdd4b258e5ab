/*
 * Maps a layer query's columns to cursor indexes for reading, and turns a LayerManager.Layer into
 * values for writing. The layer ID is never put into the map, so a caller that updates a row must
 * pick the row itself.
 */
package com.bratania.project.data.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.bratania.cube.cad.LayerManager;

/**
 * Define layer table fields
 *
 */
public final class LayerColumns {
	public int idIndex = -1;
	public int nameIndex = -1;
	public int visibleIndex = -1;
	public int lockedIndex = -1;
	public int colorIdIndex = -1;
	public int lnTypeIdIndex = -1;
	public int ptSymbolIdIndex = -1;
	public int deletedIndex = -1;

	public LayerColumns(Cursor cursor) {
		idIndex = cursor.getColumnIndex("ID");
		nameIndex = cursor.getColumnIndex("Name");
		visibleIndex = cursor.getColumnIndex("Visible");
		lockedIndex = cursor.getColumnIndex("Locked");
		colorIdIndex = cursor.getColumnIndex("ColorID");
		lnTypeIdIndex = cursor.getColumnIndex("LnTypeID");
		ptSymbolIdIndex = cursor.getColumnIndex("PtSymbolID");
		deletedIndex = cursor.getColumnIndex("Deleted");
	}

	public static ContentValues toContentValues(LayerManager.Layer layer) {
		ContentValues cv = new ContentValues();
		cv.put("Name", layer.name);
		// Booleans are stored as 1 or 0, for example a visible, unlocked layer gives Visible 1 and
		// Locked 0.
		cv.put("Visible", layer.visible ? 1 : 0);
		cv.put("Locked", layer.locked ? 1 : 0);
		// a color of 256 is stored as 7, a line type or symbol of -1 as 0
		cv.put("ColorID", (layer.color != 256) ? layer.color : 7);
		cv.put("LnTypeID", (layer.lineType != -1) ? layer.lineType : 0);
		cv.put("PtSymbolID", (layer.ptSymbolId != -1) ? layer.ptSymbolId : 0);
		// Deleted is written as 0 on every call.
		cv.put("Deleted", 0);
		return cv;
	}
}
