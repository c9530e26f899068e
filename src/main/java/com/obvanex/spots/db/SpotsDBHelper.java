/*
 * Opens the spots database at schema version 3. On first creation it builds the built-in tables
 * and then those defined by SpotsDataManager, and it hands every version upgrade to
 * SpotsDataManager.
 */
package com.obvanex.spots.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obvanex.spots.SpotsDataManager;
import com.obvanex.spots.util.log.LogUtils;

public class SpotsDBHelper extends SQLiteOpenHelper {

    /**
     * Only version 3 is passed to the platform here; the other constants name earlier schema
     * levels.
     */
    public static final int DATABASE_VERSION_1_0 = 1;
    public static final int DATABASE_VERSION_2_0 = 2;
    public static final int DATABASE_VERSION_3_0 = 3;

    public SpotsDBHelper(Context context, String dbName) {
        super(context, dbName, null, DATABASE_VERSION_3_0);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_UPGRADE, "SpotsDBHelper", "Upgrade: SpotsDBHelper:onCreate() called");
        SpotsDBBuilder.createTables(sqLiteDatabase);
        SpotsDataManager.createDBTables(sqLiteDatabase);
    }

    /**
     * The platform runs this inside its upgrade transaction, and the spots tables get no migration
     * in this class.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int currentVersion, int newVersion) {
        SpotsDataManager.updateDBTables(sqLiteDatabase, currentVersion, newVersion);
    }
}
