/*
 * GET request to /event over the network config that lists Event objects for a package. The second
 * constructor narrows the list to one point through the IDPunto header. Both constructors share
 * setupParams, so their headers differ only by IDPunto.
 */
package biz.welnorix.solmevan.network;

import biz.welnorix.solmevan.models.Event;

import com.obtalor.blowfish.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventsRequest extends ApiRequest<List<Event>> {

    @Override
    public List<Event> parseJson(JSONObject json, boolean fromCache) throws JSONException {
        List<Event> result = new ArrayList<>();
        JSONArray array = json.getJSONArray("event");
        for (int i = 0; i < array.length(); i++) {
            Event event = new Event();
            event.fromJson(array.getJSONObject(i));
            result.add(event);
        }
        return result;
    }

    @Override
    public void respond(List<Event> response, boolean fromCache) {

    }

    public GetEventsRequest(int packageId, String lang, boolean forecast, boolean onlyNews) {
        setupParams(packageId, lang, forecast, onlyNews);
    }

    public GetEventsRequest(int packageId, String lang, int pointId, boolean forecast, boolean onlyNews) {
        setupParams(packageId, lang, forecast, onlyNews);
        addHeader("IDPunto", Integer.toString(pointId));
    }

    private void setupParams(int packageId, String lang, boolean forecast, boolean onlyNews) {
        setMethod(Request.Method.Get);
        setPath("/event");
        addHeader("IDPacchetto", Integer.toString(packageId));
        addHeader("Lang", lang);
        // CM_PAGINATION is always sent as 0.
        addHeader("CM_PAGINATION", "0");
        // The future header is sent only when onlyNews is false. For example, onlyNews=true with
        // forecast=true sends news=true and no future header.
        if (!onlyNews)
            addHeader("future", String.valueOf(forecast));
        addHeader("news", String.valueOf(onlyNews));
    }
}
