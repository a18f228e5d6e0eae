/*
 * GET request to /user/getpassword over the public config, with the login name sent in the
 * username header.
 */
package biz.welnorix.solmevan.network;

import com.obtalor.blowfish.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordResetRequest extends SecureRequest<Boolean> {

    public PasswordResetRequest(String loginName) {
        setMethod(Request.Method.Get);
        setPath("/user/getpassword");
        addHeader("username", loginName);
    }

    @Override
    public Boolean parseJson(JSONObject json, boolean fromCache) throws JSONException {
        JSONObject rootJson = json.getJSONObject("user");
        return rootJson.optBoolean("result", false);
    }

    @Override
    public void respond(Boolean response, boolean fromCache) {

    }

}
