/*
 * Packs an intent action and a data URI into one string joined by "&&", then later splits such a
 * string apart to launch the matching activity.
 */
package com.obvanex.spots.util;

import android.content.Intent;
import android.net.Uri;

import com.obvanex.spots.SpotsApp;

public class SpotActionUtils {

    public static String buildAction(String intentAction, String data) {
        return intentAction + "&&" + data;
    }

    public static void startAction(String actionData) {

        // Only the first two pieces are used, and a string with no data part, such as "VIEW&&",
        // splits into one piece and launches nothing.
        String [] actionTuple = actionData.split("&&");

        if (actionTuple.length >= 2) {

            String intentAction = actionTuple[0];
            Uri uri = Uri.parse(actionTuple[1]);

            Intent intent = new Intent(intentAction, uri);
            // Starting an activity from a context that is not an Activity requires NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                SpotsApp.get().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
