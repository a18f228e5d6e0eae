/*
 * Gson adapter that maps beacon color names to Color values and back, through two tables built
 * once from eleven name pairs. Reading is case-insensitive, and an unrecognized name becomes
 * Color.UNKNOWN. Writing always produces the lowercase name.
 */
package com.estimote.sdk.cloud.adapters;

import com.estimote.sdk.cloud.model.Color;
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

public class ColorAdapter implements JsonSerializer<Color>, JsonDeserializer<Color>{

  static final Map<String, Color> colorByName;
  static final Map<Color, String> nameByColor;

  static {
    // Keys are lowercase because deserialize lowercases incoming text before looking it up.
    Map<String, Color> names = new HashMap<String, Color>();
    names.put("mint", Color.MINT_COCKTAIL);
    names.put("blueberry", Color.BLUEBERRY_PIE);
    names.put("ice", Color.ICY_MARSHMALLOW);
    names.put("beetroot", Color.SWEET_BEETROOT);
    names.put("lemon", Color.LEMON_TART);
    names.put("candy", Color.CANDY_FLOSS);
    names.put("vanilla", Color.VANILLA_JELLO);
    names.put("liquorice", Color.LIQUORICE_SWIRL);
    names.put("white", Color.WHITE);
    names.put("transparent", Color.TRANSPARENT);
    names.put("unknown", Color.UNKNOWN);
    Map<Color, String> colors = new HashMap<Color, String>();
    // Because each color has exactly one name, inverting the table loses nothing.
    for (String key : names.keySet()) {
      colors.put(names.get(key), key);
    }
    colorByName = Collections.unmodifiableMap(names);
    nameByColor = Collections.unmodifiableMap(colors);
  }

  @Override
  public Color deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
    // Example: "Mint" is lowercased to "mint" and read as MINT_COCKTAIL, while "teal" becomes
    // UNKNOWN.
    if (colorByName.containsKey(json.getAsString().toLowerCase())) {
      return colorByName.get(json.getAsString().toLowerCase());
    } else {
      return Color.UNKNOWN;
    }
  }

  @Override
  public JsonElement serialize(Color src, Type typeOfSrc, JsonSerializationContext context) {
    // Writing UNKNOWN yields "unknown", which reads back as UNKNOWN.
    return new JsonPrimitive(nameByColor.get(src));
  }

}
