/*
 * Gson adapter for the conditional broadcasting setting. It reads the text "flip to stop" in any
 * letter case as FLIP_TO_SLEEP and anything else as OFF, and writes OFF as "off" and every other
 * value as "flip to stop".
 */
package com.estimote.sdk.cloud.adapters;

import com.estimote.sdk.cloud.model.ConditionalBroadcasting;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ConditionalBroadcastingAdapter implements JsonSerializer<ConditionalBroadcasting>, JsonDeserializer<ConditionalBroadcasting> {

  @Override
  public ConditionalBroadcasting deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
    // The comparison ignores case, so "Flip To Stop" also matches.
    if ("flip to stop".equalsIgnoreCase(json.getAsString())) {
      return ConditionalBroadcasting.FLIP_TO_SLEEP;
    } else {
      return ConditionalBroadcasting.OFF;
    }
  }

  @Override
  public JsonElement serialize(ConditionalBroadcasting src, Type typeOfSrc, JsonSerializationContext context) {
    return src == ConditionalBroadcasting.OFF
        ? new JsonPrimitive("off")
        : new JsonPrimitive("flip to stop");
  }

}
