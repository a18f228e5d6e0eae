/*
 * POSTs a comment to /comment over the network config. The package id, text and score are sent as
 * the MIME parameters IDPacchetto, Testo and Voto.
 */
package biz.welnorix.solmevan.network;

import biz.welnorix.solmevan.models.Comment;

import com.obtalor.blowfish.Request;
import com.obtalor.blowfish.mime.MimeParameterBuilder;

import org.json.JSONObject;

public class PostCommentRequest extends ApiRequest<Comment> {

    public PostCommentRequest(int packageId, String text, int score) {
        setMethod(Request.Method.Post);
        setPath("/comment");
        MimeParameterBuilder builder = new MimeParameterBuilder();
        builder.add("IDPacchetto", String.valueOf(packageId));
        builder.add("Testo", text);
        builder.add("Voto", String.valueOf(score));
        addMimeParameter(builder);
    }

    @Override
    public Comment parseJson(JSONObject json, boolean fromCache) {
        return null;
    }

    @Override
    public void respond(Comment response, boolean fromCache) {

    }

}
