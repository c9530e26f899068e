/*
 * Static wrapper around one shared SQLiteDatabase. open creates it through SpotsDBHelper; the
 * other methods run transactions, inserts, queries, updates and deletes against it; close releases
 * it. Callers must call open first. Most methods return false, -1 or null when no database is
 * held, but insertRecords, insertRecord and deleteRecords use the handle directly and need it set.
 */
package com.obvanex.spots.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.obvanex.spots.util.log.LogUtils;

import java.util.ArrayList;
import java.util.Collection;

public class SpotsDB {

    /**
     * The single handle shared by every static method. It is null until open succeeds and becomes
     * null again after close.
     */
    private static SQLiteDatabase database;

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private SpotsDB() {
    }

    /**
     * Returns true only when this call opened the database. It returns false when the database is
     * already open, and also when opening fails, in which case the exception is printed.
     */
    public static boolean open(Context context, String dbName) {
        if (database == null || !database.isOpen()) {
            // getWritableDatabase runs SpotsDBHelper.onCreate or onUpgrade when the file is new or
            // below the helper's version.
            SpotsDBHelper dbHelper = new SpotsDBHelper(context, dbName);

            try {
                database = dbHelper.getWritableDatabase();
                LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_UPGRADE, "SpotsDB",
                        "Upgrade: DB Spots_db.db Opened succesfully");
                return true;
            } catch (SQLiteException e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    public static boolean close() {
        if (database != null && database.isOpen()) {
            database.close();
            // Clearing the field lets isOpened report closed and lets a later open build a new
            // handle.
            database = null;
            return true;
        } else {
            return false;
        }
    }

    public static boolean beginTransaction() {
        if (database == null) return false;
        database.beginTransaction();
        return true;
    }

    /**
     * Pass true to commit. With false, the platform rolls back the outermost transaction,
     * including any nested levels begun inside it.
     */
    public static boolean endTransaction(boolean setSuccessful) {
        if (database == null) return false;

        if (setSuccessful) database.setTransactionSuccessful();
        database.endTransaction();
        return true;
    }

    /**
     * Inserts every non-null, non-empty ContentValues inside its own transaction level. It returns
     * true whenever values is non-null, even after an IllegalStateException was caught and logged.
     * A failed row insert only makes insert return -1, and that value is not checked.
     */
    public static boolean insertRecords(String tableName, Collection<ContentValues> values) {
        beginTransaction();

        if (values != null) {
            try {
                for (ContentValues value : values) {
                    if (value != null && value.size() > 0) {
                        database.insert(tableName, null, value);
                    }
                }

                // Reached only if the loop finishes. When this runs nested inside a caller's
                // transaction, it just marks the inner level successful.
                endTransaction(true);
            } catch (IllegalStateException e) {
                LogUtils.log(LogUtils.LEVEL_ERROR, LogUtils.FLAG_SHOW_DATABASE, "SpotsDB", "Error inserting records to DB");
                LogUtils.log(LogUtils.LEVEL_ERROR, LogUtils.FLAG_SHOW_DATABASE, "SpotsDB", e.getMessage());
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the new row id. It returns -1 when value is null, when insert fails, or when an
     * IllegalStateException or constraint exception is caught.
     */
    public static long insertRecord(String tableName, ContentValues value) {
        long result = -1;
        if (value != null) {
            try {
                result = database.insert(tableName, null, value);
            } catch (IllegalStateException e) {
                LogUtils.log(LogUtils.LEVEL_ERROR, LogUtils.FLAG_SHOW_DATABASE, "SpotsDB", "Error inserting records to DB");
                LogUtils.log(LogUtils.LEVEL_ERROR, LogUtils.FLAG_SHOW_DATABASE, "SpotsDB", e.getMessage());
            } catch (SQLiteConstraintException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns null when no database is held. Otherwise the caller owns the returned cursor and
     * must close it.
     */
    public static Cursor query(String sql, String[] args) {
        if (database == null) return null;

        return database.rawQuery(sql, args);
    }

    /**
     * Returns the number of rows deleted.
     */
    public static int deleteRecords(String tableName, String whereClause, String[] whereArgs) {
        return database.delete(tableName, whereClause, whereArgs);
    }

    /**
     * Returns the number of rows changed, or -1 when no database is held.
     */
    public static int updateRecord(String tableName, ContentValues contentValues, String where, String[] args) {
        if (database == null)
            return -1;
        return database.update(tableName, contentValues, where, args);
    }

    /**
     * Applies each ContentValues in turn with the same where clause, so on matching rows a later
     * entry overwrites columns set by an earlier one. Returns 0 whatever the counts, or -1 when no
     * database is held.
     */
    public static int updateRecords(String tableName, ArrayList<ContentValues> contentValuesArray, String where, String[] args) {
        if (database == null)
            return -1;

        for (ContentValues contentValues : contentValuesArray) {
            database.update(tableName, contentValues, where, args);
        }

        return 0;
    }

    /**
     * replace deletes any row that conflicts on a unique key and then inserts the new one. It
     * returns the new row id, or -1.
     */
    public static long insertOrReplaceRecord(String tableName, ContentValues values) {
        if (database == null) return -1;

        return database.replace(tableName, null, values);
    }

    /**
     * Bad SQL makes execSQL throw rather than return false; false only means no database is held.
     */
    public static boolean exec(String sql) {
        if (database == null) return false;
        database.execSQL(sql);
        return true;
    }

    public static SQLiteDatabase getSqlDatabase() {
        return database;
    }


    /**
     * Looks the name up in sqlite_master. Returns false when the table is absent or no database is
     * held.
     */
    public static boolean isTableExists(String tableName) {
        boolean isExist = false;
        Cursor cursor = query("SELECT name FROM sqlite_master WHERE type='table' AND name = ?", new String[]{tableName});
        if (cursor != null) {
            isExist = cursor.getCount() > 0;

        cursor.close();
        }

        return isExist;
    }

    public static boolean isOpened() {
        return database != null && database.isOpen();
    }
}
