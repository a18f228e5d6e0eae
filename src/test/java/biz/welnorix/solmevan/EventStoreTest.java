/*
 * Checks the event store against the test server. Downloads of events and of news merge into the
 * store, and per-event marks such as favourite and read survive a later download. A refused
 * download keeps what was already stored, each guide language keeps its own events, and event
 * dates are read as UTC.
 */
package biz.welnorix.solmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import biz.welnorix.solmevan.helpers.EventStore;
import biz.welnorix.solmevan.models.Event;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class EventStoreTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Downloads events, or news when the flag is set, for the current guide and waits for either
     * callback. result[0] marks that the download ended and result[1] that it succeeded, so a
     * failure returns false.
     */
    public static boolean download(Activity host, boolean news) {
        boolean[] result = {false, false};
        EventStore.downloadEvents(host, null, false, news, new EventStore.DownloadCallback() {
            @Override public void onSuccess() { result[0] = true; result[1] = true; }
            @Override public void onError() { result[0] = true; }
        }, null, false);
        ServerRule.await(() -> result[0]);
        return result[1];
    }

    @Test
    public void eventsAreDownloadedMergedAndReadBackByType() {
        GuideFileManagerTest.install(7002, "slim");
        Activity host = Robolectric.buildActivity(JecoActivity.class).setup().get();
        assertTrue(download(host, false));
        assertTrue(download(host, true));
        assertEquals(3, EventStore.getEventsByType(Event.Type.EVENT, null).size());
        assertEquals("Civic Tower open again", EventStore.getEventsByType(Event.Type.NEWS, null).get(0).getTitle());
        assertEquals(1, EventStore.getUpcomingEvents(101, null).size());
        // Four events are pending after the two downloads; after event 8 is marked read and the
        // download repeats, three remain, so the read mark outlives the merge.
        assertEquals(4, EventStore.countPendingEvents(null));

        // Event 4 becomes a favourite before the next download, and afterwards it is still found
        // as the first favourite.
        EventStore.setEventFavorite(EventStore.findEvent(4, null), true, null);
        EventStore.markEventRead(EventStore.findEvent(8, null), null);
        assertTrue(download(host, false));
        assertEquals(4, EventStore.getEventsByType(null, null).size());
        assertEquals("Concert in San Rocco", EventStore.getFavoriteEvents(null).get(0).getTitle());
        assertEquals(3, EventStore.countPendingEvents(null));
    }

    @Test
    public void aRefusedDownloadKeepsTheStoredEvents() throws Exception {
        GuideFileManagerTest.install(7002, "slim");
        Activity host = Robolectric.buildActivity(JecoActivity.class).setup().get();
        assertTrue(download(host, false));
        // Removing the API account makes the server refuse the next download.
        rule.server.removeUser("YOUR_API_USERNAME");
        assertEquals(false, download(host, false));
        assertEquals(3, EventStore.getEventsByType(Event.Type.EVENT, null).size());
    }

    /** The events guide 592 has stored in Italian; the current guide is left in English. */
    private static int italianEvents(Activity host) {
        GuidesApplication.loadGuide(host, 592, "it", null);
        int count = EventStore.getEventsByType(null, null).size();
        GuidesApplication.loadGuide(host, 592, "en", null);
        return count;
    }

    @Test
    public void theEnglishEventsKeepTheItalianOnesStored() {
        GuideFileManagerTest.install(7001, "slim");
        GuideFileManagerTest.install(7002, "slim");
        Activity host = Robolectric.buildActivity(JecoActivity.class).setup().get();
        GuidesApplication.loadGuide(host, 592, "it", null);
        assertTrue(download(host, false));
        GuidesApplication.loadGuide(host, 592, "en", null);
        assertTrue(download(host, false));
        // The three Italian events are still stored after the English download.
        assertEquals(3, italianEvents(host));

        // Marking a favourite, marking one event read and marking all read, each done on the
        // English side, leave the Italian count unchanged.
        EventStore.setEventFavorite(EventStore.findEvent(4, null), true, null);
        assertEquals(3, italianEvents(host));
        EventStore.markEventRead(EventStore.findEvent(4, null), null);
        assertEquals(3, italianEvents(host));
        EventStore.markAllEventsRead(null);
        assertEquals(3, italianEvents(host));
    }

    @Test
    public void eventDatesAreReadInUtc() {
        TimeZone zone = TimeZone.getDefault();
        // Rome's offset from UTC would shift a date parsed in local time, so the exact epoch check
        // below proves the UTC reading. The default zone is restored in the finally block.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Rome"));
        try {
            GuideFileManagerTest.install(7002, "slim");
            Activity host = Robolectric.buildActivity(JecoActivity.class).setup().get();
            assertTrue(download(host, false));
            // the sample's "2030-09-05T20:30:00Z"
            assertEquals(Instant.parse("2030-09-05T20:30:00Z").toEpochMilli(), EventStore.findEvent(4, null).getStart().getTime());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
