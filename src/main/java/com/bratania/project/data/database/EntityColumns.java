/*
 * Works both ways for the CAD entity table. The constructor finds column indexes in a query cursor
 * for reading rows, and toContentValues turns a CadEntity into a column-to-value map for an insert
 * or update. Both sides use the same column names, so a renamed column must change in both places.
 */
package com.bratania.project.data.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.bratania.cube.cad.CadEntity;

/**
 * Define entity table fields
 *
 */
public final class EntityColumns {
	public int idIndex = -1;
	public int entTypeIndex = -1;
	public int entModeIndex = -1;
	public int nameIndex = -1;
	public int layerIdIndex = -1;
	public int colorIdIndex = -1;
	public int lineTypeIdIndex = -1;
	public int ptSymbolIdIndex = -1;
	public int closedIndex = -1;
	public int deletedIndex = -1;
	public int paramS1Index = -1;
	public int paramS2Index = -1;
	public int paramS3Index = -1;
	public int paramS4Index = -1;
	public int paramF1Index = -1;
	public int paramF2Index = -1;
	public int paramF3Index = -1;
	public int paramF4Index = -1;

	/**
	 * An index of -1 marks a column that this cursor does not return.
	 */
	public EntityColumns(Cursor cursor) {
		idIndex = cursor.getColumnIndex("ID");
		entTypeIndex = cursor.getColumnIndex("EntType");
		entModeIndex = cursor.getColumnIndex("EntMode");
		nameIndex = cursor.getColumnIndex("Name");
		layerIdIndex = cursor.getColumnIndex("LayerID");
		colorIdIndex = cursor.getColumnIndex("ColorID");
		lineTypeIdIndex = cursor.getColumnIndex("LineTypeID");
		ptSymbolIdIndex = cursor.getColumnIndex("PtSymbolID");
		closedIndex = cursor.getColumnIndex("Closed");
		deletedIndex = cursor.getColumnIndex("Deleted");
		paramS1Index = cursor.getColumnIndex("ParamS1");
		paramS2Index = cursor.getColumnIndex("ParamS2");
		paramS3Index = cursor.getColumnIndex("ParamS3");
		paramS4Index = cursor.getColumnIndex("ParamS4");
		paramF1Index = cursor.getColumnIndex("ParamF1");
		paramF2Index = cursor.getColumnIndex("ParamF2");
		paramF3Index = cursor.getColumnIndex("ParamF3");
		paramF4Index = cursor.getColumnIndex("ParamF4");
	}

	public static ContentValues toContentValues(CadEntity entity) {
		ContentValues cv = new ContentValues();
		long id = entity.getId();
		// A negative ID is left out of the map, which leaves the key to the database on insert. An
		// ID of zero or more is written as given.
		if (id >= 0) {
			cv.put("ID", id);
		}
		cv.put("EntType", entity.getKind());
		// EntMode is filled from the entity's minimum vertex count, not from a separate mode
		// value.
		cv.put("EntMode", entity.getMinVertices());
		cv.put("Name", entity.getName());
		cv.put("LayerID", entity.getLayerId());
		cv.put("ColorID", entity.getColorId());
		cv.put("LineTypeID", entity.getLineTypeId());
		cv.put("PtSymbolID", entity.getPtSymbolId());
		cv.put("Closed", entity.isClosed());
		// Deleted is written as 0 on every call, whatever the entity's state, so writing a row
		// through this map clears any earlier deleted mark.
		cv.put("Deleted", 0);
		// Parameter slots 0 to 3 go to ParamS1 to ParamS4, and their numeric values go to ParamF1
		// to ParamF4.
		cv.put("ParamS1", entity.getParam(0));
		cv.put("ParamS2", entity.getParam(1));
		cv.put("ParamS3", entity.getParam(2));
		cv.put("ParamS4", entity.getParam(3));
		cv.put("ParamF1", entity.getParamValue(0));
		cv.put("ParamF2", entity.getParamValue(1));
		cv.put("ParamF3", entity.getParamValue(2));
		cv.put("ParamF4", entity.getParamValue(3));		
		return cv;
	}
}
