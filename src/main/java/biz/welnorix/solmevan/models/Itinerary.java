/*
 * Reads an itinerary from JSON. Its id is required, while title and content fall back to an empty
 * string. Each entry of "Punti" becomes an ItineraryPoint, kept in array order.
 */
package biz.welnorix.solmevan.models;

import it.app3.android.ut.adapter.AbstractModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Itinerary extends AbstractModel
{

	private static final long serialVersionUID = 7994706674658273882L;

	private String title;
	private String content;
	private int id;
	private List<ItineraryPoint> points;




	//~ methods **********************************************************************************************************


	public void loadFromJson(JSONObject jo) throws JSONException
	{
		id = jo.getInt("IDItinerario");
		title = jo.optString("Titolo");
		content = jo.optString("Contenuto");

		// points is always a fresh list, empty rather than null when "Punti" is missing, so
		// callers can iterate it without a null check.
		points = new ArrayList<>();
		JSONArray jsonPoints = jo.optJSONArray("Punti");
		if (jsonPoints != null)
		{
			for (int i = 0; i < jsonPoints.length(); i++)
			{
				ItineraryPoint point = new ItineraryPoint();
				point.loadFromJson(jsonPoints.getJSONObject(i));
				points.add(point);
			}
		}

	}


	/**
	 * Gets the contents
	 *
	 * @return the contents
	 */
	public String getContent()
	{
		return content;
	}


	/**
	 * Gets the itineraryPoints
	 *
	 * @return the itineraryPoints
	 */
	public List<ItineraryPoint> getPoints()
	{
		return points;
	}


	/**
	 * Gets the title
	 *
	 * @return the title
	 */
	public String getTitle()
	{
		return title;
	}
}
