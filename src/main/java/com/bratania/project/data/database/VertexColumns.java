/*
 * Maps vertex table columns to cursor indexes and turns a Vertex into a column map for writing.
 * The base columns are written for every vertex. The dv offset, flag and weight columns are
 * written only for vertex type 1, whose object must be a TypedVertex or the cast throws.
 */
package com.bratania.project.data.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.bratania.cube.cad.TypedVertex;
import com.bratania.cube.cad.Vertex;

/**
 * Define vertex table fields
 *
 */
public final class VertexColumns {
	public int idIndex = -1;
	public int parentEntIdIndex = -1;
	public int pointIdIndex = -1;
	public int vtxTypeIndex = -1;
	public int northingIndex = -1;
	public int eastingIndex = -1;
	public int elevationIndex = -1;
	public int orderingIndex = -1;
	public int symbolIdIndex = -1;
	public int deletedIndex = -1;

	/**
	 * These indexes are -1 when the query does not return the dv columns.
	 */
	public int dvNorthingIndex = -1;
	public int dvEastingIndex = -1;
	public int dvElevationIndex = -1;
	public int dvFlagsIndex = -1;
	public int dvLsWeightIndex = -1;

	public VertexColumns(Cursor cursor) {
		idIndex = cursor.getColumnIndex("ID");
		parentEntIdIndex = cursor.getColumnIndex("ParentEntID");
		pointIdIndex = cursor.getColumnIndex("PointID");
		vtxTypeIndex = cursor.getColumnIndex("VtxType");
		northingIndex = cursor.getColumnIndex("Northing");
		eastingIndex = cursor.getColumnIndex("Easting");
		elevationIndex = cursor.getColumnIndex("Elevation");
		orderingIndex = cursor.getColumnIndex("Ordering");
		symbolIdIndex = cursor.getColumnIndex("SymbolID");
		deletedIndex = cursor.getColumnIndex("Deleted");
		
		dvNorthingIndex = cursor.getColumnIndex("dvNorthing");
		dvEastingIndex = cursor.getColumnIndex("dvEasting");
		dvElevationIndex = cursor.getColumnIndex("dvElevation");
		dvFlagsIndex = cursor.getColumnIndex("dvFlags");
		dvLsWeightIndex = cursor.getColumnIndex("dvLSWeight");
	}

	/**
	 * A negative vertex ID is left out of the map, leaving the key to the database on insert.
	 * ParentEntID takes the ID of the shape returned by getShape().
	 */
	public static ContentValues toContentValues(Vertex vtx) {
		ContentValues cv = new ContentValues();
		long id = vtx.getId();
		if (id >= 0) {
			cv.put("ID", id);
		}
		int vtxType = vtx.getVertexType();
		cv.put("ParentEntID", vtx.getShape().getId());
		cv.put("PointID", vtx.getPointId());
		cv.put("VtxType", vtxType);
		// PosX is stored as Northing and PosY as Easting, so X is the north axis in this mapping.
		cv.put("Northing", vtx.getPosX());
		cv.put("Easting", vtx.getPosY());
		cv.put("Elevation", vtx.getPosZ());
		cv.put("Ordering", vtx.getOrdering());
		cv.put("SymbolID", vtx.getSymbolId());
		// Unlike the entity and layer maps, Deleted here follows the vertex state: 1 when it is
		// removed, otherwise 0.
		cv.put("Deleted", vtx.isRemoved() ? 1 : 0);
		
		// vertex type 1 carries the extra dv* values
		if (vtxType == 1) {
			// For other vertex types the dv columns are left out of the map, so an update keeps
			// their stored values and an insert gets the column defaults.
			TypedVertex typedVtx = (TypedVertex) vtx;
			cv.put("dvNorthing", typedVtx.getOffsetX());
			cv.put("dvEasting", typedVtx.getOffsetY());
			cv.put("dvElevation", typedVtx.getOffsetZ());
			cv.put("dvFlags", typedVtx.getDvFlags());
			cv.put("dvLSWeight", typedVtx.getWeight());
		}	
		return cv;
	}
}
