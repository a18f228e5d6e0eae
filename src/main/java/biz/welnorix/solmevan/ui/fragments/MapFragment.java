/*
 * Shows snapshots on a Google map, grouped into clusters, with a marker for the user's position.
 * In AROUND_ME mode it also shows a horizontal list of the same snapshots. View setup reads the
 * title and mode from the arguments, creates the item list and asks for the map. When the map is
 * ready, the fragment makes the cluster manager the map's listener, places the position marker and
 * requests nearby snapshots. Each successful response adds new positions to the shared item list,
 * reclusters and moves the camera to fit the response. A cluster click zooms to that cluster,
 * while an info-window or list-row click opens the snapshot with the current mode.
 */
package biz.welnorix.solmevan.ui.fragments;

import androidx.core.view.ViewCompat;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import biz.welnorix.solmevan.AppPreferences;
import biz.welnorix.solmevan.BaseFragment;
import biz.welnorix.solmevan.JecoActivity.Mode;
import biz.welnorix.solmevan.adapters.SnapshotHorizontalAdapter;
import biz.welnorix.solmevan.helpers.LocationHelper;
import biz.welnorix.solmevan.helpers.NetworkUtils;
import biz.welnorix.solmevan.helpers.SnapshotNavigator;
import biz.welnorix.solmevan.helpers.UnitUtils;
import biz.welnorix.solmevan.map.SnapshotClusterItem;
import biz.welnorix.solmevan.map.SnapshotClusterRenderer;
import biz.welnorix.solmevan.models.Snapshot;
import biz.welnorix.solmevan.models.SnapshotPaginated;
import biz.welnorix.solmevan.ui.MainActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.obtalor.blowfish.exception.BlowFishError;
import com.google.android.gms.maps.CameraUpdate;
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
import java.util.List;

import org.lucasr.twowayview.TwoWayView;

import ui.Dialogs;

public class MapFragment extends BaseFragment implements SnapshotNavigator.SnapshotCallback, OnMapReadyCallback,
  ClusterManager.OnClusterClickListener, ClusterManager.OnClusterItemInfoWindowClickListener<SnapshotClusterItem> {

  /**
   * The binding class assigns these views when onCreateView binds the layout and sets them to null
   * on unbind, so they are null outside that span.
   */
  @BindView(R.id.horizontal_listview)
  TwoWayView listview;
  @BindView(R.id.footer_layout)
  LinearLayout footerLayout;
  @BindView(R.id.list_horizontal_layout)
  LinearLayout listHorizontalLayout;
  private GoogleMap map;
  /**
   * Stays ALL when the arguments carry no mode; only AROUND_ME creates and fills the horizontal
   * list.
   */
  private Mode mode = Mode.ALL;
  /**
   * Created in onMapReady; onSuccess and locateMe use it without a null check, so they rely on the
   * map being ready first.
   */
  private ClusterManager<SnapshotClusterItem> clusterManager;
  private AppPreferences mapSettings;
  /**
   * Null when no title argument was given; in that case neither onViewCreated nor onResume touches
   * the toolbar title.
   */
  private Integer titleRes;
  /**
   * Created on the first updateCurrentMarker call with a map and only moved afterwards, so the map
   * keeps a single position marker.
   */
  private Marker currentMarker;
  /**
   * Collects every distinct position across all responses; isDuplicate scans it and onSuccess
   * passes the whole list to the cluster manager.
   */
  private List<SnapshotClusterItem> clusterItems;
  private SnapshotHorizontalAdapter adapter;
  private static final String TAG = MapFragment.class.getSimpleName();

  /**
   * Linear scan with exact double equality on both coordinates: 41.9 against 41.90001 counts as a
   * new position, while two snapshots at identical coordinates match.
   */
  private boolean isDuplicate(SnapshotClusterItem clusterItem) {
    for (SnapshotClusterItem candidate : clusterItems) {
      if (candidate.getPosition().longitude == clusterItem.getPosition().longitude &&
        candidate.getPosition().latitude == clusterItem.getPosition().latitude) {
        return true;
      }
    }
    return false;
  }

  /**
   * Results arrive in onSuccess or onError; without a network nothing is requested and neither
   * callback runs.
   */
  private void loadAroundMe() {
    Location location = LocationHelper.getBestLocation();
    if ( NetworkUtils.isNetworkAvailable(getActivity())) {
      SnapshotNavigator.loadNearby(getActivity(), location, this);
    }
  }

  /**
   * Null arguments are not stored, so onViewCreated keeps Mode.ALL and sets no title; the keys
   * must match the ones onViewCreated reads.
   */
  public static MapFragment newInstance(Integer titleRes, Mode mode) {

    MapFragment fragment = new MapFragment();
    Bundle bundle = new Bundle();
    if (titleRes != null) {

      bundle.putInt("EXTRA_TITLE_MAP", titleRes.intValue());
    }
    if (mode != null) {

      bundle.putSerializable("EXTRA_MODE", mode);
    }
    fragment.setArguments(bundle);

    return fragment;
  }

  private void updateCurrentMarker() {

    // update position of current position marker
    Location location = LocationHelper.getBestLocation();

    // map may not be initialized at this point
    if (map == null) {

      return;
    }

    LatLng currentLatLong;
    // The fixed fallback position means the marker is placed even before any location is known.
    if (location == null) {

      //Rome
      currentLatLong = new LatLng(41.901298, 12.494791);
    } else {

      currentLatLong = new LatLng(location.getLatitude(), location.getLongitude());
    }

    if (currentMarker != null) {

      currentMarker.setPosition(currentLatLong);
    } else {

      // An anchor of 0.5, 0.5 centres the icon on the position instead of the default
      // bottom-centre.
      currentMarker = map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_current_position))
        .anchor(0.5f, 0.5f)
        .position(currentLatLong));
    }
  }

  @Override
  public void onError(BlowFishError error) {

    // Every failure produces the same generic network message; the map and list stay as they were.
    Dialogs.showMessage(getActivity(), getActivity().getString(R.string.network_error), null);
  }

  @Override
  public void onSuccess(SnapshotPaginated response) {

    // The bounds take in every snapshot of this response, duplicates included, so the camera
    // frames this response rather than everything loaded so far.
    LatLngBounds.Builder builder = LatLngBounds.builder();
    // In AROUND_ME the list shows only the latest response, while the map keeps accumulating
    // items.
    if (mode == Mode.AROUND_ME) {
      adapter.clear();
    }
    SnapshotClusterItem item;
    for (Snapshot snapshot : response.snapshots) {

      item = new SnapshotClusterItem(snapshot);
      // For example, two snapshots at the same coordinates give one map item, but in AROUND_ME
      // mode both still become rows in the list.
      if (!isDuplicate(item)) {

        clusterItems.add(item);
      }
      builder.include(item.getPosition());
      if (mode == Mode.AROUND_ME) {
        adapter.add(snapshot);
      }
    }

    // The full accumulated list is passed in, and cluster() then recomputes the clusters so the
    // new items are drawn.
    clusterManager.addItems(clusterItems);
    clusterManager.cluster();

    // build() throws IllegalStateException when no point was included, as with an empty response;
    // the fallback then frames all known items plus the position marker.
    try {
      CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 50);
      map.animateCamera(cameraUpdate);
    } catch (IllegalStateException ex) {
      locateMe(null);
    }
    if (mode == Mode.AROUND_ME) {
      adapter.notifyDataSetChanged();
      // The list panel is hidden when this response produced no rows.
      listHorizontalLayout.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  public void onClusterItemInfoWindowClick(SnapshotClusterItem snapshotClusterItem) {

    Snapshot snapshot = snapshotClusterItem.getSnapshot();
    SnapshotNavigator.openSnapshot(getActivity(), snapshot, mode);
  }

  /**
   * Also called by onSuccess with a null view. Frames every item held by the cluster algorithm
   * plus the position marker with 40 px padding; with nothing to include, build() throws and the
   * exception is only logged.
   */
  @OnClick(R.id.locate_imageview)
  void locateMe(View view) {

    LatLngBounds.Builder builder = new LatLngBounds.Builder();
    for (SnapshotClusterItem snapshotClusterItem : clusterManager.getAlgorithm().getItems()) {

      builder.include(snapshotClusterItem.getPosition());
    }
    if (currentMarker != null) {

      builder.include(currentMarker.getPosition());
    }

    try {
      CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 40);
      map.animateCamera(cameraUpdate);
    } catch (Exception ex) {
      Log.d(TAG, ex.getMessage());
    }
  }

  /**
   * Fits the camera to the cluster's members with 100 px padding; returning true marks the click
   * as consumed, so the cluster manager's default handling is skipped.
   */
  @Override
  public boolean onClusterClick(Cluster cluster) {

    LatLngBounds.Builder builder = LatLngBounds.builder();

    // The raw Cluster type needs this cast to reach each item's position.
    for (SnapshotClusterItem clusterItem : (Collection<SnapshotClusterItem>) cluster.getItems()) {

      builder.include(clusterItem.getPosition());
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
    View view = inflater.inflate(R.layout.fragment_map, container, false);

    ButterKnife.bind(this, view);

    return view;
  }


  @OnItemClick(R.id.horizontal_listview)
  void onListItemClick(int position) {
    // The position indexes the adapter, which is created only in AROUND_ME mode.
    Snapshot snapshot = adapter.getItem(position);
    SnapshotNavigator.openSnapshot(getActivity(), snapshot, mode);
  }

  /**
   * Runs once the map is available. The renderer and listeners are set before any items arrive;
   * the map's camera-idle, marker-click and info-window events go to the cluster manager, which
   * reclusters when the camera stops and passes clicks on to this fragment. The marker update
   * needs map assigned, and loading comes last so responses find the cluster manager ready.
   */
  @Override
  public void onMapReady(GoogleMap googleMap) {

    map = googleMap;
    map.setMapType(mapSettings.getMapType());
    clusterManager = new ClusterManager<>(getActivity(), map);
    clusterManager.setRenderer(new SnapshotClusterRenderer(getActivity(), map, clusterManager));
    map.setOnCameraIdleListener(clusterManager);
    map.setOnMarkerClickListener(clusterManager);
    map.setOnInfoWindowClickListener(clusterManager);
    clusterManager.setOnClusterClickListener(this);
    clusterManager.setOnClusterItemInfoWindowClickListener(this);
    updateCurrentMarker();
    loadAroundMe();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Sets the title again on every resume, not only when the view is created.
    if (titleRes != null) {

      setToolbarTitle(titleRes);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The list and footer panels get a 4 dp elevation, converted to pixels.
    ViewCompat.setElevation(listHorizontalLayout, UnitUtils.dpToPixels(4.0F, getContext()));
    ViewCompat.setElevation(footerLayout, UnitUtils.dpToPixels(4.0F, getContext()));

    // Created before the map is requested, so onSuccess always has a list to check and fill.
    clusterItems = new ArrayList<>();

    mapSettings = new AppPreferences(getActivity());

    Bundle bundle = getArguments();
    if (bundle != null) {
      if (bundle.containsKey("EXTRA_TITLE_MAP")) {

        // Toolbar padding and title are applied only when a title argument was given.
        applyToolbarPadding(view);
        titleRes = bundle.getInt("EXTRA_TITLE_MAP");
        setToolbarTitle(titleRes);
      }
      if (bundle.containsKey("EXTRA_MODE")) {
        // Mode has to be read before the AROUND_ME check below, which decides whether a list
        // adapter exists.
        this.mode = (Mode) bundle.get("EXTRA_MODE");
      }
    }

    SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
    // onMapReady is called later; until then map and clusterManager are null.
    supportMapFragment.getMapAsync(this);

    // In any other mode the list view gets no adapter and stays empty.
    if (mode == Mode.AROUND_ME) {
      adapter = new SnapshotHorizontalAdapter(getActivity());
      listview.setAdapter(adapter);
    }
  }

  @OnClick(R.id.view_all_textview)
  void viewAll() {
    // Does nothing unless the host activity is MainActivity.
    if (getActivity() instanceof MainActivity) {
      ((MainActivity) getActivity()).openSearch();
    }
  }


}
