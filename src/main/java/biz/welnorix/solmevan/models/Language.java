/*
 * Holds a language read from JSON. All four keys are required, and getString throws JSONException
 * if any is missing. toString lists every field except isGlobal, which loadFromJson does not set.
 */
package biz.welnorix.solmevan.models;

import it.app3.android.ut.adapter.AbstractModel;

import org.json.JSONException;
import org.json.JSONObject;

public class Language extends AbstractModel {

	private static final long serialVersionUID = -619125655778573070L;

	private String key;
	private String name;
	private String iconPath;
	private String icon2xPath;
	private boolean isGlobal;

	public void loadFromJson(JSONObject jo) throws JSONException
	{
		this.key = jo.getString("Key");
		this.name = jo.getString("Name");
		this.iconPath = jo.getString("Icon");
		this.icon2xPath = jo.getString("Icon2x");
	}


	/**
	 * Gets the key
	 *
	 * @return the key
	 */
	public String getKey()
	{
		return key;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return "Language [key=" + key + ", name=" + name + ", iconPath=" + iconPath + ", icon2xPath=" + icon2xPath
				+ "]";
	}

}
