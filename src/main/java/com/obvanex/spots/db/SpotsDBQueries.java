/*
 * Saves and loads the ordered list of spots. insertSpotsConfig writes each spot's details to
 * spots, and its position and selected flag to spots_config, under one outer transaction.
 * getSortedSpotsConfig joins the two tables on GUID and rebuilds SpotConfigData objects in
 * position order.
 */
package com.obvanex.spots.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.obvanex.spots.data.SingleSpotManager;
import com.obvanex.spots.data.SpotConfigData;

import java.util.ArrayList;

public class SpotsDBQueries {

    /**
     * Position is the list index, so spots.get(0) gets position 0, and every spot is marked
     * selected. Returns true only if both insertRecords calls return true.
     */
    public static boolean insertSpotsConfig(ArrayList<SingleSpotManager> spots) {
        boolean result = false;
        // This outer transaction decides the commit; the inner levels opened by insertRecords take
        // effect only if it is committed too.
        SpotsDB.beginTransaction();

        ArrayList<ContentValues> spotsValues = new ArrayList<>();
        ArrayList<ContentValues> spotsConfigValues = new ArrayList<>();

        for (int i = 0; i < spots.size(); i++) {

            SpotConfigData cfgData = spots.get(i).getConfigData();

            spotsValues.add(cfgData.getSpotDBValues());

            ContentValues cv = new ContentValues();
            cv.put(DBFields.FIELD_SPOTS_CONF_ID, cfgData.getGUID());
            cv.put(DBFields.FIELD_SPOTS_CONF_POSITION, i);
            cv.put(DBFields.FIELD_SPOTS_CONF_SELECTED, true);
            spotsConfigValues.add(cv);
        }

        if (SpotsDB.insertRecords(DBTables.SPOTS, spotsValues) &&
                SpotsDB.insertRecords(DBTables.SPOTS_CONFIG, spotsConfigValues)) {
            SpotsDB.endTransaction(true);
            result = true;
        } else {
            SpotsDB.endTransaction(false);
        }

        return result;
    }

    /**
     * The inner join leaves out spots that have no config row. Returns an empty list when no
     * database is held.
     */
    public static ArrayList<SpotConfigData> getSortedSpotsConfig() {
        ArrayList<SpotConfigData> cfgData = new ArrayList<>();

        // Example: rows stored with positions 2, 0 and 1 come back in the order 0, 1, 2.
        String sql = "SELECT * FROM " + DBTables.SPOTS + ", " + DBTables.SPOTS_CONFIG + " WHERE " +
                DBFields.FIELD_SPOT_GUID + " = " + DBFields.FIELD_SPOTS_CONF_ID + " ORDER BY " + DBFields.FIELD_SPOTS_CONF_POSITION;

        Cursor cursor = SpotsDB.query(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {

                // Looking columns up by bare name works because the two joined tables share no
                // column names.
                SpotConfigData data = new SpotConfigData(cursor.getString(cursor.getColumnIndex(DBFields.FIELD_SPOT_GUID)));
                data.setSimpleId(cursor.getString(cursor.getColumnIndex(DBFields.FIELD_SPOT_ID)));
                data.setDisplayName(cursor.getString(cursor.getColumnIndex(DBFields.FIELD_SPOT_DISPLAY_NAME)));
                data.setVersion(cursor.getInt(cursor.getColumnIndex(DBFields.FIELD_SPOT_VERSION)));
                data.setDescription(cursor.getString(cursor.getColumnIndex(DBFields.FIELD_SPOT_DESCRIPTION)));

                cfgData.add(data);
            }
            cursor.close();
        }

        return cfgData;
    }
}
