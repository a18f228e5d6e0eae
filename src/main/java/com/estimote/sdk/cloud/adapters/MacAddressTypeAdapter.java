/*
 * Gson adapter that keeps MAC addresses as single JSON strings instead of object structures.
 */
package com.estimote.sdk.cloud.adapters;

import com.estimote.sdk.MacAddress;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Gson serializer and deserializer for MacAddress type.
 */
public class MacAddressTypeAdapter implements JsonSerializer<MacAddress>, JsonDeserializer<MacAddress> {
	@Override
	public MacAddress deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		return MacAddress.fromString(json.getAsString());
	}

	@Override
	public JsonElement serialize(MacAddress src, Type typeOfSrc, JsonSerializationContext context) {
		// Writes the text from toFormattedString, while reading uses MacAddress.fromString. A
		// round trip therefore depends on fromString accepting that formatted text.
		return new JsonPrimitive(src.toFormattedString());
	}
}
