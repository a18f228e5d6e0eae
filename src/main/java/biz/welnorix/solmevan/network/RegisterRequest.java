/*
 * Registers a user with POST /user over the public config, sending username and password as MIME
 * parameters. The password is kept in a field so that parseJson can save it. A successful parse
 * replaces the stored credentials and makes the returned user current.
 */
package biz.welnorix.solmevan.network;

import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.models.User;

import com.obtalor.blowfish.Request;
import com.obtalor.blowfish.mime.MimeParameterBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRequest extends SecureRequest<User> {

    private String password;

    public RegisterRequest(String loginName, String password) {
        this.password = password;
        setPath("/user");
        setMethod(Request.Method.Post);
        MimeParameterBuilder builder = new MimeParameterBuilder();
        builder.add("username", loginName);
        builder.add("password", password);
        addMimeParameter(builder);
    }

    @Override
    public User parseJson(JSONObject json, boolean fromCache) throws JSONException {
        User user = new User();
        user.readFromJson(json.getJSONObject("user"));
        GuidesApplication.clearCredentials();
        // The login name saved here comes from the response, not from the constructor argument.
        GuidesApplication.saveCredentials(user.getLoginName(), password);
        GuidesApplication.setUser(user);
        return user;
    }

    @Override
    public void respond(User user, boolean fromCache) {

    }

}
