/*
 * Reads and writes rows of the CSCS table for a NamedTransform, each found by its integer ID or
 * string UID. Every lookup runs a distinct query limited to one row and closes the cursor on every
 * path. When nothing matches, each returns a sentinel: -1 for an ID, "SYSTEM.NONE" for a UID,
 * rs_csc_NotValid for a type. loadCoordinateSystem and saveCoordinateSystem use the same columns,
 * so a row written by save can be read back by ID through load.
 */
package com.bratania.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bratania.format.SqlDatabase;
import com.bratania.geodesy.NamedTransform;
import com.bratania.geodesy.SystemId;

public final class CoordinateSystemDao {

    /**
     * Returns column 0 of the first row with a matching UID. A null cursor or no match gives -1,
     * which can be passed straight to saveCoordinateSystem to request an insert.
     */
    public static int findIdByUid(SqlDatabase database, String uid) {
        Cursor cursor = database.queryDistinct(true, "CSCS",
                new String[] {"ID", "UID"},
                "UID = ?",
                new String[] { uid},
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

    /**
     * Reads column 1 of the ID, UID projection, so that column order matters. An unknown ID yields
     * the literal "SYSTEM.NONE" rather than null.
     */
    public static String getUidById(SqlDatabase database, int id) {
        Cursor cursor = database.queryDistinct(true, "CSCS",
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

    /**
     * The stored TYPE integer is decoded through SystemId.fromCode. A null cursor or missing row
     * returns rs_csc_NotValid without calling fromCode.
     */
    public static SystemId getTypeById(SqlDatabase database, int id) {
        Cursor cursor = database.queryDistinct(true, "CSCS",
                new String [] { "TYPE" },
                "ID = ?",
                new String [] { String.valueOf(id) },
                null, null, null, "1" /*limit*/
        );

        if (cursor == null) return SystemId.rs_csc_NotValid;
        if (cursor.moveToFirst()) {
            int code = cursor.getInt(0);
            cursor.close();
            return SystemId.fromCode(code);
        }
        else {
            cursor.close();
            return SystemId.rs_csc_NotValid;
        }
    }

    /**
     * With "*" the values are read by position, so this relies on the table's column order: 1 is
     * UID, 2 is NAME, and 4 to 7 are the four coded names; column 3 is not read. clear() runs only
     * once a row exists, so a false result leaves the target unchanged.
     */
    public static boolean loadCoordinateSystem(SqlDatabase database, int id, NamedTransform system) {
        Cursor cursor = database.queryDistinct(true, "CSCS",
                new String [] { "*" },
                "ID = ?",
                new String [] { String.valueOf(id) },
                null, null, null, "1" /*limit*/
        );

        if (cursor == null) return false;
        if (cursor.moveToFirst()) {
            system.clear();
            system.setUid(cursor.getString(1));
            system.setName(cursor.getString(2));
            system.setNameByCode(0, cursor.getString(4));
            system.setNameByCode(1, cursor.getString(5));
            system.setNameByCode(2, cursor.getString(6));
            system.setNameByCode(3, cursor.getString(7));
            system.setModified(false);

            cursor.close();
            return true;
        }

        cursor.close();
        return false;
    }

    public static int saveCoordinateSystem(SqlDatabase database, int id, NamedTransform system) {
        ContentValues values = new ContentValues();

        values.put("UID", system.getSourceName());
        values.put("NAME", system.getTargetName());
        values.put("TYPE", system.getKind().getCode());
        values.put("FILENAME1", system.getNameByCode(0));
        values.put("FILENAME2", system.getNameByCode(1));
        values.put("FILENAME3", system.getNameByCode(2));
        values.put("FILENAME4", system.getNameByCode(3));

        // A negative id inserts a new row and returns the insert result narrowed to int. Otherwise
        // the row is updated and the given id is returned, whatever the update reports.
        if (id < 0) {
            int newId = (int) database.insert("CSCS", "", values);
            return newId;
        }

        values.put("ID", id);
        database.update("CSCS", values, "ID = ?", new String[] { String.valueOf(id) });
        return id;
    }
}
