/*
 * Single shared tracker of device location from the GPS and network providers. start fetches the
 * LocationManager from the context on its first use, records which providers are enabled and
 * registers one listener for each enabled provider. Both listeners store the newest non-null fix
 * in lastLocation and forward it to the callback, if one is set. stop clears the enabled flags and
 * unregisters both listeners, after which start can register them again. Provider state is read
 * only inside start, so a provider enabled later is picked up only after stop and a new start.
 */
package ui;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LocationHelper {

	public interface LocationCallback {
		void onLocationChanged(Location location);
	}

	protected static LocationHelper instance = null;
	protected Location lastLocation;
	protected LocationCallback callback;
	protected LocationManager locationManager;
	/**
	 * 1000 * 60 * 5 = 300000 ms, so updates come at most every five minutes and after at least 10
	 * m of movement.
	 */
	protected int minTimeMs = 1000 * 60 * 5;
	protected int minDistanceM = 10;
	protected boolean gpsEnabled = false;
	protected boolean networkEnabled = false;

	private LocationHelper() {
	}

	/**
	 * Synchronized lazy creation, so concurrent first calls still share one instance.
	 */
	public static synchronized LocationHelper getInstance() {
		if (instance == null) {
			instance = new LocationHelper();
		}
		return instance;
	}

	/**
	 * Needs a prior start call, since locationManager is set only there.
	 */
	public Location getLastKnownLocation() {
		return this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}

	public Location getLastLocation() {
		return lastLocation;
	}

	public boolean isGpsProviderEnabled() {
		if (this.locationManager != null) {
			return this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}
		return false;
	}

	public boolean isAnyProviderEnabled() {
		if (this.locationManager != null) {
			if (this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				return true;
			}
			if (this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				return true;
			}
		}
		return false;
	}

	public void setLocationCallback(LocationCallback callback) {
		this.callback = callback;
	}

	/**
	 * Returns false when neither provider is enabled, which leaves both flags false so a later
	 * call tries again.
	 */
	public boolean start(Context context) {
		// Returns early while listeners are registered, so a second call registers no new listeners.
		if (gpsEnabled || networkEnabled) {
			return true;
		}
		if (this.locationManager == null) {
			this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}
		this.gpsEnabled = this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		this.networkEnabled = this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		if (gpsEnabled == false && networkEnabled == false) {
			return false;
		} else {
			// This requestLocationUpdates overload delivers on the calling thread's looper, so
			// start must run on a thread that has one.
			if (gpsEnabled) {
				this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTimeMs, minDistanceM,
						gpsListener);
			}
			if (networkEnabled) {
				this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTimeMs, minDistanceM,
						networkListener);
			}
			return true;
		}
	}

	/**
	 * Unregisters both listeners even if only one was registered; exceptions are printed, and
	 * locationManager is kept for the next start.
	 */
	public void stop() {
		if (this.locationManager != null) {
			this.gpsEnabled = false;
			this.networkEnabled = false;
			try {
				this.locationManager.removeUpdates(gpsListener);
				this.locationManager.removeUpdates(networkListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private final LocationListener gpsListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				lastLocation = location;
				if (callback != null) {
					callback.onLocationChanged(location);
				}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	};
	/**
	 * Works the same way as the GPS listener; both write one shared lastLocation, which therefore
	 * holds the most recent fix from either provider.
	 */
	LocationListener networkListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				lastLocation = location;
				if (callback != null) {
					callback.onLocationChanged(location);
				}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
}
