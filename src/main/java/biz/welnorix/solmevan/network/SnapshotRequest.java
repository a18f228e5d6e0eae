/*
 * GET request to /version/{versionId} over the network config, for example /version/42 for id 42.
 * The response's version object is read into a Snapshot.
 */
package biz.welnorix.solmevan.network;

import biz.welnorix.solmevan.models.Snapshot;

import com.obtalor.blowfish.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SnapshotRequest extends ApiRequest<Snapshot> {

    public SnapshotRequest(int versionId) {
        setMethod(Request.Method.Get);
        setPath("/version/" + versionId);
    }

    @Override
    public Snapshot parseJson(JSONObject json, boolean fromCache) throws JSONException {
        JSONObject rootJson = json.getJSONObject("version");
        Snapshot result = new Snapshot();
        result.readFromJson(rootJson);
        return result;
    }

    @Override
    public void respond(Snapshot response, boolean fromCache) {

    }
}
