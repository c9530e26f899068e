package unnamed;

import com.obvanex.spots.data.AndroidContactData;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Gson strategy that drops two AndroidContactData fields from serialization.
 */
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
        // getDeclaredClass is the field's own type, so this skips fields named uniqueId or
        // phoneNumber whose type is AndroidContactData.
        return (f.getDeclaredClass().equals(AndroidContactData.class) && (f.getName().equals("uniqueId") || f.getName().equals("phoneNumber")));
    }

}
