/*
 * Holds one guide version: its id, guide id, language, creation date, change log, size and preview
 * flag. It is filled either from server JSON by readFromJson or through the constructors and
 * setters. Snapshot.copyFromVersion reads the id, guide id, language, size and preview flag from
 * it.
 */
package biz.welnorix.solmevan.models;

import biz.welnorix.solmevan.helpers.DateParser;

import it.app3.android.ut.adapter.AbstractModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Version extends AbstractModel {

    private static final long serialVersionUID = -1361842687221624982L;

    private int id;

    private int idGuide;

    private Date createdAt;

    private String language;

    private String changeLog;

    private int dimension;

    private boolean preview;

    /**
     * Leaves every field at its default, so readFromJson or the setters must supply values.
     */
    public Version() {
    }

    /**
     * Only the ids and language are set; createdAt stays null, dimension 0 and preview false.
     */
    public Version(int id, int idGuide, String language) {
        this.id = id;
        this.idGuide = idGuide;
        this.language = language;
    }

    public void readFromJson(JSONObject o) throws JSONException {
        id = o.getInt("IDVersione");
        idGuide = o.getInt("IDPacchetto");
        // getString runs before DateParser, so a missing DataCreazione throws out of readFromJson,
        // whereas Snapshot's read catches it and continues.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        createdAt = DateParser.parse(o.getString("DataCreazione"), sdf);
        language = o.getString("Lingua");
        changeLog = o.getString("ChangeLog");
        // DimTotale is optional here and defaults to 0, while Snapshot requires it.
        dimension = o.optInt("DimTotale");
        preview = o.optBoolean("Preview", false);
    }

    public int getDimension() {
        return dimension;
    }

    public int getId() {
        return id;
    }

    public int getIdGuide() {
        return idGuide;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isPreview() {
        return preview;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setDimension(int dimension) {
        this.dimension = dimension;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdGuide(int idGuide) {
        this.idGuide = idGuide;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    /**
     * dimension and preview are not part of this text.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Version [id=");
        builder.append(id);
        builder.append(", idGuide=");
        builder.append(idGuide);
        builder.append(", createdAt=");
        builder.append(createdAt);
        builder.append(", language=");
        builder.append(language);
        builder.append(", changeLog=");
        builder.append(changeLog);
        builder.append("]");
        return builder.toString();
    }

}
