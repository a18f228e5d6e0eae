/*
 * Gson adapter that reads UUIDs from their standard string form and writes them back as strings in
 * upper case.
 */
package com.estimote.sdk.cloud.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.UUID;

public class UuidTypeAdapter implements JsonSerializer<UUID>, JsonDeserializer<UUID> {
	@Override
	public UUID deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		return java.util.UUID.fromString(json.getAsString());
	}

	@Override
	public JsonElement serialize(UUID src, Type typeOfSrc, JsonSerializationContext context) {
		// For example, "123e4567-e89b-12d3-a456-426614174000" is written as
		// "123E4567-E89B-12D3-A456-426614174000". UUID.fromString accepts either case, so reading
		// it back gives an equal UUID.
		return new JsonPrimitive(src.toString().toUpperCase());
	}
}
