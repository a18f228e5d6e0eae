/*
 * Gson adapter that reads an EventType from a JSON string with EventType.fromString and writes it
 * using the value's toString.
 */
package com.estimote.sdk.cloud.adapters;

import com.estimote.sdk.cloud.model.analytics.EventType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class EventTypeAdapter implements JsonSerializer<EventType>, JsonDeserializer<EventType> {

  @Override
  public EventType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
    return EventType.fromString(json.getAsString());
  }

  @Override
  public JsonElement serialize(EventType src, Type typeOfSrc, JsonSerializationContext context) {
    // The text written here must be something fromString accepts for events to read back.
    return new JsonPrimitive(src.toString());
  }

}
