package com.estimote.sdk.cloud.adapters;

import com.estimote.sdk.cloud.model.analytics.EventType;
import com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.JsonDeserializationContext;
import com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.JsonDeserializer;
import com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.JsonElement;
import com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.JsonPrimitive;
import com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.JsonSerializationContext;
import com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Maps EventType to and from a JSON string; reading is delegated to EventType.fromString.
 */
public class EventTypeAdapter implements JsonSerializer<EventType>, JsonDeserializer<EventType> {

  @Override
  public EventType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
    return EventType.fromString(json.e());
  }

  @Override
  public JsonElement serialize(EventType src, Type typeOfSrc, JsonSerializationContext context) {
    // Writes the toString form, which must match what fromString accepts so values round-trip.
    return new JsonPrimitive(src.toString());
  }

}
