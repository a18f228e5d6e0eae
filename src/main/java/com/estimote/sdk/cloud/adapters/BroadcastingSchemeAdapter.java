/*
 * Gson adapter that maps broadcasting scheme names to BroadcastingScheme values and back, using
 * two lookup tables built once from the same three entries. Reading falls back to ESTIMOTE_DEFAULT
 * for names it does not know.
 */
package com.estimote.sdk.cloud.adapters;

import com.estimote.sdk.cloud.model.BroadcastingScheme;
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

public class BroadcastingSchemeAdapter implements JsonSerializer<BroadcastingScheme>, JsonDeserializer<BroadcastingScheme> {

  /**
   * Name-to-scheme table used when reading; the keys are exact, case-sensitive strings.
   */
  static final Map<String, BroadcastingScheme> schemeByName;
  /**
   * Scheme-to-name table used when writing.
   */
  static final Map<BroadcastingScheme, String> nameByScheme;

  static {
    Map<String, BroadcastingScheme> names = new HashMap<String, BroadcastingScheme>();
    names.put("estimote", BroadcastingScheme.ESTIMOTE_DEFAULT);
    names.put("eddystone_uid", BroadcastingScheme.EDDYSTONE_UID);
    names.put("eddystone_url", BroadcastingScheme.EDDYSTONE_URL);
    Map<BroadcastingScheme, String> schemes = new HashMap<BroadcastingScheme, String>();
    // The reverse table is built from the forward one, so the two always hold the same pairs.
    for (String key : names.keySet()) {
      schemes.put(names.get(key), key);
    }
    schemeByName = Collections.unmodifiableMap(names);
    nameByScheme = Collections.unmodifiableMap(schemes);
  }

  @Override
  public BroadcastingScheme deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
    // Any name outside the three keys, for example "ibeacon", is read as ESTIMOTE_DEFAULT.
    if (schemeByName.containsKey(json.getAsString())) {
      return schemeByName.get(json.getAsString());
    } else {
      return BroadcastingScheme.ESTIMOTE_DEFAULT;
    }
  }

  @Override
  public JsonElement serialize(BroadcastingScheme src, Type typeOfSrc, JsonSerializationContext context) {
    // Only the three mapped schemes have names here.
    return new JsonPrimitive(nameByScheme.get(src));
  }

}
