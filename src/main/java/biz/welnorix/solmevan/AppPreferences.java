/*
 * Stores the app's settings in one private SharedPreferences file, one key per setting, behind
 * typed getters and setters. Every getter passes its own default, so a setting that was never
 * written reads as that default instead of failing. Setters go through shared helpers that save
 * booleans and ints with apply and strings with commit. All instances opened on the same file name
 * see the same values.
 */
package biz.welnorix.solmevan;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public class AppPreferences {
	/**
	 * These key strings are the names stored on disk; changing one hides previously saved values,
	 * and the getter falls back to its default.
	 */
	private static final String ASSET_EXTRACTED = "asset_extracted";
	private static final String FONT_SIZE = "font_size";
    private static final String LANGUAGE = "language";
	private static final String MAP_TYPE = "map_type";
    private static final String NOTIFIED = "notified";
    private static final String POI_NUMBER = "poi_number";
	private static final String UOM = "uom";
	private static final String VERSION_CODE = "version_code";
    private static final String EVENTS_MESSAGE = "events_message";
    private static final String PLACES_MESSAGE = "places_message";
    private static final String SERVER_URL = "server_url";

	private final SharedPreferences preferences;

	public AppPreferences(Context context) {
		// MODE_PRIVATE keeps the file to this app, and every instance built with this name reads
		// and writes the same data, so callers can create short-lived instances.
		preferences = context.getSharedPreferences("shared_preferences.ini", Context.MODE_PRIVATE);
	}

	private boolean readBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	private int readInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	private String readString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

    private void writeBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after already sees the new value.
        editor.apply();
    }

	private void writeInt(String key, int value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.apply();
	}

    private void writeString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread and returns whether it succeeded.
        editor.commit();
    }

	public boolean isAssetExtracted() {
		return readBoolean(ASSET_EXTRACTED, false);
	}

	/**
	 * The server's address, scheme://host[:port]; the default is the app's own server.
	 */
	public String getServerUrl() {
		return readString(SERVER_URL, "https://api.travel.example");
	}

	public void setServerUrl(String serverUrl) {
		writeString(SERVER_URL, serverUrl);
	}

	public int getFontSize() {
		return readInt(FONT_SIZE, 1);
	}

    public String getLanguage() {
        // The default is the country part of the device locale, for example "US" for en_US, not
        // its language code.
        return readString(LANGUAGE, Locale.getDefault().getCountry());
    }

	public int getMapType() {
		return readInt(MAP_TYPE, 1);
	}

    public boolean isNotified() {
        return readBoolean(NOTIFIED, false);
    }

    public int getPoiNumber() {
        return readInt(POI_NUMBER, 0);
    }

	public int getUom() {
		return readInt(UOM, 0);
	}

	public int getVersionCode() {
		// Reads 0 until setVersionCode is first called, so any positive installed version code
		// counts as newer on the first launch.
		return readInt(VERSION_CODE, 0);
	}

    public void setAssetExtracted(boolean extracted) {
        writeBoolean(ASSET_EXTRACTED, extracted);
    }

    public void setEventsMessage(boolean events) {
        writeBoolean(EVENTS_MESSAGE, events);
    }

    public boolean isEventsMessage() {
        // Defaults to true, so the message stays enabled until false is stored; isPlacesMessage
        // behaves the same way.
        return readBoolean(EVENTS_MESSAGE, true);
    }

    public void setPlacesMessage(boolean places) {
        writeBoolean(PLACES_MESSAGE, places);
    }

    public boolean isPlacesMessage() {
        return readBoolean(PLACES_MESSAGE, true);
    }

	public void setFontSize(int fontSize) {
		writeInt(FONT_SIZE, fontSize);
	}

    public void setLanguage(String language) {
        writeString(LANGUAGE, language);
    }

	public void setMapType(int type) {
		writeInt(MAP_TYPE, type);
	}

    public void setNotified(boolean toggle) {
        writeBoolean(NOTIFIED, toggle);
    }

	public void setPoiNumber(int poiNumber) {
		writeInt(POI_NUMBER, poiNumber);
	}

	public void setUom(int uom) {
		writeInt(UOM, uom);
	}

	public void setVersionCode(int code) {
		writeInt(VERSION_CODE, code);
	}
}
