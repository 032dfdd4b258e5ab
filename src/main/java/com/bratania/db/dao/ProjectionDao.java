/*
 * Reads and writes rows of the "Projections" table, where each row holds a UID, a name, an integer
 * TYPE code and a PARAMS text whose per-type fields are joined with "|". The lookups query by UID
 * or ID with a limit of one row and fall back to -1, "SYSTEM.NONE", rs_proj_NotValid or null when
 * nothing matches. Each load method gets the split fields from findParamsById and parses them by
 * position, so its index order must match the array built by the paired save method. Each save
 * method builds that array and passes it to saveProjection, which inserts when the id is negative
 * and updates otherwise; after an insert the new id is stored on the projection with setCode so
 * later saves update the same row.
 */
package com.bratania.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;

import com.bratania.format.SqlDatabase;
import com.bratania.geodesy.HomVariant;
import com.bratania.geodesy.Hemisphere;
import com.bratania.geodesy.Projection2;
import com.bratania.geodesy.GkProjection;
import com.bratania.geodesy.AffineParams;
import com.bratania.geodesy.EovProjection;
import com.bratania.geodesy.ScaleParams;
import com.bratania.geodesy.CsProjection;
import com.bratania.geodesy.BursaParams;
import com.bratania.geodesy.HomProjection;
import com.bratania.geodesy.HomParams;
import com.bratania.geodesy.TmProjection;
import com.bratania.geodesy.TmParams;
import com.bratania.geodesy.TmSoProjection;
import com.bratania.geodesy.TmSoParams;
import com.bratania.geodesy.ProjectionType;
import com.bratania.geodesy.UtmProjection;
import com.bratania.geodesy.UtmParams;
import com.bratania.geodesy.WmProjection;
import com.bratania.geodesy.WmParams;

/**
 * Projections table operations implementation
 */
public final class ProjectionDao {

	/**
	 * Returns the ID of the first row whose UID matches, or -1 when the query gives no cursor or
	 * no row; column 0 is ID because of the column order {"ID", "UID"}.
	 */
	public static int findIdByUid(SqlDatabase sqlDb, String uid) {
		Cursor cur = sqlDb.queryDistinct(true, "Projections", new String[]{"ID", "UID"},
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
	 * Reverse of findIdByUid: reads column 1, which is UID, of the row with this ID, and returns
	 * "SYSTEM.NONE" when the cursor is null or empty.
	 */
	public static String findUidById(SqlDatabase sqlDb, int id) {
		Cursor cur = sqlDb.queryDistinct(true, "Projections", new String[]{"ID", "UID"},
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
	 * Maps the stored integer through ProjectionType.fromCode; a missing row or a null cursor
	 * gives rs_proj_NotValid instead.
	 */
	public static ProjectionType findTypeById(SqlDatabase sqlDb, int id) {
		Cursor cur = sqlDb.queryDistinct(true, "Projections", new String[]{"TYPE"},
				"ID = ?", new String[]{String.valueOf(id)},
				null, null, null, "1");

		if (cur == null)
			return ProjectionType.rs_proj_NotValid;

		if (cur.moveToFirst()) {
			int res = cur.getInt(0);
			cur.close();
			return ProjectionType.fromCode(res);
		}

		cur.close();
		return ProjectionType.rs_proj_NotValid;
	}

	/**
	 * Returns the PARAMS fields in stored order, or null when there is no row; every load method
	 * treats null as "keep the defaults".
	 */
	public static String[] findParamsById(SqlDatabase sqlDb, int id) {
		String[] params = null;

		Cursor cur = sqlDb.queryDistinct(true, "Projections", new String[]{"PARAMS"},
				"ID = ?", new String[]{String.valueOf(id)},
				null, null, null, "1");

		if (cur != null) {

			if (cur.moveToFirst()) {
				// The limit -1 keeps trailing empty fields, so "3|" splits into ["3", ""] rather
				// than ["3"], and the array length the load methods check equals the number of
				// fields that were joined.
				params = cur.getString(0).split("\\|", -1);
			}

			cur.close();
		}

		return params;
	}

	/**
	 * Writes UID from getSourceName, NAME from getTargetName and TYPE from the code of getKind,
	 * plus the joined fields. A negative projId inserts and returns the id from insert; otherwise
	 * the row with that ID is updated and projId is returned without checking the update result.
	 */
	public static int saveProjection(SqlDatabase sqlDb, int projId, Projection2 proj, String[] baseParams) {
		// concatena i parametri specifici della proiezione a quelli generali
		String params = "";

		// String.join needs API 26. Below that, the loop adds "|" before each field once params is
		// non-empty, so {"32", "1"} becomes "32|1".
		if (Build.VERSION.SDK_INT >= 26) {
			params = String.join("|", baseParams);
		} else {
			for (String param : baseParams) {
				if (!params.isEmpty())
					params += "|";
				params += param;
			}
		}

		ContentValues values = new ContentValues();
		values.put("UID", proj.getSourceName());
		values.put("NAME", proj.getTargetName());
		values.put("TYPE", proj.getKind().getCode());
		values.put("PARAMS", params);

		// se la proiezione non esiste la crea nuova altrimenti la aggiorna
		if (projId < 0) {
			// The long from insert is narrowed to int; the save methods treat a negative result as
			// failure.
			return (int) sqlDb.insert("Projections", "", values);
		} else {
			// ID is also put into the values, so the update writes the same ID back into the row
			// it matched.
			values.put("ID", projId);
			sqlDb.update("Projections", values, "ID = ?", new String[]{String.valueOf(projId)});
			return projId;
		}
	}

	///////////////////////////////////////////////////////////////////////////
	//////                 Specific methods by projection type                //////
	///////////////////////////////////////////////////////////////////////////

	//    -------------------------------------------------------------------    //

	// Utm

	public static UtmParams loadUtmZone(SqlDatabase sqlDb, int projId) {
		// Field 0 is the zone and field 1 is the hemisphere sign. With no row or fewer than two
		// fields, a default UtmParams is returned, and a non-numeric field makes Integer.valueOf
		// throw NumberFormatException.
		UtmParams utm = new UtmParams();
		String[] baseParams = findParamsById(sqlDb, projId);

		if (baseParams == null || baseParams.length < 2)
			return utm;

		utm.zone = Integer.valueOf(baseParams[0]);

		int hemi = Integer.valueOf(baseParams[1]);
		// A negative stored value means south and zero or positive means north. saveUtmZone writes
		// 1 or -1, so "-1" loads as rs_hem_South.
		if (hemi < 0) utm.hemisphere = Hemisphere.rs_hem_South;
		if (hemi >= 0) utm.hemisphere = Hemisphere.rs_hem_North;

		return utm;
	}

	/**
	 * Stores the zone and 1 for north or -1 for any other hemisphere. A non-negative code updates
	 * that row; otherwise a new row is inserted and its id becomes the projection's code.
	 */
	public static boolean saveUtmZone(SqlDatabase sqlDb, UtmProjection proj) {
		UtmParams utm = proj.getParams();

		// concatena i parametri specifici dell'UTM a quelli generali
		String[] utmParams = {
				String.valueOf(utm.zone),
				String.valueOf((utm.hemisphere == Hemisphere.rs_hem_North) ? 1 : -1)};

		int projId = proj.getCode();

		// se la proiezione non esiste la crea nuova altrimenti la aggiorna
		if (projId >= 0) {
			return (saveProjection(sqlDb, projId, proj, utmParams) == projId);
		} else {
			int id = saveProjection(sqlDb, -1, proj, utmParams);

			// Only a non-negative id from the insert counts as success; otherwise the projection
			// keeps its negative code.
			if (id >= 0) {
				proj.setCode(id);
				return true;
			} else {
				return false;
			}
		}
	}

	//    -------------------------------------------------------------------    //

	// Bursa

	public static BursaParams loadBursaParams(SqlDatabase sqlDb, int projId) {
		// Six doubles, first to sixth, in the order saveBursaParams writes them. Fewer than six
		// fields give a default BursaParams, and a malformed number makes parseDouble throw.
		BursaParams bursa = new BursaParams();
		String[] baseParams = findParamsById(sqlDb, projId);

		if (baseParams == null || baseParams.length < 6)
			return bursa;

		bursa.first = Double.parseDouble(baseParams[0]);
		bursa.second = Double.parseDouble(baseParams[1]);
		bursa.third = Double.parseDouble(baseParams[2]);
		bursa.fourth = Double.parseDouble(baseParams[3]);
		bursa.fifth = Double.parseDouble(baseParams[4]);
		bursa.sixth = Double.parseDouble(baseParams[5]);

		return bursa;
	}

	/**
	 * Writes the six Bursa values in the order loadBursaParams reads them, then inserts or updates
	 * the same way as the other save methods.
	 */
	public static boolean saveBursaParams(SqlDatabase sqlDb, CsProjection proj) {
		BursaParams bursa = proj.getParams();

		// concatena i parametri specifici della Bursa a quelli generali
		String[] bursaParams = {
				String.valueOf(bursa.first),
				String.valueOf(bursa.second),
				String.valueOf(bursa.third),
				String.valueOf(bursa.fourth),
				String.valueOf(bursa.fifth),
				String.valueOf(bursa.sixth)};

		int projId = proj.getCode();

		// se la proiezione non esiste la crea nuova altrimenti la aggiorna
		if (projId >= 0) {
			return (saveProjection(sqlDb, projId, proj, bursaParams) == projId);
		} else {
			int id = saveProjection(sqlDb, -1, proj, bursaParams);

			if (id >= 0) {
				proj.setCode(id);
				return true;
			} else {
				return false;
			}
		}
	}

	//    -------------------------------------------------------------------    //

	// Affine

	public static AffineParams loadAffineParams(SqlDatabase sqlDb, int projId) {
		// Four doubles, first to fourth, in the order saveAffineParams writes them. A shorter
		// record returns a default AffineParams.
		AffineParams affine = new AffineParams();
		String[] baseParams = findParamsById(sqlDb, projId);

		if (baseParams == null || baseParams.length < 4)
			return affine;

		affine.first = Double.parseDouble(baseParams[0]);
		affine.second = Double.parseDouble(baseParams[1]);
		affine.third = Double.parseDouble(baseParams[2]);
		affine.fourth = Double.parseDouble(baseParams[3]);

		return affine;
	}

	/**
	 * Writes the four affine values for a GkProjection; a negative code inserts a row and adopts
	 * its id.
	 */
	public static boolean saveAffineParams(SqlDatabase sqlDb, GkProjection proj) {
		AffineParams affine = proj.getParams();

		// concatena i parametri specifici dell'affine a quelli generali
		String[] affineParams = {
				String.valueOf(affine.first),
				String.valueOf(affine.second),
				String.valueOf(affine.third),
				String.valueOf(affine.fourth)};

		int projId = proj.getCode();

		// se la proiezione non esiste la crea nuova altrimenti la aggiorna
		if (projId >= 0) {
			return (saveProjection(sqlDb, projId, proj, affineParams) == projId);
		} else {
			int id = saveProjection(sqlDb, -1, proj, affineParams);

			if (id >= 0) {
				proj.setCode(id);
				return true;
			} else {
				return false;
			}
		}
	}

	//    -------------------------------------------------------------------    //

	// Molodensky

	public static TmParams loadTmParams(SqlDatabase sqlDb, int projId) {
		// Six doubles in this order: falseEasting, falseNorthing, latitudeOrigin, centralMeridian,
		// scaleFactor, zoneWidth, matching saveTmParams. A shorter record returns a default
		// TmParams.
		TmParams molod = new TmParams();
		String[] baseParams = findParamsById(sqlDb, projId);

		if (baseParams == null || baseParams.length < 6)
			return molod;

		molod.falseEasting = Double.parseDouble(baseParams[0]);
		molod.falseNorthing = Double.parseDouble(baseParams[1]);
		molod.latitudeOrigin = Double.parseDouble(baseParams[2]);
		molod.centralMeridian = Double.parseDouble(baseParams[3]);
		molod.scaleFactor = Double.parseDouble(baseParams[4]);
		molod.zoneWidth = Double.parseDouble(baseParams[5]);

		return molod;
	}

	/**
	 * Writes the same six fields in the order loadTmParams reads them back.
	 */
	public static boolean saveTmParams(SqlDatabase sqlDb, TmProjection proj) {
		TmParams molod = proj.getParams();

		// concatena i parametri specifici di Molodensky a quelli generali
		String[] molodParams = {
				String.valueOf(molod.falseEasting),
				String.valueOf(molod.falseNorthing),
				String.valueOf(molod.latitudeOrigin),
				String.valueOf(molod.centralMeridian),
				String.valueOf(molod.scaleFactor),
				String.valueOf(molod.zoneWidth)};

		int projId = proj.getCode();

		// se la proiezione non esiste la crea nuova altrimenti la aggiorna
		if (projId >= 0) {
			return (saveProjection(sqlDb, projId, proj, molodParams) == projId);
		} else {
			int id = saveProjection(sqlDb, -1, proj, molodParams);

			if (id >= 0) {
				proj.setCode(id);
				return true;
			} else {
				return false;
			}
		}
	}

	//    -------------------------------------------------------------------    //

	// Helmert

	public static TmSoParams loadTmSoParams(SqlDatabase sqlDb, int projId) {
		// Same six-field layout and order as loadTmParams, but filling a TmSoParams; a shorter
		// record leaves its defaults.
		TmSoParams helmert = new TmSoParams();
		String[] baseParams = findParamsById(sqlDb, projId);

		if (baseParams == null || baseParams.length < 6)
			return helmert;

		helmert.falseEasting = Double.parseDouble(baseParams[0]);
		helmert.falseNorthing = Double.parseDouble(baseParams[1]);
		helmert.latitudeOrigin = Double.parseDouble(baseParams[2]);
		helmert.centralMeridian = Double.parseDouble(baseParams[3]);
		helmert.scaleFactor = Double.parseDouble(baseParams[4]);
		helmert.zoneWidth = Double.parseDouble(baseParams[5]);

		return helmert;
	}

	/**
	 * Writes the TmSoProjection fields in the six-field order that loadTmSoParams expects.
	 */
	public static boolean saveTmSoParams(SqlDatabase sqlDb, TmSoProjection proj) {
		TmSoParams helmert = proj.getParams();

		// concatena i parametri specifici di Helmert a quelli generali
		String[] helmertParams = {
				String.valueOf(helmert.falseEasting),
				String.valueOf(helmert.falseNorthing),
				String.valueOf(helmert.latitudeOrigin),
				String.valueOf(helmert.centralMeridian),
				String.valueOf(helmert.scaleFactor),
				String.valueOf(helmert.zoneWidth)};

		int projId = proj.getCode();

		// se la proiezione non esiste la crea nuova altrimenti la aggiorna
		if (projId >= 0) {
			return (saveProjection(sqlDb, projId, proj, helmertParams) == projId);
		} else {
			int id = saveProjection(sqlDb, -1, proj, helmertParams);

			if (id >= 0) {
				proj.setCode(id);
				return true;
			} else {
				return false;
			}
		}
	}

	//    -------------------------------------------------------------------    //

	// Null

	public static WmParams loadWmParams(SqlDatabase sqlDb, int projId) {
		// No field is parsed, so the result is a default WmParams whether or not the row exists.
		WmParams n = new WmParams();
		String[] baseParams = findParamsById(sqlDb, projId);

		if (baseParams == null || baseParams.length < 1)
			return n;

		return n;
	}

	/**
	 * PARAMS is stored as the single field "0.0"; loadWmParams does not read it.
	 */
	public static boolean saveWmParams(SqlDatabase sqlDb, WmProjection proj) {
		// concatena i parametri specifici del sistema nullo a quelli generali
		String[] nullParams = {String.valueOf(0.0)}; // serve un almeno un parametro: mette 0
		int projId = proj.getCode();

		// se la proiezione non esiste la crea nuova altrimenti la aggiorna
		if (projId >= 0) {
			return (saveProjection(sqlDb, projId, proj, nullParams) == projId);
		} else {
			int id = saveProjection(sqlDb, -1, proj, nullParams);

			if (id >= 0) {
				proj.setCode(id);
				return true;
			} else {
				return false;
			}
		}
	}

	//    -------------------------------------------------------------------    //

	// Scale

	public static ScaleParams loadScaleParams(SqlDatabase sqlDb, int projId) {
		// Like loadWmParams, this parses nothing and returns a default ScaleParams in every case.
		ScaleParams scale = new ScaleParams();
		String[] baseParams = findParamsById(sqlDb, projId);

		if (baseParams == null || baseParams.length < 1)
			return scale;

		return scale;
	}

	/**
	 * Stores the single placeholder field "0.0" for an EovProjection; loadScaleParams does not
	 * parse it.
	 */
	public static boolean saveScaleParams(SqlDatabase sqlDb, EovProjection proj) {
		// concatena i parametri specifici della scala a quelli generali
		String[] scaleParams = {String.valueOf(0.0)}; // serve un almeno un parametro: mette 0
		int projId = proj.getCode();

		// se la proiezione non esiste la crea nuova altrimenti la aggiorna
		if (projId >= 0) {
			return (saveProjection(sqlDb, projId, proj, scaleParams) == projId);
		} else {
			int id = saveProjection(sqlDb, -1, proj, scaleParams);

			if (id >= 0) {
				proj.setCode(id);
				return true;
			} else {
				return false;
			}
		}
	}

	//    -------------------------------------------------------------------    //

	// Datum

	public static HomParams loadHomParams(SqlDatabase sqlDb, int projId) {
		HomParams datum = new HomParams();
		String[] baseParams = findParamsById(sqlDb, projId);

		// Ten fields: a DatumType code at index 0, then nine doubles, matching the order in
		// saveHomParams. A shorter record returns default HomParams.
		if (baseParams == null || baseParams.length < 10)
			return datum;

		// Field 0 is an integer code mapped by HomVariant.fromCode. This layout puts
		// centralMeridian and scaleFactor before latitudeOrigin, unlike the Tm layouts, so the two
		// must not share parsing code.
		datum.variant = HomVariant.fromCode(Integer.parseInt(baseParams[0]));
		datum.falseEasting = Double.parseDouble(baseParams[1]);
		datum.falseNorthing = Double.parseDouble(baseParams[2]);
		datum.centralMeridian = Double.parseDouble(baseParams[3]);
		datum.scaleFactor = Double.parseDouble(baseParams[4]);
		datum.latitudeOrigin = Double.parseDouble(baseParams[5]);
		datum.scale = Double.parseDouble(baseParams[6]);
		datum.azimuth = Double.parseDouble(baseParams[7]);
		datum.skew = Double.parseDouble(baseParams[8]);
		datum.zoneWidth = Double.parseDouble(baseParams[9]);

		return datum;
	}

	public static boolean saveHomParams(SqlDatabase sqlDb, HomProjection proj) {
		// The field order below is the storage format that loadHomParams reads back by index.
		HomParams dtm = proj.getParams();

		// concatena i parametri specifici al datum a quelli generali
		String[] dtmParams = {
				String.valueOf(dtm.variant.getCode()),
				String.valueOf(dtm.falseEasting),
				String.valueOf(dtm.falseNorthing),
				String.valueOf(dtm.centralMeridian),
				String.valueOf(dtm.scaleFactor),
				String.valueOf(dtm.latitudeOrigin),
				String.valueOf(dtm.scale),
				String.valueOf(dtm.azimuth),
				String.valueOf(dtm.skew),
				String.valueOf(dtm.zoneWidth)};

		// Same insert-or-update path as the other save methods. dtm.variant must be set, since its
		// getCode result is written as field 0.
		int projId = proj.getCode();

		// se la proiezione non esiste la crea nuova altrimenti la aggiorna
		if (projId >= 0) {
			return (saveProjection(sqlDb, projId, proj, dtmParams) == projId);
		} else {
			int id = saveProjection(sqlDb, -1, proj, dtmParams);

			if (id >= 0) {
				proj.setCode(id);
				return true;
			} else {
				return false;
			}
		}
	}

	//    -------------------------------------------------------------------    //
}
