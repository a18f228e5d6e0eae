package com.estimote.sdk.cloud.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates use the millisecond timestamp format with a literal Z suffix.
 */
public class DateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

  /**
   * The Z is only a literal and no time zone is set, so text is parsed and printed in the device
   * default zone. Each adapter has its own formatter, used under the adapter's lock.
   */
  private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());

  @Override
  public synchronized Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
    try {
      return dateFormat.parse(json.getAsString());
    } catch (ParseException e) {
      // Wrapped so a bad date is reported as a JSON parse failure.
      throw new JsonParseException(e);
    }
  }

  @Override
  public synchronized JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
    return new JsonPrimitive(dateFormat.format(src));
  }
}
