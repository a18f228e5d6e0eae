/*
 * Maps GoogleType to and from a bare JSON string. Reading goes through GoogleType.fromString and
 * writing through toString, so the value appears as a plain string rather than a nested object.
 */
package com.estimote.sdk.cloud.adapters;

import com.estimote.sdk.cloud.model.google.GoogleType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class GoogleTypeAdapter implements JsonSerializer<GoogleType>, JsonDeserializer<GoogleType> {
	@Override public GoogleType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		// A JSON object or array here makes getAsString throw, so the field must hold a primitive.
		return GoogleType.fromString(json.getAsString());
	}

	@Override public JsonElement serialize(GoogleType src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(src.toString());
	}
}
