/*
 * Models a news item or event for a guide, parsed from JSON with Italian keys. Required fields use
 * the throwing getters, optional text goes through JsonUtils, and three timestamps are read as UTC
 * through DateParser. The read and favorite flags are local state that fromJson never sets, and
 * copyFrom refreshes an existing instance from a newer one while leaving those flags and the ids
 * untouched.
 */
package biz.welnorix.solmevan.models;

import biz.welnorix.solmevan.helpers.DateParser;
import biz.welnorix.solmevan.helpers.JsonUtils;

import it.app3.android.ut.adapter.AbstractModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class representing an event item.
 */
public class Event extends AbstractModel {
	/**
	 * The constant names must match the Tipo value in the JSON exactly, since fromJson resolves it
	 * with valueOf.
	 */
	public enum Type {
		NEWS,
		EVENT
	}
	private int id;
	private int idGuide;
	private int idPoint;
	private Type type;
	private String language;
	private String title;
	private String abstractMessage;
	private String message;
	private double latitude;
	private double longitude;
	private String address;
	private String webUrl;
	private String telephoneNumber;
	private String email;
	private String author;
	private Date start;
	private Date end;
	private String category;
	private Date pushDate;
	private String status;
	private String imageUrl;
	// locale
	private boolean read;
	/**
	 * Local flag, like read; fromJson and copyFrom leave it unchanged.
	 */
	private boolean favorite;
	
	/**
	 * Copies every field except id, idGuide, read and favorite, so an event already marked read or
	 * favorite keeps those marks when updated from fresh data.
	 */
	public void copyFrom(Event event) {
		this.idPoint = event.idPoint;
		this.type = event.type;
		this.language = event.language;
		this.title = event.title;
		this.abstractMessage = event.abstractMessage;
		this.message = event.message;
		this.latitude = event.latitude;
		this.longitude = event.longitude;
		this.address = event.address;
		this.webUrl = event.webUrl;
		this.telephoneNumber = event.telephoneNumber;
		this.email = event.email;
		this.author = event.author;
		this.start = event.start;
		this.end = event.end;
		this.category = event.category;
		this.pushDate = event.pushDate;
		this.status = event.status;
		this.imageUrl = event.imageUrl;
	}
	
	public void fromJson(JSONObject jsonObject) throws JSONException {
		this.id = jsonObject.getInt("IDEvento");
		this.idGuide = jsonObject.getInt("IDPacchetto");
		this.idPoint = jsonObject.getInt("IDPunto");
		// Enum.valueOf throws IllegalArgumentException for any other text, such as lower-case
		// news, and that exception is not a JSONException.
		this.type = Type.valueOf(jsonObject.getString("Tipo"));
		this.language = jsonObject.getString("Lang");
		this.title = jsonObject.getString("Titolo");
		this.abstractMessage = JsonUtils.optStringOrNull(jsonObject, "Abstract");
		this.message = JsonUtils.optStringOrNull(jsonObject, "Messaggio");
		this.latitude = jsonObject.getDouble("Latitudine");
		this.longitude = jsonObject.getDouble("Longitudine");
		this.address = JsonUtils.optStringOrNull(jsonObject, "Indirizzo");
		this.webUrl = JsonUtils.optStringOrNull(jsonObject, "WebURL");
		this.telephoneNumber = JsonUtils.optStringOrNull(jsonObject, "Telefono");
		this.email = JsonUtils.optStringOrNull(jsonObject, "Mail");
		this.author = JsonUtils.optStringOrNull(jsonObject, "Autore");
		this.status = JsonUtils.optStringOrNull(jsonObject, "Stato");
		this.imageUrl = JsonUtils.optStringOrNull(jsonObject, "ImmagineURL");
		this.category = JsonUtils.optStringOrNull(jsonObject, "Categoria");

		// yyyy-MM-dd'T'HH:mm:ss'Z', the Z meaning UTC
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
		// The trailing Z is matched only as a literal character, so the zone has to be set
		// explicitly; without this line the device's own zone would be applied to the text.
		dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

		// The start and push date keys are required, because getString throws when either is
		// missing.
		this.start = DateParser.parse(jsonObject.getString("DataInizioEvento"), dateFormatter);

		// The end date is optional: without the key, end keeps its previous value, which is null
		// on a fresh object.
		if (jsonObject.has("DataFineEvento")) {
			this.end = DateParser.parse(jsonObject.getString("DataFineEvento"), dateFormatter);
		}
		this.pushDate = DateParser.parse(jsonObject.getString("DataPush"), dateFormatter);
	}

	public String getAbstractMessage() {
		return abstractMessage;
	}
	
	public String getAddress() {
		return address;
	}
	
	public String getAuthor() {
		return author;
	}
	
	public String getCategory() {
		return category;
	}
	
	public String getEmail() {
		return email;
	}
	
	public Date getEnd() {
		return end;
	}
	
	public int getId() {
		return id;
	}
	
	public int getIdGuide() {
		return idGuide;
	}
	
	public int getIdPoint() {
		return idPoint;
	}
	
	public String getImageUrl() {
		return imageUrl;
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
	
	public String getMessage() {
		return message;
	}
	
	public Date getPushDate() {
		return pushDate;
	}
	
	public Date getStart() {
		return start;
	}
	
	public String getStatus() {
		return status;
	}
	
	public String getTelephoneNumber() {
		return telephoneNumber;
	}
	
	public String getTitle() {
		return title;
	}
	
	public Type getType() {
		return type;
	}
	
	public String getWebUrl() {
		return webUrl;
	}
	
	/**
	 * isEvent and isNews both return false while type is null, as on an object fromJson has not
	 * filled.
	 */
	public boolean isEvent() {
		return type == Type.EVENT;
	}
	
	public boolean isFavorite() {
		return favorite;
	}

	public boolean isNews() {
		return type == Type.NEWS;
	}

	public boolean isRead() {
		return read;
	}
	
	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
	
	public void setRead(boolean read) {
		this.read = read;
	}
}
