/*
 * Converts NearableType to and from the lowercase names used in cloud JSON. A static block fills a
 * name-to-type map and derives the reverse map from it, and both are then frozen as unmodifiable.
 * Reading tolerates names it does not know, while writing looks up the reverse map.
 */
package com.estimote.sdk.cloud.adapters;

import com.estimote.sdk.cloud.model.NearableType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NearableTypeAdapter implements JsonSerializer<NearableType>, JsonDeserializer<NearableType> {

	/**
	 * Keys are case-sensitive lowercase names, with one entry per listed constant, twelve in all.
	 */
	static final Map<String, NearableType> typeByName;
	static {
		Map<String, NearableType> temp = new HashMap<>();
		temp.put("all", NearableType.ALL);
		temp.put("dog", NearableType.DOG);
		temp.put("car", NearableType.CAR);
		temp.put("fridge", NearableType.FRIDGE);
		temp.put("bag", NearableType.BAG);
		temp.put("bike", NearableType.BIKE);
		temp.put("chair", NearableType.CHAIR);
		temp.put("bed", NearableType.BED);
		temp.put("door", NearableType.DOOR);
		temp.put("shoe", NearableType.SHOE);
		temp.put("generic", NearableType.GENERIC);
		temp.put("unknown", NearableType.UNKNOWN);

		// Each name maps to a distinct constant, so the reverse map also ends up with twelve
		// entries and no name is overwritten.
		Map<NearableType, String> inverseTemp = new HashMap<>();
		for(String type : temp.keySet()) {
			inverseTemp.put(temp.get(type), type);
		}

		typeByName = Collections.unmodifiableMap(temp);
		nameByType = Collections.unmodifiableMap(inverseTemp);
	}

	static final Map<NearableType, String> nameByType;

	@Override
	public NearableType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		// Lookup is exact, so "Dog" or "tv" falls through and becomes UNKNOWN instead of failing.
		if(typeByName.containsKey(json.getAsString())) {
			return typeByName.get(json.getAsString());
		}

		return NearableType.UNKNOWN;
	}

	@Override
	public JsonElement serialize(NearableType src, Type typeOfSrc, JsonSerializationContext context) {
		// Each constant listed in the static block comes out as its name, for example FRIDGE
		// becomes "fridge".
		return new JsonPrimitive(nameByType.get(src));
	}
}
