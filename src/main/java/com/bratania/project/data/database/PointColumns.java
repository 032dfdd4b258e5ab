package com.bratania.project.data.database;

import android.database.Cursor;

/**
 * Column indices of a Covariance cursor. A column the cursor lacks gives -1.
 */
public final class PointColumns {
    public final int idColumn;
    public final int xxColumn; // Covxx
    public final int xyColumn; // Covxy
    public final int xzColumn; // Covxz
    public final int yxColumn; // Covyx
    public final int yyColumn; // Covyy
    public final int yzColumn; // Covyz
    public final int zxColumn; // Covzx
    public final int zyColumn; // Covzy
    public final int zzColumn; // Covzz

    public PointColumns(Cursor cursor) {
        idColumn = cursor.getColumnIndex("ID");
        xxColumn = cursor.getColumnIndex("Covxx");
        xyColumn = cursor.getColumnIndex("Covxy");
        xzColumn = cursor.getColumnIndex("Covxz");
        yxColumn = cursor.getColumnIndex("Covyx");
        yyColumn = cursor.getColumnIndex("Covyy");
        yzColumn = cursor.getColumnIndex("Covyz");
        zxColumn = cursor.getColumnIndex("Covzx");
        zyColumn = cursor.getColumnIndex("Covzy");
        zzColumn = cursor.getColumnIndex("Covzz");
    }
}
