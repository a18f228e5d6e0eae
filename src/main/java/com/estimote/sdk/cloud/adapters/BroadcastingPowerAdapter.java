/*
 * Gson adapter that reads a JSON integer in dBm as a BroadcastingPower through fromDbm and writes
 * the value's powerInDbm back as a number.
 */
package com.estimote.sdk.cloud.adapters;

import com.estimote.sdk.cloud.model.BroadcastingPower;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class BroadcastingPowerAdapter implements JsonSerializer<BroadcastingPower>, JsonDeserializer<BroadcastingPower> {

  @Override
  public BroadcastingPower deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
    // A non-numeric element makes getAsInt throw, and Gson reports that as a parse failure.
    return BroadcastingPower.fromDbm(json.getAsInt());
  }

  @Override
  public JsonElement serialize(BroadcastingPower src, Type typeOfSrc, JsonSerializationContext context) {
    return new JsonPrimitive(src.powerInDbm);
  }

}
