package com.estimote.sdk.cloud.adapters;

import com.estimote.sdk.MacAddress;
import com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.JsonDeserializationContext;
import com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.JsonDeserializer;
import com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.JsonElement;
import com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.JsonPrimitive;
import com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.JsonSerializationContext;
import com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Gson serializer and deserializer for MacAddress type.
 */
public class MacAddressTypeAdapter implements JsonSerializer<MacAddress>, JsonDeserializer<MacAddress> {
	@Override
	public MacAddress deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		// Reads the element as a string and parses it, so a non-string JSON value here does not
		// yield an address.
		return MacAddress.fromString(json.e());
	}

	@Override
	public JsonElement serialize(MacAddress src, Type typeOfSrc, JsonSerializationContext context) {
		// Writes the formatted form rather than toString, so whatever fromString accepts has to
		// include this formatted form for values to round-trip.
		return new JsonPrimitive(src.toFormattedString());
	}
}
