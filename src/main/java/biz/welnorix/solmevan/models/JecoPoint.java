package biz.welnorix.solmevan.models;

import android.graphics.Color;
import android.location.Location;

import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.helpers.DateParser;
import biz.welnorix.solmevan.helpers.JsonUtils;

import it.app3.android.ut.adapter.AbstractModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map point read from JSON. The Snapshot constructor fills only id, text and coordinates; colors,
 * level and dates stay at defaults.
 */
public class JecoPoint extends AbstractModel
{

	private static final long serialVersionUID = 5854422586239724109L;

	public JecoPoint()
	{

	}


	public String getTitle()
	{
		return title;
	}


	public int getType()
	{
		return type;
	}


	public String getUrl()
	{
		return url;
	}


	public boolean isHidden()
	{
		return hidden;
	}


	public boolean isSpot()
	{
		return spot;
	}


	public void setLevel(Level level)
	{
		this.level = level;
	}


	public void setSpot(boolean spot)
	{
		this.spot = spot;
	}


	public void addMultilayerId(int id)
	{
		this.multilayersIds.add(id);
	}


	public void loadFromJson(JSONObject jo) throws JSONException
	{
		id = jo.getInt("IDPunto");
		title = jo.getString("Titolo");
		subtitle = JsonUtils.optStringOrNull(jo, "Sottotitolo");
		tag = jo.getString("Tag");
		summary = jo.getString("Sommario");
		content = jo.getString("Contenuto");
		latitude = jo.getDouble("Latitudine");
		longitude = jo.getDouble("Longitudine");
		cover = jo.optInt("Cover");
		type = jo.optInt("Tipo", 0);
		idLevel = jo.optInt("IDLivello", 0);
		altitude = jo.optInt("Altitudine", 0);
		maxDistance = jo.optInt("DistanzaMax", 0);
		zoom = jo.optInt("Zoom", 0);
		hidden = jo.optBoolean("Nascosto");
		// Missing InCluster counts as 1, so points cluster unless the server sends another value.
		clusterizable = jo.optInt("InCluster", 1) == 1;

		//~  icona
		int markerIcon = jo.optInt("IconaMarker", 0);
		// Icon 0 means no marker: markerUrl and markerPath stay null. Icon 7 gives path
		// /m0007.png.
		if (markerIcon != 0)
		{
			markerPath = "/m" + String.format("%04d", markerIcon) + ".png";
			markerUrl = GuidesApplication.getServerUrl() + "//v5/Download/Marker/And" + markerPath;
		}

		//~  colore (formato RRGGBBAA)
		colorStr = jo.optString("Colore", "");
		// Colore is RRGGBBAA hex, for example FF000080 gives red at alpha 128. A string shorter
		// than 8 characters or bad hex throws and falls to the defaults.
		try
		{
			String hexR = "#" + colorStr.substring(0, 2);
			String hexG = "#" + colorStr.substring(2, 4);
			String hexB = "#" + colorStr.substring(4, 6);
			String hexA = "#" + colorStr.substring(6, 8);

			int r = Integer.decode(hexR);
			int g = Integer.decode(hexG);
			int b = Integer.decode(hexB);
			int a = Integer.decode(hexA);

			strokeColor = Color.argb(a, r, g, b);
			// Fill uses 30 percent of the stroke alpha, truncated: alpha 128 gives 38.
			fillColor = Color.argb((int)(a * 0.3), r, g, b);
		}
		catch (Exception e)
		{
			// errore nel parsing del color... meglio sostituirlo con un colore di default in base al tipo
			if (type == 2)
			{ // default: blue
				strokeColor = Color.rgb(0, 29, 161);
				fillColor = Color.argb(60, 39, 101, 201);
			}
			else if (type == 1)
			{ // default: red
				strokeColor = Color.argb(255, 255, 0, 0);
			}

		}

		//~  extra
		JSONArray jsonExtra = jo.optJSONArray("Aggiunte");
		if (jsonExtra != null)
		{
			// extras and routes stay null when their arrays are absent.
			extras = new ArrayList<>();
			for (int i = 0; i < jsonExtra.length(); i++)
			{
				Extra extra = new Extra();
				extra.fromJson(jsonExtra.getJSONObject(i));
				extras.add(extra);
			}
		}

		//~  tracciati
		JSONArray jsonRoutes = jo.optJSONArray("Tracciati");
		if (jsonRoutes != null)
		{
			routes = new ArrayList<>();
			for (int i = 0; i < jsonRoutes.length(); i++)
			{
				Route route = new Route();
				route.loadFromJson(jsonRoutes.getJSONObject(i));
				routes.add(route);
			}
		}

		address = jo.optString("Indirizzo");
		phone = jo.optString("Telefono");
		email = jo.optString("Mail");
		url = jo.optString("URL");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
		// ValidoDal and ValidoAl are required and throw JSONException if missing.
		start = DateParser.parse(jo.getString("ValidoDal"), sdf);
		end = DateParser.parse(jo.getString("ValidoAl"), sdf);

		reference = jo.optInt("Reference");
		beacon = jo.optString("Beacon");
	}


	/**
	 * Gets the address
	 *
	 * @return the address
	 */
	public String getAddress()
	{
		return address;
	}


	/**
	 * Gets the altitude
	 *
	 * @return the altitude
	 */
	public int getAltitude()
	{
		return altitude;
	}


	/**
	 * Gets the beacon
	 *
	 * @return the beacon
	 */
	public String getBeacon()
	{
		return beacon;
	}


	/**
	 * Gets the content
	 *
	 * @return the content
	 */
	public String getContent()
	{
		return content;
	}


	/**
	 * Gets the email
	 *
	 * @return the email
	 */
	public String getEmail()
	{
		return email;
	}


	/**
	 * Gets the extras
	 *
	 * @return the extras
	 */
	public ArrayList<Extra> getExtras()
	{
		return extras;
	}


	/**
	 * Gets the fillColor
	 *
	 * @return the fillColor
	 */
	public int getFillColor()
	{
		return fillColor;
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
	 * Gets the idLevel
	 *
	 * @return the idLevel
	 */
	public int getIdLevel()
	{
		return idLevel;
	}


	/**
	 * Gets the latitude
	 *
	 * @return the latitude
	 */
	public double getLatitude()
	{
		return latitude;
	}


	/**
	 * Gets the level
	 *
	 * @return the level
	 */
	public Level getLevel()
	{
		return level;
	}


	/**
	 * Gets the child of the parent level whose id is idLevel
	 *
	 * @return the child level, or null if none matches
	 */
	public Level getChildLevel()
	{
		if (this.level != null)
		{
			if (this.level instanceof LevelParent)
			{
				for (Level l : ((LevelParent)this.level).getChildren())
				{
					if (l.getId() == this.idLevel)
					{
						return l;
					}
				}
			}
		}

		return null;
	}


	//calculate the location of this point
	public Location getLocation()
	{
		// The provider string is only a label; no fix data besides latitude and longitude is set.
		Location location = new Location("JecoPoint");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}


	/**
	 * Gets the longitude
	 *
	 * @return the longitude
	 */
	public double getLongitude()
	{
		return longitude;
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
	 * Gets the maxDistance
	 *
	 * @return the maxDistance
	 */
	public int getMaxDistance()
	{
		return maxDistance;
	}


	/**
	 * Gets the multilayersIds
	 *
	 * @return the multilayersIds
	 */
	public ArrayList<Integer> getMultilayersIds()
	{
		return multilayersIds;
	}


	/**
	 * Gets the phone
	 *
	 * @return the phone
	 */
	public String getPhone()
	{
		return phone;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return "JecoPoint [id=" + id + ", title=" + title + ", summary=" + summary + ", content=" + content
				+ ", markerUrl=" + markerUrl + ", markerPath=" + markerPath + ", latitude=" + latitude + ", longitude="
				+ longitude + ", idLevel=" + idLevel + ", type=" + type + ", altitude=" + altitude + ", maxDistance="
				+ maxDistance + ", zoom=" + zoom + ", cover=" + cover + ", colorStr=" + colorStr + ", strokeColor="
				+ strokeColor + ", fillColor=" + fillColor + ", hidden=" + hidden + ", clusterizable=" + clusterizable
				+ ", extras=" + extras + ", routes=" + routes + "]";
	}


	/**
	 * Gets the reference
	 *
	 * @return the reference
	 */
	public int getReference()
	{
		return reference;
	}


	/**
	 * Gets the routes
	 *
	 * @return the routes
	 */
	public ArrayList<Route> getRoutes()
	{
		return routes;
	}


	/**
	 * Gets the strokeColor
	 *
	 * @return the strokeColor
	 */
	public int getStrokeColor()
	{
		return strokeColor;
	}


	/**
	 * Gets the subtitle
	 *
	 * @return the subtitle
	 */
	public String getSubtitle()
	{
		return subtitle;
	}


	/**
	 * Gets the summary
	 *
	 * @return the summary
	 */
	public String getSummary()
	{
		return summary;
	}


	/**
	 * Gets the tag
	 *
	 * @return the tag
	 */
	public String getTag()
	{
		return tag;
	}


	public JecoPoint(Snapshot snapshot)
	{
		this.id = snapshot.getId();
		this.title = snapshot.getTitle();
		this.summary = snapshot.getSummary();
		this.content = snapshot.getContent();
		this.latitude = snapshot.getLatitude();
		this.longitude = snapshot.getLongitude();
	}


	private Date end;
	private int idLevel;
	private int type;
	private int altitude;
	private int maxDistance;
	private int zoom;
	private int cover;
	private String colorStr;
	private int strokeColor;
	private int fillColor;
	private boolean hidden;
	private boolean spot;
	private boolean clusterizable = true;
	private ArrayList<Extra> extras;
	private ArrayList<Route> routes;
	private int id;
	private String title;
	private String subtitle;
	private String tag;
	private String summary;
	private String content;
	private ArrayList<Integer> multilayersIds = new ArrayList<>();
	private double latitude;
	private double longitude;
	private Level level;
	private String markerUrl;
	private String markerPath;
	private String address;
	private String phone;
	private String email;
	private String url;
	private int reference;
	private String beacon;
	private Date start;


}
