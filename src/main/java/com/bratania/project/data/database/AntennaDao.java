/*
 * Persists antenna height, radius and two further height values in one Antenna table through the
 * SqlDatabase wrapper. createTable builds the table only when it is missing and the database is
 * open. loadAntenna reads one row by ID into a new ServerInfo. saveAntenna counts the rows with
 * that ID and then issues an insert or an update. The static lastSavedId, shared by all callers,
 * makes a save of the same id as the last successful one (ignoring case) return false until
 * resetLastSavedId clears it.
 */
package com.bratania.project.data.database;

import android.database.Cursor;

import com.bratania.device.config.ServerInfo;
import com.bratania.format.Formats;
import com.bratania.format.SqlDatabase;

import java.util.Locale;

public final class AntennaDao {

    /**
     * ID carries no key or unique constraint, so one row per ID is kept only by saveAntenna
     * checking before it inserts; Type is written by saveAntenna but loadAntenna does not read it
     * back.
     */
    public static String antennaTableSql =
            "CREATE TABLE Antenna" +
            " (ID CHAR NOT NULL" +
            ",Type CHAR" +
            ",H DOUBLE" +
            ",R DOUBLE" +
            ",HL1 DOUBLE" +
            ",HL2 DOUBLE"+
            ");";
    private static String lastSavedId="";

    public static boolean createTable(SqlDatabase sqlDb) {
        // If the table already exists or the database is closed, nothing runs, and true is still
        // returned either way.
        if (!sqlDb.tableExists("Antenna")&&sqlDb.isOpen()){
            sqlDb.execSql(antennaTableSql);
        }
        return true;
    }

    public static void resetLastSavedId(){
        lastSavedId="";
    }

    /**
     * With no matching row, or after any caught exception, the caller gets a ServerInfo with
     * untouched default fields; with several matches only the first row is used.
     */
    public static ServerInfo loadAntenna(SqlDatabase sqlDb, String antennaId) {
        ServerInfo s = new ServerInfo();
        Cursor cursor = null;
        String table = "Antenna";

        try {
            String whereClause = "ID=?";
            String[] whereArgs = {antennaId};
            cursor = sqlDb.query(table, null, whereClause, whereArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                CurveColumns columns = ColumnReaderCache.getElectricColumns(cursor);
                s.antennaH = cursor.getDouble(columns.hIndex);
                s.antennaHl1 = cursor.getDouble(columns.hl1Index);
                s.antennaHl2 = cursor.getDouble(columns.hl2Index);
                s.antennaRadius = cursor.getDouble(columns.rIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return s;
    }

    // Inserts or updates the antenna row; a repeated save of the last saved id is skipped
    public static boolean saveAntenna(SqlDatabase sqlDb, final ServerInfo antenna, String antennaId, String antennaType)
    {
        if (!sqlDb.isOpen())
            return false;
        // A repeated id skips the write even when the values have changed, so call
        // resetLastSavedId first to force a rewrite.
        if (lastSavedId.equalsIgnoreCase(antennaId))
            return false;
        try {
            String sqlQuery="select * from  Antenna where ID=?;";
            Cursor c = sqlDb.rawQuery(sqlQuery, new String[] {String.valueOf(antennaId)});
            int count;
            try {
                count = c.getCount();
            } finally {
                c.close();
            }
            String sql;
            // Zero matches inserts a new row; otherwise the update rewrites every row with this
            // ID.
            if (count == 0) {
                // Numbers are concatenated as quoted text, and ID and Type go through escapeSql,
                // so an id ab'c is written as 'ab''c'.
                sql = Formats.format(Locale.CHINESE, "insert into Antenna(ID,Type,H,R,HL1,HL2) values(" +
                        "'"+ escapeSql(antennaId) +"'," +
                        "'"+ escapeSql(antennaType) +"'," +
                        "'"+ antenna.antennaH+"'," +
                        "'"+ antenna.antennaRadius+"'," +
                        "'"+ antenna.antennaHl1+"'," +
                        "'"+ antenna.antennaHl2+"');");
            }else {
                sql = Formats.format(Locale.CHINESE, "update Antenna set "+
                        "Type='"+ escapeSql(antennaType) +"',"+
                        "H='"+ antenna.antennaH+"',"+
                        "R='"+ antenna.antennaRadius+"',"+
                        "HL1='"+ antenna.antennaHl1+"',"+
                        "HL2='"+ antenna.antennaHl2+"' where ID='"+ escapeSql(antennaId)+"';");
            }
            sqlDb.execSql(sql);
            // Set only after execSql returns, so a failed write leaves the previous id in place
            // and an identical save can be retried.
            lastSavedId=antennaId;
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // Doubles single quotes so the value can sit inside a SQL string literal
    private static String escapeSql(String value) {
        // Null is returned unchanged, and string concatenation then writes it as 'null'.
        return value == null ? null : value.replace("'", "''");
    }
}
