/*
 * Represents an extra attached to content, read from JSON with Italian keys. fromJson fills most
 * fields, while the image URL is set only through its setter. Size and order are parsed but are
 * read only by toString.
 */
package biz.welnorix.solmevan.models;

import it.app3.android.ut.adapter.AbstractModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class representing an extra.
 */
public class Extra extends AbstractModel {

	private static final long serialVersionUID = -6910947155857187070L;
	
	private int id;
	private String ext;
	private int size;
	private int order;
	private boolean visible;
	private String name;
	private String type;
	private String link;
	private String imageUrl;
	
	public void fromJson(JSONObject jsonObject) throws JSONException {
		id = jsonObject.getInt("IDAggiunta");
		name = jsonObject.getString("Nome");
		type = jsonObject.getString("Tipo");
		ext = jsonObject.optString("Ext");
		size = jsonObject.getInt("Size");
		order = jsonObject.getInt("Ordine");
		// A missing Link becomes an empty string, for which hasHttpLink returns false.
		link = jsonObject.optString("Link", "");
		// Pubblica is read first as a boolean, then as a number where 0 means false and any other
		// value true; if neither works, the extra counts as visible. So true gives true, 0 gives
		// false, 2 gives true and a missing key gives true.
		try {
			visible = jsonObject.getBoolean("Pubblica");
		}catch (Exception e) {
			try {
				visible = jsonObject.getInt("Pubblica") == 0 ? false : true;
			}catch (Exception e2) {
				visible = true;
			}
		}
	}

	public String getExt() {
		return ext;
	}

	public int getId() {
		return id;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}

	public String getLink() {
		return link;
	}
	
	public String getName() {
		return name;
	}
	
	public String getType() {
		return type;
	}
	
	/**
	 * The prefix test matches both http and https links.
	 */
	public boolean hasHttpLink() {
		return (link != null && link.startsWith("http"));
	}
	
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setType(String type) {
		this.type = type;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	@Override
	public String toString() {
		return "Extra [id=" + id + ", name=" + name + ", type=" + type
				+ ", ext=" + ext + ", size=" + size + ", order=" + order
				+ ", visible=" + visible + "]";
	}
}
