/*
 * Shows the current guide's spot points whose beacons are in range right now, using a shared
 * BeaconScanner. When the fragment becomes visible, checkPrerequisites checks, in order, that the
 * device has Bluetooth, that Bluetooth is on and, on API 23 or later, that the GPS provider is on.
 * A failed check shows a dialog, and the system screen it opens reports back through
 * onActivityResult, which resumes the same chain and then starts scanning. Scanner updates are
 * posted to the UI thread and matched against the spot points loaded in onViewCreated. The matches
 * refill the adapter or show the empty message, and scanning stops in onPause.
 */
package biz.welnorix.solmevan.ui.fragments;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.adapters.POIAdapter;
import biz.welnorix.solmevan.beacon.BeaconScanner;
import biz.welnorix.solmevan.models.Guide;
import biz.welnorix.solmevan.models.JecoPoint;
import biz.welnorix.solmevan.ui.POIDetailActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import ui.Dialogs;
import ui.LocationHelper;
import ui.UiThread;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.Region;
import com.solmevan.arda.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Lists the spot points whose beacons are currently in range.
 */
public class SpotAroundMeFragment extends Fragment {

    /**
     * Filled by ButterKnife.bind in onCreateView and null before that; the list shows the points
     * that match current sightings.
     */
    @BindView(R.id.beacon_listview)
    public ListView listView;

    @BindView(R.id.beacon_empty_message)
    public TextView emptyMessage;


    private BeaconScanner beaconManager;
    /**
     * One listener instance is passed both to startScanning and to stopScanning in onPause, so
     * both calls refer to the same registration.
     */
    private final BeaconScanner.Listener beaconListener =
            new BeaconScanner.Listener() {
                    @Override
                    public void onSightingsUpdated(final List<BeaconScanner.Sighting> sightings) {
                        // showPoints changes views, so each update is routed through
                        // UiThread.runOnUi with the current activity rather than run on the
                        // calling thread.
                        UiThread.runOnUi(getActivity(),
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        showPoints(sightings);
                                    }
                                });
                    }
            };


    /**
     * The current guide's spot points, set in onViewCreated; it stays null when no guide is found,
     * and then matchPoints returns an empty list.
     */
    private List<JecoPoint> points;
    /**
     * Read from the arguments in onViewCreated; it is null when newInstance got no mode, and it is
     * passed on to the guide lookup, the adapter and the detail screen.
     */
    private JecoActivity.Mode mode;

    /**
     * Builds the "major.minor" key that is compared with JecoPoint.getBeacon(); for example, major
     * 12 and minor 5 give "12.5". If reading the beacon throws, it returns null and the caller
     * skips that sighting.
     */
    private String beaconKey(Beacon beacon) {
        String key = null;
        try {
            key = Integer.toString(beacon.getMajor()) + "." + Integer.toString(beacon.getMinor());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return key;
    }

    /**
     * Each failed check shows a dialog and returns, so scanning starts from here only when every
     * check passes; otherwise onActivityResult continues the chain after the user acts.
     */
    private void checkPrerequisites() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();

        if (btAdapter == null) {
            Dialogs.showMessage(getActivity(), getString(R.string.device_lacks_bluetooth), null);
            return;
        }

        if (!btAdapter.isEnabled()) {
            promptEnableBluetooth();
            return;
        }

        // The GPS provider check applies only on API 23 (Marshmallow) or later; older devices go
        // straight to scanning.
        if (isMarshmallowOrLater() && !LocationHelper.getInstance().isGpsProviderEnabled()) {
            promptEnableGps();
            return;
        }

        startRanging();
    }

    /**
     * When nothing matches, the list is hidden but the adapter keeps its old items; otherwise the
     * adapter is cleared and refilled so it shows only the latest sightings.
     */
    private void showPoints(List<BeaconScanner.Sighting> sightings) {
        List<JecoPoint> matchingPoints = matchPoints(sightings);

        if (matchingPoints.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.VISIBLE);
        }
        else {
            listView.setVisibility(View.VISIBLE);
            emptyMessage.setVisibility(View.GONE);

            adapter.clear();
            for (JecoPoint point : matchingPoints) {
                adapter.add(point);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * For each sighting, the first spot point whose beacon key equals the sighting's key, ignoring
     * case, is added and the search stops. Results follow sighting order, and two sightings that
     * give the same key add that point twice, e.g. sightings "3.7" and "3.7" yield the point
     * twice.
     */
    private List<JecoPoint> matchPoints(List<BeaconScanner.Sighting> sightings) {
        List<JecoPoint> matchingPoints = new ArrayList<JecoPoint>();
        for (BeaconScanner.Sighting sighting : sightings) {

            String key = beaconKey(sighting.beacon);
            if (key == null) continue;

            if (points != null) {
                for (JecoPoint point : points) {
                    if (!point.isSpot()) continue;

                    if (point.getBeacon().equalsIgnoreCase(key)) {
                        matchingPoints.add(point);
                        break;
                    }
                }
            }

        }
        return matchingPoints;
    }

    private boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * The mode is stored as a Serializable under "EXTRA_MODE"; with a null mode no arguments are
     * set, so onViewCreated leaves mode null.
     */
    public static SpotAroundMeFragment newInstance(JecoActivity.Mode mode) {
        SpotAroundMeFragment fragment = new SpotAroundMeFragment();

        if (mode != null) {
            Bundle args = new Bundle();
            args.putSerializable("EXTRA_MODE", mode);
            fragment.setArguments(args);
        }

        return fragment;
    }


    /**
     * The positive button asks the system to enable Bluetooth with request code 1000; any other
     * button does nothing, so scanning stays off until the fragment becomes visible again.
     */
    private DialogInterface.OnClickListener enableBtDialogListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Intent enableBTintent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBTintent, 1000);
                            break;
                        default:
                            break;
                    }
                }
            };

    /**
     * The positive button opens the location settings with request code 1001, which
     * onActivityResult handles by re-reading the GPS provider state.
     */
    private DialogInterface.OnClickListener enableGpsDialogListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Intent enableGPSintent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(enableGPSintent, 1001);
                            break;
                        default:
                            break;
                    }
                }
            };

    private void promptEnableBluetooth() {

        Dialogs.showDialog(getActivity(),
                getString(R.string.enable_bluetooth_request),
                getString(R.string.yes),
                getString(R.string.no),
                enableBtDialogListener);
    }

    private void promptEnableGps() {
        Dialogs.showDialog(getActivity(),
                getString(R.string.enable_gps_request),
                getString(R.string.yes),
                getString(R.string.no),
                enableGpsDialogListener);
    }

    private void startRanging() {

        // The major and minor are null, so the region covers every beacon with this UUID, and
        // beaconKey tells them apart.
        final Region allBeaconsRegion = new Region("jctr-region",
                UUID.fromString("c6ef51a1-9093-4cdc-aff9-2ef31d009a27"),
                null,
                null);
        // Does nothing when beaconManager is null, i.e. before onViewCreated or when no guide was
        // found.
        if (beaconManager != null) {
            beaconManager.startScanning(allBeaconsRegion, beaconListener);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Bluetooth request continues only on RESULT_OK, and it repeats the GPS step of
        // checkPrerequisites before scanning.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
               if (isMarshmallowOrLater() && !LocationHelper.getInstance().isGpsProviderEnabled()) {
                   promptEnableGps();
               } else {
                   startRanging();
               }
            }
        }
        // The result code is not consulted here; the GPS provider state is read again instead.
        if (requestCode == 1001) {
            if (LocationHelper.getInstance().isGpsProviderEnabled()) {
                startRanging();
            }
        }
    }

    /**
     * Mandatory Constructor.
     */
    public SpotAroundMeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_spot_around_me, container, false);
        // Fills listView and emptyMessage and routes list item clicks to onPoiClick.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onPause() {
        // Stopping with the same listener ends sighting updates while paused; scanning resumes
        // only through checkPrerequisites.
        if (beaconManager != null) {
            beaconManager.stopScanning(beaconListener);
        }
        super.onPause();
    }

    @OnItemClick(R.id.beacon_listview)
    void onPoiClick(int position) {
        Intent poiDetailIntent = new Intent(getActivity(), POIDetailActivity.class);
        // position indexes the adapter's current contents, i.e. the last refill done by
        // showPoints.
        poiDetailIntent.putExtra("EXTRA_POI", adapter.getItem(position));
        poiDetailIntent.putExtra("EXTRA_MODE", mode);
        startActivity(poiDetailIntent);
    }

    /**
     * Created in onViewCreated only when a guide exists.
     */
    private POIAdapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            mode = (JecoActivity.Mode) getArguments().getSerializable("EXTRA_MODE");
        }

        Guide guide = GuidesApplication.getCurrentGuide(mode);
        // Without a guide, points, beaconManager and adapter all stay null, so startRanging later
        // does nothing.
        if (guide == null) {
            return;
        }

        this.points = guide.getSpotPoints();


        // Uses the application context, so the shared scanner is not tied to this activity.
        beaconManager = BeaconScanner.getInstance(getActivity().getApplicationContext());

        adapter = new POIAdapter(getActivity(), mode);
        listView.setAdapter(adapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This visibility callback is the only place the prerequisite chain starts from, and it
        // can run again each time the fragment is shown.
        if (isVisibleToUser) {
            checkPrerequisites();
        }
    }


}
