/*
 * Tests check three ways a notification gets posted: a RemoteMessage handed straight to the
 * messaging service, guide topic subscriptions toggled from the settings screen, and simulated
 * fixes fed to the location service. Each test reads what the shadowed NotificationManager
 * recorded, and checks the Intent stored in the notification's content PendingIntent. ServerRule
 * clears the static GuidesApplication state and starts the sample server before each test. Within
 * a test, an earlier step's outcome (no guide, then an installed guide) decides which screen the
 * next notification opens.
 */
package biz.welnorix.solmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.appcompat.widget.SwitchCompat;

import biz.welnorix.solmevan.models.JecoPoint;
import biz.welnorix.solmevan.notification.JecoFirebaseMessagingService;
import biz.welnorix.solmevan.ui.GuideMainActivity;
import biz.welnorix.solmevan.ui.MainActivity;
import biz.welnorix.solmevan.ui.SettingsActivity;

import com.google.firebase.messaging.RemoteMessage;
import com.solmevan.arda.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Every notification the shadow manager has recorded in this test's application, read fresh on
     * each call.
     */
    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return Shadows.shadowOf(manager).getAllNotifications();
    }

    /**
     * The Intent that a tap on the notification would launch, as saved by the shadow
     * PendingIntent.
     */
    private static Intent opens(Notification notification) {
        return Shadows.shadowOf(notification.contentIntent).getSavedIntent();
    }

    /**
     * A new service instance goes through create for each message, so onMessageReceived runs on a
     * fully created service.
     */
    private static void receive(RemoteMessage message) {
        Robolectric.buildService(JecoFirebaseMessagingService.class).create().get().onMessageReceived(message);
    }

    @Test
    public void aPushMessageOpensTheGuideOrTheStore() {
        // The raw extras of a push: title and body under the notification keys, and id,
        // idPacchetto and lang as data. The ids go in as strings but are read back as int extras
        // (592 and 1), so the handling must parse them.
        Bundle push = new Bundle();
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "Lake festival");
        push.putString("gcm.n.body", "Tonight on the lake");
        push.putString("id", "1");
        push.putString("idPacchetto", "592");
        push.putString("lang", "en");

        // no guide installed yet: the store opens on the guide's event
        receive(new RemoteMessage(push));
        Intent store = opens(notifications().get(0));
        assertEquals(MainActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(592, store.getIntExtra("idPacchetto", 0));
        assertEquals(1, store.getIntExtra("id", 0));
        assertEquals("Lake festival", Shadows.shadowOf(notifications().get(0)).getContentTitle());

        // With guide 7002 installed, a message carrying only idPacchetto 592 opens
        // GuideMainActivity instead. The title comes from the installed guide, because this
        // message has no title of its own.
        GuideFileManagerTest.install(7002, "slim");
        receive(new RemoteMessage.Builder("guide").addData("idPacchetto", "592").build());
        Notification guide = notifications().get(0);
        assertEquals(GuideMainActivity.class.getName(), opens(guide).getComponent().getClassName());
        assertEquals(592, opens(guide).getIntExtra("EXTRA_GUIDE_ID", 0));
        assertEquals("Arda", Shadows.shadowOf(guide).getContentTitle());
    }

    @Test
    public void aGuidesTopicReplacesThePreviousOneAndSettingsShowIt() {
        GuideFileManagerTest.install(7002, "slim");
        // Subscribing to 592/en after 593/it leaves only the later topic subscribed, so one guide
        // topic is held at a time.
        GuidesApplication.subscribeChannel(593, "it");
        GuidesApplication.subscribeChannel(592, "en");
        assertFalse(GuidesApplication.isSubscribed(593, "it"));
        assertTrue(GuidesApplication.isSubscribed(592, "en"));

        // The settings switch starts checked because of the subscription. A click turns it off and
        // unsubscribes 592/en.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat push = settings.findViewById(R.id.notification_switch);
        assertTrue(push.isChecked());
        push.performClick();
        assertFalse(GuidesApplication.isSubscribed(592, "en"));
    }

    @Test
    public void theLocationServiceNotifiesOnceWithinTenKilometres() {
        GuideFileManagerTest.install(7002, "slim");
        // the user allowed the location, which GuideMainActivity asks for
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // The guide's central point goes to the service as EXTRA_LOCATION; fixes are judged by
        // their distance from it.
        JecoPoint square = GuidesApplication.getCurrentGuide(null).getCentralPoint();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), JecoLocationService.class);
        start.putExtra("EXTRA_LOCATION", square);
        Robolectric.buildService(JecoLocationService.class, start).create().startCommand(0, 1);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        // A fix at 45.4642, 9.19 produces no notification, so it lies outside the range the
        // service checks.
        Location milan = new Location(LocationManager.NETWORK_PROVIDER);
        milan.setLatitude(45.4642);
        milan.setLongitude(9.19);
        Shadows.shadowOf(manager).simulateLocation(milan);
        // A condition that is already true returns after a single full idle of the main looper,
        // flushing any posted work.
        ServerRule.await(() -> true);
        assertTrue(notifications().isEmpty());

        // the service takes a fix a second at most
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Location near = new Location(LocationManager.NETWORK_PROVIDER);
        // Stamping the current elapsed realtime, after the two-second advance, makes this fix
        // count as new to the service.
        near.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        near.setLatitude(45.90);
        near.setLongitude(9.40);
        // The same in-range fix is delivered twice. The single resulting notification, plus the
        // notified flag in AppPreferences, show that repeated fixes notify once.
        Shadows.shadowOf(manager).simulateLocation(near);
        Shadows.shadowOf(manager).simulateLocation(near);
        ServerRule.await(() -> true);
        assertEquals(1, notifications().size());
        assertEquals(GuideMainActivity.class.getName(), opens(notifications().get(0)).getComponent().getClassName());
        assertTrue(new AppPreferences(RuntimeEnvironment.getApplication()).isNotified());
    }
}
