package com.estimote.sdk.cloud.adapters;

import com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.JsonDeserializationContext;
import com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.JsonDeserializer;
import com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.JsonElement;
import com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.JsonPrimitive;
import com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.JsonSerializationContext;
import com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.UUID;

public class UuidTypeAdapter implements JsonSerializer<UUID>, JsonDeserializer<UUID> {
	@Override
	public UUID deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		// Parsing ignores case, so the upper-case form written by serialize reads back to an equal
		// UUID.
		return java.util.UUID.fromString(json.e());
	}

	@Override
	public JsonElement serialize(UUID src, Type typeOfSrc, JsonSerializationContext context) {
		// UUIDs are always sent upper-case, e.g. "b9407f30-..." becomes "B9407F30-...".
		return new JsonPrimitive(src.toString().toUpperCase());
	}
}
