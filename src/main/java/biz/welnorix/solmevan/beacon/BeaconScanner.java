/*
 * Keeps a shared, time-limited list of beacons seen by Estimote ranging and pushes sorted copies
 * of it to registered listeners. startScanning registers a listener and, on the first call,
 * connects a BeaconManager, starts ranging once its service is ready and schedules a repeating
 * Handler task. Ranging results flow into recordBeacons, and the periodic task calls
 * notifyListeners, which purges stale sightings and hands every listener the same sorted copy.
 * stopScanning unregisters a listener and tears everything down only when no listener remains, and
 * getInstance shares a single instance.
 */
package biz.welnorix.solmevan.beacon;

import android.content.Context;
import android.os.Handler;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Beacon scanner used to detect beacons.
 * N.B.: singleton.
 */
public class BeaconScanner {
	/**
	 * One beacon's latest record: the region it was ranged in when first seen, and the wall-clock
	 * time in milliseconds when it was last reported.
	 */
	public static class Sighting {
		public Beacon beacon;
		public Region region;
		public long lastSeen;
	}
	
	public interface Listener {
		void onSightingsUpdated(List<Sighting> sightings);
	}
	
	/**
	 * A sighting not reported for more than this many milliseconds is dropped at the next purge.
	 */
	private static final long SIGHTING_TTL = 6000;
	/**
	 * Notifications run every 5000 ms and a purge needs at least 6000 ms since the last one, so
	 * purges happen on every second tick, about every 10 s after start.
	 */
	private static final long UPDATE_INTERVAL = 5000;
	
	private Context context;
	private BeaconManager beaconManager;
	private Handler handler;
	private Runnable periodicTask;
	private List<Listener> listeners;
	private List<Sighting> sightings;
	private Region region;
	private boolean scanning;
	private long lastPurge;

	private static BeaconScanner instance;
	
	private static Region defaultRegion;
	static {
		defaultRegion = new Region("default-region", null, null, null);
	}

	private BeaconScanner(Context context) {
		this.context = context;
		listeners = new ArrayList<BeaconScanner.Listener>();
		// Copy-on-write lets the ranging callback add entries while notifyListeners copies the
		// list, and lets purgeStale remove entries while its iterator walks an unchanged snapshot.
		sightings = new CopyOnWriteArrayList<BeaconScanner.Sighting>();
	}
	
	/**
	 * Removes sightings older than SIGHTING_TTL relative to now; with now = 20000, a sighting last
	 * seen at 13000 (7000 ms ago) is removed, while one seen at 14000 (exactly 6000 ms) stays.
	 */
	private synchronized void purgeStale(long now) {
		Iterator<Sighting> iterator = sightings.iterator();

		while (iterator.hasNext()) {
			Sighting sighting = iterator.next();

			if ((now - sighting.lastSeen) > SIGHTING_TTL) {
				sightings.remove(sighting);
			}
		}
	}

	/**
	 * Creates the instance with the first caller's Context; later calls return that instance and
	 * ignore their argument.
	 */
	public static BeaconScanner getInstance(Context context) {
		if (instance == null) {
			instance = new BeaconScanner(context);
		}
		return instance;
	}

	/**
	 * Matches by Beacon.equals, so a repeated report updates the existing entry instead of adding
	 * a duplicate.
	 */
	private Sighting findSighting(Beacon beacon) {
		for (Sighting sighting : sightings) {
			if (sighting.beacon.equals(beacon)) {
				return sighting;
			}
		}
		return null;
	}
	
	private boolean containsListener(Listener listener) {
		for (Listener registered : listeners) {
			if (registered.equals(listener)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns at once when scanning has stopped, which also covers a periodic run that fires after
	 * teardown. All listeners receive the same sorted copy, so later changes to the live list
	 * never reach them mid-callback.
	 */
	private void notifyListeners() {
		if (!scanning) {
			return;
		}
		long now = System.currentTimeMillis();
		
		if ((now - lastPurge) >= SIGHTING_TTL) {
			lastPurge = now;
			purgeStale(now);
		}
		
		if (!listeners.isEmpty()) {
			List<Sighting> clone = new ArrayList<BeaconScanner.Sighting>(sightings);
			this.sortSightings(clone);

			for (Listener listener : listeners) {
				listener.onSightingsUpdated(clone);
			}
		}
	}

	/**
	 * Orders by RSSI ascending, so a beacon at -80 comes before one at -60.
	 */
	private synchronized void sortSightings(List<Sighting> list) {
		Collections.sort(list, new Comparator<Sighting>() {
			@Override
			public int compare(Sighting lhs, Sighting rhs) {
				return (lhs.beacon.getRssi() - rhs.beacon.getRssi());
			}
		});
	}

	/**
	 * A new beacon is added with the region and time of this report; a known one only gets its
	 * lastSeen refreshed and keeps its original region.
	 */
	private synchronized void recordBeacons(Region region, List<Beacon> beacons) {
		long now = System.currentTimeMillis();

		for (Beacon beacon : beacons) {
			Sighting sighting = findSighting(beacon);

			if (sighting == null) {
				sighting = new Sighting();
				sighting.beacon = beacon;
				sighting.lastSeen = now;
				sighting.region = region;

				sightings.add(sighting);
			} else {
				sighting.lastSeen = now;
			}
		}
	}
	
	/**
	 * Listeners are added even when scanning already runs, never twice. new Handler() binds to the
	 * calling thread's Looper, so this must be called on a thread that has one. On a fresh start
	 * the immediate notification at the end hands listeners the list before any ranging result has
	 * arrived.
	 */
	public void startScanning(final Region scanRegion, Listener listener) {
		if (listener != null && !containsListener(listener)) {
			listeners.add(listener);
		}
		if (scanning) {
			return;
		}
		beaconManager = new BeaconManager(context);
		beaconManager.connect(new BeaconManager.ServiceReadyCallback() {
			@Override
			public void onServiceReady() {
				// A null scan region falls back to the shared default region; the chosen region is
				// stored so that stopScanning stops the same ranging.
				region = scanRegion == null ? defaultRegion : scanRegion;
				
				beaconManager.startRanging(region);
			}
		});
		beaconManager.setRangingListener(new BeaconManager.RangingListener() {
			@Override
			public void onBeaconsDiscovered(Region region, List<Beacon> beacons) {
				BeaconScanner.this.recordBeacons(region, beacons);
			}
		});
		handler = new Handler();

		periodicTask = new Runnable() {
			@Override
			public void run() {
				BeaconScanner.this.notifyListeners();
				// Reschedules itself, so the task repeats until stopScanning removes its
				// callbacks.
				BeaconScanner.this.handler.postDelayed(this, UPDATE_INTERVAL);
			}
		};
		scanning = true;
		// Starting the purge clock here keeps the immediate notification below from purging.
		lastPurge = System.currentTimeMillis();

		handler.postDelayed(periodicTask, UPDATE_INTERVAL);
		this.notifyListeners();
	}

	/**
	 * Only removing the last listener stops ranging and the timer and clears all sightings;
	 * removing any other listener just shrinks the list.
	 */
	public void stopScanning(Listener listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
		if (!scanning) {
			return;
		}
		if (!listeners.isEmpty()) {
			return;
		}
		beaconManager.stopRanging(region);
		region = null;

		handler.removeCallbacks(periodicTask);
		periodicTask = null;
		handler = null;
		sightings.clear();
		lastPurge = 0;
		scanning = false;
	}
}
