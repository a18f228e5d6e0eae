/*
 * Builds a guide from a server JSON object and links its parts together. Top-level fields are read
 * first. The nested "Pacchetto" object then supplies ids, dates, a two-level tree of levels,
 * point-to-level multilayer pairs, the points, a second tree of spot levels, the spot points and
 * the itineraries. Each point is attached to the parent level that holds its level id, so the
 * level tree and the multilayer pairs must exist before the points are read. The central point is
 * kept apart from the points list and gets its level last. The getters return the internal lists
 * themselves.
 */
package biz.welnorix.solmevan.models;

import android.util.Pair;

import biz.welnorix.solmevan.helpers.DateParser;

import it.app3.android.ut.adapter.AbstractModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Guide extends AbstractModel
{

	private static final long serialVersionUID = 1072227609240712861L;

	private JecoPoint centralPoint;
	private String contents;
	private int dimension;
	private int id;
	private int idVersion;
	private List<Itinerary> itineraries;
	private String languageString;
	private List<LevelParent> levels;
	private Organization organization;
	private List<JecoPoint> points;
	/**
	 * Pairs of (point id, level id) read from "Multilayer". This stays null when that array is
	 * missing or empty, which applyMultilayers checks before use.
	 */
	private List<Pair<Integer, Integer>> multilayers;
	private Date publicationDate;
	private List<LevelParent> spotLevels;
	private List<JecoPoint> spotPoints;
	private String summary;
	private String title;

	private int idOrganization;
	private Date modifyDate;
	private String webUrl;
	private Date creationDate;
	private int cover;
	private int pointsNumber;
	private String changelog;
	private Language language;
	/**
	 * Read from the package object. The point with this id is left out of points, so getPointById
	 * never returns it.
	 */
	private int centralPointId;
	private int priceId;
	private String defaultLanguage;


	/**
	 * Adds to p every level id paired with p's id, so a point can belong to more levels than its
	 * own. With pairs (5, 12) and (5, 30), a point with id 5 gets 12 and 30 added. Does nothing
	 * while multilayers is null.
	 */
	private void applyMultilayers(JecoPoint p)
	{
		if (multilayers != null)
		{
			for (Pair<Integer, Integer> multi : multilayers)
			{
				if (p.getId() == multi.first)
					p.addMultilayerId(multi.second);
			}
		}
	}


	/**
	 * Attaches a child level to the parent whose id equals the child's parent id. A child whose
	 * parent is not in levels is silently dropped, so every parent must already be in levels.
	 */
	private void addLevelToParent(Level l)
	{
		for (LevelParent lp : levels)
		{
			if (lp.getId() == l.getIdParent())
			{
				lp.addChild(l);
				return;
			}
		}
	}


	/**
	 * Same as addLevelToParent but over spotLevels. Break and return act alike here, since nothing
	 * follows the loop.
	 */
	private void addSpotLevelToParent(Level l)
	{
		for (LevelParent lp : spotLevels)
		{
			if (lp.getId() == l.getIdParent())
			{
				lp.addChild(l);
				break;
			}
		}
	}


	/**
	 * Returns the parent level that either has this id or has a child with it, never the child
	 * itself. JecoPoint.getChildLevel later picks the child out by the point's own level id.
	 * Returns null when levels is null, empty or holds no match.
	 */
	private Level findLevel(int idLevel)
	{
		if (levels != null && levels.size() > 0)
		{
			for (LevelParent l : levels)
			{
				if (l.getId() == idLevel)
				{
					return l;
				}
				for (Level child : l.getChildren())
				{
					if (child.getId() == idLevel)
					{
						return l;
					}
				}
			}
		}
		return null;
	}


	/**
	 * Same lookup as findLevel, but over spotLevels.
	 */
	private Level findSpotLevel(int idLevel)
	{
		if (spotLevels != null && spotLevels.size() > 0)
		{

			for (LevelParent l : spotLevels)
			{
				if (l.getId() == idLevel)
				{
					return l;
				}
				for (Level child : l.getChildren())
				{
					if (child.getId() == idLevel)
					{
						return l;
					}
				}
			}
		}
		return null;
	}


	public void loadFromJson(JSONObject jo) throws JSONException
	{

		// One formatter serves all three dates. The Z pattern letter expects a numeric zone offset
		// such as +0100.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());

		//~ enti
		if (!jo.isNull("Ente"))
		{
			organization = new Organization();
			organization.loadFromJson(jo.getJSONObject("Ente"));
		}
		// getInt and getString throw JSONException when a key is missing, so these fields are
		// required. optInt and optString instead fall back to 0 and an empty string.
		pointsNumber = jo.getInt("NumPunti");
		changelog = jo.getString("ChangeLog");
		creationDate = DateParser.parse(jo.getString("DataCreazione"), sdf);
		title = jo.getString("Titolo");
		summary = jo.getString("Sommario");
		contents = jo.getString("Contenuto");
		cover = jo.getInt("Cover");

		// The central point is always created, and a missing "PuntoCentrale" throws. "Ente" and
		// "Language", by contrast, are skipped when null.
		centralPoint = new JecoPoint();
		centralPoint.loadFromJson(jo.getJSONObject("PuntoCentrale"));
		if (!jo.isNull("Language"))
		{
			language = new Language();
			language.loadFromJson(jo.getJSONObject("Language"));
		}
		idVersion = jo.getInt("IDVersione");
		dimension = jo.optInt("DimTotale");

		// From here on, every key is read from the nested "Pacchetto" object, not from the top
		// level.
		jo = jo.getJSONObject("Pacchetto");
		id = jo.getInt("IDPacchetto");
		idOrganization = jo.getInt("IDEnte");
		centralPointId = jo.getInt("IDPuntoCentrale");
		priceId = jo.getInt("IDPrezzo");
		languageString = jo.getString("Lingua");
		defaultLanguage = jo.getString("LinguaDefault");
		webUrl = jo.optString("WebURL");
		publicationDate = DateParser.parse(jo.getString("DataPubblicazione"), sdf);
		modifyDate = DateParser.parse(jo.getString("DataModifica"), sdf);

		//~  livelli
		// i livelli padre li aggiungo alla struttura, i figli vado a cercarmeli li
		JSONArray jsonLevels = jo.optJSONArray("Livelli");
		// levels stays null when "Livelli" is absent. Two passes are needed because a child may
		// come before its parent in the array. The first pass keeps only entries with IDPadre 0 as
		// parents, and the second hangs every other entry under its parent.
		if (jsonLevels != null)
		{
			levels = new ArrayList<>();
			JSONObject jsonLevel;
			for (int k = 0; k < jsonLevels.length(); k++)
			{
				jsonLevel = jsonLevels.getJSONObject(k);
				if (jsonLevel.getInt("IDPadre") == 0)
				{
					LevelParent level = new LevelParent();
					level.loadFromJson(jsonLevels.getJSONObject(k));
					levels.add(level);
				}
			}
			for (int k = 0; k < jsonLevels.length(); k++)
			{
				jsonLevel = jsonLevels.getJSONObject(k);
				if (jsonLevel.getInt("IDPadre") != 0)
				{
					Level level = new Level();
					level.loadFromJson(jsonLevels.getJSONObject(k));
					addLevelToParent(level);
				}
			}
		}

		//~ multilivello
		JSONArray jsonMultilayers = jo.optJSONArray("Multilayer");
		if (jsonMultilayers != null && jsonMultilayers.length() > 0)
		{
			multilayers = new ArrayList<>();
			for (int k = 0; k < jsonMultilayers.length(); k++)
			{
				JSONObject jsonMulti = jsonMultilayers.getJSONObject(k);
				multilayers.add(new Pair<>(jsonMulti.getInt("IDPunto"), jsonMulti.getInt("IDLivello")));
			}
		}

		//~  punti
		JSONArray jsonPoints = jo.optJSONArray("Punti");
		if (jsonPoints != null)
		{
			points = new ArrayList<>();
			for (int i = 0; i < jsonPoints.length(); i++)
			{
				JecoPoint p = new JecoPoint();
				p.loadFromJson(jsonPoints.getJSONObject(i));
				Level linkedLevel = findLevel(p.getIdLevel());
				p.setLevel(linkedLevel);
				// A point whose id matches the package's central point id is left out of points.
				// The separately loaded top-level centralPoint stands for it instead.
				if (p.getId() == centralPointId)
				{
					continue; //skip central point
				}
				applyMultilayers(p);
				points.add(p);
			}
		}

		//~  spot_levels
		// i livelli padre li aggiungo alla struttura, i figli vado a cercarmeli li
		JSONArray jsonSpotLevels = jo.optJSONArray("LivelliSpot");
		// Built in the same two-pass way as levels. spotLevels stays null when "LivelliSpot" is
		// absent.
		if (jsonSpotLevels != null)
		{
			spotLevels = new ArrayList<>();
			JSONObject jsonLevel;
			for (int i = 0; i < jsonSpotLevels.length(); i++)
			{
				jsonLevel = jsonSpotLevels.getJSONObject(i);
				if (jsonLevel.getInt("IDPadre") == 0)
				{
					LevelParent level = new LevelParent();
					level.loadFromJson(jsonSpotLevels.getJSONObject(i));
					spotLevels.add(level);
				}
			}
			for (int i = 0; i < jsonSpotLevels.length(); i++)
			{
				jsonLevel = jsonSpotLevels.getJSONObject(i);
				if (jsonLevel.getInt("IDPadre") != 0)
				{
					Level level = new Level();
					level.loadFromJson(jsonSpotLevels.getJSONObject(i));
					addSpotLevelToParent(level);
				}
			}
		}

		//~  spot points
		spotPoints = new ArrayList<>();
		JSONArray jsonSpotPoints = jo.optJSONArray("Spot");
		if (jsonSpotPoints != null)
		{
			for (int i = 0; i < jsonSpotPoints.length(); i++)
			{
				JecoPoint p = new JecoPoint();
				p.loadFromJson(jsonSpotPoints.getJSONObject(i));
				// Spot points are matched only against spotLevels and are given no multilayer ids.
				Level linkedLevel = findSpotLevel(p.getIdLevel());
				p.setLevel(linkedLevel);
				p.setSpot(true);
				spotPoints.add(p);
			}
		}

		//center point
		Level linkedLevel = findLevel(centralPoint.getIdLevel());
		centralPoint.setLevel(linkedLevel);

		// Like spotPoints, itineraries is an empty list rather than null when "Itinerari" is
		// missing.
		itineraries = new ArrayList<>();
		JSONArray jsonItineraries = jo.optJSONArray("Itinerari");
		if (jsonItineraries != null)
		{
			for (int i = 0; i < jsonItineraries.length(); i++)
			{
				Itinerary itinerary = new Itinerary();
				itinerary.loadFromJson(jsonItineraries.getJSONObject(i));
				itineraries.add(itinerary);
			}
		}
	}


	//~ methods **********************************************************************************************************


	/**
	 * Gets the centralPoint
	 *
	 * @return the centralPoint
	 */
	public JecoPoint getCentralPoint()
	{
		return centralPoint;
	}


	/**
	 * Gets the contents
	 *
	 * @return the contents
	 */
	public String getContents()
	{
		return contents;
	}


	/**
	 * Gets the dimension
	 *
	 * @return the dimension
	 */
	public int getDimension()
	{
		return dimension;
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
	 * Gets the idVersion
	 *
	 * @return the idVersion
	 */
	public int getIdVersion()
	{
		return idVersion;
	}


	/**
	 * Gets the itineraries
	 *
	 * @return the itineraries
	 */
	public List<Itinerary> getItineraries()
	{
		return itineraries;
	}


	/**
	 * Gets the languageString
	 *
	 * @return the languageString
	 */
	public String getLanguageString()
	{
		return languageString;
	}


	/**
	 * Gets the levels
	 *
	 * @return the levels
	 */
	public List<LevelParent> getLevels()
	{
		return levels;
	}


	/**
	 * Gets the organization
	 *
	 * @return the organization
	 */
	public Organization getOrganization()
	{
		return organization;
	}


	/**
	 * Gets the points
	 *
	 * @return the points
	 */
	public List<JecoPoint> getPoints()
	{
		return points;
	}


	/**
	 * Gets the publicationDate
	 *
	 * @return the publicationDate
	 */
	public Date getPublicationDate()
	{
		return publicationDate;
	}


	public Date getCreationDate()
	{
		return creationDate;
	}


	/**
	 * Gets the point with the given id
	 *
	 * @return the point, or null if none matches
	 */
	public JecoPoint getPointById(int id)
	{
		// Linear search over points, which loadFromJson must have filled first. Returns the first
		// match, and never the central point, which that list leaves out.
		for (JecoPoint p : points)
		{
			if (p.getId() == id)
			{
				return p;
			}
		}
		return null;
	}


	/**
	 * Gets the spotLevels
	 *
	 * @return the spotLevels
	 */
	public List<LevelParent> getSpotLevels()
	{
		return spotLevels;
	}


	/**
	 * Gets the spotPoints
	 *
	 * @return the spotPoints
	 */
	public List<JecoPoint> getSpotPoints()
	{
		return spotPoints;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return "Guide [id=" + id + ", idVersion=" + idVersion + ", idOrganization=" + idOrganization
				+ ", publicationDate=" + publicationDate + ", modifyDate=" + modifyDate + ", centralPoint="
				+ centralPoint + ", webUrl=" + webUrl + ", languageString=" + languageString + ", levels=" + levels
				+ ", points=" + points + ", creationDate=" + creationDate + ", title=" + title + ", summary=" + summary
				+ ", contents=" + contents + ", cover=" + cover + ", pointsNumber=" + pointsNumber + ", changelog="
				+ changelog + ", language=" + language + ", organization=" + organization + ", centralPointId="
				+ centralPointId + ", priceId=" + priceId + ", defaultLanguage=" + defaultLanguage + "]";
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
	 * Gets the title
	 *
	 * @return the title
	 */
	public String getTitle()
	{
		return title;
	}


	/**
	 * Sets the dimension
	 *
	 * @param dimension the dimension to set
	 */
	public void setDimension(int dimension)
	{
		this.dimension = dimension;
	}


	/**
	 * Sets the id
	 *
	 * @param id the id to set
	 */
	public void setId(int id)
	{
		this.id = id;
	}


	/**
	 * Sets the idVersion
	 *
	 * @param idVersion the idVersion to set
	 */
	public void setIdVersion(int idVersion)
	{
		this.idVersion = idVersion;
	}


	/**
	 * Sets the languageString
	 *
	 * @param languageString the languageString to set
	 */
	public void setLanguageString(String languageString)
	{
		this.languageString = languageString;
	}


}
