/*
 * Robolectric test of SqlDatabase's status handling on Android's SQLite. A missing path opened
 * read-only reports FileNotFound and creates no file. A file of plain text opened normally reports
 * DBIsCorrupted, stays closed and is not deleted.
 */
package com.bratania.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
    public void reportsMissingAndDamagedFilesAndKeepsThem() throws Exception {
        File missing = new File(tmp.getRoot(), "none.PD");
        // The read-only open of a path that does not exist must report FileNotFound.
        assertEquals(SqlDatabase.DbStatus.FileNotFound,
                SqlDatabase.openReadOnly(RuntimeEnvironment.getApplication(), missing.getPath()).getStatus());
        // The failed open must not have created the file.
        assertFalse(missing.exists());
        File damaged = tmp.newFile("bad.PD");
        try (FileOutputStream out = new FileOutputStream(damaged)) {
            out.write("this is no database at all, just some text that is long enough".getBytes());
        }
        // Here the normal open is used, not the read-only one.
        SqlDatabase db = SqlDatabase.open(RuntimeEnvironment.getApplication(), damaged.getPath());
        assertEquals(SqlDatabase.DbStatus.DBIsCorrupted, db.getStatus());
        assertFalse(db.isOpen());
        assertTrue(damaged.exists());
    }
}
