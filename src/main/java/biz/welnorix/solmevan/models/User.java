/*
 * Holds a user's ids, login name and name parts read from a JSON object, and builds the name to
 * show from them.
 */
package biz.welnorix.solmevan.models;

import biz.welnorix.solmevan.helpers.JsonUtils;

import it.app3.android.ut.adapter.AbstractModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the user info.
 */
public class User extends AbstractModel {

    private static final long serialVersionUID = -8580266747312061233L;

    private long mUserId;

    private long mAgencyId;

    private String mLoginName, mName, mSurname, mPassword;

    /**
     * The full name is used only when both name and surname are non-null and non-empty; for
     * example name "Ana" with an empty surname gives the login name.
     */
    public String getDisplayName() {
        String result = getLoginName();
        if (getName() != null && !getName().isEmpty() && getSurname() != null && !getSurname().isEmpty()) {
            result = getName() + " " + getSurname();
        }
        return result;
    }

    public void readFromJson(JSONObject o) throws JSONException {
        // IDUtente and IDEnte are required, so getLong throws JSONException when either is
        // missing.
        mUserId = o.getLong("IDUtente");
        mAgencyId = o.getLong("IDEnte");
        // A missing Login becomes an empty string through optString.
        mLoginName = o.optString("Login");
        mName = JsonUtils.optStringOrNull(o, "Nome");
        mSurname = JsonUtils.optStringOrNull(o, "Cognome");
    }

    public String getLoginName() {
        return mLoginName;
    }

    public String getName() {
        return mName;
    }

    public String getSurname() {
        return mSurname;
    }

}
