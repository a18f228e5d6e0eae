/*
 * Keeps one persisted list of events under a single store key that is shared by every guide and
 * language, and offers lookups and flag changes scoped to the current guide of a mode. Reads go
 * through getStoredEvents, which filters the shared list by the guide's id and language string.
 * Writes go through putStoredEvents, which stores the guide's list followed by the other guides'
 * events, so each read-change-write keeps other guides intact. downloadEvents fetches events
 * behind a progress dialog, merges them by id into the guide's stored events and reports through
 * DownloadCallback.
 */
package biz.welnorix.solmevan.helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.models.Event;
import biz.welnorix.solmevan.models.Guide;
import biz.welnorix.solmevan.network.GetEventsRequest;

import com.obtalor.blowfish.BlowFish;
import com.obtalor.blowfish.ErrorListener;
import com.obtalor.blowfish.Request;
import com.obtalor.blowfish.ResponseListener;
import com.obtalor.blowfish.exception.BlowFishError;
import com.solmevan.arda.R;

import it.app3.android.ut.store.AndroidStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EventStore {

    /**
     * Drops the stored list for all guides and languages at once, unlike removeGuideEvents.
     */
    public static void clearLocalEvents() {
        GuidesApplication.getStore().remove(
            "LOCAL_EVENTS",
            AndroidStore.StoreType.Persistent
        );
    }

    /**
     * Removes the events of one guide id and language only, walking backwards so that removing
     * index i does not shift the elements still to visit. When nothing is stored, the null value
     * read is passed back to put.
     */
    public static void removeGuideEvents(int guideId, String lang) {
      	List<Event> events = (List<Event>) GuidesApplication.getStore().get(
            "LOCAL_EVENTS",
            AndroidStore.StoreType.Persistent
        );

		if(events != null) {
			for(int i = events.size() - 1; i >= 0; i--) {
				Event event = events.get(i);

				if(event.getIdGuide() == guideId && event.getLanguage().equals(lang)) {
					events.remove(i);
				}
			}
		}

		GuidesApplication.getStore().put(
            "LOCAL_EVENTS",
            events,
            AndroidStore.StoreType.Persistent
        );
    }

    /**
     * All work, including showing the dialog, is posted to the main looper, so this may be called
     * from any thread. After dismissing the dialog, the callback gets onSuccess once the merge is
     * stored, or onError when the request fails.
     */
    public static void downloadEvents(final Activity host, final Integer pointId, final boolean forecast, final boolean onlyNews,
                                       final DownloadCallback callback, final JecoActivity.Mode mode, boolean ignoreStore) {
        new Handler(Looper.getMainLooper()).post(
            new Runnable() {
                @Override
                public void run() {
                    final ProgressDialog dialog = ProgressDialog.show(
                        host,
                        "",
                        host.getString(R.string.please_wait)
                    );

                    // The guide is resolved here to build the request. The response handler
                    // resolves it again through getStoredEvents and putStoredEvents when the
                    // response arrives.
                    final Guide guide = GuidesApplication.getCurrentGuide(mode);
                    Request<List<Event>> request;

                    // A pointId of 0 is treated like null and selects the request constructor
                    // without a point id.
                    if(pointId == null || pointId == 0) {
                        request = new GetEventsRequest(guide.getId(), guide.getLanguageString(), forecast, onlyNews);
                    } else {
                        request = new GetEventsRequest(guide.getId(), guide.getLanguageString(), pointId, forecast, onlyNews);
                    }

                    request.setOnFinishListener(new ResponseListener<List<Event>>() {
                        @Override
                        public void onResponse(List<Event> events, boolean fromCache) {
                            // Only events of the current guide and language are merged; the
                            // other guides' stored events are written back with them.
                            List<Event> localEvents = getStoredEvents(mode);

                            // Merges by id: an incoming event whose id is already stored
                            // overwrites that stored object through copyFrom, and an unknown id is
                            // appended. Example: stored ids 1 and 2 with response ids 2 and 3 give
                            // 1, 2 (updated) and 3; stored events absent from the response are
                            // kept.
                            for(Event event : events) {
                                boolean found = false;

                                for(Event localEvent : localEvents) {
                                    if(localEvent.getId() == event.getId()) {
                                        localEvent.copyFrom(event);
                                        found = true;
                                        break;
                                    }
                                }

                                if(!found) {
                                    localEvents.add(event);
                                }
                            }

                            // The store is written before the dialog is dismissed and onSuccess
                            // runs, so the callback can read the merged events straight away.
                            putStoredEvents(localEvents, mode);

                            dialog.dismiss();
                            callback.onSuccess();
                        }
                    });

                    request.setOnErrorListener(new ErrorListener() {
                        @Override
                        public void onError(BlowFishError error) {
                            dialog.dismiss();
                            callback.onError();
                        }
                    });

                    BlowFish.addRequest(request);
                }
            }
        );
    }

    /**
     * Linear search over the current guide's events only. Returns null when the id is not stored
     * for that guide and language, even if another guide has it.
     */
    public static Event findEvent(int id, JecoActivity.Mode mode) {
        for(Event event : getStoredEvents(mode)) {
            if(event.getId() == id) {
                return event;
            }
        }

        return null;
    }

    /**
     * A null type returns every event of the current guide. Both branches return a list newly
     * built by getStoredEvents, so adding or removing elements does not touch the stored list.
     */
    public static List<Event> getEventsByType(Event.Type type, JecoActivity.Mode mode) {
        List<Event> returnEvents;

        if(type != null) {
            returnEvents = new ArrayList<Event>();

            for(Event e : getStoredEvents(mode)) {
                if(e.getType() == type) {
                    returnEvents.add(e);
                }
            }
        } else {
            returnEvents = getStoredEvents(mode);
        }

        return returnEvents;
    }

    public static List<Event> getFavoriteEvents(JecoActivity.Mode mode) {
        List<Event> results = new ArrayList<Event>();

        for(Event e : getStoredEvents(mode)) {
            if(e.isFavorite()) {
                results.add(e);
            }
        }

        return results;
    }

    /**
     * Keeps events at pointId that also pass isUpcoming.
     */
    public static List<Event> getUpcomingEvents(int pointId, JecoActivity.Mode mode) {
        List<Event> results = new ArrayList<Event>();

        for(Event e : getStoredEvents(mode)) {
            if(e.getIdPoint() == pointId && isUpcoming(e)) {
                results.add(e);
            }
        }

        return results;
    }

    /**
     * URLs starting with "http" (which includes "https") are used as they are. Any other URL is
     * appended to the download base URL with no separator added, e.g. "img/a.png" becomes base +
     * "img/a.png". Returns null when the event or its image URL is null.
     */
    public static String getEventUrl(Event e) {
        String eventUrl = null;

        if(e != null && e.getImageUrl() != null) {
            if(e.getImageUrl().startsWith("http")) {
                eventUrl = e.getImageUrl();
            } else {
                eventUrl = GuidesApplication.getDownloadBaseUrl() + e.getImageUrl();
            }
        }

        return eventUrl;
    }

    /**
     * Returns a new list of the stored events whose guide id and language match the current guide
     * of mode, or an empty list when nothing is stored. A current guide must exist for mode.
     */
    private static List<Event> getStoredEvents(JecoActivity.Mode mode) {
        Guide guide = GuidesApplication.getCurrentGuide(mode);
        List<Event> returnEvents = new ArrayList<Event>();
        List<Event> events = (List<Event>) GuidesApplication.getStore().get(
            "LOCAL_EVENTS",
            AndroidStore.StoreType.Persistent
        );

        if(events != null) {
            for(Event event : events) {
                if(event.getIdGuide() == guide.getId() && event.getLanguage().equals(guide.getLanguageString())) {
                    returnEvents.add(event);
                }
            }
        }

        return returnEvents;
    }

    /**
     * Writes the current guide's events back in place of its stored ones, keeping the events of
     * other guides and languages.
     */
    private static void putStoredEvents(List<Event> guideEvents, JecoActivity.Mode mode) {
        Guide guide = GuidesApplication.getCurrentGuide(mode);
        // The guide's list goes first and the other guides' events are appended after it, so the
        // full stored order changes on each write. Example: stored [A1, B1, A2] for guide A,
        // writing [A1', A2'] stores [A1', A2', B1].
        List<Event> returnEvents = new ArrayList<Event>(guideEvents);
        List<Event> events = (List<Event>) GuidesApplication.getStore().get("LOCAL_EVENTS", AndroidStore.StoreType.Persistent);

        if(events != null)
            for(Event event : events)
                if(event.getIdGuide() != guide.getId() || !event.getLanguage().equals(guide.getLanguageString()))
                    returnEvents.add(event);

        GuidesApplication.getStore().put("LOCAL_EVENTS", returnEvents, AndroidStore.StoreType.Persistent);
    }

    /**
     * Counts the current guide's events not yet marked read.
     */
    public static int countPendingEvents(JecoActivity.Mode mode) {
        int count = 0;

        for(Event e : getStoredEvents(mode)) {
            if(!e.isRead()) {
                count++;
            }
        }

        return count;
    }

    /**
     * Returns false when there is no start. Otherwise the start is moved one day later before
     * DateParser.isFuture is asked.
     */
    public static boolean isUpcoming(Event e) {
        if(e.getStart() == null) {
            return false;
        }

        //Solo giorno non ora
        Calendar eventCal = Calendar.getInstance();
        eventCal.setTime(e.getStart());
        eventCal.add(Calendar.DAY_OF_MONTH, 1);
        return DateParser.isFuture(eventCal.getTime());
    }

    /**
     * True only when the bundle has all three keys id, idPacchetto and lang; b must not be null.
     */
    public static boolean hasEventExtras(Bundle b) {
        return b.containsKey("id") && b.containsKey("idPacchetto") && b.containsKey("lang");
    }

    public static void markAllEventsRead(JecoActivity.Mode mode) {
        List<Event> events = getStoredEvents(mode);

        for(Event event : events) {
            event.setRead(true);
        }

        // Writes back the current guide's events, keeping the other guides' ones.
        putStoredEvents(events, mode);
    }

    /**
     * Changes only the first event with a matching id. If none matches, the list is still written
     * back, which only reorders the stored list as putStoredEvents does.
     */
    public static void setEventFavorite(Event favoriteEvent, boolean favorite, JecoActivity.Mode mode) {
        List<Event> events = getStoredEvents(mode);

        for(Event event : events) {
            if(event.getId() == favoriteEvent.getId()) {
                event.setFavorite(favorite);
                break;
            }
        }

        putStoredEvents(events, mode);
    }

    public static void markEventRead(Event event, JecoActivity.Mode mode) {
        // Same read-change-write pattern as setEventFavorite, setting the read flag instead.
        List<Event> events = getStoredEvents(mode);

        for(Event e : events) {
            if(e.getId() == event.getId()) {
                e.setRead(true);
                break;
            }
        }

        putStoredEvents(events, mode);
    }

    /**
     * Outcome of downloadEvents; both methods are called after its progress dialog is dismissed.
     */
    public interface DownloadCallback {
        void onSuccess();

        void onError();
    }
}
