/*
 * Robolectric tests of the map screens: the guides around the user on the main screen, and a
 * guide's points, route and area on its places and itinerary screens. mapOf waits for the
 * GoogleMap that the screen's SupportMapFragment hands over asynchronously. The tests count only
 * titled markers, because the user's position and clusters are drawn without a title. locateAt has
 * to run before a screen opens, because it sets the last known location and starts LocationHelper,
 * and the screen opened afterwards takes the user's position from there.
 */
package biz.welnorix.solmevan.ui;

import static biz.welnorix.solmevan.ui.MissingScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import androidx.fragment.app.Fragment;

import biz.welnorix.solmevan.GuideFileManagerTest;
import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.Screens;
import biz.welnorix.solmevan.ServerRule;
import biz.welnorix.solmevan.models.Guide;
import biz.welnorix.solmevan.models.JecoPoint;
import biz.welnorix.solmevan.models.Snapshot;
import biz.welnorix.solmevan.ui.fragments.GuideMapFragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.solmevan.arda.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import ui.LocationHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapsTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** The map of the fragment that holds R.id.map. */
    static GoogleMap mapOf(Fragment fragment) {
        // getMapAsync delivers the map in a later callback, so the reference holds it until the
        // wait sees it set. The cast requires the child fragment with R.id.map to be a
        // SupportMapFragment.
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(map::set);
        ServerRule.await(() -> map.get() != null);
        return map.get();
    }

    /**
     * Keeps only the markers that have a title. In these tests the untitled ones are the user's
     * marker and clusters.
     */
    static List<Marker> markersWithTitles(GoogleMap map) {
        List<Marker> markers = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle() != null) {
                markers.add(marker);
            }
        }
        return markers;
    }

    /**
     * Returns the first titled marker with exactly this title, or null when none matches.
     */
    static Marker titled(GoogleMap map, String title) {
        for (Marker marker : markersWithTitles(map)) {
            if (marker.getTitle().equals(title)) {
                return marker;
            }
        }
        return null;
    }

    /**
     * Gives the shadow LocationManager a last known network location and enables that provider,
     * then starts LocationHelper, so a screen opened afterwards can use this position.
     */
    static void locateAt(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        Shadows.shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        Shadows.shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        LocationHelper.getInstance().start(RuntimeEnvironment.getApplication());
    }

    @Test
    public void guidesAroundTheUserAreMarkersThatOpenTheirPreview() throws Exception {
        locateAt(45.86, 9.39);
        MainActivity main = (MainActivity) open(MainActivity.class);
        GoogleMap map = mapOf(main.getCurrentFragment());
        // The four guides appear as titled markers. Marker 0 is the user's, placed at the latitude
        // given to locateAt.
        ServerRule.await(() -> markersWithTitles(map).size() == 4);
        Marker you = map.getMarkers().get(0);
        assertEquals(45.86, you.getPosition().latitude, 1e-9);

        // Tapping the info window of guide 593's marker must open its preview, with a Snapshot for
        // that guide in EXTRA_SNAPSHOT.
        map.performInfoWindowClick(titled(map, "Le ville del lago"));
        Intent preview = Screens.next(main);
        assertEquals(GuidePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(593, ((Snapshot) preview.getSerializableExtra("EXTRA_SNAPSHOT")).getIdGuide());
    }

    @Test
    public void withNoLocationTheMapStillShowsTheGuides() throws Exception {
        MainActivity main = (MainActivity) open(MainActivity.class);
        GoogleMap map = mapOf(main.getCurrentFragment());
        // locateAt is not called here, so no position is set, yet the four guide markers must
        // still be drawn.
        ServerRule.await(() -> markersWithTitles(map).size() == 4);
        // the user's marker stands in Rome
        assertEquals(41.901298, map.getMarkers().get(0).getPosition().latitude, 1e-9);
    }

    @Test
    public void theGuidesPointsRouteAndAreaAreDrawnClusteredAndOpen() throws Exception {
        GuideFileManagerTest.install(7002, "full");
        Guide guide = GuidesApplication.getCurrentGuide(null);
        GuideDetailActivity places = (GuideDetailActivity) open(GuideDetailActivity.class);
        GoogleMap map = mapOf(places.mapFragment);
        // The places screen draws eight titled point markers, one route polyline with four
        // vertices and one area polygon.
        ServerRule.await(() -> markersWithTitles(map).size() == 8);
        assertEquals(1, map.getPolylines().size());
        assertEquals(4, map.getPolylines().get(0).getPoints().size());
        assertEquals(1, map.getPolygons().size());

        // seen from afar the eight points make one cluster
        map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                new com.google.android.gms.maps.model.LatLng(45.86, 9.39), 3));
        // At zoom 3 clustering replaces all the titled markers. The test waits until none is left,
        // and the map then holds a single untitled marker.
        ServerRule.await(() -> markersWithTitles(map).isEmpty());
        assertEquals(1, map.getMarkers().size());

        // Refreshing brings back the eight titled markers, which the info-window click below
        // needs. Tapping San Rocco must open POIDetailActivity with point 101.
        places.mapFragment.refresh();
        ServerRule.await(() -> markersWithTitles(map).size() == 8);
        map.performInfoWindowClick(titled(map, "Church of San Rocco"));
        Intent detail = Screens.next(places);
        assertEquals(POIDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, ((JecoPoint) detail.getSerializableExtra("EXTRA_POI")).getId());
    }

    @Test
    public void anItineraryShowsOnlyItsPoints() throws Exception {
        GuideFileManagerTest.install(7002, "full");
        Guide guide = GuidesApplication.getCurrentGuide(null);
        // The itinerary screen is cast to GuideDetailActivity, so it has the same mapFragment.
        // Only the three points of the first itinerary get titled markers.
        GuideDetailActivity itinerary = (GuideDetailActivity) open(GuideItinerariesListActivity.class,
                "EXTRA_ITINERARY_DETAIL", guide.getItineraries().get(0));
        GoogleMap map = mapOf(itinerary.mapFragment);
        ServerRule.await(() -> markersWithTitles(map).size() == 3);
        List<String> titles = new ArrayList<>();
        for (Marker marker : markersWithTitles(map)) {
            titles.add(marker.getTitle());
        }
        assertTrue(titles.containsAll(List.of("Church of San Rocco", "Oratory of the Saints", "Civic Tower")));
        // as a level's checkbox does
        itinerary.mapFragment.refresh();
        ServerRule.await(() -> true);
        assertEquals(3, markersWithTitles(map).size());
    }

    @Test
    public void theUsersMarkerStaysWhenTheMapIsRefreshed() throws Exception {
        locateAt(45.86, 9.39);
        GuideFileManagerTest.install(7002, "full");
        GuideDetailActivity places = (GuideDetailActivity) open(GuideDetailActivity.class);
        GoogleMap map = mapOf(places.mapFragment);
        ServerRule.await(() -> markersWithTitles(map).size() == 8);
        places.mapFragment.refresh();
        ServerRule.await(() -> markersWithTitles(map).size() == 8);
        // With a location set, exactly one marker carries the current-position icon after the
        // refresh, so refreshing does not add a second user marker.
        assertEquals(1, map.getMarkers().stream().filter(marker -> marker.getIcon() != null
                && marker.getIcon().getResourceId() == R.drawable.ic_current_position).count());
    }

    @Test
    public void locateBeforeTheMapIsReadyWaitsForTheMap() throws Exception {
        GuideFileManagerTest.install(7002, "full");
        GuideDetailActivity places = (GuideDetailActivity) open(GuideDetailActivity.class);
        // a map screen whose map has not been delivered yet: getMapAsync hands it over on the next loop
        GuideMapFragment early = GuideMapFragment.newInstance(null, null);
        // A map fragment made with null arguments replaces the places map, and commitNow installs
        // it at once, before its map has been delivered.
        places.getSupportFragmentManager().beginTransaction().replace(R.id.map_container, early).commitNow();
        // Tapping locate at this moment must not stop the map from later showing the guide's eight
        // points.
        early.getView().findViewById(R.id.locate_imageview).performClick();
        GoogleMap map = mapOf(early);
        ServerRule.await(() -> markersWithTitles(map).size() == 8);
    }

    @Test
    public void locationUpdatesComeAgainAfterAStopAndAStart() {
        Context app = RuntimeEnvironment.getApplication();
        // Fine location is granted and the network provider enabled, so start can return true. It
        // must do so both before and after stop().
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertTrue(LocationHelper.getInstance().start(app));
        LocationHelper.getInstance().stop();
        assertTrue(LocationHelper.getInstance().start(app));

        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(45.86);
        here.setLongitude(9.39);
        // A location simulated after the restart must reach LocationHelper. This shows that the
        // second start still receives updates.
        Shadows.shadowOf(manager).simulateLocation(here);
        ServerRule.await(() -> true);
        assertTrue(LocationHelper.getInstance().getLastLocation() != null);
    }
}
