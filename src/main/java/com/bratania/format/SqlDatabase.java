/*
 * Opens one SQLite file in the constructor and records the outcome in status, which stays None on
 * success. The query, insert, update and transaction methods pass straight through to the open
 * SQLiteDatabase. A failed or closed open leaves database null, so callers check getStatus or
 * isOpen before using those methods.
 */
package com.bratania.format;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;

import java.io.File;

/**
 * A project or reference-system database file on Android's SQLite, with the state of its last
 * open.
 */
public class SqlDatabase
{
    /**
     * Result of opening a project and its database
     */
    public enum DbStatus
    {
        None, FileNotFound, DBOpenFailed, DBIsCorrupted, SecondaryFileLoadError
    }

    // A damaged file is reported, never deleted as Android's default handler would.
    private static final DatabaseErrorHandler KEEP_FILE = db -> { };

    private final String path;
    private SQLiteDatabase database;
    private DbStatus status = DbStatus.None;

    /**
     * Opens the file; a writable open creates a missing file, a read-only open reports it.
     */
    public SqlDatabase(Context context, String path, boolean readOnly)
    {
        this.path = path;
        // Only a read-only open checks that the file exists, since a writable open passes
        // CREATE_IF_NECESSARY and makes an empty database at path.
        if (readOnly && !new File(path).exists())
        {
            status = DbStatus.FileNotFound;
            return;
        }
        try
        {
            database = SQLiteDatabase.openDatabase(path, null, readOnly ? SQLiteDatabase.OPEN_READONLY
                    : SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY, KEEP_FILE);
            database.getVersion(); // reads the header, so a file that is no database fails here
        }
        catch (SQLiteDatabaseCorruptException e)
        {
            // The corrupt case is caught before the general Exception because it is a subclass of
            // it. close then drops any handle, so isOpen reports false.
            status = DbStatus.DBIsCorrupted;
            close();
        }
        catch (Exception e)
        {
            status = DbStatus.DBOpenFailed;
            close();
        }
    }

    public static SqlDatabase open(Context context, String path)
    {
        return new SqlDatabase(context, path, false);
    }

    public static SqlDatabase openReadOnly(Context context, String path)
    {
        return new SqlDatabase(context, path, true);
    }

    public DbStatus getStatus()
    {
        return status;
    }

    public String getPath()
    {
        return path;
    }

    public boolean isOpen()
    {
        return database != null && database.isOpen();
    }

    /**
     * With no open database this reports true, so a failed or closed object counts as read-only.
     */
    public boolean isReadOnly()
    {
        return database == null || database.isReadOnly();
    }

    /**
     * Calling it again does nothing, since database is set to null after the first close.
     */
    public void close()
    {
        if (database != null)
        {
            database.close();
            database = null;
        }
    }

    public boolean tableExists(String table)
    {
        if (!isOpen())
            return false;
        // The name is bound as a parameter and compared without case, so tableExists("points")
        // also matches a table named POINTS.
        Cursor cursor = database.rawQuery("select 1 from sqlite_master where type='table' and name=? COLLATE NOCASE;",
                new String[]{table});
        try
        {
            return cursor.moveToFirst();
        }
        finally
        {
            // The cursor is closed in finally, so it is released whether moveToFirst returns or
            // throws.
            cursor.close();
        }
    }

    /**
     * Runs one statement that returns no rows; throws android.database.SQLException on failure.
     */
    public void execSql(String sql)
    {
        database.execSQL(sql);
    }

    /**
     * The returned cursor belongs to the caller, who must close it.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs)
    {
        return database.rawQuery(sql, selectionArgs);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy)
    {
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor queryDistinct(boolean distinct, String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy, String limit)
    {
        return database.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    /**
     * @return the new row id, or -1 on failure
     */
    public long insert(String table, String nullColumnHack, ContentValues values)
    {
        return database.insert(table, nullColumnHack, values);
    }

    public long insertOrThrow(String table, String nullColumnHack, ContentValues values)
    {
        // Unlike insert, a failure throws android.database.SQLException instead of returning -1.
        return database.insertOrThrow(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs)
    {
        // Returns the number of rows changed.
        return database.update(table, values, whereClause, whereArgs);
    }

    public void beginTransaction()
    {
        database.beginTransaction();
    }

    public void setTransactionSuccessful()
    {
        database.setTransactionSuccessful();
    }

    /**
     * Commits only if setTransactionSuccessful was called since beginTransaction; otherwise the
     * changes are rolled back.
     */
    public void endTransaction()
    {
        database.endTransaction();
    }
}
