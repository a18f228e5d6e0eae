/*
 * Logs in with GET /user/login. The constructor first replaces the stored credentials with the
 * given login name and password. Saved credentials are cleared again whenever an error is
 * delivered.
 */
package biz.welnorix.solmevan.network;

import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.models.User;

import com.obtalor.blowfish.Request;
import com.obtalor.blowfish.exception.BlowFishError;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends SecureRequest<User> {

    public LoginRequest(String loginName, String password) {
        GuidesApplication.clearCredentials();
        GuidesApplication.saveCredentials(loginName, password);
        // Replaces the public config that SecureRequest installed with the network config.
        setConfig(GuidesApplication.getNetworkConfig());
        setPath("/user/login");
        setMethod(Request.Method.Get);
        setParseBodyOnError(true);
    }

    @Override
    public User parseJson(JSONObject json, boolean fromCache) throws JSONException {
        // On a successful parse, the parsed user becomes the application's current user.
        User user = new User();
        user.readFromJson(json.getJSONObject("user"));
        GuidesApplication.setUser(user);
        return user;
    }

    @Override
    public void respond(User response, boolean fromCache) {

    }

    @Override
    protected synchronized void deliverError(BlowFishError error) {
        // The error is passed on first, and only then are the saved credentials cleared.
        super.deliverError(error);
        GuidesApplication.clearCredentials();
    }
}
