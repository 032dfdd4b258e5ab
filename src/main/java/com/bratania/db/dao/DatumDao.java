/*
 * Maps a ReferenceFrameImpl to a row of the Datums table, loading and saving its UID, name and six
 * key strings. The object's code doubles as the row ID. findIdByUid and getUidById translate
 * between ID and UID with a one-row distinct query, returning -1 or "SYSTEM.NONE" when nothing
 * matches. loadDatum needs the code set beforehand, and saveDatum treats a negative code as a
 * request to insert and assign a new code.
 */
package com.bratania.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bratania.format.SqlDatabase;
import com.bratania.geodesy.ReferenceFrameImpl;

public final class DatumDao {

    public static int findIdByUid(SqlDatabase database, String uid) {
        Cursor cursor = database.queryDistinct(true, "Datums",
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

    public static String getUidById(SqlDatabase database, int id) {
        Cursor cursor = database.queryDistinct(true, "Datums",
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
     * Values are read by position from "*", so the table must keep UID at 1, NAME at 2 and the six
     * keys at 4 to 9; column 3 is not read. clear() runs only after a row is found, so on false
     * the object is untouched.
     */
    public static boolean loadDatum(SqlDatabase database, ReferenceFrameImpl system) {
        Cursor cursor = database.queryDistinct(true, "Datums",
                new String [] { "*" },
                "ID = ?",
                new String [] { String.valueOf(system.getCode()) },
                null, null, null, "1" /*limit*/
        );

        if (cursor == null) return false;
        if (cursor.moveToFirst()) {
            system.clear();
            system.setUid(cursor.getString(1));
            system.setName(cursor.getString(2));
            system.setTransformKey(cursor.getString(4));
            system.setDatumKey(cursor.getString(5));
            system.setProjectionKey(cursor.getString(6));
            system.setProjectedTransformKey(cursor.getString(7));
            system.setGeoidKey(cursor.getString(8));
            system.setCscKey(cursor.getString(9));
            system.setModified(false);

            cursor.close();
            return true;
        }

        cursor.close();
        return false;
    }

    public static boolean saveDatum(SqlDatabase database, ReferenceFrameImpl system) {
        ContentValues values = new ContentValues();

        values.put("UID", system.getSourceName());
        values.put("NAME", system.getTargetName());
        // TYPE is always written as 0, and loadDatum never reads it back.
        values.put("TYPE", 0);
        values.put("TransformUID", system.getTransformKey());
        values.put("EllipsoidUID", system.getDatumKey());
        values.put("ProjectionUID", system.getProjectionKey());
        values.put("ProjectedTransformUID", system.getProjectedTransformKey());
        values.put("GeoidModelUID", system.getGeoidKey());
        values.put("CSCModelUID", system.getCscKey());

        // The insert result becomes the code before the check. A negative result therefore leaves
        // the code negative, returns false, and the next save tries another insert.
        if (system.getCode() < 0) {
            int newId = (int) database.insert("Datums", "", values);
            system.setCode(newId);
            return system.getCode() >= 0;
        }

        values.put("ID", system.getCode());
        // An existing code succeeds only if the update changed at least one row. An ID with no row
        // returns false and inserts nothing.
        return database.update("Datums", values, "ID = ?", new String[] { String.valueOf(system.getCode()) }) != 0;
    }
}
