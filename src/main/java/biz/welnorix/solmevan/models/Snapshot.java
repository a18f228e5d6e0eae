/*
 * Holds one guide version as read from the server's JSON, with its title, texts, position, size,
 * ratings, organization, optional central point and extras. readFromJson fills every field. Keys
 * read with get* are required and throw JSONException when absent, while opt* keys fall back to
 * defaults. copyFromVersion can instead overwrite the id, guide, language, size and preview fields
 * from a Version. distanceFrom returns the server's distance when there is one and otherwise
 * computes it from the stored coordinates.
 */
package biz.welnorix.solmevan.models;

import android.location.Location;

import biz.welnorix.solmevan.helpers.JsonUtils;

import it.app3.android.ut.adapter.AbstractModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Snapshot extends AbstractModel {

    private static final long serialVersionUID = -4731242770439875249L;

    private int id;

    private int idGuide;

    private int idCentralPoint;

    private Date creationDate;

    private String title;

    private String summary;

    private String content;

    private double latitude;

    private double longitude;

    private int cover;

    private int numberOfPoints;

    private long dimension;

    private String changeLog;

    private double averageRating;

    private int numberOfComments;

    private int distance;

    private int idTransaction;

    private int numberOfDownloads;

    private String language;

    private boolean preview;

    private int idPrice;

    private JecoPoint centralPoint;

    private Organization organization;

    private ArrayList<Extra> extras;

    private String organizationName;

    private String standalone;

    public void readFromJson(JSONObject o) throws JSONException {
        id = o.getInt("IDVersione");
        idGuide = o.getInt("IDPacchetto");
        idCentralPoint = o.getInt("IDPuntoCentrale");
        title = o.getString("Titolo");
        summary = o.getString("Sommario");
        content = o.getString("Contenuto");
        latitude = o.getDouble("Latitudine");
        longitude = o.getDouble("Longitudine");
        cover = o.getInt("Cover");
        numberOfPoints = o.getInt("NumPunti");
        // DimTotale is read as an int and widened into the long field.
        dimension = o.getInt("DimTotale");
        changeLog = o.getString("ChangeLog");

        // These keys are optional: when absent, the counts, distance, transaction id and rating
        // become 0 and preview becomes false, so later code cannot tell a missing value from a
        // real zero.
        numberOfComments = o.optInt("NumCommenti", 0);
        distance = o.optInt("Distanza", 0);
        numberOfDownloads = o.optInt("NumDownload", 0);
        idTransaction = o.optInt("LastTransazione", 0);
        averageRating = o.optDouble("VotoMedio", 0);
        preview = o.optBoolean("Preview", false);
        // optString gives an empty string, not null, when NomeEnte is missing.
        organizationName = o.optString("NomeEnte");
        language = o.getString("Lingua");

        // A missing DataCreazione throws inside the try as well, so a missing or unparsable date
        // leaves creationDate null instead of failing the whole read.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            creationDate = sdf.parse(o.getString("DataCreazione"));
        } catch (Exception e) {
            creationDate = null;
        }

        // optInt without a default yields 0 when IDPrezzo is absent.
        idPrice = o.optInt("IDPrezzo");

        organization = new Organization();
        // The "ente" object is required; without it getJSONObject throws and the rest of the read
        // is skipped.
        organization.loadFromJson(o.getJSONObject("ente"));
        // When puntoCentrale is absent, centralPoint is left as it was, which is null on a fresh
        // instance.
        if (o.has("puntoCentrale")) {
            centralPoint = new JecoPoint();
            centralPoint.loadFromJson(o.getJSONObject("puntoCentrale"));
        }

        // extras is always non-null after a read; it stays empty when Aggiunte is missing or not
        // an array.
        extras = new ArrayList<Extra>();
        JSONArray extraArray = o.optJSONArray("Aggiunte");
        if (extraArray != null) {
            for (int i = 0; i < extraArray.length(); i++) {
                Extra newExtra = new Extra();
                newExtra.fromJson(extraArray.getJSONObject(i));
                extras.add(newExtra);
            }
        }

        // standalone is set only when both the standalone and nested android objects exist;
        // otherwise it keeps its previous value.
        JSONObject standaloneObject = o.optJSONObject("standalone");
        if (standaloneObject != null) {
            JSONObject standaloneAndroid = standaloneObject.optJSONObject("android");
            if (standaloneAndroid != null) {
                standalone = JsonUtils.optStringOrNull(standaloneAndroid, "package");
            }
        }
    }

    /**
     * Only these five fields are copied; title, texts, coordinates and the other fields keep
     * whatever they held, so a snapshot built this way has no coordinates for distanceFrom unless
     * readFromJson also ran.
     */
    public void copyFromVersion(Version version) {
        idGuide = version.getIdGuide();
        language = version.getLanguage();
        id = version.getId();
        dimension = version.getDimension();
        preview = version.isPreview();
    }

    public double getAverageRating() {
        return averageRating;
    }

    public JecoPoint getCentralPoint() {
        return centralPoint;
    }

    public String getContent() {
        return content;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public long getDimension() {
        return dimension;
    }

    /**
     * @return the distance received from the server if it is not zero, otherwise the distance in
     *         kilometres between this snapshot and the passed Location, or zero if the Location is
     *         null.
     */
    public int distanceFrom(Location currentLocation) {
        // A zero from the server is the same as no value, because optInt defaults Distanza to 0,
        // so a stored 0 always falls through to the computed distance.
        if (distance != 0) {
            return distance;
        } else if (currentLocation == null) {
            return 0;
        }

        // distanceBetween writes the distance in metres into result[0]; dividing by 1000 and
        // casting truncates, so 2999 m gives 2 km and anything under 1000 m gives 0.
        float result[] = { 0 };
        Location.distanceBetween(currentLocation.getLatitude(), currentLocation.getLongitude(), latitude, longitude, result);
        return (int) (result[0] / 1000f);
    }

    public ArrayList<Extra> getExtras() {
        return extras;
    }

    public int getId() {
        return id;
    }

    public int getIdCentralPoint() {
        return idCentralPoint;
    }

    public int getIdGuide() {
        return idGuide;
    }

    public String getLanguage() {
        return language;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Organization getOrganization() {
        return organization;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getStandalone() {
        return standalone;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    /**
     * organizationName and standalone are not included in this text.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Snapshot [id=");
        builder.append(id);
        builder.append(", idGuide=");
        builder.append(idGuide);
        builder.append(", idCentralPoint=");
        builder.append(idCentralPoint);
        builder.append(", creationDate=");
        builder.append(creationDate);
        builder.append(", title=");
        builder.append(title);
        builder.append(", summary=");
        builder.append(summary);
        builder.append(", content=");
        builder.append(content);
        builder.append(", latitude=");
        builder.append(latitude);
        builder.append(", longitude=");
        builder.append(longitude);
        builder.append(", cover=");
        builder.append(cover);
        builder.append(", numberOfPoints=");
        builder.append(numberOfPoints);
        builder.append(", dimension=");
        builder.append(dimension);
        builder.append(", changeLog=");
        builder.append(changeLog);
        builder.append(", averageRating=");
        builder.append(averageRating);
        builder.append(", numberOfComments=");
        builder.append(numberOfComments);
        builder.append(", distance=");
        builder.append(distance);
        builder.append(", idTransaction=");
        builder.append(idTransaction);
        builder.append(", numberOfDownloads=");
        builder.append(numberOfDownloads);
        builder.append(", preview=");
        builder.append(preview);
        builder.append(", language=");
        builder.append(language);
        builder.append(", idPrice=");
        builder.append(idPrice);
        builder.append(", organization=");
        builder.append(organization);
        builder.append(", extras=");
        builder.append(extras);
        builder.append(", centralPoint=");
        // centralPoint is optional, so it is checked before toString is called on it.
        builder.append(centralPoint != null ? centralPoint.toString() : null);
        builder.append("]");
        return builder.toString();
    }

    public boolean isPreview() {
        return preview;
    }

}
