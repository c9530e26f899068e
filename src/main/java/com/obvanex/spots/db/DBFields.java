/*
 * Column-name constants shared by the table-creation SQL and the queries, grouped by table:
 * identity, spots, spots config, events and key/value data. They are public static but not final,
 * so any code can reassign them.
 */
package com.obvanex.spots.db;

public class DBFields {

    public static String FIELD_IDENTITY_KEY = "iden_key";
    public static String IDENTITY_KEY_GACCOUNT = "iden_key_gaccount";
    public static String IDENTITY_KEY_PASSWORD = "iden_key_enc_password";
    public static String IDENTITY_KEY_FACCOUNT = "iden_key_faccount";

    /**
     * spot_guid is the primary key of the spots table, and spots_config rows point to it through
     * conf_spot_id.
     */
    public static String FIELD_SPOT_GUID = "spot_guid";
    public static String FIELD_SPOT_ID = "spot_id";
    public static String FIELD_SPOT_DISPLAY_NAME = "spot_display_name";
    public static String FIELD_SPOT_VERSION = "spot_version";
    public static String FIELD_SPOT_DESCRIPTION = "spot_desc";

    public static String FIELD_SPOTS_CONF_ID = "conf_spot_id";
    public static String FIELD_SPOTS_CONF_POSITION = "conf_position";
    public static String FIELD_SPOTS_CONF_SELECTED = "conf_selected";

    public static String FIELD_EVENT_ID = "event_id";
    /**
     * Same string as FIELD_SPOT_ID, so SQL naming both tables must qualify the column by table.
     */
    public static String FIELD_EVENT_SPOT_ID = "spot_id";
    public static String FIELD_EVENT_DATA = "event_data";

    public static String FIELD_DATA_SPOT_ID = "data_spot_id";
    public static String FIELD_DATA_MAP_KEY = "data_key";
    public static String FIELD_DATA_MAP_VALUE = "data_value";
}
