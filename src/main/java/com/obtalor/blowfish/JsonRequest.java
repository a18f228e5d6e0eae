/*
 * Decodes the whole body as UTF-8 into a JSONObject and passes it to the subclass's parseJson. A
 * body that is not a JSON object, or a JSONException thrown by parseJson, becomes
 * ConsumeRawResponseError.
 */
package com.obtalor.blowfish;

import com.obtalor.blowfish.exception.ConsumeRawResponseError;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonRequest<T> extends Request<T> {
    @Override
    public T parseResponse(byte[] rawResponse, boolean cached) throws ConsumeRawResponseError {
        JSONObject json;
        try {
            json = new JSONObject(new String(rawResponse, "UTF-8"));
        } catch (Exception e) {
            throw new ConsumeRawResponseError();
        }
        try {
            return parseJson(json, cached);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ConsumeRawResponseError();
        }
    }

    public abstract T parseJson(JSONObject rawJson, boolean cached) throws JSONException;
}
