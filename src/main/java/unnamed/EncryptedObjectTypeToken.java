package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Gson type of a decrypted object's data: a map keyed by field name.
 */
public class EncryptedObjectTypeToken extends TypeToken<HashMap<String, Object>> {
}
