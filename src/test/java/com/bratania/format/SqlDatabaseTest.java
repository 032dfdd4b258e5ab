package com.bratania.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The project database file on Android's SQLite. */
@RunWith(RobolectricTestRunner.class)
public class SqlDatabaseTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesAndReadsBackAFile() throws Exception {
        String path = new File(tmp.getRoot(), "A.PD").getPath();
        SqlDatabase db = SqlDatabase.open(RuntimeEnvironment.getApplication(), path);
        assertEquals(SqlDatabase.DbStatus.None, db.getStatus());
        db.execSql("CREATE TABLE Point (ID INTEGER PRIMARY KEY, NAME CHAR, North DOUBLE);");
        assertTrue(db.tableExists("point"));
        ContentValues row = new ContentValues();
        row.put("NAME", "P1");
        row.put("North", 1.5);
        long id = db.insert("Point", null, row);
        db.beginTransaction();
        row.put("North", 2.5);
        db.update("Point", row, "ID = ?", new String[]{"" + id});
        db.endTransaction(); // not marked successful: rolled back
        db.close();
        assertFalse(db.isOpen());

        SqlDatabase again = SqlDatabase.openReadOnly(RuntimeEnvironment.getApplication(), path);
        assertTrue(again.isReadOnly());
        Cursor c = again.queryDistinct(true, "Point", null, "NAME = ?", new String[]{"P1"}, null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(1.5, c.getDouble(c.getColumnIndex("North")), 0);
        c.close();
        again.close();
    }

    @Test
    public void reportsMissingAndDamagedFilesAndKeepsThem() throws Exception {
        File missing = new File(tmp.getRoot(), "none.PD");
        assertEquals(SqlDatabase.DbStatus.FileNotFound,
                SqlDatabase.openReadOnly(RuntimeEnvironment.getApplication(), missing.getPath()).getStatus());
        assertFalse(missing.exists());
        File damaged = tmp.newFile("bad.PD");
        try (FileOutputStream out = new FileOutputStream(damaged)) {
            out.write("this is no database at all, just some text that is long enough".getBytes());
        }
        SqlDatabase db = SqlDatabase.open(RuntimeEnvironment.getApplication(), damaged.getPath());
        assertEquals(SqlDatabase.DbStatus.DBIsCorrupted, db.getStatus());
        assertFalse(db.isOpen());
        assertTrue(damaged.exists());
    }
}
