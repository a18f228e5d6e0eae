package biz.welnorix.solmevan.helpers;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * Returns null when the key is missing or holds JSON null, otherwise its string value.
     */
    public static String optStringOrNull(JSONObject json, String key) {
        if(json.isNull(key)) {
            return null;
        }

        return json.optString(key, null);
    }
}
