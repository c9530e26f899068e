/*
 * Gson exclusion strategy that keeps every class but drops two AndroidContactData fields from
 * serialization. Instances come only through the marker constructor, which ignores its argument.
 */
package unnamed;

import com.obvanex.spots.data.AndroidContactData;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class ContactFieldExclusionStrategy implements ExclusionStrategy {

    private ContactFieldExclusionStrategy() {}

    public ContactFieldExclusionStrategy(ExclusionStrategyConstructorMarker marker) {
        this();
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        // Skips the uniqueId and phoneNumber fields that AndroidContactData declares.
        return (f.getDeclaringClass().equals(AndroidContactData.class) && (f.getName().equals("uniqueId") || f.getName().equals("phoneNumber")));
    }

}
