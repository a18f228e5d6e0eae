/*
 * Robolectric tests that install a guide with GuideFileManagerTest.install, open its screens
 * through MissingScreensTest.open, and drive them with clicks, typed text and menu items. Each
 * test then checks which activity or fragment came next, what text is on screen, or what the
 * rule's server recorded. After every action the tests wait through ServerRule.await, so the
 * screen's background and posted work is done before anything is read. Some tests rewrite the
 * installed guide's files on disk, or remove the API user from the server, before acting, so that
 * the screen takes its error path.
 */
package biz.welnorix.solmevan.ui;

import static biz.welnorix.solmevan.ui.MissingScreensTest.click;
import static biz.welnorix.solmevan.ui.MissingScreensTest.open;
import static biz.welnorix.solmevan.ui.MissingScreensTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import biz.welnorix.solmevan.GuideFileManager;
import biz.welnorix.solmevan.GuideFileManagerTest;
import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.Screens;
import biz.welnorix.solmevan.ServerRule;
import biz.welnorix.solmevan.adapters.POIAdapter;
import biz.welnorix.solmevan.adapters.POIHorizontalAdapter;
import biz.welnorix.solmevan.helpers.FavoritePlaces;
import biz.welnorix.solmevan.models.Guide;
import biz.welnorix.solmevan.models.JecoPoint;
import biz.welnorix.solmevan.models.Level;
import biz.welnorix.solmevan.ui.fragments.FavoritesFragment;
import biz.welnorix.solmevan.ui.fragments.InterestFragment;

import com.solmevan.arda.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideScreensTest {

    /**
     * Every test gets this rule's server. The tests read the mails it recorded, publish newer
     * versions on it, and remove its user to make later requests fail.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Installs the package numbered 7002 in the variant given ("full" or "slim" below) and returns
     * the guide the application reports as current afterwards, so callers get the guide that the
     * screens will show.
     */
    private Guide install(String type) {
        GuideFileManagerTest.install(7002, type);
        return GuidesApplication.getCurrentGuide(null);
    }

    /**
     * Opens the main screen for guide 592. The activities started while it opened are dropped, so
     * the next started intent that opened() reads can only come from a menu click.
     */
    private static GuideMainActivity openGuide() throws Exception {
        GuideMainActivity main = (GuideMainActivity) open(GuideMainActivity.class, "EXTRA_GUIDE_ID", 592);
        // what it asked at start (the location permission) is not under test here
        Shadows.shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /**
     * Clicks a drawer entry and names where it led. If an activity was started, this is the
     * component's short class name; otherwise it is the simple name of the fragment the main
     * screen now shows. Robolectric's getNextStartedActivity removes the intent it returns, so
     * consecutive calls each see only their own click.
     */
    private static String opened(GuideMainActivity main, int menuId) {
        main.onItemMenuClick(main.findViewById(menuId));
        // Waits with a condition that is already true, so the click's pending work runs before the
        // started intent or the current fragment is read.
        ServerRule.await(() -> true);
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        return next == null ? main.getCurrentFragment().getClass().getSimpleName() : next.getComponent().getShortClassName();
    }

    @Test
    public void guideHomeShowsTheCoverAndOpensEachDrawerEntry() throws Exception {
        install("full");
        GuideMainActivity main = openGuide();
        // The cover counts as shown once the itinerary title, a category name and the guide's
        // description all appear among the screen's texts.
        ServerRule.await(() -> texts(main).containsAll(List.of("Churches walk", "Nature",
                "A guide to the village of Arda: its churches, the lakefront and the trails on the hills.")));

        // The assertions expect fully qualified activity names from getShortClassName. The
        // favourites and interests entries start no activity, so opened() falls back to the
        // fragment that replaced the content.
        assertEquals("biz.welnorix.solmevan.ui.GuideDetailActivity", opened(main, R.id.menu_places));
        assertEquals("biz.welnorix.solmevan.ui.GuideItinerariesListActivity", opened(main, R.id.menu_itineraries));
        assertEquals("biz.welnorix.solmevan.ui.SpotsActivity", opened(main, R.id.menu_spots));
        assertEquals("biz.welnorix.solmevan.ui.EventsNewsActivity", opened(main, R.id.menu_events));
        assertEquals("biz.welnorix.solmevan.ui.SettingsActivity", opened(main, R.id.menu_settings));
        assertEquals(FavoritesFragment.class.getSimpleName(), opened(main, R.id.menu_favorites));
        assertEquals(InterestFragment.class.getSimpleName(), opened(main, R.id.menu_interested));
    }

    @Test
    public void homeOpensACategory() throws Exception {
        install("full");
        GuideMainActivity main = openGuide();
        RecyclerView categories = main.findViewById(R.id.home_categories_list);
        // Row 1 is the second category. The test waits until the RecyclerView has bound it,
        // because findViewHolderForAdapterPosition returns null before layout.
        ServerRule.await(() -> categories.findViewHolderForAdapterPosition(1) != null);
        RecyclerView.ViewHolder row = categories.findViewHolderForAdapterPosition(1);
        row.itemView.findViewById(R.id.name_text_view).performClick();
        Intent level = Screens.next(main);
        assertEquals(GuideDetailActivity.class.getName(), level.getComponent().getClassName());
        // Tapping the category's name must open the places screen with the level whose id is 20
        // passed as EXTRA_GO_TO_LEVEL_DETAIL.
        assertEquals(20, ((Level) level.getSerializableExtra("EXTRA_GO_TO_LEVEL_DETAIL")).getId());
    }

    @Test
    public void aLevelsPointsFilterByTheSearchText() throws Exception {
        Guide guide = install("full");
        Activity list = open(GuidePOIListActivity.class, "EXTRA_LEVEL", guide.getLevels().get(0));
        ListView points = list.findViewById(R.id.poi_listview);
        // The guide's first level lists four points when nothing is typed.
        assertEquals(4, points.getCount());
        ((EditText) list.findViewById(R.id.search_edittext)).setText("tower");
        // The adapter filters after setText returns, so the test waits for the count instead of
        // reading it at once. "tower" leaves only Civic Tower.
        ServerRule.await(() -> points.getCount() == 1);
        assertEquals("Civic Tower", ((biz.welnorix.solmevan.models.JecoPoint) points.getItemAtPosition(0)).getTitle());
    }

    @Test
    public void anItinerarysPointsKeepToItWhenTheSearchIsCleared() throws Exception {
        Guide guide = install("full");
        // "Churches walk" under "Art and history", whose points also hold Old Mill
        Activity list = open(GuidePOIListActivity.class, "EXTRA_LEVEL", guide.getLevels().get(0),
                "EXTRA_ITINERARY", guide.getItineraries().get(0));
        ListView points = list.findViewById(R.id.poi_listview);
        // With an itinerary passed, the list shows that itinerary's three points instead of all of
        // the level's points.
        assertEquals(3, points.getCount());
        EditText search = list.findViewById(R.id.search_edittext);
        search.setText("tower");
        ServerRule.await(() -> points.getCount() == 1);
        // Clearing the search must bring back the itinerary's three points, not the level's full
        // list. The search for "old" then finds nothing, because the only match belongs to the
        // level and not to the itinerary.
        search.setText("");
        ServerRule.await(() -> points.getCount() == 3);
        search.setText("old");
        ServerRule.await(() -> points.getCount() == 0);
    }

    @Test
    public void pointDetailShowsItsTextsFavouriteGalleryAndExtras() throws Exception {
        // light: the extra comes from the address in the guide's file.json when it is opened
        Guide guide = install("slim");
        // The slim guide's point 101 must show its title, its description and the opening-hours
        // heading.
        Activity detail = open(POIDetailActivity.class, "EXTRA_POI", guide.getPointById(101));
        List<String> texts = texts(detail);
        assertTrue(texts.contains("Church of San Rocco"));
        assertTrue(texts.contains("Fifteenth-century frescoes and a gable bell tower."));
        assertTrue(texts.contains("Opening hours"));

        // The click goes to the toggle's inner container. FavoritePlaces must then report the same
        // point as a favourite.
        detail.findViewById(R.id.favorites_toggle).findViewById(R.id.toggle_container).performClick();
        assertTrue(FavoritePlaces.isFavorite(guide.getPointById(101)));

        detail.findViewById(R.id.expand_gallery_imageview).performClick();
        // The expand button starts GalleryActivity. Screens.start launches that intent so the test
        // can check that the picture's caption is shown.
        Intent gallery = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertTrue(texts(Screens.start(gallery)).contains("Fresco"));

        // the contacts and extras rows are laid out with a size, so they can be seen and tapped
        View extra = ((android.view.ViewGroup) detail.findViewById(R.id.extras_container)).getChildAt(0);
        View contacts = detail.findViewById(R.id.contacts);
        // The extra and contacts rows must have a non-zero width and height after layout before
        // the tap. Opening the extra must then start an ACTION_VIEW intent typed application/pdf,
        // and the test waits for that intent because it is not started at once.
        ServerRule.await(() -> extra.getWidth() > 0 && extra.getHeight() > 0 && contacts.getWidth() > 0 && contacts.getHeight() > 0);
        extra.performClick();
        ServerRule.await(() -> Screens.next(detail) != null);
        Intent pdf = Screens.next(detail);
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
    }

    @Test
    public void aMissingExtraFileIsReported() throws Exception {
        Guide guide = install("slim");
        GuideFileManager files = GuidesApplication.getRepository(RuntimeEnvironment.getApplication());
        // guideJsonPath gives the guide's file list on disk. Its extra's file name is swapped for
        // another before the detail screen opens, since the screen reads the extra from that file
        // when it opens. Tapping the extra must then bring up a dialog with the
        // error_downloading_file text.
        File list = new File(files.guideJsonPath(592, "en", null));
        Files.write(list.toPath(), new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8)
                .replace("A505.pdf", "A505_gone.pdf").getBytes(StandardCharsets.UTF_8));
        Activity detail = open(POIDetailActivity.class, "EXTRA_POI", guide.getPointById(101));
        ((android.view.ViewGroup) detail.findViewById(R.id.extras_container)).getChildAt(0).performClick();
        ServerRule.await(() -> Screens.latestDialog() != null
                && Screens.texts(Screens.latestDialog().getWindow().getDecorView()).contains(detail.getString(R.string.error_downloading_file)));
    }

    @Test
    public void reportsReachTheServerAndItsRefusalIsShown() throws Exception {
        install("slim");
        Activity report = open(ReportActivity.class, "EXTRA_ID_GUIDE", 592);
        ((EditText) report.findViewById(R.id.edittext)).setText("The tower is closed");
        // Choosing the done menu item sends the report. The activity finishing is the sign that
        // the server accepted it.
        report.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        ServerRule.await(report::isFinishing);
        // The server records the report as a map of fields: "Testo" holds the typed text and
        // "IDPacchetto" holds the guide id as a string.
        Map<String, String> mail = rule.server.getMails().get(0);
        assertEquals("The tower is closed", mail.get("Testo"));
        assertEquals("592", mail.get("IDPacchetto"));

        // With the API user removed, the same send is refused. A network_error dialog must appear,
        // and the screen must stay open so the text is not lost.
        rule.server.removeUser("YOUR_API_USERNAME");
        Activity refused = open(ReportActivity.class, "EXTRA_ID_GUIDE", 592);
        ((EditText) refused.findViewById(R.id.edittext)).setText("Again");
        refused.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        ServerRule.await(() -> Screens.latestDialog() != null
                && Screens.texts(Screens.latestDialog().getWindow().getDecorView()).contains(refused.getString(R.string.network_error)));
        assertFalse(refused.isFinishing());
    }

    @Test
    public void theUpdateButtonFindsANewerVersionAndDownloadsIt() throws Exception {
        install("full");
        // Version 7003 of guide 592 in English is published while 7002 is installed. The update
        // layout becomes visible once the main screen has found the newer version.
        rule.server.publish(592, "en", 7003);
        GuideMainActivity main = openGuide();
        View update = main.findViewById(R.id.update_view);
        ServerRule.await(() -> update.findViewById(R.id.update_button_layout).getVisibility() == View.VISIBLE);
        update.performClick();
        ((AlertDialog) Screens.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GuideFileManager files = GuidesApplication.getRepository(RuntimeEnvironment.getApplication());
        ServerRule.await(() -> files.loadGuide(592, "en", null).getIdVersion() == 7003);
    }

    @Test
    public void theContactsMailIsAddressedToThePoint() throws Exception {
        Guide guide = install("slim");
        Activity detail = open(POIDetailActivity.class, "EXTRA_POI", guide.getPointById(101));
        // Intents started while the detail screen opened are dropped, so Screens.next below
        // returns the mail intent.
        Shadows.shadowOf(detail).clearNextStartedActivities();
        detail.findViewById(R.id.contacts_view).findViewById(R.id.contacts).performClick();
        ServerRule.await(() -> Screens.latestDialog() != null);
        // Tapping the contacts row opens a bottom-sheet dialog whose grid holds menu items. The
        // mail entry is found by item id rather than by a fixed position, then clicked through the
        // grid.
        GridView items = Screens.latestDialog().findViewById(R.id.bottom_sheet_gridview);
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItemAtPosition(i)).getItemId() == R.id.email) {
                items.performItemClick(null, i, items.getItemIdAtPosition(i));
                break;
            }
        }
        Intent mail = Screens.next(detail);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mail intent must be ACTION_SEND with the point's own address as its only recipient.
        assertArrayEquals(new String[] {"info101@arda.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void aPointWithoutAMailListsItsSiteAndPhoneOnTwoLines() throws Exception {
        install("slim");
        GuideFileManager files = GuidesApplication.getRepository(RuntimeEnvironment.getApplication());
        // pacchettoPath gives the guide's package file. The point's mail address is blanked there,
        // and the guide is reloaded with loadGuide so that point 101 carries the edited contacts.
        File pack = new File(files.pacchettoPath(592, "en", null));
        Files.write(pack.toPath(), new String(Files.readAllBytes(pack.toPath()), StandardCharsets.UTF_8)
                .replace("info101@arda.example", "").getBytes(StandardCharsets.UTF_8));
        Activity detail = open(POIDetailActivity.class, "EXTRA_POI", files.loadGuide(592, "en", null).getPointById(101));
        TextView contacts = detail.findViewById(R.id.contacts_view).findViewById(R.id.contacts);
        // With no mail, the contacts text is the site and the phone joined by a single newline.
        assertEquals("https://arda.example/101\n+39 031 555 0101", contacts.getText().toString());
    }

    @Test
    public void aPointOfAnotherGuideIsSharedWithItsImage() throws Exception {
        // Installs package 7102 and loads guide 593 by id, instead of using the current guide, so
        // the point belongs to a guide other than the one the other tests use.
        GuideFileManagerTest.install(7102, "full");
        Guide villas = GuidesApplication.loadGuide(RuntimeEnvironment.getApplication(), 593, "en", null);
        Activity detail = open(POIDetailActivity.class, "EXTRA_POI", villas.getPointById(301));
        Shadows.shadowOf(detail).clearNextStartedActivities();
        detail.findViewById(R.id.share_view).performClick();
        Intent share = Screens.next(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
    }

    @Test
    public void aFailedDownloadOfTheGuidesFilesIsReported() throws Exception {
        install("slim");
        GuideMainActivity main = openGuide();
        // the guide's list of files is gone, so the download fails
        GuideFileManager files = GuidesApplication.getRepository(RuntimeEnvironment.getApplication());
        // The file list is deleted after the main screen opened. assertTrue makes sure the file
        // really existed, so any failure afterwards comes from its absence.
        assertTrue(new File(files.guideJsonPath(592, "en", null)).delete());
        main.findViewById(R.id.download_guide).performClick();
        ServerRule.await(() -> Screens.latestDialog() != null
                && Screens.texts(Screens.latestDialog().getWindow().getDecorView()).contains(main.getString(R.string.error_downloading_file)));
    }

    @Test
    public void recycledPointRowsShowNoLayerForAPointWithoutOne() throws Exception {
        Guide guide = install("full");
        Activity list = open(GuidePOIListActivity.class, "EXTRA_LEVEL", guide.getLevels().get(0));
        ListView points = list.findViewById(R.id.poi_listview);
        // the list's rows and the map's cells
        for (ArrayAdapter<JecoPoint> adapter : List.of(new POIAdapter(list, null), new POIHorizontalAdapter(list, null))) {
            // San Rocco is in Churches, under Art and history; the Old Mill is in Art and history itself
            adapter.add(guide.getPointById(101));
            adapter.add(guide.getPointById(106));
            // Row 0 is built fresh and shows point 101's layer. It is then passed back as
            // convertView for point 106, which has no layer, and the old "Churches" text must be
            // cleared rather than left in place.
            View row = adapter.getView(0, null, points);
            assertEquals("Churches", ((TextView) row.findViewById(R.id.poi_layer)).getText().toString());
            adapter.getView(1, row, points);
            assertEquals("", ((TextView) row.findViewById(R.id.poi_layer)).getText().toString());
        }
    }
}
