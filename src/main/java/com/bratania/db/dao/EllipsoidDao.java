/*
 * Loads and saves GeodeticEllipsoid definitions in the Ellipsoids table. Besides UID and name,
 * each row holds two shape numbers: RADIUS, the semi-major axis, and INVFLATTENING. Both
 * directions move these through the Tolerances object from getStoredParams, and loading hands them
 * back with applyParams. The code is the row ID: it must be set before loading, and a negative
 * code makes saving insert a row and adopt the new ID.
 */
package com.bratania.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bratania.format.SqlDatabase;
import com.bratania.geodesy.GeodeticEllipsoid;
import com.bratania.geodesy.Tolerances;

public final class EllipsoidDao {

    public static int findIdByUid(SqlDatabase database, String uid) {
        Cursor cursor = database.queryDistinct(true, "Ellipsoids",
                new String[] {"ID", "UID"},
                "UID = ?",
                new String[] {uid},
                null, null, null, "1" /*limit*/
        );

        if (cursor == null) return -1;
        if (cursor.moveToFirst()) {
            int id = cursor.getInt(0);
            cursor.close();
            return id;
        }
        else {
            cursor.close();
            return -1;
        }
    }

    public static String getUidById(SqlDatabase database, int id) {
        Cursor cursor = database.queryDistinct(true, "Ellipsoids",
                new String [] { "ID", "UID" },
                "ID = ?",
                new String [] { String.valueOf(id) },
                null, null, null, "1" /*limit*/
        );

        if (cursor == null) return "SYSTEM.NONE";
        if (cursor.moveToFirst()) {
            String uid = cursor.getString(1);
            cursor.close();
            return uid;
        }
        else {
            cursor.close();
            return "SYSTEM.NONE";
        }
    }

    public static boolean loadEllipsoid(SqlDatabase database, GeodeticEllipsoid system) {
        Cursor cursor = database.queryDistinct(true, "Ellipsoids",
                new String [] { "*" },
                "ID = ?",
                new String [] { String.valueOf(system.getCode()) },
                null, null, null, "1" /*limit*/
        );

        if (cursor == null) return false;
        if (cursor.moveToFirst()) {
            // The Tolerances object is fetched before clear() and then filled from columns 3 and
            // 4. The two numbers therefore reach the ellipsoid only through applyParams, which
            // runs after UID and name are set.
            Tolerances params = system.getStoredParams();
            system.clear();
            system.setUid(cursor.getString(1));
            system.setName(cursor.getString(2));

            params.semiMajorAxis = cursor.getDouble(3);	//radius
            params.inverseFlattening = cursor.getDouble(4);	//inverse flattening

            system.applyParams(params);
            system.setModified(false);

            cursor.close();
            return true;
        }

        cursor.close();
        return false;
    }

    public static boolean saveEllipsoid(SqlDatabase database, GeodeticEllipsoid system) {
        Tolerances params = system.getStoredParams();
        ContentValues values = new ContentValues();

        values.put("UID", system.getSourceName());
        values.put("NAME", system.getTargetName());
        values.put("RADIUS", params.semiMajorAxis);
        values.put("INVFLATTENING", params.inverseFlattening);

        // Insert path: the new ID is stored as the code even when negative, and a negative result
        // is reported as false.
        if (system.getCode() < 0) {
            int newId = (int) database.insert("Ellipsoids", "", values);
            system.setCode(newId);
            return newId >= 0;
        }

        values.put("ID", system.getCode());
        // The update is keyed on the code. It returns false when no row has that ID and does not
        // fall back to an insert.
        return database.update("Ellipsoids", values, "ID = ?", new String[] { String.valueOf(system.getCode()) }) != 0;
    }
}
