package com.estimote.sdk.cloud.adapters;

import com.estimote.sdk.cloud.model.BroadcastingPower;
import com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.JsonDeserializationContext;
import com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.JsonDeserializer;
import com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.JsonElement;
import com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.JsonPrimitive;
import com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.JsonSerializationContext;
import com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Broadcasting power is stored in JSON as a number in dBm.
 */
public class BroadcastingPowerAdapter implements JsonSerializer<BroadcastingPower>, JsonDeserializer<BroadcastingPower> {

  @Override
  public BroadcastingPower deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
    // The numeric JSON value is turned into a power level by BroadcastingPower.fromDbm.
    return BroadcastingPower.fromDbm(json.a());
  }

  @Override
  public JsonElement serialize(BroadcastingPower src, Type typeOfSrc, JsonSerializationContext context) {
    return new JsonPrimitive(src.powerInDbm);
  }

}
