/*
 * Table-name constants used when building SQL strings and when calling the insert, query, update
 * and delete helpers.
 */
package com.obvanex.spots.db;

public class DBTables {

    public static String IDENTITY = "identity";
    public static String SPOTS = "spots";
    public static String SPOTS_CONFIG = "spots_config";
    public static String EVENTS = "events";
    public static String DATA_MAP = "key_value";

}
