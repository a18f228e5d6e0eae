/*
 * Checks what survives a restart, done by running the Application's onCreate again over the same
 * files: the signed-in user, and the favourite points and spots.
 */
package biz.welnorix.solmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import biz.solmevan.main.ArdaApp;
import biz.welnorix.solmevan.helpers.FavoritePlaces;
import biz.welnorix.solmevan.models.Guide;
import biz.welnorix.solmevan.models.User;

import com.google.firebase.FirebaseApp;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** What a new process does: the Application starts again over the same files. */
    private static void restart() {
        // Runs on the existing instance; the first test checks that this produces a new store
        // object.
        RuntimeEnvironment.getApplication().onCreate();
    }

    @Test
    public void applicationStartsFromTheManifestAndKeepsItsStore() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ArdaApp);
        // Starting the app also initializes Firebase.
        assertFalse(FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty());
        assertTrue(GuidesApplication.isGuest());

        User user = new User();
        user.readFromJson(new JSONObject("{\"IDUtente\":7,\"IDEnte\":9,\"Login\":\"anna@example.org\"}"));
        GuidesApplication.setUser(user);
        Object oldStore = GuidesApplication.getStore();
        restart();
        // A new store object is built, yet it still reads the user back from what was persisted.
        assertNotSame(oldStore, GuidesApplication.getStore());
        assertEquals("anna@example.org", GuidesApplication.getCurrentUser().getLoginName());
        assertFalse(GuidesApplication.isGuest());
    }

    @Test
    public void favouritesAreKeptAcrossANewStore() {
        GuideFileManagerTest.install(7002, "slim");
        Guide guide = GuidesApplication.getCurrentGuide(null);
        FavoritePlaces.addFavorite(guide.getPointById(104));
        // The first spot point is marked as well, which is why the spot list checked below holds
        // its id, 201.
        FavoritePlaces.addFavorite(guide.getSpotPoints().get(0));
        restart();
        assertTrue(FavoritePlaces.isFavorite(guide.getPointById(104)));
        assertFalse(FavoritePlaces.isFavorite(guide.getPointById(105)));
        assertEquals("[201]", FavoritePlaces.getFavoriteSpots().toString());

        // Removal is persisted too: after the next restart the point is no longer a favourite.
        FavoritePlaces.removeFavorite(guide.getPointById(104));
        restart();
        assertFalse(FavoritePlaces.isFavorite(guide.getPointById(104)));
    }
}
