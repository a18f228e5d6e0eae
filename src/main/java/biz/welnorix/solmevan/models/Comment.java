/*
 * Holds a user's comment on a guide as read from a JSON object with Italian keys: the text, the
 * rating, the author's name, the guide's average rating and a creation date. fromJson fills the
 * fields, and the getters turn the name and date into display text.
 */
package biz.welnorix.solmevan.models;

import it.app3.android.ut.adapter.AbstractModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model storing a comment of a user to a guide.
 */
public class Comment extends AbstractModel {
	private static final long serialVersionUID = 8848098317920745284L;
	
	/**
	 * The same pattern parses the incoming date and formats it back, so getFormattedDate yields
	 * the layout of the server text.
	 */
	private static String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
	
	private int id;
	private int idUser;
	private int idGuide;
	private String text;
	private int rating;
	private String firstNameUser;
	private String lastNameUser;
	private double averageRatingGuide;
	private Date creationDate;
	
	public void fromJson(JSONObject jsonObject) throws JSONException {
		id = jsonObject.getInt("IDCommento");
		idUser = jsonObject.getInt("IDUtente");
		idGuide = jsonObject.getInt("IDPacchetto");
		text = jsonObject.getString("Testo");
		rating = jsonObject.getInt("Voto");
		
		JSONObject jsonUser = jsonObject.optJSONObject("Utente");
		firstNameUser = jsonUser.optString("Nome");
		lastNameUser = jsonUser.optString("Cognome");
		
		averageRatingGuide = jsonObject.optJSONObject("Pacchetto").optDouble("VotoMedio");
		
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN, Locale.getDefault());
		// Any failure here, including a missing Data key, leaves the date null instead of failing
		// the whole parse; getFormattedDate then returns an empty string.
		try {
			creationDate = dateFormat.parse(jsonObject.getString("Data"));
		} catch (Exception e) {
			creationDate = null;
		}
	}

	/**
	 * optString returns an empty string for a missing name, so an absent part leaves only the
	 * space on that side.
	 */
	public String getAuthorName() {
		return this.firstNameUser + " " + this.lastNameUser;
	}
	
	public String getFormattedDate() {
		if (this.creationDate == null) {
			return "";
		}
		return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(creationDate);
	}
	
	public int getRating() {
		return rating;
	}
	
	public String getText() {
		return text;
	}
	
	@Override
	public String toString() {
		return "Comment [id=" + id + ", idUser=" + idUser + ", idGuide="
				+ idGuide + ", text=" + text + ", rating=" + rating
				+ ", firstNameUser=" + firstNameUser + ", lastNameUser="
				+ lastNameUser +", averageRatingGuide=" + averageRatingGuide +", creationDate=" + creationDate +"]";
	}
}
