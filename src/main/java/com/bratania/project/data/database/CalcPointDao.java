/*
 * Creates the CalcPtInfo table, which keeps calculation parameters in generic slots: six text, ten
 * double and six integer columns, keyed by an autoincrement ID, with PointID and CalcMode both
 * defaulting to -1 and the other slots defaulting to empty text or zero.
 */
package com.bratania.project.data.database;

import com.bratania.format.SqlDatabase;

public final class CalcPointDao {

    public static boolean createCalcPointTable(SqlDatabase sqlCmd) {
        // The existence check comes before the open check, and a closed database returns true
        // without creating anything, so true does not prove the table exists.
        if(!sqlCmd.tableExists("CalcPtInfo")) {
            if (!sqlCmd.isOpen()){
                return true;
            }
            String sql = "CREATE TABLE CalcPtInfo" +
                    " (" +
                    "ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE" +
                    ",PointID INTEGER DEFAULT (-1)" +
                    ",CalcMode INTEGER DEFAULT (-1)" +
                    ",ParamS1 CHAR DEFAULT ''" +
                    ",ParamS2 CHAR DEFAULT ''" +
                    ",ParamS3 CHAR DEFAULT ''" +
                    ",ParamS4 CHAR DEFAULT ''" +
                    ",ParamS5 CHAR DEFAULT ''" +
                    ",ParamS6 CHAR DEFAULT ''" +
                    ",ParamF1 DOUBLE DEFAULT 0" +
                    ",ParamF2 DOUBLE DEFAULT 0" +
                    ",ParamF3 DOUBLE DEFAULT 0" +
                    ",ParamF4 DOUBLE DEFAULT 0" +
                    ",ParamF5 DOUBLE DEFAULT 0" +
                    ",ParamF6 DOUBLE DEFAULT 0" +
                    ",ParamF7 DOUBLE DEFAULT 0" +
                    ",ParamF8 DOUBLE DEFAULT 0" +
                    ",ParamF9 DOUBLE DEFAULT 0" +
                    ",ParamF10 DOUBLE DEFAULT 0" +
                    ",ParamI1 INTEGER DEFAULT 0" +
                    ",ParamI2 INTEGER DEFAULT 0" +
                    ",ParamI3 INTEGER DEFAULT 0" +
                    ",ParamI4 INTEGER DEFAULT 0" +
                    ",ParamI5 INTEGER DEFAULT 0" +
                    ",ParamI6 INTEGER DEFAULT 0" +
                    ");";
            sqlCmd.execSql(sql);
        }
        return true;
    }
}
