/*
 * Callback through which a set of apps, keyed by package name, is delivered to the code that asked
 * for it.
 */
package com.obvanex.android.utils;

import com.obvanex.spots.data.AndroidAppData;

import java.util.HashMap;

public interface GetAndroidAppsCallback
{
    /**
     * apps maps each package name to its app. Every call gets a new map, which the callee may keep
     * and change.
     */
    void androidAppsAvailable(HashMap<String, AndroidAppData> apps);
}
