/*
 * Robolectric tests of the event, news, places, itinerary, spot, comment and favourite screens and
 * of the event and news adapters. @Before installs the full guide, numbered 7002, as the current
 * guide before each test. The class also holds the static helpers open, texts and click, which
 * GuideScreensTest and MapsTest import, so other tests depend on how they behave. Tests that need
 * a failing server remove the API user from the rule's server and then check the error dialog or
 * the empty view.
 */
package biz.welnorix.solmevan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import biz.welnorix.solmevan.EventStoreTest;
import biz.welnorix.solmevan.GuideFileManagerTest;
import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.Screens;
import biz.welnorix.solmevan.ServerRule;
import biz.welnorix.solmevan.adapters.EventAdapter;
import biz.welnorix.solmevan.adapters.NewsAdapter;
import biz.welnorix.solmevan.helpers.EventStore;
import biz.welnorix.solmevan.helpers.FavoritePlaces;
import biz.welnorix.solmevan.models.Event;
import biz.welnorix.solmevan.models.Guide;
import biz.welnorix.solmevan.models.LevelParent;
import biz.welnorix.solmevan.ui.fragments.FavoritesFragment;
import biz.welnorix.solmevan.ui.widget.ToggleView;

import com.solmevan.arda.R;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MissingScreensTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * The current guide after installGuide runs. Tests look up its points and levels by id or
     * index.
     */
    private Guide guide;

    @Before
    public void installGuide() {
        GuideFileManagerTest.install(7002, "full");
        guide = GuidesApplication.getCurrentGuide(null);
    }

    /**
     * The extras come as alternating key/value pairs, each key a String. An Integer or Boolean
     * value is unboxed, so the int or boolean putExtra overload is used. Any other value, Strings
     * included, goes in as Serializable. For example, open(X, "EXTRA_ID_GUIDE", 592) puts an int
     * extra. An odd number of extras throws on extras[i + 1]. The activity is started through
     * Screens.start, and the method returns only after one wait.
     */
    static Activity open(Class<? extends Activity> type, Object... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                intent.putExtra((String) extras[i], (int) (Integer) extras[i + 1]);
            } else if (extras[i + 1] instanceof Boolean) {
                intent.putExtra((String) extras[i], (boolean) (Boolean) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (java.io.Serializable) extras[i + 1]);
            }
        }
        Activity activity = Screens.start(intent);
        // Waits with a condition that is already true, so the work the activity posted while
        // starting runs before the caller reads its views.
        ServerRule.await(() -> true);
        return activity;
    }

    /**
     * All texts found under the activity's decor view. Callers check for membership and, in one
     * test, for the order given by indexOf.
     */
    static List<String> texts(Activity activity) {
        return Screens.texts(activity.getWindow().getDecorView());
    }

    /**
     * Builds a fresh row view for the position and passes the position as the item id too. This
     * fires the list's item-click listener without the list being laid out.
     */
    static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void eventDetailShowsTheEventAndKeepsItsFavourite() throws Exception {
        // Events are downloaded with a set-up JecoActivity. Event 4 is then read back from
        // EventStore after each step, so the asserts see the stored state rather than the object
        // passed to the screen.
        EventStoreTest.download(Robolectric.buildActivity(JecoActivity.class).setup().get(), false);
        Event event = EventStore.findEvent(4, null);
        Activity detail = open(EventDetailActivity.class, "EXTRA_EVENT", event);
        assertTrue(texts(detail).contains("Concert in San Rocco"));
        assertTrue(texts(detail).contains("Dal 05/09/2030 al 05/09/2030"));
        // Opening the detail screen must mark the event as read. Tapping the toggle's container
        // must then mark it as a favourite.
        assertTrue(EventStore.findEvent(4, null).isRead());

        ((ToggleView) detail.findViewById(R.id.favorites_toggle)).findViewById(R.id.toggle_container).performClick();
        assertTrue(EventStore.findEvent(4, null).isFavorite());
    }

    @Test
    public void eventsAndNewsComeFromTheServerByDay() throws Exception {
        Activity screen = open(EventsNewsActivity.class);
        ServerRule.await(() -> texts(screen).contains("Lake festival") && texts(screen).contains("Civic Tower open again"));
        List<String> texts = texts(screen);
        // The day heading comes before the event's title in the screen's text order, which shows
        // that events are grouped under their day.
        assertTrue(texts.indexOf("20/07/2030") < texts.indexOf("Lake festival"));
        assertFalse(texts.contains("Spring market"));

        // the server refusing leaves the lists with what is stored: nothing
        EventStore.clearLocalEvents();
        rule.server.removeUser("YOUR_API_USERNAME");
        Activity refused = open(EventsNewsActivity.class);
        ServerRule.await(() -> refused.findViewById(R.id.empty_textview).isShown());
    }

    @Test
    public void placesFilterTheMapAndOpenALevel() throws Exception {
        GuideDetailActivity places = (GuideDetailActivity) open(GuideDetailActivity.class);
        assertTrue(texts(places).contains("ART AND HISTORY"));
        assertTrue(places.isPointVisible(guide.getPointById(104)));
        ListView levels = places.findViewById(R.id.listview);
        // Unticking the filter of row 2 hides point 104 on the map while point 101 stays visible.
        // The view is built through getView, so the click reaches the adapter's listener.
        levels.getAdapter().getView(2, null, levels).findViewById(R.id.filter_checkbox).performClick();
        assertFalse(places.isPointVisible(guide.getPointById(104)));
        assertTrue(places.isPointVisible(guide.getPointById(101)));

        // Tapping row 1 must open the point list with the level whose id is 10.
        click(levels, 1);
        Intent list = Screens.next(places);
        assertEquals(GuidePOIListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(10, ((LevelParent) list.getSerializableExtra("EXTRA_LEVEL")).getId());

        // With EXTRA_GO_TO_LEVEL true and the second level passed, the screen hides its map and at
        // once starts the list for level 20.
        Activity level = open(GuideDetailActivity.class, "EXTRA_GO_TO_LEVEL", true, "EXTRA_GO_TO_LEVEL_DETAIL", guide.getLevels().get(1));
        assertEquals(View.GONE, level.findViewById(R.id.map_container).getVisibility());
        assertEquals(20, ((LevelParent) Screens.next(level).getSerializableExtra("EXTRA_LEVEL")).getId());
    }

    @Test
    public void itinerariesListAndOpenOne() throws Exception {
        Activity list = open(GuideItinerariesListActivity.class);
        assertTrue(texts(list).contains("Churches walk"));
        // Tapping the first itinerary starts a screen that shows its title with the map visible.
        click(list.findViewById(R.id.listview), 0);
        Intent detail = Screens.next(list);
        Activity itinerary = Screens.start(detail);
        assertTrue(texts(itinerary).contains("Churches walk"));
        assertEquals(View.VISIBLE, itinerary.findViewById(R.id.map_container).getVisibility());
    }

    @Test
    public void spotsShowTheirLevels() throws Exception {
        Activity spots = open(SpotsActivity.class);
        assertTrue(texts(spots).contains("Town museum"));
        click(spots.findViewById(R.id.level_listview), 0);
        assertEquals(SpotPOIListActivity.class.getName(), Screens.next(spots).getComponent().getClassName());
    }

    @Test
    public void commentsListPostAndRefusal() throws Exception {
        // The server already holds one comment. Posting one with rating 4 must bring the list to
        // two entries and empty the text field.
        Activity comments = open(CommentsActivity.class, "EXTRA_ID_GUIDE", 592, "EXTRA_LANGUAGE_GUIDE", "en");
        ServerRule.await(() -> texts(comments).contains("Bellissima guida!"));
        ((EditText) comments.findViewById(R.id.edittext)).setText("Lovely walk");
        ((MaterialRatingBar) comments.findViewById(R.id.comment_rating)).setRating(4);
        comments.findViewById(R.id.send_button).performClick();
        ServerRule.await(() -> ((ListView) comments.findViewById(R.id.listview)).getCount() == 2);
        assertEquals("", ((EditText) comments.findViewById(R.id.edittext)).getText().toString());

        // With the user removed, posting again must show a dialog with the network_error text.
        rule.server.removeUser("YOUR_API_USERNAME");
        ((EditText) comments.findViewById(R.id.edittext)).setText("Again");
        comments.findViewById(R.id.send_button).performClick();
        ServerRule.await(() -> Screens.latestDialog() != null);
        assertTrue(Screens.texts(Screens.latestDialog().getWindow().getDecorView())
                .contains(comments.getString(R.string.network_error)));
    }

    @Test
    public void favouritesShowWhatIsKept() throws Exception {
        // The fragment is hosted in a plain FragmentActivity's content view. With nothing kept, it
        // shows the no_favorites text.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FavoritesFragment.newInstance(false, null)).commitNow();
        assertTrue(Screens.texts(host.getWindow().getDecorView()).contains(host.getString(R.string.no_favorites)));

        FavoritePlaces.addFavorite(guide.getPointById(105));
        // A new host and a new fragment are built after point 105 is added, so the list is read
        // with the favourite already stored. Only Oak Park must be listed, and no dialog may
        // appear.
        FragmentActivity again = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        again.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FavoritesFragment.newInstance(false, null)).commitNow();
        ServerRule.await(() -> true);
        List<String> texts = Screens.texts(again.getWindow().getDecorView());
        assertTrue(texts.contains("Oak Park"));
        assertFalse(texts.contains("Old Mill"));
        assertNull(Screens.latestDialog());
    }

    @Test
    public void anEventRowWithoutAnImageDropsThePictureItShowed() throws Exception {
        Activity host = open(JecoActivity.class);
        // An Event with no fields set stands for an event without an image.
        RecyclerView.Adapter adapter = new EventAdapter(Collections.singletonList(new Event()), null);
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(host), 0);
        ImageView image = row.itemView.findViewById(R.id.event_image);
        // the recycled row showed another event's picture
        image.setImageBitmap(Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888));
        Drawable shown = image.getDrawable();
        adapter.bindViewHolder(row, 0);
        // Binding must replace the picture left by the row's earlier use, so the drawable shown
        // afterwards must not be the same object.
        assertNotSame(shown, image.getDrawable());
    }

    /** The running Picasso dispatcher threads, one for each Picasso instance. */
    private static long picassoDispatchers() {
        // Counts every live thread named Picasso-Dispatcher across the whole JVM.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().equals("Picasso-Dispatcher")).count();
    }

    @Test
    public void newsListsShareOneImageLoader() {
        new NewsAdapter(RuntimeEnvironment.getApplication());
        // The count is taken after the first adapter, which may start the shared loader. Creating
        // a second adapter must not add a dispatcher thread.
        long loaders = picassoDispatchers();
        new NewsAdapter(RuntimeEnvironment.getApplication());
        assertEquals(loaders, picassoDispatchers());
    }
}
