/*
 * Gson adapter that stores a DeviceId as a JSON string, reading it with DeviceId.fromString and
 * writing it with asString.
 */
package com.estimote.sdk.cloud.adapters;

import com.estimote.sdk.DeviceId;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class DeviceIdAdapter implements JsonSerializer<DeviceId>, JsonDeserializer<DeviceId> {

  @Override
  public DeviceId deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
    // A non-string JSON value is read through getAsString before being parsed.
    return DeviceId.fromString(json.getAsString());
  }

  @Override
  public JsonElement serialize(DeviceId src, Type typeOfSrc, JsonSerializationContext context) {
    return new JsonPrimitive(src.asString());
  }

}
