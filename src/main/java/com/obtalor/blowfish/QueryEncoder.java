/*
 * Builds a form-encoded query string from a map, in the map's iteration order; an empty map gives
 * an empty string.
 */
package com.obtalor.blowfish;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class QueryEncoder {
    public static String buildQuery(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();
            final String encodedName = urlEncode(name, "UTF-8");
            // A null value still emits the name, so {q: null} gives "q=". URLEncoder turns spaces
            // into +, so "a b" becomes "a+b".
            final String encodedValue = value != null ? urlEncode(value, "UTF-8") : "";
            if (query.length() > 0) {
                query.append("&");
            }
            query.append(encodedName).append("=").append(encodedValue);
        }
        return query.toString();
    }

    private static String urlEncode(String content, String charset) {
        try {
            // Both callers pass UTF-8; an unsupported charset is rethrown as an unchecked
            // exception.
            return URLEncoder.encode(content, charset == null ? "ISO-8859-1" : charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
