/*
 * One track point of a JecoPoint's route, read from its "Tracciati" array. Id, latitude, longitude
 * and altitude are all required, so a missing key throws JSONException. Only latitude and
 * longitude have getters.
 */
package biz.welnorix.solmevan.models;

import it.app3.android.ut.adapter.AbstractModel;

import org.json.JSONException;
import org.json.JSONObject;

public class Route extends AbstractModel {

	private static final long serialVersionUID = -3252370788704276517L;
	private int id;
	private double latitude;
	private double longitude;
	private int altitude;


	public Route() {

	}

	public void loadFromJson(JSONObject jo) throws JSONException
	{
		this.id = jo.getInt("IDTracciato");
		this.latitude = jo.getDouble("Latitudine");
		this.longitude = jo.getDouble("Longitudine");
		this.altitude = jo.getInt("Altitudine");
	}

	public double getLatitude(){
		return this.latitude;
	}

	public double getLongitude(){
		return this.longitude;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return "Route [id=" + id + ", latitude=" + latitude + ", longitude=" + longitude + ", altitude=" + altitude
				+ "]";
	}

}
