package com.obvanex.spots;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * A Gson TypeAdapter for SpotSnapshot: read peeks at the next token and returns null whatever it
 * finds, without consuming input, and write emits nothing.
 */
public class SpotSnapshotTypeAdapter extends TypeAdapter<SpotSnapshot> {

	@Override
	public SpotSnapshot read(JsonReader reader) throws IOException {
		JsonToken token = reader.peek();
		if (token == JsonToken.BEGIN_ARRAY) {
			
		}
		return null;
	}

	@Override
	public void write(JsonWriter writer, SpotSnapshot snapshot) {
	}

}
