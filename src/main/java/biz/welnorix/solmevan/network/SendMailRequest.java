/*
 * POSTs a message to /sendmail over the network config and returns the result flag of the sendmail
 * object in the response.
 */
package biz.welnorix.solmevan.network;

import com.obtalor.blowfish.Request;
import com.obtalor.blowfish.mime.MimeParameterBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMailRequest extends ApiRequest<Boolean> {

    public SendMailRequest(Integer packageId, String message) {
        setMethod(Request.Method.Post);
        setPath("/sendmail");
        MimeParameterBuilder builder = new MimeParameterBuilder();
        builder.add("Testo", message);
        // Null is checked before unboxing, so a null or 0 package id simply omits IDPacchetto. An
        // id of 12 adds IDPacchetto=12.
        if (packageId != null && packageId != 0)
            builder.add("IDPacchetto", String.valueOf(packageId));
        addMimeParameter(builder);
    }

    @Override
    public Boolean parseJson(JSONObject json, boolean fromCache) throws JSONException {
        JSONObject rootJson = json.getJSONObject("sendmail");
        return rootJson.optBoolean("result", false);
    }

    @Override
    public void respond(Boolean response, boolean fromCache) {

    }

}
