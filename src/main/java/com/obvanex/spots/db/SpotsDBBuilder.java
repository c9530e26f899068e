/*
 * Holds the CREATE TABLE statements for the spots and spots_config tables, built from the shared
 * name constants, and runs both when the database file is first created.
 */
package com.obvanex.spots.db;

import android.database.sqlite.SQLiteDatabase;

public class SpotsDBBuilder {

    private static final String spotsTableSql = "CREATE TABLE " + DBTables.SPOTS + " (" +
            DBFields.FIELD_SPOT_GUID + " TEXT PRIMARY KEY NOT NULL, " + DBFields.FIELD_SPOT_ID + " TEXT NOT NULL, " +
            DBFields.FIELD_SPOT_DISPLAY_NAME + " TEXT NOT NULL, " + DBFields.FIELD_SPOT_VERSION + " INTEGER, " +
            DBFields.FIELD_SPOT_DESCRIPTION + " TEXT);";

    /**
     * conf_spot_id stores a spot GUID, conf_position the spot's order, and conf_selected a TINYINT
     * flag.
     */
    private static final String spotsConfigTableSql = "CREATE TABLE " + DBTables.SPOTS_CONFIG + " (" +
            DBFields.FIELD_SPOTS_CONF_ID + " TEXT PRIMARY KEY NOT NULL, " + DBFields.FIELD_SPOTS_CONF_POSITION +
            " INTEGER, " + DBFields.FIELD_SPOTS_CONF_SELECTED + " TINYINT);";

    /**
     * Uses plain CREATE TABLE with no IF NOT EXISTS, so this fails if either table already exists
     * and belongs only on a fresh database.
     */
    public static void createTables(SQLiteDatabase database) {
        database.execSQL(spotsTableSql);
        database.execSQL(spotsConfigTableSql);
    }
}
