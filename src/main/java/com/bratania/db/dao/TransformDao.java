/*
 * Reads and writes rows of the "Transforms" table using the same layout as the projections table:
 * UID, NAME, an integer TYPE code and PARAMS fields joined with "|". findParamsById splits PARAMS,
 * the load methods parse the fields by position, and the save methods build the same order and
 * pass it to saveTransform, which inserts for a negative id and updates otherwise. The save
 * methods pass getCode straight to saveTransform and call setCode only when the returned id
 * differs, which happens only after an insert.
 */
package com.bratania.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;

import com.bratania.format.Vector3;
import com.bratania.geodesy.HeightType;
import com.bratania.geodesy.RasterDatumType;
import com.bratania.geodesy.Transformation;
import com.bratania.geodesy.HelmertTransformation;
import com.bratania.geodesy.FullTransformParams;
import com.bratania.geodesy.MolodenskyTransform;
import com.bratania.geodesy.TransformSettings;
import com.bratania.geodesy.TransformType;
import com.bratania.format.SqlDatabase;
import com.bratania.util.GeoMath;

/**
 * Transformations table operations implementation
 */
public final class TransformDao {

	/**
	 * Returns the ID of the first row with this UID, or -1 when the cursor is null or empty.
	 */
	public static int findIdByUid(SqlDatabase sqlDb, String uid) {
		Cursor cur = sqlDb.queryDistinct(true, "Transforms", new String[]{"ID", "UID"},
				"UID = ?", new String[]{uid},
				null, null, null, "1");

		if (cur == null)
			return -1;

		if (cur.moveToFirst()) {
			int res = cur.getInt(0);
			cur.close();
			return res;
		}

		cur.close();
		return -1;
	}

	/**
	 * Reads the UID in column 1 of the row with this ID, or returns "SYSTEM.NONE" when no row is
	 * found.
	 */
	public static String findUidById(SqlDatabase sqlDb, int id) {
		Cursor cur = sqlDb.queryDistinct(true, "Transforms", new String[]{"ID", "UID"},
				"ID = ?", new String[]{String.valueOf(id)},
				null, null, null, "1");

		if (cur == null)
			return "SYSTEM.NONE";

		if (cur.moveToFirst()) {
			String res = cur.getString(1);
			cur.close();
			return res;
		}

		cur.close();
		return "SYSTEM.NONE";
	}

	/**
	 * Maps the stored TYPE through TransformType.fromCode; no row gives rs_transf_NotValid.
	 */
	public static TransformType findTypeById(SqlDatabase sqlDb, int id) {
		Cursor cur = sqlDb.queryDistinct(true, "Transforms", new String[]{"TYPE"},
				"ID = ?", new String[]{String.valueOf(id)},
				null, null, null, "1");

		if (cur == null)
			return TransformType.rs_transf_NotValid;

		if (cur.moveToFirst()) {
			int res = cur.getInt(0);
			cur.close();
			return TransformType.fromCode(res);
		}

		cur.close();
		return TransformType.rs_transf_NotValid;
	}

	public static String[] findParamsById(SqlDatabase sqlDb, int id) {
		String[] params = null;

		Cursor cur = sqlDb.queryDistinct(true, "Transforms", new String[]{"PARAMS"},
				"ID = ?", new String[]{String.valueOf(id)},
				null, null, null, "1");

		if (cur != null) {
			if (cur.moveToFirst()) {
				// The limit -1 keeps trailing empty fields, so the field count matches what
				// saveTransform joined.
				params = cur.getString(0).split("\\|", -1);
			}
			cur.close();
		}

		return params;
	}

	/**
	 * TYPE comes from getType().getCode(). A negative transfId inserts and returns the new id;
	 * otherwise the row is updated and transfId is returned unchanged.
	 */
	public static int saveTransform(SqlDatabase sqlDb, int transfId, Transformation transf, String[] baseParams) {
		String params = "";

		// concatena i parametri specifici della trasformazione a quelli generali
		if (Build.VERSION.SDK_INT >= 26) {
			params = String.join("|", baseParams);
		} else {
			params = TextUtils.join("|", baseParams);
		}

		ContentValues values = new ContentValues();
		values.put("UID", transf.getSourceName());
		values.put("NAME", transf.getTargetName());
		values.put("TYPE", transf.getType().getCode());
		values.put("PARAMS", params);

		// insert or update and return id
		if (transfId < 0) {
			return (int) sqlDb.insert("Transforms", "", values);
		} else {
			values.put("ID", transfId);
			sqlDb.update("Transforms", values, "ID = ?", new String[]{String.valueOf(transfId)});
			return transfId;
		}
	}

	///////////////////////////////////////////////////////////////////////////
	//////              Specific methods by transform type                //////
	///////////////////////////////////////////////////////////////////////////

	//    -------------------------------------------------------------------    //

	// Method (7 params)

	public static FullTransformParams loadMethodParams(SqlDatabase sqlDb, int trfId) {
		FullTransformParams mtd = new FullTransformParams();
		String[] baseParams = findParamsById(sqlDb, trfId);

		// Ten fields in the order written by saveMethodParams. Shorter records yield default
		// FullTransformParams, and a malformed number throws NumberFormatException.
		if (baseParams == null || baseParams.length < 10)
			return mtd;

		// Field 0 is a RasterDatumType code, fields 1 to 3 are the translation, and fields 4 to 6
		// are the rotation.
		mtd.status = RasterDatumType.fromCode(Integer.valueOf(baseParams[0]));
		mtd.translation = new Vector3(Double.valueOf(baseParams[1]),
				Double.valueOf(baseParams[2]),
				Double.valueOf(baseParams[3]));
		mtd.rotation = new Vector3(Double.valueOf(baseParams[4]),
				Double.valueOf(baseParams[5]),
				Double.valueOf(baseParams[6]));
		// Only the rotation as read is saved back by saveMethodParams, so this radian copy from
		// GeoMath.arcsecToRad is rebuilt on every load.
		mtd.rotationRadians = new Vector3(GeoMath.arcsecToRad(mtd.rotation.x),
				GeoMath.arcsecToRad(mtd.rotation.y),
				GeoMath.arcsecToRad(mtd.rotation.z));
		// Parts per million stored at index 7; for example 2.5 gives scale 1 + 2.5 / 1e6 =
		// 1.0000025.
		mtd.scalePpm = Double.valueOf(baseParams[7]);
		// fattore di scala ricavato dalle parti per milione
		mtd.scale = 1 + mtd.scalePpm / 1e6;

		// Index 8 is a HeightType code and index 9 is the integer mode.
		mtd.heightType = HeightType.fromCode(Integer.parseInt(baseParams[8]));
		mtd.mode = Integer.parseInt(baseParams[9]);

		return mtd;
	}

	/**
	 * Ten fields. rotationRadians and scale are not stored; loadMethodParams derives them again
	 * from rotation and scalePpm.
	 */
	public static boolean saveMethodParams(SqlDatabase sqlDb, HelmertTransformation trans) {
		FullTransformParams mtd = trans.getParams();

		// collect base + ad-hoc params into an array of String
		String[] mtdParams = {
				String.valueOf(mtd.status.getCode()),
				String.valueOf(mtd.translation.x),
				String.valueOf(mtd.translation.y),
				String.valueOf(mtd.translation.z),
				String.valueOf(mtd.rotation.x),
				String.valueOf(mtd.rotation.y),
				String.valueOf(mtd.rotation.z),
				String.valueOf(mtd.scalePpm),
				String.valueOf(mtd.heightType.getCode()),
				String.valueOf(mtd.mode)};

		// save or update the record
		int transfId = saveTransform(sqlDb, trans.getCode(), trans, mtdParams);

		// A negative getCode leads to an insert. The returned id differs from getCode only in that
		// case, so setCode runs only after an insert.
		if (transfId >= 0) {
			if (transfId != trans.getCode())
				trans.setCode(transfId);
			return true;
		} else {
			return false;
		}
	}

	//    -------------------------------------------------------------------    //

	// Shift + scale (9 params)

	public static TransformSettings loadShiftParams(SqlDatabase sqlDb, int trfId) {
		TransformSettings shift = new TransformSettings();
		String[] baseParams = findParamsById(sqlDb, trfId);

		// Nine fields in the order written by saveShiftParams. Shorter records return default
		// TransformSettings.
		if (baseParams == null || baseParams.length < 9)
			return shift;

		// Stored as 1 or 0 by saveShiftParams; any non-zero value reads as true, so "2" also gives
		// valid = true.
		shift.valid = Integer.valueOf(baseParams[0]) != 0;
		shift.translation = new Vector3(Double.valueOf(baseParams[1]),
				Double.valueOf(baseParams[2]),
				Double.valueOf(baseParams[3]));
		shift.rotation = new Vector3(Double.valueOf(baseParams[4]),
				Double.valueOf(baseParams[5]),
				Double.valueOf(baseParams[6]));
		// Unlike the method params, the scale here is stored and read as the factor itself, not in
		// parts per million.
		shift.scale = Double.valueOf(baseParams[7]);
		shift.mode = Integer.valueOf(baseParams[8]);

		return shift;
	}

	public static boolean saveShiftParams(SqlDatabase sqlDb, MolodenskyTransform trans) {
		TransformSettings shift = trans.getParams();

		// concatena i parametri specifici della trasformazione a quelli generali
		String[] shiftParams = {
				String.valueOf((shift.valid ? 1 : 0)),
				String.valueOf(shift.translation.x),
				String.valueOf(shift.translation.y),
				String.valueOf(shift.translation.z),
				String.valueOf(shift.rotation.x),
				String.valueOf(shift.rotation.y),
				String.valueOf(shift.rotation.z),
				String.valueOf(shift.scale),
				String.valueOf(shift.mode)};

		// A negative code inserts a new row, and the check below then copies the new id onto the
		// transform.
		int transfId = saveTransform(sqlDb, trans.getCode(), trans, shiftParams);

		// questa trasformazione deve far assumere l'id all'oggetto
		if (transfId >= 0) {
			if (transfId != trans.getCode())
				trans.setCode(transfId);
			return true;
		} else {
			return false;
		}
	}

	//    -------------------------------------------------------------------    //
}
