package biz.welnorix.solmevan.models;

import biz.welnorix.solmevan.GuidesApplication;

import it.app3.android.ut.adapter.AbstractModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Level read from JSON; idParent 0 marks a top-level level, which Guide turns into a LevelParent.
 */
public class Level extends AbstractModel {


	private static final long serialVersionUID = 7994706674658273882L;

	private int id;
	private int idGuide;
	private int idParent;
	private String name;
	private String markerUrl;
	private String markerPath;
	private boolean isChecked;
	//~ methods **********************************************************************************************************


	public void loadFromJson(JSONObject jo) throws JSONException
	{
		this.id = jo.getInt("IDLivello");
		this.idGuide = jo.getInt("IDPacchetto");
		this.idParent = jo.getInt("IDPadre");
		this.name = jo.getString("Livello");
		// Unlike JecoPoint, a marker path is always built, even for icon 0, giving /m0000.png.
		int markerIcon = jo.optInt("IconaMarker", 0);
		// Zero-padded to four digits: icon 12 gives /m0012.png, larger numbers are not truncated.
		this.markerPath = "/m" + String.format("%04d", markerIcon) + ".png";
		this.markerUrl = GuidesApplication.getServerUrl() + "//v5/Download/Marker/And" + this.markerPath;
	}


	/**
	 * Gets the id
	 *
	 * @return the id
	 */
	public int getId()
	{
		return id;
	}


	/**
	 * Gets the idParent
	 *
	 * @return the idParent
	 */
	public int getIdParent()
	{
		return idParent;
	}


	/**
	 * Gets the markerUrl
	 *
	 * @return the markerUrl
	 */
	public String getMarkerUrl()
	{
		return markerUrl;
	}


	/**
	 * Gets the name
	 *
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}


	/**
	 * Gets the isChecked
	 *
	 * @return the isChecked
	 */
	public boolean isChecked()
	{
		return isChecked;
	}


	/**
	 * Sets the isChecked
	 *
	 * @param isChecked the isChecked to set
	 */
	public void setChecked(boolean isChecked)
	{
		// Plain setter; LevelParent overrides it to cascade to its children.
		this.isChecked = isChecked;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return "Level [id=" + id + ", idGuide=" + idGuide + ", idParent=" + idParent + ", name=" + name
				+ ", markerUrl=" + markerUrl + ", markerPath=" + markerPath + "]";
	}

}
