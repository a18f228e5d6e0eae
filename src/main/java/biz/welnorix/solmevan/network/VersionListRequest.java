/*
 * Fetches a page of snapshots from /version over the public config with a disk cache, filtered by
 * optional location, title, language and distance headers. parseJson builds a SnapshotPaginated
 * whose nextPage and pageCount come from the query string in CM_EXTRA.CM_PAGE_NEXT. The
 * no-argument constructor adds nothing beyond SecureRequest, so PreviewVersionRequest can set its
 * own path and config and reuse the parsing.
 */
package biz.welnorix.solmevan.network;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.util.Log;

import biz.welnorix.solmevan.models.Language;
import biz.welnorix.solmevan.models.Snapshot;
import biz.welnorix.solmevan.models.SnapshotPaginated;

import com.obtalor.blowfish.NetworkConfig;
import com.obtalor.blowfish.Request;
import com.obtalor.blowfish.cache.DiskCacheStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionListRequest extends SecureRequest<SnapshotPaginated> {

    public VersionListRequest() {

    }

    @Override
    public void respond(SnapshotPaginated response, boolean fromCache) {
        Log.d(getClass().getName(), "ERROR");
    }

    @Override
    public SnapshotPaginated parseJson(JSONObject json, boolean fromCache) throws JSONException {
        SnapshotPaginated result = new SnapshotPaginated();
        List<Snapshot> snapshots = new ArrayList<Snapshot>();
        JSONArray array = json.getJSONArray("version");
        for (int i = 0; i < array.length(); i++) {
            Snapshot version = new Snapshot();
            version.readFromJson(array.getJSONObject(i));
            snapshots.add(version);
        }
        result.snapshots = snapshots;
        JSONObject extra = json.optJSONObject("CM_EXTRA");
        if (extra != null) {
            // Once CM_EXTRA is present, CM_PAGE_NEXT must be present too, or getString throws
            // JSONException.
            String nextPageUrl = extra.getString("CM_PAGE_NEXT");
            // The string is parsed as an encoded query, so CM_PAGE=3&CM_PAGE_COUNT=7 gives
            // nextPage 3 and pageCount 7. If either parameter is missing, Integer.valueOf throws
            // NumberFormatException.
            Uri uri = new Uri.Builder().encodedQuery(nextPageUrl).build();
            result.nextPage = Integer.valueOf(uri.getQueryParameter("CM_PAGE"));
            result.pageCount = Integer.valueOf(uri.getQueryParameter("CM_PAGE_COUNT"));
        } else {
            // Without CM_EXTRA, nextPage is null and pageCount is not assigned here.
            result.nextPage = null;
        }
        return result;
    }

    public VersionListRequest(Context ctx, Location location, Integer itemCount, Integer page,
            String title, Language language, Integer distance) {
        // getConfig returns the public config set by SecureRequest. The disk cache is added to it
        // and it is set back.
        NetworkConfig config = getConfig();
        config.setCache(DiskCacheStore.create(ctx));
        setConfig(config);
        setMethod(Request.Method.Get);
        setPath("/version");
        // Each filter or paging header is sent only when its argument is non-null. Passing all
        // nulls requests /version with none of these headers.
        if (location != null) {
            addHeader("Latitudine", Double.toString(location.getLatitude()));
            addHeader("Longitudine", Double.toString(location.getLongitude()));
        }
        if (title != null)
            addHeader("Titolo", title);
        if (language != null)
            addHeader("Language", language.getKey());
        if (distance != null)
            addHeader("Distanza", Integer.toString(distance));
        if (itemCount != null)
            addHeader("CM_PAGINATION", Integer.toString(itemCount));
        if (page != null)
            addHeader("CM_PAGE", Integer.toString(page));
    }
}
