/*
 * Watches the device's position through both GPS and network providers and posts one notification
 * once it comes within 10 km of a destination that arrives in the starting intent. onCreate
 * registers one listener per provider and onStartCommand sets the shared destination. Each
 * listener compares its fixes against that destination, and onDestroy unregisters both. A notified
 * flag kept in preferences is shared by both listeners and stops all checks after the first
 * notification.
 */
package biz.welnorix.solmevan;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import biz.welnorix.solmevan.helpers.NotificationHelper;
import biz.welnorix.solmevan.models.JecoPoint;

import com.google.firebase.FirebaseApp;
import com.solmevan.arda.R;

public class JecoLocationService extends Service {

    private JecoPoint destination;
    private LocationManager locationManager = null;
    private AppPreferences preferences;

    /**
     * Each provider gets its own instance, so every listener keeps its own last fix.
     */
    private class ProviderListener implements LocationListener {
        Location lastLocation;

        public ProviderListener(String provider) {
            Log.e("GPS", "LocationListener " + provider);
            lastLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            // Once either listener has notified, every later fix from both providers is ignored.
            if (preferences.isNotified()) return;
            Log.e("GPS", "onLocationChanged: " + location);
            lastLocation.set(location);

            // Fixes that arrive before onStartCommand supplies a destination are only stored.
            if (destination != null) {
                Location destinationLocation = destination.getLocation();
                // distanceTo returns metres, so the check below is 10 km: a fix 9,500 m away
                // triggers it and one 10,001 m away does not.
                float distance = lastLocation.distanceTo(destinationLocation);
                // Notify once when within 10 km of the destination
                if (distance <= 10000) {
                    String title = destination.getTitle() == null ? getString(R.string.notification_message) : destination.getTitle();
                    NotificationHelper.showEventNotification(JecoLocationService.this, null, title);
                    // Setting the flag here makes both listeners return early on their next fix.
                    preferences.setNotified(true);
                }
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.e("GPS", "onProviderDisabled: " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e("GPS", "onProviderEnabled: " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e("GPS", "onStatusChanged: " + provider);
        }
    }

    /**
     * Index 0 is GPS and index 1 is network, and onCreate registers them by those indexes.
     */
    ProviderListener[] listeners = new ProviderListener[] { new ProviderListener(LocationManager.GPS_PROVIDER), new ProviderListener(LocationManager.NETWORK_PROVIDER) };

    private void initializeLocationManager() {
        Log.e("GPS", "initializeLocationManager");
        if (locationManager == null) {
            locationManager = (LocationManager) this.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        FirebaseApp.initializeApp(this);
        return null;
    }

    @Override
    public void onCreate() {
        // Listener callbacks read preferences, so it must be set before any update is requested.
        preferences = new AppPreferences(this);
        Log.e("GPS", "onCreate");
        initializeLocationManager();
        try {
            // Updates are requested at least 1000 ms and 10 m apart. Each provider has its own
            // try, so a missing permission or absent provider loses only that source.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, listeners[1]);
        } catch (java.lang.SecurityException ex) {
            Log.i("GPS", "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d("GPS", "network provider does not exist, " + ex.getMessage());
        }
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, listeners[0]);
        } catch (java.lang.SecurityException ex) {
            Log.i("GPS", "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d("GPS", "gps provider does not exist " + ex.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        Log.e("GPS", "onDestroy");
        super.onDestroy();
        if (locationManager != null) {
            for (int i = 0; i < listeners.length; i++) {
                try {
                    // Each removal is guarded on its own, so one failure still lets the other
                    // listener be removed.
                    locationManager.removeUpdates(listeners[i]);
                } catch (Exception ex) {
                    Log.i("GPS", "fail to remove location listners, ignore", ex);
                }
            }
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("GPS", "onStartCommand");
        super.onStartCommand(intent, flags, startId);
        // A sticky restart passes a null intent, which leaves destination unset on the new
        // instance.
        if (intent != null) {
            destination = (JecoPoint) intent.getExtras().getSerializable("EXTRA_LOCATION");
        }
        return START_STICKY;
    }
}
