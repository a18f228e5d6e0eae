/*
 * GET request to /comment that uses the public config from SecureRequest and sends the package id
 * in the IDPacchetto header. Each entry of the response's comment array becomes a Comment, in
 * array order.
 */
package biz.welnorix.solmevan.network;

import biz.welnorix.solmevan.models.Comment;

import com.obtalor.blowfish.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommentsRequest extends SecureRequest<List<Comment>> {

    public GetCommentsRequest(int packageId) {
        setMethod(Request.Method.Get);
        setPath("/comment");
        addHeader("IDPacchetto", String.valueOf(packageId));
    }

    @Override
    public void respond(List<Comment> comments, boolean fromCache) {

    }

    @Override
    public List<Comment> parseJson(JSONObject json, boolean fromCache) throws JSONException {
        List<Comment> result = new ArrayList<>();
        JSONArray array = json.getJSONArray("comment");
        for (int i = 0; i < array.length(); i++) {
            Comment comment = new Comment();
            comment.fromJson(array.getJSONObject(i));
            result.add(comment);
        }
        return result;
    }

}
