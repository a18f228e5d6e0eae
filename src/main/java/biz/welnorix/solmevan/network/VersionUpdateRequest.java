/*
 * GET request to /version/update over the network config, sending the package id as IDPacchetto.
 * It returns the Version objects of the top-level version array, in array order.
 */
package biz.welnorix.solmevan.network;

import biz.welnorix.solmevan.models.Version;

import com.obtalor.blowfish.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionUpdateRequest extends ApiRequest<List<Version>> {

    public VersionUpdateRequest(int packageId) {
        setPath("/version/update");
        setMethod(Request.Method.Get);
        addHeader("IDPacchetto", Integer.toString(packageId));
    }

    @Override
    public List<Version> parseJson(JSONObject json, boolean fromCache) throws JSONException {
        List<Version> result = new ArrayList<>();
        JSONArray array = json.getJSONArray("version");
        for (int i = 0; i < array.length(); i++) {
            Version version = new Version();
            version.readFromJson(array.getJSONObject(i));
            result.add(version);
        }
        return result;

    }

    @Override
    public void respond(List<Version> response, boolean fromCache) {

    }

}
