/*
 * Gson TypeToken subclass whose generic superclass records HashMap<String, String>, letting Gson
 * deserialize JSON into a string-to-string map.
 */
package unnamed;

import com.obvanex.spots.data.PhoneSpotManager;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class StringMapTypeToken extends TypeToken<HashMap<String, String>> {

    final PhoneSpotManager manager;

    public StringMapTypeToken(PhoneSpotManager phoneSpotManager) {
        this.manager = phoneSpotManager;
    }

}
