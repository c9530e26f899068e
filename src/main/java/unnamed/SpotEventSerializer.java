/*
 * Gson serializer that ignores the context and typeOfSrc: it turns the info map into JSON with a
 * fresh Gson and wraps Crypto's result in a JsonPrimitive.
 */
package unnamed;

import com.obvanex.spots.SpotEventData;
import com.obvanex.spots.api.login.Crypto;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes an event's data as one string: its info map as JSON, encrypted with the user GUID.
 * SpotEventDeserializer reads it back.
 */
public class SpotEventSerializer implements JsonSerializer<SpotEventData> {

	@Override
	public JsonElement serialize(SpotEventData src, Type typeOfSrc, JsonSerializationContext context) {
		// A new default Gson is used here, so adapters and strategies registered on the calling
		// Gson do not apply inside info.
		return new JsonPrimitive(Crypto.encryptAES128WithGuid(new Gson().toJson(src.info)));
	}
}
