/*
 * Holds a point id and an itinerary point id read from JSON. optInt leaves either at 0 when its
 * key is missing or not a number.
 */
package biz.welnorix.solmevan.models;

import it.app3.android.ut.adapter.AbstractModel;

import org.json.JSONObject;

public class ItineraryPoint extends AbstractModel
{

	private static final long serialVersionUID = 7994706674658273882L;

	private int id;
	private int idItineray;




	//~ methods **********************************************************************************************************


	public void loadFromJson(JSONObject jo)
	{
		id = jo.optInt("IDPunto");
		idItineray = jo.optInt("IDPuntoItinerario");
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
}
