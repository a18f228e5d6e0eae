package app.eagleeye.sensor;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import logging.Logger;

public class LocationProvider
{
  /**
   * Log tag used for every message from this class.
   */
  protected static final String TAG = LocationProvider.class.getSimpleName();

  protected boolean gpsEnabled = false;
  protected boolean networkEnabled = false;

  protected Location lastLocation;
  protected LocationManager locationManager;
  protected int satellitesInFix = 0;
  protected int satellitesTotal = 0;
  protected LocationCallback listener;

  /**
   * Lazily created by getInstance; the constructor is private.
   */
  protected static LocationProvider instance;
  
  public interface LocationCallback {
    public void onLocationChanged(Location location);
  }

  /**
   * Synchronized so concurrent first calls create only one instance.
   */
  public static synchronized LocationProvider getInstance() {
    if (instance == null)  {
      instance = new LocationProvider();
    }
    return instance;
  }

  private LocationProvider() {

  }

  /**
   * A fix wins if nothing is held yet, if it is over two minutes newer, or if it is more accurate;
   * a fix more than two minutes older always loses.
   */
  protected boolean isBetterLocation(Location location, Location currentBestLocation) {
    if (currentBestLocation == null) {
      // A new location is always better than no location
      return true;
    }

    // Check whether the new location fix is newer or older
    long timeDelta = location.getTime() - currentBestLocation.getTime();
    // 1000 * 120 ms is two minutes.
    boolean isSignificantlyNewer = timeDelta > 1000 * 120;
    boolean isSignificantlyOlder = timeDelta < -1000 * 120;
    boolean isNewer = timeDelta > 0;

    // If it's been more than two minutes since the current location, 
    // use the new location because the user has likely moved.
    if (isSignificantlyNewer) {
      return true;
      // If the new location is more than two minutes older, it must be worse
    } else if (isSignificantlyOlder) {
      return false;
    }

    // Accuracy is a radius in meters, so a larger value is worse; the difference is truncated to
    // int.
    int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
    boolean isLessAccurate = accuracyDelta > 0;
    boolean isMoreAccurate = accuracyDelta < 0;
    // A newer fix up to 200 m worse is still accepted by the third branch below.
    boolean isSignificantlyLessAccurate = accuracyDelta > 200;

    if (isMoreAccurate) {
      return true;
    } else if (isNewer && !isLessAccurate) {
      return true;
    } 
    else if (isNewer && !isSignificantlyLessAccurate) {
      return true;
    }
    return false;
  }

  public void setListener(LocationCallback loc) {
    this.listener = loc;
  }

  /**
   * Returns false without registering anything when GPS is off, even if the network provider is
   * enabled.
   */
  public boolean start(Context ctx) {

    // The manager and the GPS status listener are registered again after each stop.
    if (locationManager == null) {
      locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
      // Apps that target Android 11 or later get GPS status only as a GNSS status callback.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        locationManager.registerGnssStatusCallback(gnssStatusCallback, new Handler(Looper.getMainLooper()));
      } else {
        locationManager.addGpsStatusListener(gpsStatusListener);
      }
    }
    satellitesInFix = 0;
    satellitesTotal = 0;

    gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

    // getting GPS status
    if (!gpsEnabled) {
      Logger.error(TAG, "No active position providers");
      Toast.makeText(ctx, "GPS not active", Toast.LENGTH_LONG).show();
      return false;
    } else {
      // Zero time and zero distance ask for every update the provider produces.
      locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
      if (networkEnabled) {
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
      }
    }
    return true;
  }

  /**
   * Safe to call before start, because it checks for a manager first.
   */
  public void stop() {
    if (locationManager != null) {
      //after this point we get no location updates
      locationManager.removeUpdates(gpsListener);
      // The network listener is removed even if it was never registered.
      locationManager.removeUpdates(networkListener);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        locationManager.unregisterGnssStatusCallback(gnssStatusCallback);
      } else {
        locationManager.removeGpsStatusListener(gpsStatusListener);
      }
      locationManager = null;
    }
  }

  private LocationListener gpsListener = new LocationListener()
      {
        @Override
        public void onLocationChanged(Location location)
        {
          Logger.info(TAG, "Refreshing GPS LOCATION: " + location);
          if (location != null)
          {
            //as we're refreshing our location every so often, ask if the new 
            //location is better than the previous one.
            if (isBetterLocation(location, lastLocation)) {
              // The GPS and network listeners share lastLocation, so each fix competes against the
              // best from either source.
              lastLocation = location;
              if (listener != null)
                listener.onLocationChanged(location);
            }
          }
        }

        @Override
        public void onProviderDisabled(String provider)
        {
        }

        @Override
        public void onProviderEnabled(String provider)
        {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
        }
      };

      LocationListener networkListener = new LocationListener()
      {

        @Override
        public void onLocationChanged(Location location)
        {
          Logger.info(TAG, "Refreshing NET LOCATION: " + location);
          if (location != null)
          {
            //as we're refreshing our location every so often, ask if the new 
            //location is better than the previous one.
            if (isBetterLocation(location, lastLocation)) {
              lastLocation = location;
              if (listener != null)
                listener.onLocationChanged(location);
            }
          }

        }

        @Override
        public void onProviderDisabled(String provider)
        {

        }

        @Override
        public void onProviderEnabled(String provider)
        {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {

        }
      };

      private GnssStatus.Callback gnssStatusCallback = new GnssStatus.Callback() {

        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
          satellitesInFix = 0;
          satellitesTotal = status.getSatelliteCount();
          for (int i = 0; i < satellitesTotal; i++) {
            if (status.usedInFix(i)) {
              satellitesInFix++;
            }
          }
        }
      };

      private GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {

        @Override
        public void onGpsStatusChanged(int event) {
          // Relies on start having set the manager, which happens before this listener is
          // registered.
          // Passing null lets the call allocate a new status object.
          GpsStatus stats = locationManager.getGpsStatus(null);
          Iterable<GpsSatellite> sats = stats.getSatellites();
          // The counts are rebuilt from zero on every status event.
          satellitesInFix = 0;
          satellitesTotal = 0;
          for (GpsSatellite satellite:sats) {
            if (satellite.usedInFix()) {
              satellitesInFix++;
            }
            satellitesTotal++;
          }
        }
      };
}
