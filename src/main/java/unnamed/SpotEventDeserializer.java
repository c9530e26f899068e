/*
 * Gson deserializer for SpotEventData that builds a new instance on every call and fills only
 * info, choosing the decoding by the kind of JSON element.
 */
package unnamed;

import com.obvanex.spots.SpotEventData;
import com.obvanex.spots.util.SpotsDataUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads an event's data as SpotEventSerializer writes it: an encrypted string is decrypted into the
 * info map. A plain JSON object is read as the map itself.
 */
public class SpotEventDeserializer implements JsonDeserializer<SpotEventData> {

	@Override
	public SpotEventData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		SpotEventData data = new SpotEventData();
		if (json.isJsonPrimitive()) {
			// A number or boolean also passes isJsonPrimitive and is handed over in its string
			// form.
			data.info = SpotsDataUtils.getObjectDataFromEncryptedData(json.getAsString());
		} else if (json.isJsonObject()) {
			// The token's HashMap<String, Object> makes Gson read nested values as its default
			// Object types.
			data.info = context.deserialize(json, new EncryptedObjectTypeToken().getType());
		}
		// A JSON null or array skips both branches, so info stays as SpotEventData's constructor
		// set it.
		return data;
	}
}
