/*
 * Stores AbstractGridFile geoid models in the Geoids table and converts its FILEFMT text to and
 * from GridFormat. parseFileFormat and formatFileFormat round-trip three formats: "GGF", "GSF" and
 * "INMEMORY" map to rs_gmdff_TrimbleGGF, rs_gmdff_CarlsonGSF and rs_gmdff_InMemory and back.
 * Lookups run a one-row distinct query and close the cursor on every path. loadGeoid parses the
 * stored text while saveGeoid formats it. The object's code is the row ID, and a negative code
 * makes saveGeoid insert.
 */
package com.bratania.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bratania.format.SqlDatabase;
import com.bratania.geodesy.AbstractGridFile;
import com.bratania.geodesy.GridFormat;

public final class GeoidDao {

    /**
     * Matching is exact and case-sensitive, so "gsf", an empty string and null all give
     * rs_gmdff_NotValid.
     */
    public static GridFormat parseFileFormat(String value) {
        GridFormat fileFormat = GridFormat.rs_gmdff_NotValid;
        if (value != null) {
            switch (value) {
                case "GGF":
                    fileFormat = GridFormat.rs_gmdff_TrimbleGGF;
                    break;

                case "GSF":
                    fileFormat = GridFormat.rs_gmdff_CarlsonGSF;
                    break;

                case "INMEMORY":
                    fileFormat = GridFormat.rs_gmdff_InMemory;
                    break;

                default:
                    break;
            }
        }
        return fileFormat;
    }

    /**
     * The argument must not be null, since a Java switch on a null enum throws
     * NullPointerException. rs_gmdff_NotValid and any other unmapped constant yield "", which
     * parseFileFormat turns back into rs_gmdff_NotValid.
     */
    public static String formatFileFormat(GridFormat fileFormat) {
        String value = "";
        switch (fileFormat) {
            case rs_gmdff_TrimbleGGF:
                value = "GGF";
                break;

            case rs_gmdff_CarlsonGSF:
                value = "GSF";
                break;

            case rs_gmdff_InMemory:
                value = "INMEMORY";
                break;

            default:
                break;
        }
        return value;
    }

    public static int findIdByUid(SqlDatabase database, String uid) {
        Cursor cursor = database.queryDistinct(true, "Geoids",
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
        Cursor cursor = database.queryDistinct(true, "Geoids",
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
     * Returns the raw FILEFMT text. It gives null both for a missing row and for a row whose
     * column is null, so callers cannot tell the two apart.
     */
    public static String getFileFormatById(SqlDatabase database, int id) {
        Cursor cursor = database.queryDistinct(true, "Geoids",
                new String [] { "ID", "FILEFMT" },
                "ID = ?",
                new String [] { String.valueOf(id) },
                null, null, null, "1" /*limit*/
        );

        if (cursor == null) return null;
        if (cursor.moveToFirst()) {
            String value = cursor.getString(1);
            cursor.close();
            return value;
        }
        else {
            cursor.close();
            return null;
        }
    }

    /**
     * Both null cases above, and any unrecognised text, end up as rs_gmdff_NotValid.
     */
    public static GridFormat getFileFormatEnumById(SqlDatabase database, int id) {
        String value = getFileFormatById(database, id);
        return parseFileFormat(value);
    }

    /**
     * Values are read by position from "*": 1 is UID, 2 is NAME, 3 is FILEFMT, and 4 to 7 are the
     * four fields saved as FILENAME1 to FILENAME4. Unknown format text loads as rs_gmdff_NotValid
     * instead of making the load fail.
     */
    public static boolean loadGeoid(SqlDatabase database, AbstractGridFile system) {
        Cursor cursor = database.queryDistinct(true, "Geoids",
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
            system.setFormat(parseFileFormat(cursor.getString(3)));
            system.setField(0, cursor.getString(4));
            system.setField(1, cursor.getString(5));
            system.setField(2, cursor.getString(6));
            system.setField(3, cursor.getString(7));
            system.setModified(false);

            cursor.close();
            return true;
        }

        cursor.close();
        return false;
    }

    public static boolean saveGeoid(SqlDatabase database, AbstractGridFile system) {
        ContentValues values = new ContentValues();

        values.put("UID", system.getSourceName());
        values.put("NAME", system.getTargetName());
        // A format with no mapping is stored as "", which loads back as rs_gmdff_NotValid.
        values.put("FILEFMT", formatFileFormat(system.getFormat()));
        values.put("FILENAME1", system.getField(0));
        values.put("FILENAME2", system.getField(1));
        values.put("FILENAME3", system.getField(2));
        values.put("FILENAME4", system.getField(3));

        // The insert result becomes the code, and a negative result is reported as false so the
        // next save inserts again.
        if (system.getCode() < 0) {
            int newId = (int) database.insert("Geoids", "", values);
            system.setCode(newId);
            return newId >= 0;
        }

        values.put("ID", system.getCode());
        // False means no row had this code as its ID. Nothing is inserted in that case.
        return database.update("Geoids", values, "ID = ?", new String[] { String.valueOf(system.getCode()) }) != 0;
    }
}
