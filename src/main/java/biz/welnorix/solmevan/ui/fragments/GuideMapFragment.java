/*
 * Shows a guide's points, or only the points of one itinerary, as clustered markers with their
 * routes on a Google map, and lists the markers currently in view in a horizontal strip below it.
 * onViewCreated reads the itinerary and mode from the arguments, builds the list adapter and
 * preferences, then asks for the map. onMapReady creates the cluster manager, wires the map
 * listeners to it and calls refresh, which clears the map, places the location marker and adds the
 * points again. Each time the camera stops, the strip is rebuilt from the clustered items inside
 * the visible bounds. Taps on the strip or on info windows hand the point to the hosting
 * GuideDetailActivity, and taps on clusters zoom the camera.
 */
package biz.welnorix.solmevan.ui.fragments;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import biz.welnorix.solmevan.AppPreferences;
import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.adapters.POIHorizontalAdapter;
import biz.welnorix.solmevan.map.PointClusterItem;
import biz.welnorix.solmevan.map.PointClusterRenderer;
import biz.welnorix.solmevan.helpers.GuideHelper;
import biz.welnorix.solmevan.helpers.LocationHelper;
import biz.welnorix.solmevan.helpers.MapDrawer;
import biz.welnorix.solmevan.models.Guide;
import biz.welnorix.solmevan.models.Itinerary;
import biz.welnorix.solmevan.models.ItineraryPoint;
import biz.welnorix.solmevan.models.JecoPoint;
import biz.welnorix.solmevan.ui.GuideARActivity;
import biz.welnorix.solmevan.ui.GuideDetailActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.solmevan.arda.R;

import java.util.ArrayList;
import java.util.Collection;

import org.lucasr.twowayview.TwoWayView;

public class GuideMapFragment extends Fragment implements
        OnMapReadyCallback, ClusterManager.OnClusterClickListener,
        GoogleMap.OnCameraIdleListener,
        ClusterManager.OnClusterItemInfoWindowClickListener<PointClusterItem> {

    private static final String TAG = GuideMapFragment.class.getSimpleName();

    /**
     * Filled by GuideMapFragment_ViewBinding during onCreateView and set back to null by its
     * unbind.
     */
    @BindView(R.id.horizontal_listview)
    TwoWayView listView;

    /**
     * Assigned only in onMapReady, so methods that use it without a check rely on running after
     * the map is ready.
     */
    private GoogleMap map;

    /**
     * Also created in onMapReady; the null checks on it are how focusPoint, locateMe and
     * onCameraIdle tell whether the map is ready yet.
     */
    private ClusterManager<PointClusterItem> clusterManager;
    private POIHorizontalAdapter poiAdapter;
    private AppPreferences mapTypeSettings;
    /**
     * Set when focusPoint is called before the cluster manager exists; addGuidePoints focuses this
     * point instead of fitting all points, then clears it.
     */
    private JecoPoint pendingPoint;

    /**
     * Null means the whole guide is shown; otherwise only the points in this itinerary are shown.
     */
    private Itinerary itinerary;
    private JecoActivity.Mode mode;
    private Marker currentLocationMarker;

    private void clearMap() {
        map.clear();
        // clear() removed the location marker too, so updateCurrentLocation creates it again.
        currentLocationMarker = null;
        // The cluster algorithm keeps its items apart from the map, so they must be cleared too,
        // or the next add would duplicate them.
        clusterManager.clearItems();

        // The strip stays empty until the next camera stop refills it.
        poiAdapter.clear();
    }

    private void addGuidePoints() {
        if (!(getActivity() instanceof GuideDetailActivity))
            return;
        Guide guide = ((GuideDetailActivity) getActivity()).getGuide();
        if (guide == null) return;
        for (JecoPoint point : guide.getPoints()) {

            // A point is skipped when the activity filters it out or when it is marked hidden.
            if (!((GuideDetailActivity) getActivity()).isPointVisible(point) || point.isHidden())
                continue;

            PointClusterItem item = new PointClusterItem(point);
            clusterManager.addItem(item);
            MapDrawer.drawRoute(map, point);
        }
        // The strip is hidden when no point was added; zoomToFit reads this visibility to choose
        // the bottom padding.
        listView.setVisibility(clusterManager.getAlgorithm().getItems().size() > 0 ? View.VISIBLE : View.GONE);
        // cluster() runs after all adds, so the renderer builds markers for the whole set at once.
        clusterManager.cluster();

        // Clearing the pending point means the next refresh fits all points again.
        if (pendingPoint == null)
            zoomToFit(false);
        else {
            focusPoint(pendingPoint);
            pendingPoint = null;
        }
    }

    private void addItineraryPoints() {
        if (itinerary == null || !(getActivity() instanceof GuideDetailActivity))
            return;
        Guide guide = ((GuideDetailActivity) getActivity()).getGuide();
        if (guide == null) return;

        // Itinerary entries are matched to guide points by id, and ids the guide lacks are
        // dropped. Unlike addGuidePoints, no visibility or hidden filter is applied here.
        for (int i = 0; i < itinerary.getPoints().size(); i++) {
            JecoPoint point = GuideHelper.findPoint(guide, itinerary.getPoints().get(i).getId());
            if (point == null) continue;
            PointClusterItem item = new PointClusterItem(point);
            clusterManager.addItem(item);
            MapDrawer.drawRoute(map, point);
        }
        listView.setVisibility(clusterManager.getAlgorithm().getItems().size() > 0 ? View.VISIBLE : View.GONE);
        clusterManager.cluster();
        zoomToFit(false);
    }

    /**
     * A null itinerary makes the fragment show the whole guide; mode is stored only when given, so
     * otherwise it stays null in onViewCreated.
     */
    public static GuideMapFragment newInstance(Itinerary itinerary, JecoActivity.Mode mode) {
        GuideMapFragment fragment = new GuideMapFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_ITINERARY_IN_MAP", itinerary);
        if (mode != null)
            args.putSerializable("EXTRA_MODE", mode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With no items and no location marker, builder.build() throws IllegalStateException; the
     * catch below logs it and the camera does not move.
     */
    private void zoomToFit(boolean includingCurrentPosition) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (PointClusterItem item : clusterManager.getAlgorithm().getItems()) {
            builder.include(item.getPosition());
        }

        if (includingCurrentPosition && currentLocationMarker != null)
            builder.include(currentLocationMarker.getPosition());

        // When the strip is shown, a bottom padding equal to its cell height keeps the fitted
        // points above it; onCameraIdle resets the padding to zero.
        map.setPadding(0, 0, 0,
                listView.getVisibility() == View.GONE ? 0 : (int) getResources().getDimension(R.dimen.poi_cell_horizontal));
        try {
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 40));
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    @Override
    public void onClusterItemInfoWindowClick(PointClusterItem item) {
        if (getActivity() instanceof GuideDetailActivity)
            ((GuideDetailActivity) getActivity()).openPointDetail(item.getPoint());
    }

    /**
     * clearMap sets the location marker to null, so updateCurrentLocation adds a new marker
     * instead of moving one the map no longer shows.
     */
    public void refresh() {
        clearMap();
        updateCurrentLocation();
        if (itinerary == null)
            addGuidePoints();
        else
            addItineraryPoints();
    }

    /**
     * Before onMapReady the point is only stored, for addGuidePoints to use. After that, the
     * camera jumps to it at zoom 20 and its info window opens 500 ms later.
     */
    public void focusPoint(final JecoPoint point) {
        if (clusterManager == null || clusterManager.getAlgorithm() == null)
            pendingPoint = point;
        else {
            LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 20.0f));
            // Give the renderer time to create the markers before opening the info window
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PointClusterRenderer renderer = (PointClusterRenderer) clusterManager.getRenderer();
                    for (PointClusterItem item : clusterManager.getAlgorithm().getItems()) {
                        // Items are matched by point id, so the lookup works even though refresh
                        // creates new item objects.
                        if (point.getId() == item.getPoint().getId()) {
                            Marker marker = renderer.getMarker(item);
                            // The marker is absent if the point is still inside a cluster or not
                            // yet rendered; then no window opens.
                            if (marker != null)
                                marker.showInfoWindow();
                            break;
                        }
                    }
                }
            }, 500);
        }
    }

    /**
     * Sends the ids of every clustered item and the mode to the AR screen. The result goes to the
     * host activity under request code 985, not to this fragment.
     */
    public void openArActivity() {
        Intent intent = new Intent(getActivity(), GuideARActivity.class);
        ArrayList<Integer> pointIds = new ArrayList<>();
        for (PointClusterItem item : clusterManager.getAlgorithm().getItems()) {
            pointIds.add(item.getPoint().getId());
        }
        intent.putExtra("EXTRA_POINTS", pointIds);
        intent.putExtra("EXTRA_MODE", mode);
        getActivity().startActivityForResult(intent, 985);
    }

    @OnClick(R.id.locate_imageview)
    void locateMe(View view) {
        if (clusterManager == null)
            return;
        // Fits all points plus the current location marker, if there is one.
        zoomToFit(true);
    }

    /**
     * Returns without doing anything until the map exists and a last location is known. The marker
     * is created once after each clearMap and after that only moved.
     */
    public void updateCurrentLocation() {
        Location location = LocationHelper.getBestLocation();
        if (location == null || map == null)
            return;
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

        if (currentLocationMarker != null) {
            currentLocationMarker.setPosition(latLng);
        } else {
            // The centred anchor puts the middle of the icon on the position, not its bottom edge.
            currentLocationMarker = map.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_current_position))
                    .anchor(0.5f, 0.5f)
                    .position(latLng));
        }
    }

    @Override
    public void onCameraIdle() {
        if (clusterManager == null)
            return;
        // This fragment, not the cluster manager, is the map's idle listener, so the event is
        // forwarded to let the manager re-cluster for the new zoom.
        clusterManager.onCameraIdle();
        // Drops the padding that zoomToFit set, so the visible region spans the whole map again.
        map.setPadding(0, 0, 0, 0);
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;

        // The strip ends up with the non-hidden items inside the visible bounds. For example, with
        // five items of which two are on screen and one of those is hidden, one point is listed.
        poiAdapter.clear();
        for (PointClusterItem item : clusterManager.getAlgorithm().getItems()) {
            if (bounds.contains(item.getPosition()))
                if (!item.getPoint().isHidden())
                    poiAdapter.add(item.getPoint());
        }
        poiAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onClusterClick(Cluster cluster) {
        // Fits all items of the tapped cluster with a 100 px inset; returning true stops the
        // default marker click handling.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (PointClusterItem item : (Collection<PointClusterItem>) cluster.getItems()) {
            builder.include(item.getPosition());
        }
        try {
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_guide_map, container, false);

        // Binds listView and the click handlers before onViewCreated uses listView.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Reads mapTypeSettings, which onViewCreated creates before it requests the map.
        map.setMapType(mapTypeSettings.getMapType());

        clusterManager = new ClusterManager<>(getActivity(), map);
        clusterManager.setRenderer(new PointClusterRenderer(getActivity(), map, clusterManager));

        map.setOnCameraIdleListener(this);
        // Marker and info-window clicks go to the cluster manager, which passes them on to the
        // cluster and item listeners set below.
        map.setOnMarkerClickListener(clusterManager);
        map.setOnInfoWindowClickListener(clusterManager);

        clusterManager.setOnClusterClickListener(this);
        clusterManager.setOnClusterItemInfoWindowClickListener(this);

        // First fill of the map once the map is ready.
        refresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("EXTRA_ITINERARY_IN_MAP"))
                itinerary = (Itinerary) args.getSerializable("EXTRA_ITINERARY_IN_MAP");
            if (args.containsKey("EXTRA_MODE"))
                mode = (JecoActivity.Mode) args.getSerializable("EXTRA_MODE");
        }

        // The adapter gets the mode, which is null when newInstance received none.
        poiAdapter = new POIHorizontalAdapter(getActivity(), mode);
        listView.setItemMargin((int) getResources().getDimension(R.dimen.default_space_2_3));

        listView.setAdapter(poiAdapter);

        // Created before getMapAsync so that onMapReady can read the map type; the layout must
        // contain the map fragment under R.id.map.
        mapTypeSettings = new AppPreferences(getActivity());

        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @OnItemClick(R.id.horizontal_listview)
    void onPoiHorizontalClick(int position) {
        if (getActivity() instanceof GuideDetailActivity)
            ((GuideDetailActivity) getActivity()).openPointDetail(poiAdapter.getItem(position));
    }
}
