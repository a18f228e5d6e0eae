/*
 * Holds an organization read from JSON. id and name are required and throw JSONException when
 * missing, while VAT number, address and feedback mail fall back to an empty string. toString
 * shows only id and name.
 */
package biz.welnorix.solmevan.models;

import it.app3.android.ut.adapter.AbstractModel;

import org.json.JSONException;
import org.json.JSONObject;

public class Organization extends AbstractModel {


	private static final long serialVersionUID = -876930029351849796L;

	private int id;
	private String name;
	private String vatNumber;
	private String address;
	private String mailFeedback;

	//~ methods **********************************************************************************************************


	public void loadFromJson(JSONObject jo) throws JSONException
	{
		this.id = jo.getInt("IDEnte");
		this.name = jo.getString("Ente");
		this.vatNumber = jo.optString("PartitaIVA");
		this.address = jo.optString("Indirizzo");
		this.mailFeedback = jo.optString("MailFeedback");
	}


	/**
	 * Gets the address
	 *
	 * @return the address
	 */
	public String getAddress()
	{
		return this.address;
	}


	/**
	 * Gets the name
	 *
	 * @return the name
	 */
	public String getName()
	{
		return this.name;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return "Organization [id=" + id + ", name=" + name + "]";
	}

}
