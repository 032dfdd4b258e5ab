/*
 * Creates and upgrades the SQLite tables behind the CAD data: layers, entity vertices, entities,
 * the open-entity record and settings. ensureSchema first creates any missing table with its full
 * column set. It then reads each table's column layout through the matching Columns helper and
 * adds absent columns with ALTER TABLE, so databases with an older layout are brought up to the
 * current one. tableExists backs the creation step by counting sqlite_master rows whose
 * upper-cased name matches.
 */
package com.bratania.cube.cad;

import android.database.Cursor;

import com.bratania.format.Formats;
import com.bratania.format.SqlDatabase;
import com.bratania.project.data.database.CadSettingsColumns;
import com.bratania.project.data.database.EntityColumns;
import com.bratania.project.data.database.LayerColumns;
import com.bratania.project.data.database.PauseColumns;
import com.bratania.project.data.database.VertexColumns;

import java.util.Locale;

public final class CadSchema {

    /**
     * Returns false without touching anything for a null, closed or read-only database. It also
     * returns false when a create step throws. Failures inside a per-table column check are only
     * printed and do not change the result.
     */
    public static final boolean ensureSchema(SqlDatabase database) {
        if (database == null)
            return false;

        if ((!database.isOpen()) || database.isReadOnly())
            return false;

        // Only the outer catch clears this; the inner catches around each column check swallow
        // their own exceptions.
        boolean ok = true;
        try {
            // CREATE runs only for absent tables, so ensureSchema can be called on every open
            // without duplicating anything.
            if (!tableExists(database, "CADLayers")) {
                String query = "CREATE TABLE CADLayers ( ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE," +
                                "Name CHAR NOT NULL," +
                                "Visible BOOL DEFAULT 1," +
                                "Locked BOOL DEFAULT 0," +
                                "ColorID INTEGER DEFAULT 7," +
                                "LnTypeID INTEGER DEFAULT 0," +
                                "PtSymbolID INTEGER DEFAULT 0," +
                                "Deleted BOOL DEFAULT 0);";

                database.execSql(query);
            }

            if (!tableExists(database, "CADEntityVertices")) {
                String query = "CREATE TABLE CADEntityVertices (" +
                                "ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE," +
                                "ParentEntID INTEGER DEFAULT (-1)," +
                                "PointID INTEGER DEFAULT (-1)," +
                                "VtxType INTEGER DEFAULT 0," +
                                "Northing DOUBLE DEFAULT 0,"
                                + "Easting DOUBLE DEFAULT 0," +
                                "Elevation DOUBLE DEFAULT 0," +
                                "Ordering INTEGER DEFAULT 0," +
                                "SymbolID INTEGER DEFAULT 0," +
                                "Deleted BOOL DEFAULT 0," +
                                "dvNorthing DOUBLE DEFAULT 0," +
                                "dvEasting DOUBLE DEFAULT 0," +
                                "dvElevation DOUBLE DEFAULT 0," +
                                "dvFlags INTEGER DEFAULT 0," +
                                "dvLSWeight DOUBLE DEFAULT 1);";
                database.execSql(query);
            }

            if (!tableExists(database, "CADEntities")) {
                String query = "CREATE TABLE CADEntities (" +
                                "ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE," +
                                "EntType INTEGER DEFAULT 0," +
                                "EntMode INTEGER DEFAULT 0," +
                                "Name CHAR DEFAULT ''," +
                                "LayerID INTEGER DEFAULT 0," +
                                "ColorID INTEGER DEFAULT 7," +
                                "LineTypeID INTEGER DEFAULT 0," +
                                "PtSymbolID INTEGER DEFAULT 0," +
                                "Closed BOOL DEFAULT 0," +
                                "Deleted BOOL DEFAULT 0," +
                                "ParamS1 CHAR DEFAULT ''," +
                                "ParamS2 CHAR DEFAULT ''," +
                                "ParamS3 CHAR DEFAULT ''," +
                                "ParamS4 CHAR DEFAULT ''," +
                                "ParamF1 DOUBLE DEFAULT 0," +
                                "ParamF2 DOUBLE DEFAULT 0," +
                                "ParamF3 DOUBLE DEFAULT 0," +
                                "ParamF4 DOUBLE DEFAULT 0);";

                database.execSql(query);
            }

            if (!tableExists(database, "CADOpenEntity")) {
                String query = "CREATE TABLE CADOpenEntity (" +
                                "ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE," +
                                "EntityID INTEGER DEFAULT NULL," +
                                "Paused INTEGER DEFAULT 0);";

                database.execSql(query);
            }


            // The check reads the table name from CadSettingsColumns while the statement spells it
            // out, so the two must name the same table.
            if (!tableExists(database, CadSettingsColumns.tableName)) {
                String query = "CREATE TABLE CADSettings (" +
                                "ID INTEGER PRIMARY KEY NOT NULL UNIQUE," +
                                "Value CHAR DEFAULT '');";

                database.execSql(query);
            }

            // When data can exist but another column is missing, add it here.
            String query = "SELECT * FROM CADLayers; LIMIT 1;";

            // The cursor is used only for its column layout. Each Columns helper records an index
            // per column name, and the index is negative when the column is absent.
            Cursor c = database.rawQuery(query, null);

            if (c != null) {
                try {
                    LayerColumns columns = new LayerColumns(c);

                    // Both layer columns are added with the same defaults the CREATE above uses,
                    // so older rows read like new ones.
                    if (columns.colorIdIndex < 0) {
                        query = "ALTER TABLE CADLayers ADD COLUMN ColorID INTEGER DEFAULT 7;";

                        database.execSql(query);
                    }


                    if (columns.deletedIndex < 0) {
                        query = "ALTER TABLE CADLayers ADD COLUMN Deleted BOOL NOT NULL DEFAULT 0;";

                        database.execSql(query);
                    }

                } catch (Exception e) {
                    // A failed ALTER is printed and skipped, and the remaining tables are still
                    // checked.
                    e.printStackTrace();
                } finally {
                    // Closed whether or not an ALTER failed.
                    c.close();
                }
            }

            query = "SELECT * FROM CADEntityVertices; LIMIT 1;";

            c = database.rawQuery(query, null);

            if (c != null) {
                try {
                    VertexColumns columns = new VertexColumns(c);

                    // Only VtxType is probed here. When it is absent, it is added together with
                    // dvNorthing, dvEasting, dvElevation and dvFlags, all defaulting to 0.
                    if (columns.vtxTypeIndex < 0) {
                        query = "ALTER TABLE CADEntityVertices ADD COLUMN VtxType INTEGER NOT NULL DEFAULT 0;";

                        database.execSql(query);

                        query = "ALTER TABLE CADEntityVertices ADD COLUMN dvNorthing DOUBLE NOT NULL DEFAULT 0;";

                        database.execSql(query);

                        query = "ALTER TABLE CADEntityVertices ADD COLUMN dvEasting DOUBLE NOT NULL DEFAULT 0;";

                        database.execSql(query);

                        query = "ALTER TABLE CADEntityVertices ADD COLUMN dvElevation DOUBLE NOT NULL DEFAULT 0;";

                        database.execSql(query);

                        query = "ALTER TABLE CADEntityVertices ADD COLUMN dvFlags INTEGER NOT NULL DEFAULT 0;";

                        database.execSql(query);
                    }

                    // Checked on its own and added with default 1, matching the CREATE statement
                    // above.
                    if (columns.dvLsWeightIndex < 0) {
                        query = "ALTER TABLE CADEntityVertices ADD COLUMN dvLSWeight DOUBLE NOT NULL DEFAULT 1;";

                        database.execSql(query);
                    }

                    if (columns.deletedIndex < 0) {
                        query = "ALTER TABLE CADEntityVertices ADD COLUMN Deleted BOOL NOT NULL DEFAULT 0;";

                        database.execSql(query);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    c.close();
                }
            }

            query = "SELECT * FROM CADEntities; LIMIT 1;";

            c = database.rawQuery(query, null);

            if (c != null) {
                try {
                    EntityColumns columns = new EntityColumns(c);

                    // Each entity column is probed and added independently, except the parameter
                    // group below.
                    if (columns.entModeIndex < 0) {
                        query = "ALTER TABLE CADEntities ADD COLUMN EntMode INTEGER NOT NULL DEFAULT 0;";

                        database.execSql(query);
                    }

                    if (columns.nameIndex < 0) {
                        query = "ALTER TABLE CADEntities ADD COLUMN Name CHAR DEFAULT '';";

                        database.execSql(query);
                    }

                    if (columns.ptSymbolIdIndex < 0) {
                        // Added with default -1, whereas a freshly created CADEntities table gives
                        // this column default 0.
                        query = "ALTER TABLE CADEntities ADD COLUMN PtSymbolID INTEGER NOT NULL DEFAULT (-1);";

                        database.execSql(query);
                    }

                    if (columns.deletedIndex < 0) {
                        query = "ALTER TABLE CADEntities ADD COLUMN Deleted BOOL NOT NULL DEFAULT 0;";

                        database.execSql(query);
                    }

                    // ParamS1 alone stands for all eight parameter columns. When it is missing,
                    // the four CHAR columns default to '' and the four DOUBLE columns to 0.
                    if (columns.paramS1Index < 0) {
                        query = "ALTER TABLE CADEntities ADD COLUMN ParamS1 CHAR NOT NULL DEFAULT '';";

                        database.execSql(query);

                        query = "ALTER TABLE CADEntities ADD COLUMN ParamS2 CHAR NOT NULL DEFAULT '';";

                        database.execSql(query);

                        query = "ALTER TABLE CADEntities ADD COLUMN ParamS3 CHAR NOT NULL DEFAULT '';";

                        database.execSql(query);

                        query = "ALTER TABLE CADEntities ADD COLUMN ParamS4 CHAR NOT NULL DEFAULT '';";

                        database.execSql(query);

                        query = "ALTER TABLE CADEntities ADD COLUMN ParamF1 DOUBLE NOT NULL DEFAULT 0;";

                        database.execSql(query);

                        query = "ALTER TABLE CADEntities ADD COLUMN ParamF2 DOUBLE NOT NULL DEFAULT 0;";

                        database.execSql(query);

                        query = "ALTER TABLE CADEntities ADD COLUMN ParamF3 DOUBLE NOT NULL DEFAULT 0;";

                        database.execSql(query);

                        query = "ALTER TABLE CADEntities ADD COLUMN ParamF4 DOUBLE NOT NULL DEFAULT 0;";

                        database.execSql(query);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    c.close();
                }
            }

            query = "SELECT * FROM CADOpenEntity; LIMIT 1;";

            c = database.rawQuery(query, null);

            if (c != null) {
                try {
                    PauseColumns columns = new PauseColumns(c);

                    // The open-entity table only ever gains the Paused column, defaulting to 0.
                    if (columns.pausedIndex < 0) {
                        query = "ALTER TABLE CADOpenEntity ADD COLUMN Paused INTEGER NOT NULL DEFAULT 0;";

                        database.execSql(query);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    c.close();
                }
            }
        } catch (Exception e) {
            // Reached by a failing CREATE, or anything else thrown outside the per-table try
            // blocks; the caller sees false.
            ok = false;
            e.printStackTrace();
        }

        return ok;
    }

    /**
     * Compares upper-cased names so case does not matter. For example, " cadlayers " is trimmed
     * and upper-cased to CADLAYERS, which matches a table created as CADLayers. A query error, or
     * a null or empty cursor, leaves count at 0 and reports no table.
     */
    public static final boolean tableExists(SqlDatabase database, String tableName) {
        String query = "select count(*) as c from sqlite_master where type='table' and UPPER(name) ='%s';";

        query = Formats.format(Locale.ENGLISH, query, tableName.trim().toUpperCase());

        Cursor cursor = null;
        int count = 0;

        try {
            cursor = database.rawQuery(query, null);

            // count(*) yields one row, so the first column of the first row holds the number of
            // matching tables.
            if ((cursor != null) && cursor.moveToNext()) {
                count = cursor.getInt(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
            count = 0;
        } finally {
            // The cursor is closed on success and on error alike.
            if (cursor != null)
                cursor.close();
        }

        return (count > 0);
    }
}
